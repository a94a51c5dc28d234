/*
 * Looks up another user's profile by id and fills the views passed in by the caller: name, logo,
 * region, signature, gender icon and an add-friend button. The GET is sent only when a network is
 * available, and the views are written only in onPostExecute, and only for a response with code 1.
 * The drawables come from the navigation SDK's R class. Any other outcome leaves the views as they
 * were and shows a failure toast.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.pelvavik.base.Constant;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.LocationInfoBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.img.EasyImageLoader;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.NetUtils;
import com.pelvavik.utils.StringUtils;

public class GetLocationInfoTask extends EasyTask<Activity, Void, Void, LocationInfoBean> {

    private Activity caller;

    private User user;
    private String to_userid;
    private TextView info_name;
    private ImageView info_logo;
    private ImageView info_gender;
    private TextView info_region;
    private TextView info_signature;
    private Button button;
    private ProgressDialog dialog;

    public GetLocationInfoTask(Activity caller, String to_userid, TextView info_name,
                               ImageView info_logo, TextView info_region, TextView info_signature,
                               Button button, ImageView info_gender) {
        super(caller);
        this.caller = caller;
        this.info_logo = info_logo;
        this.info_gender = info_gender;
        this.info_region = info_region;
        this.info_signature = info_signature;
        this.to_userid = to_userid;
        this.info_name = info_name;
        this.button = button;
        this.user = UserHelper.getInstance().getUser();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        dialog = ProgressDialog.show(caller, null, "获取信息中......");
    }

    @Override
    public LocationInfoBean doInBackground(Void... params) {
        LocationInfoBean bean = null;
        if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
            // The path order is the looked-up user's id, then own user id and token.
            String url = String.format("http://203.0.113.10/interface/find_friend/%s/%s/%s", to_userid, user.getUserid(), user.getUser_token());
            bean = HttpHelper.get(url, null, LocationInfoBean.class);
        }
        return bean;
    }

    @Override
    public void onPostExecute(final LocationInfoBean result) {
        super.onPostExecute(result);
        dialog.cancel();
        // When code is 1, getInfo is treated as non-null. Every line below dereferences it.
        if (result != null && result.getCode() == 1) {
            // Only is_friend 2 shows the button. Any other value hides it with GONE, so it takes
            // no layout space.
            if (result.getInfo().getIs_friend() == 2) {
                button.setVisibility(View.VISIBLE);
                button.setText("加好友");
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each tap starts a new AddFriendsTask. Appending "" turns the id into the
                        // String that AddFriendsTask expects.
                        new AddFriendsTask(caller, result.getInfo().getUserid() + "").execute();
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
            // A null or empty logo falls back to a fixed drawable. Otherwise EasyImageLoader loads
            // the image into info_logo through the SHX_IMGCACHE cache.
            if (result.getInfo().getUser_logo() != null && !"".equals(result.getInfo().getUser_logo())) {
                EasyImageLoader.getInstance(Constant.SHX_IMGCACHE).show(result.getInfo().getUser_logo(), info_logo);
            } else {
                info_logo.setImageResource(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night);
            }
            info_name.setText(result.getInfo().getName());
            // An empty district or signature leaves the view's current text unchanged.
            if (!StringUtils.isEmpty(result.getInfo().getDistrict())) {
                info_region.setText(result.getInfo().getDistrict());
            }
            if (!StringUtils.isEmpty(result.getInfo().getSignature())) {
                info_signature.setText(result.getInfo().getSignature());
            }
            // sex 1 picks one icon, and every other value, including 0, picks the other.
            if (result.getInfo().getSex() == 1) {
                info_gender.setBackgroundResource(R.drawable.nsdk_drawable_common_ic_map_its_on_night);
            } else {
                info_gender.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_net_refresh_newbie);
            }
        } else {
            CommonUtils.showWrongToast(caller, "获取信息失败！");
        }
    }
}
