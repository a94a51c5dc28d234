// Stand-in for the Baidu location SDK's BDLocation: an Android GPS fix as the SDK reports it.
package com.baidu.location;

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	private final Location fix;

	public BDLocation(Location fix) {
		this.fix = fix;
	}

	public double getLatitude() {
		return fix.getLatitude();
	}

	public double getLongitude() {
		return fix.getLongitude();
	}

	public float getRadius() {
		return fix.getAccuracy();
	}

	/** km/h */
	public float getSpeed() {
		return fix.getSpeed() * 3.6f;
	}

	public int getLocType() {
		// Always the GPS type in this class, unlike the SDK, which reports the source of each fix.
		return TypeGpsLocation;
	}

	public int getSatelliteNumber() {
		return fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites");
	}

	public String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(fix.getTime()));
	}
}
