// Stand-in for the Baidu map SDK's DistanceUtil: great-circle distance in metres.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
	public static double getDistance(LatLng a, LatLng b) {
		double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
		double sinHalfDLat = Math.sin((p2 - p1) / 2), sinHalfDLon = Math.sin(Math.toRadians(b.longitude - a.longitude) / 2);
		double h = sinHalfDLat * sinHalfDLat + Math.cos(p1) * Math.cos(p2) * sinHalfDLon * sinHalfDLon;
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
