/*
 * Shows an activity's comments as list rows with the commenter's avatar, name, text and time. The
 * adapter keeps its own list: it is filled from the constructor data, and setData replaces its
 * contents and then asks the list view to redraw.
 */
package com.pelvavik.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.base.Constant;
import com.pelvavik.bean.ActivityCommentBean;
import com.pelvavik.img.EasyImageLoader;
import com.misavia.android.R;

import java.util.ArrayList;
import java.util.List;

public class DetailActivityAdapter extends BaseAdapter {

	private List<ActivityCommentBean> commentList = new ArrayList<ActivityCommentBean>();

	private Activity caller;

	public DetailActivityAdapter(Activity caller,
			List<ActivityCommentBean> data) {
		this.caller = caller;
		// Copies the elements into the adapter's own list, so later changes to the caller's list
		// show only after setData.
		commentList.addAll(data);
	}

	public void setData(List<ActivityCommentBean> data) {
		// Two setData calls cannot interleave their clear and addAll because both lock the list;
		// the reading methods take no lock.
		synchronized (commentList) {
			commentList.clear();
			commentList.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates its layout and caches its child views in a holder tag; a recycled row
		// reads that holder back.
		if (convertView == null) {

			convertView = LayoutInflater.from(caller).inflate(
					R.layout.item_detail_activity_comment, null);

			holder = new ViewHolder();
			holder.user_logo = (ImageView) convertView
					.findViewById(R.id.iv_reply_logo);
			holder.gender = (ImageView) convertView
					.findViewById(R.id.iv_reply_gender);
			holder.name = (TextView) convertView.findViewById(R.id.tv_reply_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_reply_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_reply_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ActivityCommentBean comment = commentList.get(position);

		// With no logo URL the default avatar is shown, so a recycled row drops the previous
		// row's avatar.
		if (comment.getUser_logo() != null)
			EasyImageLoader
					.getInstance(Constant.SHX_IMGCACHE)
					.show(comment.getUser_logo(), holder.user_logo,
							com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night);
		else
			holder.user_logo.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night);

		"1".equals(comment.getSex());

		// Every text field is set on every bind, so no text carries over from the row this view
		// showed before.
		holder.name.setText(comment.getName());
		holder.content.setText(comment.getContent());
		holder.time.setText(comment.getTime_tran());
		
		return convertView;
	}

	private static final class ViewHolder {
		ImageView user_logo;
		TextView name, content, time;
		ImageView gender;

	}

}
