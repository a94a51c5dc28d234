// Stand-in for the Baidu map SDK's Marker: the overlay a MarkerOptions makes.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	public LatLng getPosition() {
		return ((MarkerOptions) options).position;
	}

	public Bundle getExtraInfo() {
		return ((MarkerOptions) options).extraInfo;
	}
}
