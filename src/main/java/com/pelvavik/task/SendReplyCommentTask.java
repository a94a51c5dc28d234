/*
 * Posts a reply comment for an activity and reports the outcome back through a Handler.
 * onPreExecute opens a progress dialog, which onPostExecute cancels. doInBackground sends the
 * user's id and token, the activity id, a device type of 2 and the comment text. With no network
 * it shows a toast instead and returns null. On success a message carrying the comment text is
 * sent to the handler.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvavik.activity.ActivityDetailActivity;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.BaseBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class SendReplyCommentTask extends
		EasyTask<Activity, Void, Void, BaseBean> {
	private User user;
	ProgressDialog pd;
	String comment;
	int id;
	private Activity caller;
	Handler mhandler;

	public SendReplyCommentTask(Activity caller, Handler mhandler,String comment, int id) {
		super(caller);
		this.caller = caller;
		this.mhandler = mhandler;
		this.comment = comment;
		this.id = id;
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
		if (result != null && result.getCode() == 1) {
			CommonUtils.showOkToast(caller, "提交成功！");
			// what is set to ActivityDetailActivity's reply code, so the handler must check for
			// that value; obj holds the submitted comment string.
			Message msg = new Message();
			msg.obj = comment;
			msg.what=ActivityDetailActivity.MSG_RESULT_REPLY;
			mhandler.sendMessage(msg);
		} else if (null != result) {
			CommonUtils.showWrongToast(caller, result.getMsg());
		} else {
			CommonUtils.showWrongToast(caller, "提交失败！");
		}

	}

	@Override
	public BaseBean doInBackground(Void... params) {
		BaseBean bean = null;
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			// The toast is posted through runOnUiThread because a Toast must be shown from the UI
			// thread.
			caller.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(caller, "暂无网络，请联网重试！", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userid", user.getUserid());
			paramMap.put("token", user.getUser_token());
			// The int id is sent as its decimal string.
			paramMap.put("activity_id",id+"");
			paramMap.put("device_type","2");
			paramMap.put("content",comment);
			bean = HttpHelper.post("http://203.0.113.10/interface/add_activity_reply", paramMap,BaseBean.class);
		}
		return bean;
	}

}
