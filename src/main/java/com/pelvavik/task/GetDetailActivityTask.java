/*
 * Fetches the detail of one activity by numeric id and reports back in two ways. When the caller
 * is an ActivityDetailActivity, the reply list is handed to it directly. The reply and like
 * counts, or a failure code, are sent through the given Handler using message codes from
 * ActivityDetailActivity. The request is sent only when a network is available.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.pelvavik.activity.ActivityDetailActivity;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.DetailActivityBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.NetUtils;

public class GetDetailActivityTask extends EasyTask<Activity, Void, Void, DetailActivityBean> {
    private Activity caller;
    private User user;
    private int id;
    Handler handler;
    ProgressDialog pd;

    public GetDetailActivityTask(Activity caller, int id, Handler handler) {
        super(caller);
        this.caller = caller;
        this.id = id;
        this.handler = handler;
        this.user = UserHelper.getInstance().getUser();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        pd = ProgressDialog.show(caller, null, "获取信息中...");
    }

    @Override
    public void onPostExecute(DetailActivityBean result) {
        super.onPostExecute(result);
        pd.cancel();
        // Success is judged by whether reply_info is present, not by a response code.
        if (result != null && result.getReply_info() != null) {
            if (caller instanceof ActivityDetailActivity) {
                ((ActivityDetailActivity) caller).setData(result.getReply_info());
            }
            Message msg = new Message();
            msg.what = ActivityDetailActivity.MSG_RESULT_DETAIL;
            // The counts arrive as strings. For example, reply_num "12" becomes arg1 12 and
            // digg_num "3" becomes arg2 3. A non-numeric count throws NumberFormatException before
            // the message is sent.
            msg.arg1 = Integer.parseInt(result.getReply_num());
            msg.arg2 = Integer.parseInt(result.getDigg_num());
            handler.sendMessage(msg);
        } else {
            // The failure message is sent in both failure cases. A response without replies shows
            // "no comments yet", while a null response shows the general failure text.
            handler.sendEmptyMessage(ActivityDetailActivity.MSG_RESULT_FAILED);
            if (result != null && result.getReply_info() == null) {
                CommonUtils.showWrongToast(caller, "暂时没有评论！");
            } else {
                CommonUtils.showWrongToast(caller, "获取信息失败！");
            }
        }
    }

    @Override
    public DetailActivityBean doInBackground(Void... params) {
        DetailActivityBean bean = null;
        if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            String url = String.format("http://203.0.113.10/interface/activity_info/%s/%s/%s", id, user.getUserid(), user.getUser_token());
            bean = HttpHelper.get(url, null, DetailActivityBean.class);
        }
        return bean;
    }
}
