/*
 * Creates a team with the given name, then opens CreateTroopsActivity and closes the caller
 * whenever the response carries team info. The name, user id and token are posted as form fields.
 * No network check is done, so a failed request leaves only what HttpHelper.post returns. A
 * response without info shows its msg, and a null response just closes the dialog.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.pelvavik.activity.CreateTroopsActivity;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.CreateTeamBean;
import com.pelvavik.bean.CreateTeamResultBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class CreateTeamTask extends EasyTask<Activity, Void, Void, CreateTeamBean> {

    private Activity caller;

    private User user;
    ProgressDialog pd;
    private String name;

    private CreateTeamResultBean info;

    public CreateTeamTask(Activity caller, String name) {
        super(caller);
        this.caller = caller;
        this.name = name;
        this.user = UserHelper.getInstance().getUser();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        pd = ProgressDialog.show(caller, null, "创建中......");
    }

    @Override
    public CreateTeamBean doInBackground(Void... params) {
        // This local user shadows the field set in the constructor. Both are read from UserHelper,
        // so they match unless the user changes while the task is queued.
        User user = UserHelper.getInstance().getUser();
        String url = "http://203.0.113.10/interface/add_troops_sub";
        Map<String, String> param = new HashMap<String, String>();
        param.put("userid", user.getUserid());
        param.put("token", user.getUser_token());
        param.put("troops_name", name);
        return HttpHelper.post(url, param, CreateTeamBean.class);
    }

    @Override
    public void onPostExecute(CreateTeamBean result) {
        super.onPostExecute(result);
        pd.cancel();
        // This branch and the next run the same steps. As a result, CreateTroopsActivity opens for
        // code 1, and for any other code as long as info is non-null.
        if (result != null && result.getCode() == 1) {
            info = result.getInfo();
            Intent intent = new Intent(caller, CreateTroopsActivity.class);
            // The target screen reads the team info under the extra key "result".
            intent.putExtra("result", info);
            caller.startActivity(intent);
            caller.finish();
        } else if (result != null && result.getInfo() != null) {
            info = result.getInfo();
            Intent intent = new Intent(caller, CreateTroopsActivity.class);
            intent.putExtra("result", info);
            caller.startActivity(intent);
            caller.finish();
        } else if (result != null) {
            CommonUtils.showWrongToast(caller, result.getMsg());
        }
    }
}
