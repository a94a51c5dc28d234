/*
 * Uploads a new profile picture for the user-info screen. onPreExecute opens a progress dialog.
 * doInBackground writes a re-encoded JPEG of the picked picture to a timestamped path and posts
 * that copy with the user's id and token. onPostExecute closes the dialog. On success it replaces
 * the cached user with the server's record and shows the local copy; otherwise it deletes the
 * copy. The user is captured once in the constructor, so the upload carries the token held at that
 * moment.
 */
package com.pelvavik.task;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.pelvavik.activity.UserInfoActivity;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.PhoneLoginBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.ImageUtils;
import com.pelvavik.utils.LocalStore;
import com.pelvavik.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传头像：先在TEMPPATH下生成压缩后的副本，再上传副本
 */
public class UploadPhotoTask extends EasyTask<UserInfoActivity, Void, Void, PhoneLoginBean> {

	private UserInfoActivity caller;
	private User user;
	private String path;
	private String copy;
	private ProgressDialog pd;

	public UploadPhotoTask(UserInfoActivity caller, String path) {
		super(caller);
		this.caller = caller;
		this.path = path;
		// TEMPPATH is a format pattern filled with the current time in milliseconds, so each
		// upload writes its own file.
		this.copy = String.format(UserInfoActivity.TEMPPATH, new Date().getTime());
		this.user = UserHelper.getInstance().getUser();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		pd = ProgressDialog.show(caller, null, "上传头像中......");
	}

	@Override
	public PhoneLoginBean doInBackground(Void... params) {
		File file = new File(copy);
		// Creates the temp directory first; opening the stream would throw if it were missing.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// readBitMap downsamples while decoding, and quality 80 shrinks the upload further.
			ImageUtils.readBitMap(path).compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			LogUtils.error(e.getMessage(), e);
			// A null result sends onPostExecute down the failure branch, which removes the partly
			// written copy.
			return null;
		}
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userid", user.getUserid());
		paramMap.put("token", user.getUser_token());
		Map<String, File> files = new HashMap<String, File>();
		files.put("user_logo", file);
		return HttpHelper.post("http://203.0.113.10/interface/edit_user_logo", null, paramMap, files, PhoneLoginBean.class);
	}

	@Override
	public void onPostExecute(PhoneLoginBean result) {
		super.onPostExecute(result);
		pd.cancel();
		// Only code 1 counts as success.
		if (result != null && result.getCode() == 1) {
			UserHelper.getInstance().setUser(result.getInfo());
			LocalStore.setUserIconURL(caller, result.getInfo().getUser_logo());
			// Displays the local copy rather than loading the returned URL.
			caller.loadImage(copy);
			CommonUtils.showOkToast(caller, "头像上传成功！");
		} else {
			new File(copy).delete();
			CommonUtils.showWrongToast(caller, "头像上传失败！");
		}
	}
}
