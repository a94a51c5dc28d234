// Stand-in for the Baidu search SDK's ReverseGeoCodeResult: without a gazetteer it holds no address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public String getAddress() {
		return null;
	}

	public AddressComponent getAddressDetail() {
		return null;
	}

	public static class AddressComponent {
		public String city;
	}
}
