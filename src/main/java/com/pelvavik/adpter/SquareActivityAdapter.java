/*
 * Lists public activity posts with the poster's avatar, name, text, up to three pictures, and like
 * and reply counts. Tapping a picture opens it, and tapping the avatar or name opens the author's
 * detail screen. Tapping the like area runs SquareThumbUpTask with the post and this adapter.
 * updateItemData finds the stored post with the same id, replaces it and posts its index to the
 * handler, which rebinds that single visible row through updateItem. setListView must be called
 * before any update can reach the screen, because updateItem does nothing while no ListView is
 * set.
 */
package com.pelvavik.adpter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.activity.FriendsDetailActivity;
import com.pelvavik.activity.SinglePhotoActivity;
import com.pelvavik.base.Constant;
import com.pelvavik.bean.SquareActivityBean;
import com.pelvavik.img.EasyImageLoader;
import com.pelvavik.task.SquareThumbUpTask;
import com.misavia.android.R;

import java.util.ArrayList;
import java.util.List;

public class SquareActivityAdapter extends BaseAdapter {

	private List<SquareActivityBean> activitylist = new ArrayList<SquareActivityBean>();

	private Activity caller;
	private ListView mListView;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			updateItem(msg.arg1);

		};

	};

	public SquareActivityAdapter(Activity caller,
			List<SquareActivityBean> data) {
		this.caller = caller;
		// Copies the elements into the adapter's own list; setData is the only way to replace
		// them.
		activitylist.addAll(data);
	}

	public void setData(List<SquareActivityBean> data) {
		synchronized (activitylist) {
			activitylist.clear();
			activitylist.addAll(data);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Until this is set, updateItemData still replaces the stored post but leaves the row on
	 * screen unchanged.
	 */
	public void setListView(ListView listView){
		this.mListView = listView;
	}

	public void updateItemData(SquareActivityBean item) {
		Message msg = Message.obtain();
		int index = -1;
		// Ids are compared with equals and the loop has no break, so duplicate ids resolve to the
		// last match.
		for (int i = 0; i < activitylist.size(); i++) {
			if (activitylist.get(i).getId().equals(item.getId())) {
				index = i;
			}
		}
		msg.arg1 = index;

		// An unmatched id (the list was replaced since) leaves index at -1, and nothing is updated.
		if (index == -1) {
			return;
		}
		activitylist.set(index, item);

		handler.sendMessage(msg);
	}

	private void updateItem(int index) {
		if (mListView != null) {
			int visiblePosition = mListView.getFirstVisiblePosition();
			// The +1 assumes one extra child sits ahead of the data rows, such as a header. For
			// example, index 4 with first visible 2 reads child 3. Off-screen rows give null and are
			// left to be bound when they scroll in.
			View view = mListView.getChildAt(index - visiblePosition +1);
			if (view == null) {
				return;
			}
			// The like count is written here directly and then written again by the getView call
			// below.
			TextView txt = (TextView) view
					.findViewById(R.id.tv_activity_thumpup_num);

			SquareActivityBean data = (SquareActivityBean) getItem(index);
			txt.setText(data.getDigg_num());
			
			// Passing the live child as convertView makes getView reuse its holder and refresh
			// every field of that row.
			getView(index, view, mListView);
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
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_activity_name);
			holder.pics = (LinearLayout) convertView
					.findViewById(R.id.ll_activity_pic);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_activity_content);

			holder.reply_num = (TextView) convertView
					.findViewById(R.id.tv_activity_comments_num);
			holder.digg_num = (TextView) convertView
					.findViewById(R.id.tv_activity_thumpup_num);
			holder.ll_thumbup = (LinearLayout) convertView
					.findViewById(R.id.ll_thumbup);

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

		final SquareActivityBean activity = activitylist.get(position);

		List<ImageView> picIma = new ArrayList<ImageView>();
		picIma.add(holder.pic1);
		picIma.add(holder.pic2);
		picIma.add(holder.pic3);
		// Hidden first so a recycled row shows none of the previous post's pictures, while the
		// slots keep their space.
		for (ImageView img : picIma) {
			img.setVisibility(View.INVISIBLE);
		}
		if (activity.getUser_logo() != null)
			EasyImageLoader
					.getInstance(Constant.SHX_IMGCACHE)
					.show(activity.getUser_logo(), holder.user_logo,
							com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night);

		"1".equals(activity.getSex());

		holder.name.setText(activity.getName());
		holder.content.setText(activity.getContent());

		// A null or empty picture list collapses the picture strip with GONE.
		if (activity.getPicture() != null && activity.getPicture().size() > 0) {
			holder.pics.setVisibility(View.VISIBLE);
			// Only three image views exist, so a post shows at most its first three pictures.
			int num = Math.min(activity.getPicture().size(), picIma.size());
			for (int i = 0; i < num; i++) {
				// A final copy of the loop index lets each listener open the picture of its own
				// slot; a tap on the third slot opens picture 2.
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

		holder.digg_num.setText(activity.getDigg_num());
		// Set again on every bind, so the task gets the post this row shows now, along with this
		// adapter.
		holder.ll_thumbup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new SquareThumbUpTask(caller, activity, SquareActivityAdapter.this)
						.execute();
			}
		});
		holder.reply_num.setText(activity.getReply_num());
		// The avatar and the name both open the same detail screen for the post's author.
		holder.user_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToDetail(activity.getName(), activity.getUserid(),
						activity.getUser_logo(), activity.getSex());
			}
		});

		holder.name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToDetail(activity.getName(), activity.getUserid(),
						activity.getUser_logo(), activity.getSex());
			}
		});
		return convertView;
	}

	/**
	 * Starts FriendsDetailActivity with the author's id, logo, sex and name as extras under the
	 * keys friendsID, logo, sex and name.
	 */
	public void goToDetail(String name, String friendId, String logo, String sex) {
		Intent in = new Intent(caller, FriendsDetailActivity.class);
		in.putExtra("friendsID", friendId);
		in.putExtra("logo", logo);
		in.putExtra("sex", sex);
		in.putExtra("name", name);
		caller.startActivity(in);
	}

	private static final class ViewHolder {
		ImageView user_logo;
		ImageView gender;
		TextView name, reply_num, content;
		TextView digg_num;
		LinearLayout pics;
		LinearLayout ll_thumbup;
		ImageView pic1, pic2, pic3;

	}

}
