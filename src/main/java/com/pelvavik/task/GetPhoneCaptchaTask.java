/*
 * Requests an SMS verification code for the given phone number and saves the code from the
 * response locally through LocalStore. No request is sent without a network connection, which
 * gives a null result and a failure toast.
 */
package com.pelvavik.task;

import android.app.Activity;

import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.bean.VerificationCodeBean;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.LocalStore;
import com.pelvavik.utils.NetUtils;

public class GetPhoneCaptchaTask extends
		EasyTask<Activity, Void, Void, VerificationCodeBean> {
	private String phoneNum;
	private Activity caller;

	public GetPhoneCaptchaTask(Activity context, String num) {
		super(context);
		this.phoneNum = num;
		this.caller = context;
	}

	@Override
	public void onPostExecute(VerificationCodeBean result) {
		super.onPostExecute(result);
		if (result == null) {
			CommonUtils.showWrongToast(caller, "获取验证码失败！");
		} else {
			// The code is turned into a String by concatenation; any non-null response is saved
			// without checking its contents.
			LocalStore.setVerificationCode(caller, result.getCode()+"");
		}
	}

	@Override
	public VerificationCodeBean doInBackground(Void... params) {
		VerificationCodeBean bean = null;
		if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			String url = String.format(
					"http://203.0.113.1/interface/sms_register/%s", phoneNum);
			bean = HttpHelper.get(url, null, VerificationCodeBean.class);
		}
		return bean;
	}
}
