// Stand-in for the Baidu radar service's RadarSearchListener.
package com.baidu.mapapi.radar;

public interface RadarSearchListener {
	void onGetNearbyInfoList(RadarNearbyResult result, RadarSearchError error);

	void onGetUploadState(RadarSearchError error);

	void onGetClearInfoState(RadarSearchError error);
}
