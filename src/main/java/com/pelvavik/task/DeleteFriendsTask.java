/*
 * Deletes a friend on the server, then brings the local friend table and the MyFriendsActivity
 * list in line with it. The request is sent only when a network is available. On success the
 * friend's row is removed through MyFriendsDao, every remaining friend of the user is read back,
 * and the list is handed to the activity. Failures show the server's message or a fixed text.
 */
package com.pelvavik.task;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.pelvavik.activity.MyFriendsActivity;
import com.pelvavik.adpter.MyFriendsAdapter;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.BaseBean;
import com.pelvavik.bean.FriendsBean;
import com.pelvavik.bean.User;
import com.pelvavik.db.dao.MyFriendsDao;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class DeleteFriendsTask extends EasyTask<MyFriendsActivity, Void, Void, BaseBean> {

    private MyFriendsActivity caller;

    private User user;
    ProgressDialog pd;
    private String friend_id;
    MyFriendsAdapter adapter;

    public DeleteFriendsTask(MyFriendsActivity caller, String friend_id, MyFriendsAdapter adapter) {
        super(caller);
        this.friend_id = friend_id;
        this.caller = caller;
        this.user = UserHelper.getInstance().getUser();
        this.adapter = adapter;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        pd = ProgressDialog.show(caller, null, "删除中......");
    }

    @Override
    public void onPostExecute(BaseBean result) {
        super.onPostExecute(result);
        pd.cancel();
        if (result != null && result.getCode() == 1) {
            Toast.makeText(caller, "删除成功！", Toast.LENGTH_SHORT).show();
            // The local row is removed only after the server confirms the delete. Re-reading the
            // full list makes the activity show exactly what is stored.
            MyFriendsDao.getInstance().deleteFriend(user.getUserid(), friend_id);
            List<FriendsBean> list = MyFriendsDao.getInstance().queryAllFriends(user.getUserid());
            // A null query result is replaced by an empty list, so notifyData always gets a list.
            if (list != null) {
                caller.notifyData(list);
            } else {
                caller.notifyData(new ArrayList<FriendsBean>());
            }
        } else if (result != null) {
            Toast.makeText(caller, result.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(caller, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public BaseBean doInBackground(Void... params) {
        BaseBean bean = null;
        if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            // The order differs from the add request: own user id, token, then friend id.
            String url = String.format("http://203.0.113.10/interface/del_friend/%s/%s/%s", user.getUserid(), user.getUser_token(), friend_id);
            bean = HttpHelper.get(url, null, BaseBean.class);
        }
        return bean;
    }
}
