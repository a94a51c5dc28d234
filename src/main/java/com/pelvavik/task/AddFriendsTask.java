/*
 * Sends a friend request to the user with the given id on behalf of the logged-in user, and shows
 * a progress dialog while it runs. The constructor takes the current user from UserHelper.
 * onPreExecute opens the dialog. doInBackground sends the GET only when NetUtils reports a
 * network. onPostExecute closes the dialog and shows a toast for success, for the server's
 * message, or for a generic failure.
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
import com.pelvavik.utils.NetUtils;

public class AddFriendsTask extends EasyTask<Activity, Void, Void, BaseBean> {

    private Activity caller;

    private User user;
    ProgressDialog pd;
    private String userid;

    public AddFriendsTask(Activity caller, String userid) {
        super(caller);
        this.userid = userid;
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
        // Success needs a non-null result with code 1. A non-null result with any other code shows
        // the server's msg, and a null result (including the no-network case) shows the fixed
        // failure text.
        if (result != null && result.getCode() == 1) {
            Toast.makeText(caller, "申请成功！", Toast.LENGTH_SHORT).show();
        } else if (result != null) {
            Toast.makeText(caller, result.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(caller, "申请失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public BaseBean doInBackground(Void... params) {
        BaseBean bean = null;
        if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            // The path segments are the target user id, then the caller's own id and token, then a
            // fixed trailing 2. When there is no network, bean stays null.
            String url = String.format("http://203.0.113.10/interface/add_firend/%s/%s/%s/2", userid, user.getUserid(), user.getUser_token());
            bean = HttpHelper.get(url, null, BaseBean.class);
        }
        return bean;
    }
}
