/*
 * Sends the user's decision on a pending notice to the server and updates the notice list on
 * success. onPreExecute shows a progress dialog and onPostExecute cancels it, so the two must run
 * in that order. doInBackground picks one of two endpoint formats by the notice's message type, 3
 * or 1. It fills the format with the notice id, the chosen state, and the user's id and token.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;

import com.pelvavik.adpter.ApplyNoticeAdapter;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.ApplyTeamBean;
import com.pelvavik.bean.BaseBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.NetUtils;

@SuppressWarnings("unused")
public class SendApplyStateTask extends
		EasyTask<Activity, Void, Void, BaseBean> {

	private Activity caller;
	private User user;
	private int state;
	ApplyNoticeAdapter applyNoticeAdapter;
	ApplyTeamBean info;
	ProgressDialog pd;
	private int id;

	public SendApplyStateTask(Activity caller, ApplyTeamBean info, int state,ApplyNoticeAdapter applyNoticeAdapter) {
		super(caller);
		this.info = info;
		this.caller = caller;
		this.state = state;
		this.applyNoticeAdapter = applyNoticeAdapter;
		user = UserHelper.getInstance().getUser();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		pd = ProgressDialog.show(caller, null, "提交中......");
	}

	@Override
	public void onPostExecute(BaseBean result) {
		super.onPostExecute(result);
		pd.cancel();
		if (null != result) {
			if (result != null && result.getCode() == 1) {
				CommonUtils.showOkToast(caller, "成功！");
				// Only code 1 updates this notice's row in the adapter with the new state; a null
				// result leaves the list unchanged and shows no toast.
				applyNoticeAdapter.setState(state,info);
			} else {
				CommonUtils.showWrongToast(caller, result.getMsg());
			}
		}
	}

	@Override
	public BaseBean doInBackground(Void... params) {
		BaseBean result = null;
		// Without a network no request is made and null is returned.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
		} else {
			String urlFormat = "";
			if(info.getMsgtype()==3){
				urlFormat = "http://203.0.113.10/interface/audit_add_my_friend_sub/%s/%s/%s/%s/1";
			}else if(info.getMsgtype()==1){
				urlFormat = "http://203.0.113.10/interface/apply_dispose/%s/%s/%s/%s";
			}
			// The four placeholders take, in order, the notice id, the state, the user id and the
			// token.
			String url = String.format(urlFormat, info.getId(), state, user.getUserid(), user.getUser_token());
			result = HttpHelper.get(url,null,BaseBean.class);
		}
		return result;
	}

	
}
