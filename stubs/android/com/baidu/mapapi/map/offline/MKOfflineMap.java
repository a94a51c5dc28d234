// Stand-in for the Baidu map SDK's offline maps (MKOfflineMap): a plain stand-in for the download
// server with a small catalog; a download's ratio rises by 10 a second on the main looper.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The catalog and download states are static, so every instance shares them; each tick advances
 * only DOWNLOADING entries and posts itself again while any of them is unfinished.
 */
public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	private static final ArrayList<MKOLSearchRecord> catalog = new ArrayList<MKOLSearchRecord>();
	private static final Map<Integer, MKOLSearchRecord> records = new HashMap<Integer, MKOLSearchRecord>();
	private static final Map<Integer, MKOLUpdateElement> updates = new LinkedHashMap<Integer, MKOLUpdateElement>();

	static {
		record(null, 1, "全国概略图", 0, 6);
		record(null, 2, "北京市", 2, 80);
		record(null, 3, "上海市", 2, 70);
		record(null, 4, "天津市", 2, 40);
		record(null, 5, "重庆市", 2, 45);
		MKOLSearchRecord province = record(null, 10, "浙江省", 1, 0);
		record(province, 11, "杭州市", 2, 50);
		record(province, 12, "宁波市", 2, 30);
		record(province, 13, "温州市", 2, 25);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKOfflineMapListener listener;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			boolean more = false;
			for (MKOLUpdateElement e : updates.values()) {
				if (e.status != MKOLUpdateElement.DOWNLOADING)
					continue;
				e.ratio = Math.min(100, e.ratio + 10);
				if (e.ratio == 100)
					e.status = MKOLUpdateElement.FINISHED;
				else
					more = true;
				listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, e.cityID);
			}
			if (more)
				handler.postDelayed(this, 1000);
		}
	};

	private static MKOLSearchRecord record(MKOLSearchRecord parent, int id, String name, int type, int mb) {
		MKOLSearchRecord r = new MKOLSearchRecord();
		r.cityID = id;
		r.cityName = name;
		r.cityType = type;
		// Sizes are in bytes: 80 gives 80 << 20 = 83886080, and a province's size is the sum of
		// its cities' sizes.
		r.size = mb << 20;
		if (parent == null) {
			catalog.add(r);
		} else {
			parent.childCities.add(r);
			parent.size += r.size;
		}
		records.put(id, r);
		return r;
	}

	public void init(MKOfflineMapListener listener) {
		this.listener = listener;
		handler.postDelayed(tick, 1000);
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return catalog;
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return new ArrayList<MKOLUpdateElement>(updates.values());
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return updates.get(cityID);
	}

	public void start(int cityID) {
		MKOLUpdateElement e = updates.get(cityID);
		if (e == null) {
			e = new MKOLUpdateElement();
			e.cityID = cityID;
			e.cityName = records.get(cityID).cityName;
			updates.put(cityID, e);
		}
		if (e.status != MKOLUpdateElement.FINISHED)
			e.status = MKOLUpdateElement.DOWNLOADING;
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, 1000);
	}

	public void pause(int cityID) {
		updates.get(cityID).status = MKOLUpdateElement.SUSPENDED;
	}

	public void remove(int cityID) {
		updates.remove(cityID);
	}

	public void destroy() {
		handler.removeCallbacks(tick);
	}
}
