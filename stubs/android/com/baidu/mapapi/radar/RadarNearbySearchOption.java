// Stand-in for the Baidu radar service's RadarNearbySearchOption.
package com.baidu.mapapi.radar;

import com.baidu.mapapi.model.LatLng;

/**
 * nearbyInfoRequest reads these three; radius is in metres.
 */
public class RadarNearbySearchOption {
	LatLng centerPt;
	int pageCapacity;
	int radius;

	public RadarNearbySearchOption centerPt(LatLng centerPt) {
		this.centerPt = centerPt;
		return this;
	}

	public RadarNearbySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}

	public RadarNearbySearchOption radius(int radius) {
		this.radius = radius;
		return this;
	}
}
