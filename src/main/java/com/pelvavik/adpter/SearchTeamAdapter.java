/*
 * Lists team search results, one row per team with its name, id and captain's name and a join
 * button. Pressing the button starts ApplyJoinTeamTask with that row's team id as a string. The
 * results are held in the adapter's own list, and setData replaces them and redraws the list.
 */
package com.pelvavik.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvavik.bean.SearchTeamResultBean;
import com.pelvavik.task.ApplyJoinTeamTask;
import com.misavia.android.R;

import java.util.ArrayList;
import java.util.List;

public class SearchTeamAdapter extends BaseAdapter {

	private List<SearchTeamResultBean> teamlist = new ArrayList<SearchTeamResultBean>();

	private Activity caller;

	public SearchTeamAdapter(Activity caller,List<SearchTeamResultBean> data) {
		this.caller = caller;
		// Copies the elements, so later changes to the caller's list appear only through setData.
		teamlist.addAll(data);
	}

	public void setData(List<SearchTeamResultBean> data) {
		// Locking the list keeps two setData calls from interleaving their clear and addAll.
		synchronized (teamlist) {
			teamlist.clear();
			teamlist.addAll(data);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return teamlist.size();
	}

	@Override
	public Object getItem(int position) {
		return teamlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookup happen only for a new row; a recycled row reuses the holder in
		// its tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(caller).inflate(
					R.layout.adapter_search, null);
			
			holder = new ViewHolder();
				holder.tv_trooops_name = (TextView) convertView
						.findViewById(R.id.tv_trooops_name);
				holder.tv_troops_id = (TextView) convertView
						.findViewById(R.id.tv_troops_id);
				holder.tv_captain_name = (TextView) convertView
						.findViewById(R.id.tv_captain_name);
				holder.bt_join_team = (Button) convertView.findViewById(R.id.bt_join_team);
				
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final SearchTeamResultBean team = teamlist.get(position);

		holder.tv_trooops_name.setText(team.getTroops_name());
		holder.tv_troops_id.setText("ID: "+team.getId());
		holder.tv_captain_name.setText("队长: "+team.getName());
		
		// Set again on every bind, so a recycled row's button applies to the team the row shows
		// now.
		holder.bt_join_team.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Concatenating an empty string turns the team id into the text the task takes.
				new ApplyJoinTeamTask(caller, team.getId()+"").execute();
				
			}
		});
		return convertView;
	}

	private static final class ViewHolder {
		TextView tv_trooops_name;
		TextView tv_troops_id;
		TextView tv_captain_name;
		Button bt_join_team;
	}

}
