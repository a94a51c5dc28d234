/*
 * Lists activity posts as rows with the poster's avatar, name, text, up to three pictures, and
 * like and reply counts. The data lives in the adapter's own list, which is copied in at
 * construction and replaced by setData. Each bind first hides all three picture slots and then
 * shows and loads one slot per picture. Tapping a picture opens SinglePhotoActivity with that
 * picture's path.
 */
package com.pelvavik.adpter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.activity.SinglePhotoActivity;
import com.pelvavik.base.Constant;
import com.pelvavik.bean.ActivityBean;
import com.pelvavik.img.EasyImageLoader;
import com.misavia.android.R;

import java.util.ArrayList;
import java.util.List;

public class MyActivityAdapter extends BaseAdapter {

	private List<ActivityBean> activitylist = new ArrayList<ActivityBean>();

	private Activity caller;

	public MyActivityAdapter(Activity caller, List<ActivityBean> data) {
		this.caller = caller;
		// Copies the elements, so the caller's later edits to its list do not reach the adapter
		// until setData.
		activitylist.addAll(data);
	}

	public void setData(List<ActivityBean> data) {
		// Clear, refill and notify run under the list's lock, so concurrent setData calls cannot
		// mix their contents.
		synchronized (activitylist) {
			activitylist.clear();
			activitylist.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return activitylist.size();
	}

	@Override
	public Object getItem(int position) {
		return activitylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = LayoutInflater.from(caller).inflate(
					R.layout.item_activity, null);

			holder = new ViewHolder();
			holder.user_logo = (ImageView) convertView
					.findViewById(R.id.iv_activity_logo);
			holder.gender = (ImageView) convertView
					.findViewById(R.id.iv_activity_gender);
			holder.name = (TextView) convertView.findViewById(R.id.tv_activity_name);
			holder.pics = (LinearLayout) convertView
					.findViewById(R.id.ll_activity_pic);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_activity_content);

			holder.reply_num = (TextView) convertView
					.findViewById(R.id.tv_activity_comments_num);
			holder.digg_num = (TextView) convertView
					.findViewById(R.id.tv_activity_thumpup_num);

			holder.pic1 = (ImageView) convertView
					.findViewById(R.id.iv_activity_pci1);
			holder.pic2 = (ImageView) convertView
					.findViewById(R.id.iv_activity_pci2);
			holder.pic3 = (ImageView) convertView
					.findViewById(R.id.iv_activity_pci3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ActivityBean activity = activitylist.get(position);

		// Gathers the holder's three picture views in slot order, so they can be hidden and filled
		// by index.
		List<ImageView> picIma = new ArrayList<ImageView>();
		picIma.add(holder.pic1);
		picIma.add(holder.pic2);
		picIma.add(holder.pic3);
		// Hidden first so a recycled row shows none of the previous post's pictures; INVISIBLE
		// keeps the space the slots take.
		for (ImageView img : picIma) {
			img.setVisibility(View.INVISIBLE);
		}
		if (activity.getUser_logo() != null)
			EasyImageLoader
					.getInstance(Constant.SHX_IMGCACHE)
					.show(activity.getUser_logo(), holder.user_logo,
							com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night);
		else
			holder.user_logo.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night);

		activity.getSex();

		holder.name.setText(activity.getName());
		holder.content.setText(activity.getContent());

		// A null or empty picture list hides the whole picture strip with GONE, so it takes no
		// space.
		if (activity.getPicture() != null && activity.getPicture().size() > 0) {
			holder.pics.setVisibility(View.VISIBLE);
			// Only three image views exist, so a post shows at most its first three pictures.
			int num = Math.min(activity.getPicture().size(), picIma.size());
			for (int i = 0; i < num; i++) {
				// The loop index is copied into a final local so each listener opens its own
				// slot's picture; a tap on the second slot opens picture 1.
				final int picIndex = i;
				picIma.get(i).setVisibility(View.VISIBLE);
				EasyImageLoader
						.getInstance(Constant.SHX_IMGCACHE)
						.show(activity.getPicture().get(i),
								picIma.get(i));
				picIma.get(i).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent photo = new Intent(caller,
								SinglePhotoActivity.class);
						photo.putExtra("photoPath",
								activity.getPicture().get(picIndex));
						caller.startActivity(photo);
					}
				});
			}
		} else {
			holder.pics.setVisibility(View.GONE);
		}

		// Concatenating an empty string turns the counts into text for setText.
		holder.digg_num.setText(activity.getDigg_num() + "");
		holder.reply_num.setText(activity.getReply_num() + "");
		return convertView;
	}

	private static final class ViewHolder {
		ImageView user_logo;
		ImageView gender;
		TextView name, digg_num, reply_num, content;
		LinearLayout pics;
		ImageView pic1, pic2, pic3;

	}

}
