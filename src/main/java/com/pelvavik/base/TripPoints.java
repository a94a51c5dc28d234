/*
 * A serializable track point with fixed coordinates and a photo path that can be swapped after the
 * photo is uploaded.
 */
package com.pelvavik.base;

import java.io.Serializable;

/**
 * 轨迹点：坐标和在该点拍的照片（本地路径或上传后的地址）
 */
public class TripPoints implements Serializable {
	private double latitude;
	private double longitude;
	private String img_path;

	public TripPoints(double latitude, double longitude, String img_path) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.img_path = img_path;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getImg_path() {
		return img_path;
	}

	/**
	 * UpdataFootPrintImageTask replaces the local path here with the address the server returns.
	 */
	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}
}
