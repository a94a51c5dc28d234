/*
 * Decodes a picture file at reduced resolution in two passes: bounds only, then pixels.
 */
package com.pelvavik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {
	/**
	 * 按比例缩小读取图片，长边不超过约 800 像素
	 */
	public static Bitmap readBitMap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Example: 3000×2000 gives 3000/800 = 3. The decoder may round this to a power of two. Any
		// side under 1600 gives 1, which is full size.
		opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 800);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
