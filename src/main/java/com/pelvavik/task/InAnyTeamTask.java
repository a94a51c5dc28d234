/*
 * Looks up the troop the current user belongs to and either stores its id quietly or opens a
 * screen, depending on the flag given at construction. With getTroopID true no dialog is shown,
 * and the troop id is saved to LocalStore, or 0 when the server answers with another code. With
 * the flag false a progress dialog is shown; a code-1 answer opens CreateTroopsActivity with the
 * troop result as an extra, and any other answer opens TripTeamActivity. A null result changes
 * nothing in either mode.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.pelvavik.activity.CreateTroopsActivity;
import com.pelvavik.activity.TripTeamActivity;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.CreateTeamBean;
import com.pelvavik.bean.CreateTeamResultBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.LocalStore;
import com.pelvavik.utils.LogUtils;

public class InAnyTeamTask extends
		EasyTask<Activity, Void, Void, CreateTeamBean> {
	private User user;
	private Activity caller;
	/**
	 * Created only in the foreground mode, which is why onPostExecute checks it for null before
	 * cancelling.
	 */
	ProgressDialog pd;
	boolean getTroopID = false;
	private CreateTeamResultBean info;

	public InAnyTeamTask(Activity context, boolean getTroopID) {
		super(context);
		this.caller = context;
		this.user = UserHelper.getInstance().getUser();
		this.getTroopID = getTroopID;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if (!getTroopID) {
			pd = ProgressDialog.show(caller, null, "查询我的小分队......");
		}
	}

	@Override
	public CreateTeamBean doInBackground(Void... params) {
		User user = UserHelper.getInstance().getUser();
		String url = String.format(
				"http://203.0.113.1/interface/my_troops/%s/%s",
				user.getUserid(), user.getUser_token());
		return HttpHelper.get(url, null,
				CreateTeamBean.class);
	}

	@Override
	public void onPostExecute(CreateTeamBean result) {
		super.onPostExecute(result);
		if (pd != null) {
			pd.cancel();
		}
		if (getTroopID) { // 后台获取自己所在的小分队ID
			if (result != null && result.getCode() == 1) {
				info = result.getInfo();
				// Example: an answer for troop 12 stores 12, which later LocalStore.getTroopsID
				// calls return.
				LocalStore.setTroopsID(caller, info.getTroops_id());
				LogUtils.debug("========================"
						+ LocalStore.getTroopsID(caller));
			} else if (result != null) {
				LocalStore.setTroopsID(caller, 0);
			}
		} else {// 打开默认小分队界面
			if (result != null && result.getCode() == 1) {
				info = result.getInfo();
				Intent intent = new Intent(caller, CreateTroopsActivity.class);
				// The whole result object goes under the "result" key for CreateTroopsActivity to
				// read.
				intent.putExtra("result", info);
				caller.startActivity(intent);
			} else if (result != null) {
				Intent in = new Intent(caller, TripTeamActivity.class);

				caller.startActivity(in);
			}
		}
	}
}
