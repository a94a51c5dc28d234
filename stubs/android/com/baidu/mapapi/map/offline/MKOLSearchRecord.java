// Stand-in for the Baidu map SDK's MKOLSearchRecord: a city (type 0 country, 1 province, 2 city) in the offline catalog.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	public int size;
	public int cityType;
	public ArrayList<MKOLSearchRecord> childCities = new ArrayList<MKOLSearchRecord>();
}
