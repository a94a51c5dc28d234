/*
 * Loads the team applications waiting for the logged-in user and binds them to the given ListView
 * through ApplyNoticeAdapter. A progress dialog covers the GET. No network check is done. A
 * response with code 1 replaces the list's adapter. Any other non-null response shows its msg, and
 * a null response only closes the dialog.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.ListView;

import com.pelvavik.adpter.ApplyNoticeAdapter;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.ApplyTeamBean;
import com.pelvavik.bean.ApplyTeamListBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;

import java.util.ArrayList;

public class GetApplyNoticeTask extends EasyTask<Activity, Void, Void, ApplyTeamListBean> {

    private Activity caller;
    private ListView lv;
    private ArrayList<ApplyTeamBean> info;
    private User user;
    private ProgressDialog pd;

    public GetApplyNoticeTask(Activity caller, ListView lv) {
        super(caller);
        this.caller = caller;
        this.lv = lv;
        this.user = UserHelper.getInstance().getUser();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        pd = ProgressDialog.show(caller, null, "信息获取中...");
    }

    @Override
    public ApplyTeamListBean doInBackground(Void... params) {
        String url = String.format("http://203.0.113.10/interface/apply_dispose_list/%s/%s", user.getUserid(), user.getUser_token());
        return HttpHelper.get(url, null, ApplyTeamListBean.class);
    }

    @Override
    public void onPostExecute(ApplyTeamListBean result) {
        super.onPostExecute(result);
        pd.cancel();
        if (result != null && result.getCode() == 1) {
            info = result.getInfo();
            // A new adapter is built on each run, and it also receives the ListView.
            lv.setAdapter(new ApplyNoticeAdapter(caller, info, lv));
        } else if (result != null) {
            CommonUtils.showWrongToast(caller, result.getMsg());
        }
    }
}
