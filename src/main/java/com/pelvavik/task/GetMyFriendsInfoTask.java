/*
 * Loads the user's friend list from the server and hands it to MyFriendsActivity through its tips
 * label, list setter and notifyData refresh. A successful, non-empty answer is saved friend by
 * friend in the local store before it is shown. Any other outcome reads the stored friends instead
 * and shows either them or an empty-list tip, then always ends with a failure toast. No request is
 * made when no network is detected, which leads straight to the stored-data path.
 */
package com.pelvavik.task;

import android.app.ProgressDialog;
import android.view.View;

import com.pelvavik.activity.MyFriendsActivity;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.FriendsBean;
import com.pelvavik.bean.MyFriendsInfoBean;
import com.pelvavik.bean.User;
import com.pelvavik.db.dao.MyFriendsDao;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.NetUtils;

import java.util.List;

public class GetMyFriendsInfoTask extends
		EasyTask<MyFriendsActivity, Void, Void, MyFriendsInfoBean> {
	private MyFriendsActivity caller;
	private ProgressDialog dialog;
	private User user;
	private MyFriendsDao dao;

	public GetMyFriendsInfoTask(MyFriendsActivity context) {
		super(context);
		this.caller = context;
		this.user = UserHelper.getInstance().getUser();
		this.dao = MyFriendsDao.getInstance();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		dialog = ProgressDialog.show(caller, null, "获取好友列表......");
	}

	@Override
	public MyFriendsInfoBean doInBackground(Void... params) {
		MyFriendsInfoBean bean = null;
		if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			String url = String.format(
					"http://203.0.113.1/interface/friend_list/%s/%s",
					user.getUserid(), user.getUser_token());
			bean = HttpHelper.get(url, null, MyFriendsInfoBean.class);
		}
		// Null when offline; onPostExecute treats that the same as a failed request.
		return bean;
	}

	@Override
	public void onPostExecute(MyFriendsInfoBean result) {
		super.onPostExecute(result);
		dialog.cancel();
		// A code-1 answer with an empty list also takes the fallback branch and gets its failure
		// toast.
		if (result != null && result.getCode() == 1 && result.getInfo() != null
				&& result.getInfo().size() > 0) {
			caller.getTips().setVisibility(View.GONE);

			// 将好友信息存到数据库
			for (FriendsBean friendsBean : result.getInfo()) {
				dao.incertFriends(user.getUserid(), friendsBean);
			}

			caller.setFriends_list(result.getInfo());

			caller.notifyData(result.getInfo());

		} else {

			// 从数据库获取好友列表
			List<FriendsBean> friends = dao.queryAllFriends(user.getUserid());
			// With no stored friends the tip label is made visible and given the empty-list text;
			// otherwise the stored list replaces the activity's list.
			if ((friends == null || friends.size() == 0)) {
				caller.getTips().setVisibility(View.VISIBLE);

				caller.getTips().setText("您还没有好友哦~");
			} else {
				caller.setFriends_list(friends);
				caller.notifyData(friends);
			}

			// Shown on every fallback, including when stored friends were listed.
			CommonUtils.showWrongToast(caller, "更新好友信息失败！");
		}
	}
}
