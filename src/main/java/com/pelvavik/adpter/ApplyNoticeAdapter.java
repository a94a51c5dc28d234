/*
 * Binds team-application notices to list rows, each with the applicant's avatar, name, way text
 * and team name, plus either accept and refuse buttons or a result label. A button press runs
 * SendApplyStateTask with state 2 or 3 and passes it this adapter. setState records that state in
 * viewStates under the notice id, swaps in the given item and posts the row index to the handler.
 * The handler calls updateItem, which rebinds only that row through getView instead of redrawing
 * the whole list. The list passed in is used directly, so the caller and the adapter share it.
 */
package com.pelvavik.adpter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.base.Constant;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.ApplyTeamBean;
import com.pelvavik.bean.User;
import com.pelvavik.img.EasyImageLoader;
import com.pelvavik.task.SendApplyStateTask;
import com.misavia.android.R;

import java.util.ArrayList;

public class ApplyNoticeAdapter extends BaseAdapter {

	private Activity context;
	private ArrayList<ApplyTeamBean> list;
	/**
	 * Display mode of each notice, by id: 2 shows the accepted label, 3 the refused label, and
	 * any other value shows the buttons.
	 */
	private SparseIntArray viewStates = new SparseIntArray();
	private ListView mListView;
	User user;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			updateItem(msg.arg1);
		};
	};

	public ApplyNoticeAdapter(Activity context, ArrayList<ApplyTeamBean> list, ListView listView) {
		this.context = context;
		this.list = list;
		mListView = listView;
		
		user = UserHelper.getInstance().getUser();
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
		// Row ids are just positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its child views; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_notice, null);
			
			holder = new ViewHolder();
				holder.userLogo = (ImageView) convertView
						.findViewById(R.id.iv_notice_logo);
				holder.tv_user_name = (TextView) convertView
						.findViewById(R.id.tv_notice_name);
				holder.tv_troops_name = (TextView) convertView
						.findViewById(R.id.tv_notice_troopsname);
				holder.tv_notice_state= (TextView) convertView
				.findViewById(R.id.tv_notice_state);
				holder.way = (TextView) convertView
						.findViewById(R.id.tv_apply);
				holder.ok = (Button) convertView.findViewById(R.id.bt_notice_ok);
				holder.refuse = (Button) convertView.findViewById(R.id.bt_notice_refuse);
				holder.ll_bt = (LinearLayout) convertView.findViewById(R.id.ll_notice_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ApplyTeamBean info = list.get(position);

			if (info.getUser_logo() != null)
				EasyImageLoader
						.getInstance(Constant.SHX_IMGCACHE)
						.show(info.getUser_logo(),
								holder.userLogo,
								com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night);
			else
				holder.userLogo
						.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night);

			holder.tv_user_name.setText(info.getName());
			holder.way.setText(info.getWay()+" ");
			
			// Message type 3 hides the team name.
			if(info.getMsgtype() == 3){
				holder.tv_troops_name.setVisibility(View.INVISIBLE);
			}else{
				holder.tv_troops_name.setVisibility(View.VISIBLE);
				holder.tv_troops_name.setText("["+info.getTroops_name()+"]");
			}
			
			// SparseIntArray returns 0 for an id that was never set, which falls through to the
			// last branch and shows the buttons.
			int viewState = viewStates.get(info.getId());
			if(viewState==2){
				holder.ll_bt.setVisibility(View.GONE);
				holder.tv_notice_state.setVisibility(View.VISIBLE);
				holder.tv_notice_state.setText("已同意");
			}else if(viewState==3){
				holder.ll_bt.setVisibility(View.GONE);
				holder.tv_notice_state.setVisibility(View.VISIBLE);
				holder.tv_notice_state.setText("已拒绝");
			}else{
				holder.ll_bt.setVisibility(View.VISIBLE);
				holder.tv_notice_state.setVisibility(View.GONE);
			}
			
			// Listeners are set again on every bind, so a recycled row's buttons act on the notice
			// it shows now, not the one it showed before.
			holder.ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					sendState(info,2);
				}
			});
			holder.refuse.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					sendState(info,3);
				}
			});
		
		return convertView;
	}
	
	protected void sendState(ApplyTeamBean info,int state) {
		
		new SendApplyStateTask(context,info,state,this).execute();
	}
	/**
	 * Sets the display mode of info and replaces the stored item whose id matches it, then posts
	 * a redraw of that one row.
	 */
	public void setState(int viewState,ApplyTeamBean info) {
		viewStates.put(info.getId(), viewState);
		
		Message msg = Message.obtain();
		int index = -1;
		// There is no break, so with duplicate ids the last match wins: ids [7, 9, 7] with an info
		// id of 7 give index 2.
		for(int i=0;i<list.size();i++){
			if(list.get(i).getId()==info.getId()){
				index = i;
			}
		}
		msg.arg1 = index;
		
		// If no id matches, index stays -1 and list.set throws IndexOutOfBoundsException before any
		// message is sent.
		list.set(index, info);
		
		handler.sendMessage(msg);
	}

	private void updateItem(int index){
		// With no ListView, the state is only stored, and it shows on the next normal bind of that
		// row.
		if(mListView!=null){
			int visiblePosition = mListView.getFirstVisiblePosition();
			// getChildAt counts from the first visible row, so index 5 with first visible position
			// 3 reads child 2.
			View view = mListView.getChildAt(index - visiblePosition);
			// Passing the live child as convertView reuses its holder, so the labels and buttons
			// change in place.
			getView(index, view, mListView);
		}
	}

	private static final class ViewHolder {
		ImageView userLogo;
		TextView tv_user_name;
		TextView way;
		TextView tv_troops_name;
		LinearLayout ll_bt;
		Button ok;
		Button refuse;
		TextView tv_notice_state;
	}
}
