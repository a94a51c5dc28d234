/*
 * Runs on EasyTask. doInBackground uploads each point's photo as multipart form data with the user
 * id and token. When an upload succeeds, it replaces that point's path with the info string from
 * the response. onPostExecute saves the points as JSON through FootPrintDao only when every upload
 * succeeded.
 */
package com.pelvavik.task;

import android.app.Activity;

import com.pelvavik.base.EasyTask;
import com.pelvavik.base.TripPoints;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.User;
import com.pelvavik.db.dao.FootPrintDao;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.JsonUtils;
import com.pelvavik.utils.LogUtils;
import com.pelvavik.utils.StringUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传足迹中每个点的本地照片，换成服务器地址后写回本地足迹
 */
public class UpdataFootPrintImageTask extends EasyTask<Activity, Void, Void, Boolean> {

	private User user;
	private int footprintId;
	private List<TripPoints> points;

	public UpdataFootPrintImageTask(Activity caller, int footprintId, List<TripPoints> points) {
		super(caller);
		this.footprintId = footprintId;
		this.points = points;
		// Captured once at construction; getUserid and getUser_token are called on it outside the
		// try below, so a user must be logged in.
		this.user = UserHelper.getInstance().getUser();
	}

	@Override
	public Boolean doInBackground(Void... params) {
		boolean ok = true;
		for (TripPoints tp : points) {
			// Points without a photo path are skipped and leave ok unchanged.
			if (tp.getImg_path() != null && StringUtils.isNotEmpty(tp.getImg_path())) {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("userid", user.getUserid());
				paramMap.put("token", user.getUser_token());
				Map<String, File> files = new HashMap<String, File>();
				files.put("picture", new File(tp.getImg_path()));
				try {
					JSONObject json = new JSONObject(HttpHelper.post(
							"http://203.0.113.10/interface/add_route_picture", null, paramMap, files));
					// Code 1 means the server accepted the file and info holds the new address.
					// Any other code, or an exception, sets ok to false, but the loop goes on, so
					// the points that did upload still get their new paths in memory.
					if (json.optInt("code") == 1) {
						tp.setImg_path(json.optString("info"));
					} else {
						ok = false;
					}
				} catch (Exception e) {
					LogUtils.error(e.getMessage(), e);
					ok = false;
				}
			}
		}
		return ok;
	}

	@Override
	public void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// 全部上传成功才标记，否则下次在Wi-Fi下重传
		if (result) {
			// Writes the whole point list, with the updated paths, as JSON for this footprint and
			// the captured user id.
			FootPrintDao.getInstance().updataFootPrintImage(user.getUserid(), footprintId,
					JsonUtils.toJson(points), 1);
		}
	}
}
