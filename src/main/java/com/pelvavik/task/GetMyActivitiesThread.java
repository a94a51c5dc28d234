/*
 * Fetches one page of the logged-in user's activities and reports the outcome to a Handler. The
 * HTTP call runs on whatever thread calls run. Each message carries this Runnable as its obj, so
 * the handler reads the parsed list from activityListBean.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.os.Handler;

import com.pelvavik.activity.MyActivtiyActivity;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.ActivityListBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;

public class GetMyActivitiesThread implements Runnable {

    private Activity caller;
    private User user;
    private int page;
    private Handler handler;

    /**
     * Public so the handler can read it from the message's obj once run has filled it.
     */
    public ActivityListBean activityListBean;

    public GetMyActivitiesThread(Activity caller, int page, Handler handler) {
        this.caller = caller;
        this.page = page;
        this.handler = handler;
        this.user = UserHelper.getInstance().getUser();
    }

    @Override
    public void run() {
        String url = String.format("http://203.0.113.10/interface/my_activity/%s/%s/%s", page, user.getUserid(), user.getUser_token());
        activityListBean = HttpHelper.get(url, null, ActivityListBean.class);
        if (activityListBean != null && activityListBean.getCode() == 1) {
            // Page 1 and later pages send different message codes. Any null response, or a code
            // other than 1, sends MSG_FAILED.
            if (page == 1) handler.obtainMessage(MyActivtiyActivity.MSG_RESULT_PAGE_1, this).sendToTarget();
            else handler.obtainMessage(MyActivtiyActivity.MSG_RESULT_PAGE_OTHER, this).sendToTarget();
        } else {
            handler.obtainMessage(MyActivtiyActivity.MSG_FAILED, this).sendToTarget();
        }
    }
}
