/*
 * Posts a third-party user profile, already serialized to JSON, to the server's oauth login
 * endpoint while a progress dialog is shown. Back on the UI thread it either hands the returned
 * user to CommonUtils.openLoginCallBack or shows a failure toast.
 */
package com.pelvavik.openapi;

import android.app.Activity;
import android.app.ProgressDialog;

import com.pelvavik.base.Constant;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.bean.PhoneLoginBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class OpenLoginTask extends EasyTask<Activity, Void, Void, PhoneLoginBean> {
  private String loginUrl;
  private String json;
  private Activity caller;
  private ProgressDialog pd;
  private Constant.LoginType loginType;

  public OpenLoginTask(Activity caller, String json, Constant.LoginType loginType) {
    super(caller);

    this.caller = caller;
    this.json = json;
    this.loginType = loginType;
  }

  @Override
  public void onPreExecute() {
    pd = ProgressDialog.show(caller, null, "正在登录中，请稍后...");
  }

  @Override
  public void onPostExecute(PhoneLoginBean result) {
    if (pd != null)
      pd.cancel();

    // Only a non-null response with code 1 counts as success. A null from the offline check or
    // from a failed or blank request shows the toast instead.
    if (result != null && result.getCode() == 1) {
      User user = result.getInfo();
      CommonUtils.openLoginCallBack(caller, user, loginType);
    } else {
      CommonUtils.showOkToast(caller, "登录失败，请稍后重试！");
    }
  }

  @Override
  public PhoneLoginBean doInBackground(Void... params) {
    PhoneLoginBean result = null;
    NetType netStatus = NetUtils.checkNet();

    // When offline, null is returned without calling HttpHelper, so onPostExecute shows the
    // failure toast.
    if (netStatus.equals(NetType.TYPE_NONE)) {
      return result;
    }

    Map<String, String> paramMap = new HashMap<String, String>();
    paramMap.put("oauth_user_info", json);

    result =
        HttpHelper.post("http://203.0.113.10/interface/oauth_login", paramMap,
            PhoneLoginBean.class);

    return result;
  }
}
