/*
 * Adds a like to an activity by id and shows the new count in a TextView. doInBackground sends the
 * activity id with the user's id and token over GET when a network exists. On code 1,
 * onPostExecute sets the view to the passed-in count plus one. Otherwise it toasts the server's
 * message or a generic failure.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.BaseBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.NetUtils;

@SuppressWarnings("unused")
public class ThumbUpTask extends
		EasyTask<Activity, Void, Void, BaseBean> {

	private Activity caller;
	private User user;
	private String activityID;
	TextView view;
	ProgressDialog pd;
	/**
	 * The count shown before the like, as a string; it must parse as a decimal integer.
	 */
	String num;

	public ThumbUpTask(Activity caller, String activityID, TextView view, String num) {
		super(caller);
		this.activityID = activityID;
		this.caller = caller;
		this.view=view;
		this.num = num;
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
			// Example: num "12" displays "13"; num itself is not changed, so each task relies on
			// the count its caller passes in.
			int i=Integer.parseInt(num);
			i++;
			view.setText(""+i);
		} else if (null != result) {
			Toast.makeText(caller,result.getMsg(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(caller,"失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public BaseBean doInBackground(Void... params) {
		BaseBean bean = null;
		if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			String url = String.format("http://203.0.113.10/interface/add_digg/%s/%s/%s", activityID, user.getUserid(), user.getUser_token());
			bean = HttpHelper.get(url, null,BaseBean.class);
		}

		return bean;
	}

}
