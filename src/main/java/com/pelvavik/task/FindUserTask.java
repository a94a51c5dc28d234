/*
 * Restores the logged-in user from local storage in the background, publishes it to UserHelper,
 * and reports the outcome to an optional listener. The result is null when the stored status is
 * logout or when no stored user exists. onPostExecute passes the user and a status text to the
 * listener, if one was given.
 */
package com.pelvavik.task;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelvavik.base.EasyTask;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.User;
import com.pelvavik.utils.LocalStore;

/**
 * 从本地存储读取当前登录用户，并设置到 UserHelper；
 */
public class FindUserTask extends EasyTask<Context, Void, Void, User> {
    private ProgressDialog dialog;

    private FindUserListener findUserListener;

    public FindUserTask(Context caller) {
        super(caller);
    }

    public FindUserTask(Context caller, FindUserListener findUserListener) {
        super(caller);
        this.findUserListener = findUserListener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(User result) {
        super.onPostExecute(result);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Without a listener, the only effect is the UserHelper update done in doInBackground.
        if (findUserListener != null) {
            if (result != null) {
                findUserListener.callback(result, "获得用户信息成功");
            } else {
                findUserListener.callback(null, "获得用户信息失败");
            }
        }

    }

    private User user;

    @Override
    public User doInBackground(Void... arg0) {
        LocalStore.UserLoginStatus userLoginStatus = LocalStore.getCurLoginStatus(caller);
        // When the status is logout, the method returns before reading any user, so UserHelper
        // keeps whatever user it already had.
        if (LocalStore.UserLoginStatus.logout.equals(userLoginStatus)) {
            return null;
        } else {
            user = LocalStore.getCurLoginUser(caller);
            // Only a non-null user replaces the one held by UserHelper. A missing stored user does
            // not clear it.
            if (user != null) {
                UserHelper.getInstance().setUser(user);
            }
            return user;
        }
    }

    /**
     * user is null exactly when loading failed, and msg then holds the failure text.
     */
    public interface FindUserListener {
        void callback(User user, String msg);
    }

}
