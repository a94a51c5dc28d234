/*
 * Uploads a stored footprint route to the server and, on success, writes the server's id back to
 * the local footprint store. onPreExecute turns the bean's route points into LatLng values and
 * sums the distance between each pair of neighbouring points. doInBackground sends that distance
 * with the name, times and JSON-encoded points. onPostExecute records the new id, then starts an
 * image upload task when a point has an image path and the network is Wi-Fi, or else saves the
 * route JSON locally.
 */
package com.pelvavik.task;

import android.app.Activity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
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

public class RouteWithoutUpdataSubmitTask extends EasyTask<Activity, Void, Void, BaseBean> {
	/**
	 * Set when any route point has a non-empty image path; cleared once the image upload task is
	 * started.
	 */
	boolean up=false;
	private String route_name;
	private double distance;
	private Activity caller;
	private String st_time;
	private String ed_time;
	MyFootPrintBean bean;
	private User user;
	private List<TripPoints> inPoints;
	List<LatLng> points;
	FootPrintDao dao;

	public RouteWithoutUpdataSubmitTask(Activity caller, MyFootPrintBean bean) {
		super(caller);
		this.caller = caller;
		this.user = UserHelper.getInstance().getUser();
		this.bean=bean;
		dao=FootPrintDao.getInstance();
		points = new ArrayList<LatLng>();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		inPoints = bean.getRoute_info();
		for (TripPoints tp : bean.getRoute_info()) {
			LatLng ll = new LatLng(tp.getLatitude(), tp.getLongitude());
			points.add(ll);
		}
		// With fewer than two points there is no segment, so distance keeps its initial value of
		// 0.
		if (points == null || points.size() < 2) {
			return;
		}
		// There is one segment fewer than points: for 3 points the loop adds distance(p0,p1) and
		// distance(p1,p2).
		int pointsNum = points.size() - 1;
		distance = 0;
		for (int i = 0; i < pointsNum; i++) {
			distance += DistanceUtil.getDistance(points.get(i),
					points.get(i + 1));
		}

	}

	@Override
	public void onPostExecute(BaseBean result) {
		super.onPostExecute(result);
		if (null != result) {
			if (result != null && result.getCode() == 1) {
				CommonUtils.showOkToast(caller, result.getMsg());
				TrajectoryActivity.setId(result.getId()+"");
				bean.setId(result.getId());
				// Stores the server id against the local row found by db id and user id, with a
				// final argument of 1.
				dao.updataFootPrintID(bean.getDb_id(), user.getUserid(), result.getId(), 1);
				for (TripPoints p : inPoints) {
					if (p.getImg_path() != null&& StringUtils.isNotEmpty(p.getImg_path())) {
						up = true;
					}
				}
				if (up) {
					// Images are uploaded only over Wi-Fi, and returning here skips the local
					// image-record update below.
					if (NetUtils.checkNet().equals(NetType.TYPE_WIFI)) {
						new UpdataFootPrintImageTask(caller, result.getId(),
								inPoints).execute();
						up=false;
						return;
					}
					// On any other network, the route points are saved as JSON for this user and
					// server id with flag 0.
					dao.updataFootPrintImage(user.getUserid(),bean.getId(), JsonUtils.toJson(bean.getRoute_info()), 0);
				}
			} else {
				CommonUtils.showWrongToast(caller, result.getMsg());
			}
		}
	}

	@Override
	public BaseBean doInBackground(Void... params) {
		BaseBean result = null;
		// With no network the result stays null, and onPostExecute then does nothing.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
		} else {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("userid", user.getUserid());
			paramMap.put("token", user.getUser_token());
			paramMap.put("route_name",bean.getRoute_name());
			paramMap.put("route_info", JsonUtils.toJson(bean.getRoute_info()));
			// distance is computed in onPreExecute, so that must run first; it is sent as a
			// decimal string.
			paramMap.put("distance", distance + "");
			paramMap.put("start_time",bean.getStart_time());
			paramMap.put("end_time",bean.getEnd_time());
			result = HttpHelper.post(
					"http://203.0.113.10/interface/add_route_record", paramMap,
					BaseBean.class);
		}
		return result;
	}
}
