/*
 * Leaves a team ("troops"). The current user is captured in the constructor, and doInBackground
 * issues a GET whose path carries the troops id, user id and token. onPostExecute reacts to the
 * returned BaseBean: on code 1 the stored troops id is reset to 0 and TripTeamActivity replaces
 * the caller; otherwise the server message is shown if there is one.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.pelvavik.activity.TripTeamActivity;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.BaseBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.LocalStore;
import com.pelvavik.utils.NetUtils;

public class QuitTroopsTask extends EasyTask<Activity, Void, Void, BaseBean> {
    ProgressDialog pd;

    private String troopsID;
    private Activity caller;

    private User user;

    public QuitTroopsTask(Activity caller, String troopsID) {
        super(caller);

        this.troopsID = troopsID;
        this.caller = caller;

        // The user is read once, at construction; doInBackground dereferences it, so a user must
        // already be set when the task is created.
        user = UserHelper.getInstance().getUser();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        pd = ProgressDialog.show(caller, null, "退出小分队中......");
    }

    @Override
    public void onPostExecute(BaseBean result) {
        super.onPostExecute(result);

        pd.cancel();
        if (result != null && result.getCode() == 1) {
            Toast.makeText(caller, "退出成功！", Toast.LENGTH_SHORT).show();
            LocalStore.setTroopsID(caller, 0);
            Intent intent = new Intent(caller, TripTeamActivity.class);
            caller.startActivity(intent);
            caller.finish();
        } else if (result != null && result.getMsg() != null) {
            CommonUtils.showWrongToast(caller, result.getMsg());
        }
    }

    @Override
    public BaseBean doInBackground(Void... params) {
        BaseBean result = null;

        if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            String url = String.format("http://203.0.113.10/interface/quit_troops/%s/%s/%s", troopsID, user.getUserid(), user.getUser_token());
            result = HttpHelper.get(url, null, BaseBean.class);
        }
        return result;
    }
}
