/*
 * Turns location sharing on or off on the server and mirrors the change locally. doInBackground
 * sends the user's id, token and the shareLocation flag in a GET request, and skips it when there
 * is no network. When the server replies with code 1, onPostExecute stores the new setting through
 * LocalStore. If an ImageView was given, it also swaps the view's background to one of two
 * drawables. Any other result only closes the progress dialog.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.ImageView;

import com.baidu.navisdk.R;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.BaseBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.LocalStore;
import com.pelvavik.utils.NetUtils;

@SuppressWarnings("deprecation")
public class ShareLocationTask extends
		EasyTask<Activity, Void, Void, BaseBean> {
	/**
	 * 1 means sharing is turned on; any other value is treated as off.
	 */
	private int shareLocation;
	private Activity caller;
	private User user;
	private ImageView view;
	ProgressDialog pd;

	public ShareLocationTask(Activity caller, int shareLocation, ImageView view) {
		super(caller);
		this.shareLocation = shareLocation;
		this.caller = caller;
		// view may be null; every later use checks for that.
		if (view != null) {
			this.view = view;
		}
		user = UserHelper.getInstance().getUser();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		pd = ProgressDialog.show(caller, null, "提交中...");
	}

	@Override
	public void onPostExecute(BaseBean result) {
		super.onPostExecute(result);
		pd.cancel();
		if (result != null) {
			if (result != null) {
				if (result.getCode() == 1) {
					// Example: shareLocation 1 stores true, while 0 or 2 stores false.
					if (shareLocation == 1) {
						if (view != null) {
							view.setBackgroundDrawable(caller.getResources()
									.getDrawable(
											R.drawable.nsdk_drawable_rg_ic_north2d));
						}
						LocalStore.setShareLocation(caller, true);
					} else {
						if (view != null) {
							view.setBackgroundDrawable(caller
									.getResources()
									.getDrawable(
											R.drawable.nsdk_drawable_rg_ic_net_refresh_night));
						}
						LocalStore.setShareLocation(caller, false);
					}

				}
			}
		}
	}

	@Override
	public BaseBean doInBackground(Void... params) {
		// Stays null with no network, and onPostExecute ignores that after closing the dialog.
		BaseBean bean = null;
		if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			String url = String
					.format("http://203.0.113.10/interface/edit_is_share_location/%s/%s/%s",
							user.getUserid(), user.getUser_token(),
							shareLocation);
			bean = HttpHelper.get(url, null, BaseBean.class);
		}

		return bean;
	}

}
