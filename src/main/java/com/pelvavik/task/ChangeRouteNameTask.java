/*
 * Renames one of the user's routes by posting the user id, token, new route name and route id as
 * form fields. A progress dialog covers the request. Afterwards an ok toast is shown only for a
 * non-null result with code 1. Every other outcome, including no network, ends in the same failure
 * toast.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;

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

public class ChangeRouteNameTask extends EasyTask<Activity, Void, Void, BaseBean> {

    User user;
    public String name;
    public String id;
    ProgressDialog pd;

    public Activity caller;

    public ChangeRouteNameTask(Activity caller, String name, String id) {
        super(caller);
        this.caller = caller;
        this.name = name;
        this.id = id;
        user = UserHelper.getInstance().getUser();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        pd = ProgressDialog.show(caller, null, "更改中......");
    }

    @Override
    public void onPostExecute(BaseBean result) {
        super.onPostExecute(result);
        pd.cancel();
        // A non-null result with a code other than 1 is not told apart from a null result, so the
        // server's msg is never shown.
        if (result != null && result.getCode() == 1) {
            CommonUtils.showOkToast(caller, "更改成功！");
        } else {
            CommonUtils.showWrongToast(caller, "更改失败！");
        }
    }

    @Override
    public BaseBean doInBackground(Void... params) {
        BaseBean result = null;
        // Toasts have to be shown on the UI thread, so the no-network notice is posted through
        // runOnUiThread. result stays null, so onPostExecute then also shows the failure toast.
        if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            caller.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showWrongToast(caller, "暂无网络，请联网重试！");
                }
            });
        } else {
            String url = "http://203.0.113.10/interface/edit_my_route_name";
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("userid", user.getUserid());
            paramMap.put("token", user.getUser_token());
            paramMap.put("route_name", name);
            paramMap.put("id", id);
            result = HttpHelper.post(url, paramMap, BaseBean.class);
        }
        return result;
    }
}
