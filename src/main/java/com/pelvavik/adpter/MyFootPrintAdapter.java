/*
 * Binds a list of footprint records to rows built from item_footprint, each showing the route name
 * and start time. The list is kept by reference, so the owner's changes appear after
 * notifyDataSetChanged.
 */
package com.pelvavik.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvavik.bean.MyFootPrintBean;
import com.misavia.android.R;

import java.util.List;

/**
 * 足迹列表：路线名称和开始时间
 */
public class MyFootPrintAdapter extends BaseAdapter {

	private List<MyFootPrintBean> list;

	private Activity caller;

	public MyFootPrintAdapter(Activity caller, List<MyFootPrintBean> list) {
		this.caller = caller;
		this.list = list;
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
		// The position doubles as the row id, so ids follow list order and change if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is; both text views are refilled below, so no text
			// from the old record remains.
			convertView = LayoutInflater.from(caller).inflate(R.layout.item_footprint, null);
		}
		MyFootPrintBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_footprint_name)).setText(bean.getRoute_name());
		((TextView) convertView.findViewById(R.id.tv_footprint_time)).setText(bean.getStart_time());
		return convertView;
	}
}
