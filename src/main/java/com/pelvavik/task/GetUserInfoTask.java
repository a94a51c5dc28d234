/*
 * Fetches the signed-in user's own profile and writes it into whichever profile views the caller
 * passed in, with a progress dialog shown while waiting. The request is skipped when offline, and
 * a null result or a code other than 1 gives a failure toast. On success it fills the avatar,
 * name, sex text, gender icon, region and signature. The sex, gender, region and signature views
 * may be null and are then left alone, while logo and name must be given. It also sets the static
 * UserCenterFragment.firstload according to whether a sex view was supplied.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.pelvavik.base.Constant;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.LocationInfoBean;
import com.pelvavik.bean.User;
import com.pelvavik.fragment.UserCenterFragment;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.img.EasyImageLoader;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.NetUtils;
import com.pelvavik.utils.StringUtils;

public class GetUserInfoTask extends
		EasyTask<Activity, Void, Void, LocationInfoBean> {
	private ProgressDialog dialog;
	private Activity caller;
	private User user;
	private ImageView logo;
	private ImageView gender;
	private TextView name;
	private TextView sex;
	private TextView region;
	private TextView signature;

	public GetUserInfoTask(Activity context, ImageView info_logo,
			TextView info_name, ImageView info_gender, TextView info_sex,
			TextView user_region, TextView user_signature) {
		super(context);
		this.caller = context;
		this.user = UserHelper.getInstance().getUser();
		this.logo = info_logo;
		this.gender = info_gender;
		this.name = info_name;
		this.sex = info_sex;
		this.region = user_region;
		this.signature = user_signature;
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
			// The same user id fills both leading path segments, so the lookup is for the
			// signed-in user.
			String url = String.format(
					"http://203.0.113.1/interface/find_friend/%s/%s/%s",
					user.getUserid(), user.getUserid(), user.getUser_token());
			bean = HttpHelper.get(url, null, LocationInfoBean.class);
		}
		return bean;
	}

	@Override
	public void onPostExecute(LocationInfoBean result) {
		super.onPostExecute(result);
		dialog.cancel();
		if (result == null || result.getCode() != 1) {
			CommonUtils.showWrongToast(caller, "获取信息失败！");
		} else {
			// firstload depends only on whether this caller supplied a sex view, not on anything
			// the server returned.
			if (sex != null) {
				UserCenterFragment.firstload = true;
			} else {
				UserCenterFragment.firstload = false;
			}
			// 加载头像
			if (result.getInfo().getUser_logo() == null
					|| "".equals(result.getInfo().getUser_logo())) {
				logo.setImageResource(R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night);
			} else {
				EasyImageLoader.getInstance(Constant.SHX_IMGCACHE).show(
						result.getInfo().getUser_logo(),
						logo,
						R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night);
			}
			// 加载姓名
			name.setText(result.getInfo().getName());
			// 加载性别
			if (!StringUtils.isEmpty(result.getInfo().getSex() + "")
					&& sex != null) {
				// A sex value of 1 is shown as male; any other value, 0 or 2 for example, is shown
				// as female.
				if (result.getInfo().getSex() == 1) {
					sex.setText("男");
				} else {
					sex.setText("女");
				}
			}
			// 加载性别
			if (!StringUtils.isEmpty(result.getInfo().getSex() + "")
					&& gender != null) {
				// The icon uses the same mapping: 1 picks one drawable, and any other value picks
				// the other.
				if (result.getInfo().getSex() == 1) {
					gender.setBackgroundResource(R.drawable.nsdk_drawable_common_ic_map_its_on_night);
				} else {
					gender.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_net_refresh_newbie);
				}
			}
			// 加载地区
			if (!StringUtils.isEmpty(result.getInfo().getDistrict())
					&& region != null) {
				region.setText(result.getInfo().getDistrict());
			}
			// 加载签名
			if (!StringUtils.isEmpty(result.getInfo().getSignature())
					&& signature != null) {
				signature.setText(result.getInfo().getSignature());
			}
		}
	}
}
