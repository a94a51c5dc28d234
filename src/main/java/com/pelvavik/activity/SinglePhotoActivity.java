/*
 * Shows one photo, given as the photoPath extra, through EasyImageLoader and lets the user save it
 * to the device. A tap on the photo closes the screen. The download button shows a progress dialog
 * and queues a SavePhotoThread on EasyTask. That worker fetches the path over HTTP, decodes it,
 * writes a JPEG into a DCIM subfolder, and then posts to messageHandler, which dismisses the
 * dialog, shows mSaveMessage as a toast and finishes the activity. mBitmap and mSaveMessage are
 * shared: the worker sets them before it sends the message that the handler reads.
 */
package com.pelvavik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvavik.base.Constant;
import com.pelvavik.base.EasyTask;
import com.pelvavik.img.EasyImageLoader;
import com.misavia.android.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SinglePhotoActivity extends Activity {
	private ImageView iv_photo;
	private String path;
	private Button bt_download;
	/**
	 * Fixed when the activity is created, not when saving, so the file is named IMG_ plus the
	 * opening time in yyyyMMdd_HHmmss form plus .jpg.
	 */
	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	String mFileName = "IMG_" + timeStamp + ".jpg";
	protected String mSaveMessage;
	private ProgressDialog mSaveDialog = null;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singlephoto);
		// The same path is both the display source and the URL fetched in getImageStream; a value
		// that is not a valid URL makes new URL throw, and the worker reports the network-error
		// message.
		path = this.getIntent().getStringExtra("photoPath");
		iv_photo = (ImageView) findViewById(com.baidu.navisdk.R.id.bnav_rg_main_auxiliary_switch);
		iv_photo.setBackgroundColor(Color.BLACK);
		EasyImageLoader.getInstance(Constant.SHX_IMGCACHE).show(path, iv_photo);
		iv_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SinglePhotoActivity.this.finish();
			}
		});
		bt_download = (Button) findViewById(com.baidu.navisdk.R.id.bnav_rg_main_auxiliary_guide);
		bt_download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Indeterminate dialog that stays up until messageHandler dismisses it.
				mSaveDialog = ProgressDialog.show(SinglePhotoActivity.this, "保存图片",
						"图片正在保存中，请稍等...", true);
				EasyTask.addTask(new SavePhotoThread());
			}
		});
	}

	private Runnable connectNet = new Runnable() {

		@Override
		public void run() {
			try {
				mBitmap = BitmapFactory.decodeStream(getImageStream(path));
			} catch (Exception e) {
				mSaveMessage = "链接网络错误，请稍后重试！";
				messageHandler.sendMessage(messageHandler.obtainMessage());
				e.printStackTrace();
			}
		}
	};

	/**
	 * Sends a GET with a 5-second connect timeout; only HTTP 200 yields the body stream, any other
	 * status returns null, and connection errors are thrown to the caller.
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			return conn.getInputStream();
		}
		return null;
	}

	private Runnable saveFileRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (mBitmap == null) {
					mSaveMessage = "图片保存失败！";
				} else {
					saveFile(mBitmap, mFileName);
					mSaveMessage = "图片保存成功！";
				}
			} catch (IOException e) {
				mSaveMessage = "图片保存失败！";
				e.printStackTrace();
			}
			messageHandler.sendMessage(messageHandler.obtainMessage());
		}
	};

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there; every
	 * message dismisses the dialog, shows the toast and finishes the screen, whether the save
	 * succeeded or not.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mSaveDialog != null && mSaveDialog.isShowing()) {
				mSaveDialog.dismiss();
			}
			Toast.makeText(SinglePhotoActivity.this, mSaveMessage,
					Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	/**
	 * Writes bm as JPEG at quality 90 into a subfolder of the public DCIM directory, creating that
	 * folder with mkdir (one level only) if it is missing; IO errors propagate to the caller.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// 2.1建立文件夹
		File mediaStorageDir = null;
		try {
			mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),"山河行");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!mediaStorageDir.exists()){
			mediaStorageDir.mkdir();
		}
		// 2.2建立文件
		File myCaptureFile = new File(mediaStorageDir.getPath()+File.separator+fileName);
		// 2.3建立输出流
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		// 2.4保存到本地
		bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		bos.flush(); // 将缓存数据全部写入到输出流中
		bos.close();
	}

	/**
	 * Sets mSaveMessage to one of three outcomes: success, failure when decoding gives no bitmap
	 * (e.g. after a non-200 response returns a null stream), or the network-error text for any
	 * exception, including IOException from saveFile.
	 */
	class SavePhotoThread implements Runnable {
		@Override
		public void run() {
			try {
				mBitmap = BitmapFactory.decodeStream(getImageStream(path));
				if (mBitmap == null) {
					mSaveMessage = "图片保存失败！";
				} else {
					saveFile(mBitmap, mFileName);
					mSaveMessage = "图片保存成功！";
				}
			} catch (Exception e) {
				mSaveMessage = "链接网络错误，请稍后重试！";
				e.printStackTrace();
			} finally {
				// Sending from finally makes the handler run after every outcome, so the progress
				// dialog is dismissed even when an exception is thrown.
				messageHandler.sendMessage(messageHandler.obtainMessage());
			}

		}
	}
}
