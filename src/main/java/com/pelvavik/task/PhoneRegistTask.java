/*
 * Registers an account. The constructor stores the phone, captcha, password pair, sex and device
 * type, and doInBackground posts them when a network is available, parsing the reply as the same
 * PhoneLoginBean used for login. On code 1, onPostExecute makes the returned info the current
 * user, stops the location service if it is running, starts a team check and replaces the caller
 * with MainActivity. Unlike login, it writes no push alias and no local preferences. A null bean
 * or any other code shows an error toast.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.pelvavik.activity.MainActivity;
import com.pelvavik.base.CommonApp;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.PhoneLoginBean;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.service.LocationService;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class PhoneRegistTask extends EasyTask<Activity, Void, Void, PhoneLoginBean> {
    private ProgressDialog progressLoading;
    private String phoneNum;
    private String captcha;
    private String password;
    private String passwordconfirmation;
    private String sex;
    private String device_type;
    private Activity caller;

    /**
     * Every value is sent as given, with no check here, so mismatched passwords or an empty
     * captcha are judged only by the server's reply message.
     */
    public PhoneRegistTask(Activity caller, String phoneNum, String captcha, String password, String passwordconfirmation, String sex, String device_type) {
        super(caller);
        this.caller = caller;
        this.phoneNum = phoneNum;
        this.captcha = captcha;
        this.password = password;
        this.passwordconfirmation = passwordconfirmation;
        this.sex = sex;
        this.device_type = device_type;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressLoading = ProgressDialog.show(caller, null, "正在注册，请稍后...");
    }

    @Override
    public void onPostExecute(PhoneLoginBean result) {
        super.onPostExecute(result);
        if (progressLoading != null) {
            progressLoading.cancel();
        }

        if (result == null) {
            CommonUtils.showWrongToast(caller, "注册失败，请稍后重试！");
        } else if (result.getCode() == 1) {
            Toast.makeText(caller, result.getMsg(), Toast.LENGTH_SHORT).show();
            UserHelper.getInstance().setUser(result.getInfo());
            if (CommonApp.getLBSInstance().isStarted()) {
                caller.stopService(new Intent(caller, LocationService.class));
            }
            new InAnyTeamTask(caller, true).execute();
            Intent intent = new Intent(caller, MainActivity.class);
            intent.putExtra("id", R.id.nsdk_rg_space_search_toilet_btn);
            caller.startActivity(intent);
            caller.finish();
        } else {
            CommonUtils.showWrongToast(caller, result.getMsg());
        }
    }

    @Override
    public PhoneLoginBean doInBackground(Void... params) {
        PhoneLoginBean result = null;

        // With no network, null is returned and shown as the generic registration failure.
        if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            String url = "http://203.0.113.10/interface/register";
            Map<String, String> map = new HashMap<String, String>();
            map.put("phone", phoneNum);
            map.put("password", password);
            // The request keys differ from the field names: passwordconfirmation is sent as
            // password_confirmation, and captcha is sent as code.
            map.put("password_confirmation", passwordconfirmation);
            map.put("code", captcha);
            map.put("sex", sex);
            map.put("device_type", device_type);
            result = HttpHelper.post(url, map, PhoneLoginBean.class);
        }
        return result;
    }

}
