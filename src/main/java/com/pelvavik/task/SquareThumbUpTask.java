/*
 * Adds a like to a square activity on the server and, on success, raises the like count shown in
 * the list. doInBackground sends the activity id with the user's id and token, or returns null
 * with no network. onPostExecute increments the bean's count string and passes the bean to the
 * adapter to refresh that item. Failures show a toast.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.widget.Toast;

import com.pelvavik.adpter.SquareActivityAdapter;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.BaseBean;
import com.pelvavik.bean.SquareActivityBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.NetUtils;

@SuppressWarnings("unused")
public class SquareThumbUpTask extends
		EasyTask<Activity, Void, Void, BaseBean> {

	private Activity caller;
	private User user;
	private SquareActivityBean activity;
	private SquareActivityAdapter adapter;

	public SquareThumbUpTask(Activity caller, SquareActivityBean activity, SquareActivityAdapter squareActivityAdapter) {
		super(caller);
		this.activity = activity;
		this.caller = caller;
		adapter = squareActivityAdapter;
		user = UserHelper.getInstance().getUser();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public void onPostExecute(BaseBean result) {
		super.onPostExecute(result);
		if (result != null && result.getCode() == 1) {
			// digg_num is held as a string and must parse as a decimal integer: "7" becomes 8 and
			// is written back as "8".
			int num = Integer.parseInt(activity.getDigg_num());
			num++;
			activity.setDigg_num(num+"");
			// The same bean object is changed in place before the adapter is told to refresh it.
			adapter.updateItemData(activity);
		} else if (null != result) {
			Toast.makeText(caller,result.getMsg(), Toast.LENGTH_SHORT).show();
		} else {
			// A null result, as in the no-network case, shows a generic failure toast.
			Toast.makeText(caller,"失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public BaseBean doInBackground(Void... params) {
		BaseBean bean = null;
		if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			String url = String.format("http://203.0.113.10/interface/add_digg/%s/%s/%s", activity.getId(), user.getUserid(), user.getUser_token());
			bean = HttpHelper.get(url, null,BaseBean.class);
		}

		return bean;
	}

}
