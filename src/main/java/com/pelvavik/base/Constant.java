/*
 * Fixed storage paths under external storage and the third-party login types; the paths are
 * computed once, when the class loads.
 */
package com.pelvavik.base;

import android.os.Environment;

import java.io.File;

public class Constant {
	// 应用在外部存储上的目录
	public static final String SHX_DATA_ROOT = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "shanhexing";
	// 图片缓存目录
	public static final String SHX_IMGCACHE = SHX_DATA_ROOT + File.separator + "imgcache";

	public enum LoginType {
		qq, weichat, sina
	}
}
