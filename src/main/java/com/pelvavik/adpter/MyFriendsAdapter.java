/*
 * Shows friends from a list already sorted by letter, where each SortModel wraps a FriendsBean
 * drawn as avatar, sex icon, name and signature. updateListView swaps the whole list and redraws.
 * getPositionForSection finds the first row of a letter group.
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
import com.pelvavik.bean.FriendsBean;
import com.pelvavik.img.EasyImageLoader;
import com.pelvavik.view.SortModel;
import com.misavia.android.R;

import java.util.List;

/**
 * 按拼音首字母排好序的好友列表
 */
public class MyFriendsAdapter extends BaseAdapter {

	private List<SortModel> list;

	private Activity caller;

	public MyFriendsAdapter(Activity caller, List<SortModel> list) {
		this.caller = caller;
		this.list = list;
	}

	/**
	 * Replaces the backing list by reference and triggers a redraw; the adapter keeps no copy of
	 * its own.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The ViewHolder keeps the four child views in the row's tag, so findViewById runs only
		// when a row is first inflated, not on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(caller).inflate(R.layout.item_my_friends, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_friends_logo);
			holder.sex = (ImageView) convertView.findViewById(R.id.iv_friends_sex);
			holder.name = (TextView) convertView.findViewById(R.id.tv_friends_name);
			holder.signature = (TextView) convertView.findViewById(R.id.tv_friends_signature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendsBean friend = list.get(position).getFriends();
		// The loader first shows the placeholder drawable and tags the view, then loads the logo
		// off the main thread.
		if (friend.getUser_logo() != null)
			EasyImageLoader.getInstance(Constant.SHX_IMGCACHE).show(friend.getUser_logo(), holder.logo,
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night);
		// 1 男，其它为女
		holder.sex.setImageResource(friend.getSex() == 1 ? com.baidu.navisdk.R.drawable.nsdk_drawable_common_ic_map_its_on_night
				: com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_net_refresh_newbie);
		holder.name.setText(friend.getName());
		holder.signature.setText(friend.getSignature());
		return convertView;
	}

	/**
	 * 取得首字母第一次出现的位置，没有时返回-1
	 */
	public int getPositionForSection(int section) {
		// Compares the first char of each sort string with the section as a char code. For
		// example, section 'B' (66) returns the index of the first entry whose letters start with
		// "B". Every sort string must be non-empty.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	private static final class ViewHolder {
		ImageView logo, sex;
		TextView name, signature;
	}
}
