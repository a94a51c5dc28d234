/*
 * Runnable that fetches one page of the square activity list for the current user and reports back
 * through a Handler instead of touching views. The result is left in the public field
 * activityListBean, and the runnable itself is sent as the message object so the receiver reads
 * the data from it. A null result or a code other than 1 sends MSG_FAILED.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.os.Handler;

import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.SquareActivityListBean;
import com.pelvavik.bean.User;
import com.pelvavik.fragment.UserActivityFragment;
import com.pelvavik.http.HttpHelper;

public class GetSquareActivitiesThread implements Runnable {
	private User user;
	private int page;
	private Activity caller;
	private Handler handler;
	/**
	 * Written on the worker thread in run() and read by the handler's target after the message
	 * arrives.
	 */
	public SquareActivityListBean activityListBean;

	public GetSquareActivitiesThread(Activity caller, int page, Handler handler) {
		this.caller = caller;
		this.page = page;
		this.handler = handler;
		this.user = UserHelper.getInstance().getUser();
	}

	@Override
	public void run() {
		String url = String.format(
				"http://203.0.113.1/interface/activity_list/1/%s/%s/%s",
				page, user.getUserid(), user.getUser_token());
		activityListBean = HttpHelper.get(url, null,
				SquareActivityListBean.class);

		if (activityListBean != null && activityListBean.getCode() == 1) {
			// Page 1 and later pages get different message codes: page 1 sends MSG_RESULT_PAGE_1,
			// while page 2 or higher sends MSG_RESULT_PAGE_OTHER.
			if (page == 1) {
				handler.obtainMessage(UserActivityFragment.MSG_RESULT_PAGE_1, this).sendToTarget();
			} else {
				handler.obtainMessage(UserActivityFragment.MSG_RESULT_PAGE_OTHER, this).sendToTarget();
			}
		} else {
			handler.obtainMessage(UserActivityFragment.MSG_FAILED, this).sendToTarget();
		}
	}
}
