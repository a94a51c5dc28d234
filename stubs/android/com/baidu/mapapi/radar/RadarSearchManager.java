// Stand-in for the Baidu radar cloud service (RadarSearchManager): a registry, in this process, of
// each user id's last upload; nearby answers the others within the radius. Callbacks are posted to
// the main looper.
package com.baidu.mapapi.radar;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getInstance makes a new manager on each call, but uploads is static, so all managers in the
 * process share one registry keyed by user id.
 */
public class RadarSearchManager {
	private static final Map<String, RadarNearbyInfo> uploads = new HashMap<String, RadarNearbyInfo>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<RadarSearchListener> listeners = new ArrayList<RadarSearchListener>();
	private String userID;

	public static RadarSearchManager getInstance() {
		return new RadarSearchManager();
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void addNearbyInfoListener(RadarSearchListener listener) {
		listeners.add(listener);
	}

	public void removeNearbyInfoListener(RadarSearchListener listener) {
		listeners.remove(listener);
	}

	public void uploadInfoRequest(RadarUploadInfo upload) {
		RadarNearbyInfo info = new RadarNearbyInfo();
		info.userID = userID;
		info.pt = upload.pt;
		info.comments = upload.comments;
		uploads.put(userID, info);
		answer(0, null);
	}

	public void nearbyInfoRequest(RadarNearbySearchOption option) {
		RadarNearbyResult result = new RadarNearbyResult();
		RadarNearbyInfo mine = uploads.get(userID);
		// Gives at most pageCapacity others, in hash-map order, not sorted by distance.
		for (RadarNearbyInfo info : uploads.values())
			if (info != mine && result.infoList.size() < option.pageCapacity
					&& DistanceUtil.getDistance(option.centerPt, info.pt) <= option.radius)
				result.infoList.add(info);
		answer(1, result);
	}

	public void clearUserInfo() {
		uploads.remove(userID);
		answer(2, null);
	}

	public void destroy() {
		listeners.clear();
	}

	private void answer(final int what, final RadarNearbyResult result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (RadarSearchListener listener : listeners) {
					if (what == 0)
						listener.onGetUploadState(RadarSearchError.RADAR_NO_ERROR);
					else if (what == 1)
						listener.onGetNearbyInfoList(result, RadarSearchError.RADAR_NO_ERROR);
					else
						listener.onGetClearInfoState(RadarSearchError.RADAR_NO_ERROR);
				}
			}
		});
	}
}
