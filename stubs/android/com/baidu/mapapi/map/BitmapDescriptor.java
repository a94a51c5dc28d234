// Stand-in for the Baidu map SDK's BitmapDescriptor: names the image (resource id or view) a map item shows.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final Object source;

	BitmapDescriptor(Object source) {
		this.source = source;
	}

	public void recycle() {
	}
}
