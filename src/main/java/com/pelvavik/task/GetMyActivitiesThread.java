package com.pelvavik.task;

import android.app.Activity;
import android.os.Handler;

import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.ActivityListBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;

public class GetMyActivitiesThread implements Runnable {

    private Activity caller;
    private User user;
    private int page;
    private Handler handler;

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
        // 1: first page loaded, 2: further page loaded, 3: request failed
        if (activityListBean != null && activityListBean.getCode() == 1) {
            if (page == 1) handler.obtainMessage(1, this).sendToTarget();
            else handler.obtainMessage(2, this).sendToTarget();
        } else {
            handler.obtainMessage(3, this).sendToTarget();
        }
    }
}
