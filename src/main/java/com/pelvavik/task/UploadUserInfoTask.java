/*
 * Sends one changed profile field to the server and, on success, updates the given TextView and
 * the cached user. The user's id and token are taken when the task is built. The progress dialog
 * opened in onPreExecute is closed in onPostExecute.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.pelvavik.base.EasyTask;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.PhoneLoginBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改资料：type 1 昵称，2 性别（"1" 男，"2" 女），3 地区，4 签名
 */
public class UploadUserInfoTask extends EasyTask<Activity, Void, Void, PhoneLoginBean> {

	private Activity caller;
	private User user;
	private TextView view;
	private String content;
	private int type;
	private ProgressDialog pd;

	public UploadUserInfoTask(Activity caller, TextView view, String content, int type) {
		super(caller);
		this.caller = caller;
		this.view = view;
		this.content = content;
		this.type = type;
		this.user = UserHelper.getInstance().getUser();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		pd = ProgressDialog.show(caller, null, "修改中......");
	}

	@Override
	public PhoneLoginBean doInBackground(Void... params) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userid", user.getUserid());
		paramMap.put("token", user.getUser_token());
		// The numeric type is sent as its decimal string, e.g. 2 becomes "2".
		paramMap.put("type", type + "");
		paramMap.put("content", content);
		return HttpHelper.post("http://203.0.113.10/interface/edit_user_info", paramMap, PhoneLoginBean.class);
	}

	@Override
	public void onPostExecute(PhoneLoginBean result) {
		super.onPostExecute(result);
		pd.cancel();
		if (result != null && result.getCode() == 1) {
			// For type 2 the label is translated: "1" shows 男 and any other value shows 女. Every
			// other type shows the sent content unchanged.
			view.setText(type == 2 ? ("1".equals(content) ? "男" : "女") : content);
			UserHelper.getInstance().setUser(result.getInfo());
			CommonUtils.showOkToast(caller, "修改成功！");
		} else {
			// With no response a fixed message is shown; when the server answers with a non-1
			// code, its own msg is shown instead.
			CommonUtils.showWrongToast(caller, result == null ? "修改失败！" : result.getMsg());
		}
	}
}
