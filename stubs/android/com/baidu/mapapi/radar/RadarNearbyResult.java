// Stand-in for the Baidu radar service's RadarNearbyResult.
package com.baidu.mapapi.radar;

import java.util.ArrayList;
import java.util.List;

public class RadarNearbyResult {
	public List<RadarNearbyInfo> infoList = new ArrayList<RadarNearbyInfo>();
}
