// Stand-in for the Baidu radar service's RadarUploadInfo: what a user uploads.
package com.baidu.mapapi.radar;

import com.baidu.mapapi.model.LatLng;

public class RadarUploadInfo {
	public LatLng pt;
	public String comments;
}
