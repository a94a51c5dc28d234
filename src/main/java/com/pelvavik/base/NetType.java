/*
 * Network state as none, Wi-Fi or mobile data.
 */
package com.pelvavik.base;

public enum NetType {
	TYPE_NONE, TYPE_WIFI, TYPE_MOBILE
}
