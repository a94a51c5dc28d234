// Stand-in for the Baidu location SDK's LocationClient: hands on to Android's LocationManager
// (GPS provider, interval = scan span, main looper).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Android GPS fixes reach each registered listener on the main thread; start reads scanSpan once,
 * as the interval in milliseconds.
 */
public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final LocationListener gps = new LocationListener() {
		@Override
		public void onLocationChanged(Location fix) {
			deliver(fix);
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, gps,
				Looper.getMainLooper());
		started = true;
	}

	public void stop() {
		manager.removeUpdates(gps);
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * This replays the last known GPS fix rather than locating anew, and delivers nothing when
	 * there is none.
	 */
	public void requestLocation() {
		final Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
	}

	private void deliver(Location fix) {
		BDLocation location = new BDLocation(fix);
		for (BDLocationListener listener : listeners)
			listener.onReceiveLocation(location);
	}
}
