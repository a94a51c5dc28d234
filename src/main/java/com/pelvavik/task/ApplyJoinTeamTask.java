/*
 * Applies for the logged-in user to join the team with the given id, with a progress dialog while
 * the request runs. The request is sent only when a network is available. On success the team id
 * is saved locally through LocalStore and the calling screen is closed. On failure an error toast
 * shows the server's message, or a fixed text when there is no response.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.BaseBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.LocalStore;
import com.pelvavik.utils.NetUtils;

public class ApplyJoinTeamTask extends EasyTask<Activity, Void, Void, BaseBean> {

    private Activity caller;

    private User user;
    ProgressDialog pd;
    private String troopsID;

    public ApplyJoinTeamTask(Activity caller, String troopsID) {
        super(caller);
        this.troopsID = troopsID;
        this.caller = caller;
        this.user = UserHelper.getInstance().getUser();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        pd = ProgressDialog.show(caller, null, "申请中......");
    }

    @Override
    public void onPostExecute(BaseBean result) {
        super.onPostExecute(result);
        pd.cancel();
        if (result != null && result.getCode() == 1) {
            Toast.makeText(caller, "申请成功！", Toast.LENGTH_SHORT).show();
            // troopsID must hold an integer string. trim lets " 42 " parse to 42, but a
            // non-numeric id throws NumberFormatException here, before finish is reached.
            LocalStore.setTroopsID(caller, Integer.parseInt(troopsID.trim()));
            // The caller is closed only after the id is stored, so any screen shown next can read
            // the new team id from LocalStore.
            caller.finish();
        } else if (result != null) {
            CommonUtils.showWrongToast(caller, result.getMsg());
        } else {
            CommonUtils.showWrongToast(caller, "申请失败！");
        }
    }

    @Override
    public BaseBean doInBackground(Void... params) {
        BaseBean bean = null;
        if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            // The path order is team id, then own user id, then token.
            String url = String.format("http://203.0.113.10/interface/apply_troops/%s/%s/%s", troopsID, user.getUserid(), user.getUser_token());
            bean = HttpHelper.get(url, null, BaseBean.class);
        }
        return bean;
    }
}
