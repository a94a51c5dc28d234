/*
 * Submits a freshly recorded route and saves it to the local footprint store whether or not the
 * upload succeeds. onPreExecute copies the constructor's points, distance and times into a
 * MyFootPrintBean and opens a progress dialog. doInBackground posts the same values, with the
 * points as JSON. onPostExecute checks whether any point has an image path, then saves the bean
 * with its server id on success or without an id on failure, choosing the last flag by that check.
 * It starts an image upload on Wi-Fi.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;

import com.pelvavik.activity.TrajectoryActivity;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.TripPoints;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.BaseBean;
import com.pelvavik.bean.MyFootPrintBean;
import com.pelvavik.bean.User;
import com.pelvavik.db.dao.FootPrintDao;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.JsonUtils;
import com.pelvavik.utils.NetUtils;
import com.pelvavik.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrajectorySubmitTask extends EasyTask<Activity, Void, Void, BaseBean> {
	private String route_name;
	private Activity caller;
	private ProgressDialog progressLoading;
	private List<TripPoints> inPoints;
	private double distance;
	private String st_time;
	private String ed_time;
	private User user;
	MyFootPrintBean bean;
	FootPrintDao dao;
	/**
	 * True when at least one point has a non-empty image path; this decides the last flag passed
	 * to the store.
	 */
	private boolean up=false;

	public TrajectorySubmitTask(Activity caller, String route_name, List<TripPoints> inPoints, double distance, String st_time, String ed_time) {
		super(caller);
		this.caller = caller;
		this.route_name = route_name;
		this.inPoints=inPoints;
		this.distance=distance;
		this.st_time=st_time;
		this.ed_time=ed_time;
		user = UserHelper.getInstance().getUser();
		bean = new MyFootPrintBean();
		dao = FootPrintDao.getInstance();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		progressLoading = ProgressDialog.show(caller, null, "提交中...");
		bean.setRoute_name(route_name);
		// The cast requires the caller to pass an ArrayList; any other List type throws
		// ClassCastException.
		bean.setRoute_info((ArrayList<TripPoints>) inPoints);
		bean.setStart_time(st_time);
		bean.setEnd_time(ed_time);
		// The user id must be a numeric string because it is parsed into an int.
		bean.setUserid(Integer.parseInt(user.getUserid()));
		// The duration is derived from the start and end time strings.
		bean.setTime_span(CommonUtils.timeInterval(st_time, ed_time));
	}

	@Override
	public void onPostExecute(BaseBean result) {
		super.onPostExecute(result);
		if (progressLoading != null) {
			progressLoading.cancel();
		}		
		// Checked before the result so that both the success and failure branches can use it.
		for (TripPoints p : inPoints) {
			if (p.getImg_path() != null && StringUtils.isNotEmpty(p.getImg_path())) {
				up = true;
			}
		}
		if (result != null && result.getCode() == 1) {
			CommonUtils.showOkToast(caller, result.getMsg());
			TrajectoryActivity.setId(result.getId()+"");
			bean.setId(result.getId());
			if (up) {
				// With images, the record is saved with flag 0, and the upload task starts only on
				// Wi-Fi; on other networks no upload starts here.
				dao.incertFootPrint(bean, 1, 0);
				if (NetUtils.checkNet().equals(NetType.TYPE_WIFI)) {
					new UpdataFootPrintImageTask(caller, result.getId(),inPoints).execute();
					up=false;
				}	
			}else{
				dao.incertFootPrint(bean, 1, 1);
			}
		}else{
			// On failure the bean is saved without a server id, with first flag 0 instead of 1 and
			// the same image-based last flag.
			if (up) {
				dao.incertFootPrintWithoutID(bean, 0, 0);
			}else{
				dao.incertFootPrintWithoutID(bean, 0, 1);
			}			
			CommonUtils.showWrongToast(caller, "提交失败！");
		}
	}

	@Override
	public BaseBean doInBackground(Void... params) {
		BaseBean result = null;
		// No network leaves the result null, which takes the failure path and stores the route
		// locally.
		if ( NetUtils.checkNet().equals(NetType.TYPE_NONE) ) {

		} else {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userid", user.getUserid());
			paramMap.put("token", user.getUser_token());
			paramMap.put("route_name", route_name);
			paramMap.put("route_info", JsonUtils.toJson(inPoints));
			paramMap.put("distance", distance+"");
			paramMap.put("start_time", st_time);
			paramMap.put("end_time",ed_time);
			result = HttpHelper.post("http://203.0.113.10/interface/add_route_record", paramMap, BaseBean.class);
		}
		return result;
	}

}
