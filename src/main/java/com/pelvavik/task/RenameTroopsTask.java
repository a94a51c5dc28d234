/*
 * Renames a team. The constructor keeps the id, the new name, the TextView that shows it, and the
 * current user. doInBackground posts the name, user id, token and id when online, and
 * onPostExecute updates the TextView only after a code-1 reply. A null result shows a generic
 * failure toast, and any other code shows the server message.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.BaseBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

public class RenameTroopsTask extends EasyTask<Activity, Void, Void, BaseBean> {
    ProgressDialog pd;

    private Activity caller;

    private User user;

    private TextView tv;
    private String team_name;
    private int troopsID;

    public RenameTroopsTask(Activity caller, int troopsID, TextView tv, String team_name) {
        super(caller);
        this.tv = tv;
        this.team_name = team_name;
        this.caller = caller;

        this.troopsID = troopsID;

        user = UserHelper.getInstance().getUser();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        pd = ProgressDialog.show(caller, null, "命名提交中......");
    }

    @Override
    public void onPostExecute(BaseBean result) {
        super.onPostExecute(result);

        pd.cancel();
        // A null result also fails the later checks, so exactly one toast appears in each case.
        if(result == null) {
            CommonUtils.showWrongToast(caller, "提交失败！");
        }
        // The label changes only on confirmed success, so a failed rename leaves the old name
        // shown.
        if (result != null && result.getCode() == 1) {
            CommonUtils.showOkToast(caller, "提交成功!");
            tv.setText(team_name);
        } else if (result != null) {
            CommonUtils.showWrongToast(caller, result.getMsg());
        }
    }

    @Override
    public BaseBean doInBackground(Void... params) {
        BaseBean result = null;
        if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            String url = "http://203.0.113.10/interface/troops_rechristen";
            Map<String, String> map = new HashMap<String, String>();
            map.put("troops_name", team_name);
            map.put("userid", user.getUserid());
            map.put("token", user.getUser_token());
            // The int id is sent as its decimal string; for example, 42 becomes "42".
            map.put("troopsid", troopsID +"");
            result = HttpHelper.post(url, map, BaseBean.class);
        }
        return result;
    }
}
