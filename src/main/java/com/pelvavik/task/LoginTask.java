/*
 * Logs a user in with phone number and password. onPreExecute shows a blocking progress dialog,
 * doInBackground posts the credentials when a network is available and parses the reply into a
 * PhoneLoginBean, and onPostExecute dismisses the dialog and acts on the bean. A code of 1 counts
 * as success: the returned info becomes the current user, is set as the JPush alias, and fills the
 * stored location-sharing flag and avatar URL, then a team check starts and MainActivity replaces
 * the caller. A null bean or any other code shows an error toast.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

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
import com.pelvavik.utils.LocalStore;
import com.pelvavik.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginTask extends EasyTask<Activity, Void, Void, PhoneLoginBean> {
    private ProgressDialog progressLoading;
    private String phoneNum;
    private String password;
    private Activity caller;

    public LoginTask(Activity caller, String phoneNum, String password) {
        super(caller);
        this.caller = caller;
        this.phoneNum = phoneNum;
        this.password = password;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressLoading = ProgressDialog.show(caller, "", "正在登录，请稍后...");
    }

    @Override
    public void onPostExecute(PhoneLoginBean result) {
        super.onPostExecute(result);

        if (progressLoading != null) {
            progressLoading.cancel();
        }

        if (result == null) {
            CommonUtils.showWrongToast(caller, "登录失败，请稍后重试！");
        } else if (result.getCode() == 1) {
            CommonUtils.showOkToast(caller, result.getMsg());
            UserHelper.getInstance().setUser(result.getInfo());
            JPushInterface.setAliasAndTags(CommonApp.getInstance(), result.getInfo().getUserid(), null, null);
            // Only a flag value of exactly 1 enables sharing; 0 or any other value stores false.
            if (result.getInfo().getIs_share_location() == 1) {
                LocalStore.setShareLocation(caller, true);
            } else {
                LocalStore.setShareLocation(caller, false);
            }
            LocalStore.setUserIconURL(caller, result.getInfo().getUser_logo());
            new InAnyTeamTask(caller, true).execute();
            if (CommonApp.getLBSInstance().isStarted()) {
                caller.stopService(new Intent(caller, LocationService.class));
            }
            Intent intent = new Intent(caller, MainActivity.class);
            intent.putExtra("id", R.id.nsdk_rg_space_search_toilet_btn);
            caller.startActivity(intent);
            // Finishing the login screen removes it from the back stack, so Back from MainActivity
            // does not return to it.
            caller.finish();
        } else {
            CommonUtils.showWrongToast(caller, result.getMsg());
        }
    }

    @Override
    public PhoneLoginBean doInBackground(Void... params) {
        PhoneLoginBean result = null;
        // Without a network the request is skipped and null is returned, which onPostExecute
        // reports as the generic login failure toast.
        if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            String url = "http://203.0.113.10/interface/login";
            Map<String, String> map = new HashMap<>();
            map.put("device_type", "2");
            map.put("phone", phoneNum);
            map.put("password", password);
            result = HttpHelper.post(url, map, PhoneLoginBean.class);
        }
        return result;
    }

}
