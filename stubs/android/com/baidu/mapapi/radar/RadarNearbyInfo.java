// Stand-in for the Baidu radar service's RadarNearbyInfo: another user's last upload.
package com.baidu.mapapi.radar;

import com.baidu.mapapi.model.LatLng;

public class RadarNearbyInfo {
	public String userID;
	public LatLng pt;
	public String comments;
}
