/*
 * Shows friends in rows with a picture, a name and a checkbox, reusing row views through a holder.
 * Selections live in a map keyed by the friend's user id, not by position, so they survive
 * re-sorting and filtering through updateListView.
 */
package com.pelvavik.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.base.Constant;
import com.pelvavik.bean.FriendsBean;
import com.pelvavik.img.EasyImageLoader;
import com.misavia.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可勾选的好友列表，勾选状态按好友ID保存
 */
public class SortAdapter extends BaseAdapter {

	private List<SortModel> list;

	private Activity caller;

	/**
	 * Missing keys count as unchecked. getSelectedMap hands out this same map, so callers that
	 * change it change what the rows show.
	 */
	private Map<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();

	public SortAdapter(Activity caller, List<SortModel> list) {
		this.caller = caller;
		this.list = list;
	}

	/**
	 * Only the list reference changes; selections in the map are kept.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public Map<Integer, Boolean> getSelectedMap() {
		return selectedMap;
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
		if (convertView == null) {
			// Inflated without a parent, so the row's layout parameters come from the list rather
			// than from the row XML's root.
			convertView = LayoutInflater.from(caller).inflate(R.layout.item_friends, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.iv_friends_logo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_friends_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			// The holder is stored under a keyed tag, and the lookup below must use the same key.
			convertView.setTag(com.baidu.navisdk.R.id.nsdk_ptr_scrollview, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(com.baidu.navisdk.R.id.nsdk_ptr_scrollview);
		}
		FriendsBean friend = list.get(position).getFriends();
		// The picture is loaded only when a logo URL exists, with a placeholder drawable passed to
		// the loader.
		if (friend.getUser_logo() != null)
			EasyImageLoader.getInstance(Constant.SHX_IMGCACHE).show(friend.getUser_logo(), holder.logo,
					com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night);
		holder.name.setText(friend.getName());
		// Boolean.TRUE.equals treats an absent or null entry as unchecked.
		holder.checkBox.setChecked(Boolean.TRUE.equals(selectedMap.get(friend.getFriend_userid())));
		return convertView;
	}

	/**
	 * 取得首字母第一次出现的位置，没有时返回-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			// The section is compared as a character code, so 66 matches sort letters starting
			// with "B". The scan returns the first match in list order.
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Holds the row's views so reused rows skip findViewById.
	 */
	public static final class ViewHolder {
		ImageView logo;
		TextView name;
		public CheckBox checkBox;
	}
}
