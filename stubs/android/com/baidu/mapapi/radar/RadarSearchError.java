// Stand-in for the Baidu radar service's RadarSearchError.
package com.baidu.mapapi.radar;

public enum RadarSearchError {
	RADAR_NO_ERROR
}
