/*
 * Lists the user's friends sorted by the pinyin of their names, with a side bar of letters to jump
 * between sections. onCreate starts GetMyFriendsInfoTask and then builds the adapter from
 * friends_list, which is still empty at that point; notifyData is the public way to replace the
 * rows with new FriendsBean data. filledData turns each friend into a SortModel tagged with a
 * section letter, and every list is sorted with PinyinComparator before it is shown. A tap opens
 * FriendsDetailActivity, and a long press asks in a dialog whether to delete the friend through
 * DeleteFriendsTask.
 */
package com.pelvavik.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.pelvavik.adpter.MyFriendsAdapter;
import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.bean.FriendsBean;
import com.pelvavik.task.DeleteFriendsTask;
import com.pelvavik.task.GetMyFriendsInfoTask;
import com.pelvavik.view.CharacterParser;
import com.pelvavik.view.PinyinComparator;
import com.pelvavik.view.SideBar;
import com.pelvavik.view.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyFriendsActivity extends BaseFragmentActivity{
	
	private CharacterParser characterParser;
	/**
	 * The full sorted list as built in initViews; filterData searches it.
	 */
	private List<SortModel> sourceDateList;
	private SideBar sideBar;
	private TextView dialog;
	private ListView lv_friends;
	private MyFriendsAdapter adapter;
	private PinyinComparator pinyinComparator;
	private List<FriendsBean> friends_list;
	private TextView tips;
	private List<String> friendsIdLists = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_ui_layout);
		setFriends_list(new ArrayList<FriendsBean>());
		new GetMyFriendsInfoTask(this).execute();
		initTopBar();
		initViews();
	}
	
	private void initTopBar(){
		((TextView)findViewById(R.id.progress_tip_text)).setText("我的好友");
		Button back = (Button) findViewById(R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void initViews(){
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		
		sideBar = (SideBar) findViewById(R.id.progress_cycle_normal);
		dialog = (TextView) findViewById(R.id.ll_loading_box);
		setTips((TextView) findViewById(R.id.nsdk_rg_space_search_layout_service_area));
		sideBar.setTextView(dialog);
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				
				// Maps the touched letter to the first row of its section; -1 means no friend is
				// filed under that letter, and the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					lv_friends.setSelection(position);
				}
				
			}
		});
		lv_friends = (ListView) findViewById(R.id.nsdk_rg_space_search_line_iv3);
		lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is read from the adapter, so it matches whatever notifyData or
				// filterData last put on screen. Numeric fields are sent as strings.
				FriendsBean bean = ((SortModel)adapter.getItem(position)).getFriends();
				Intent in = new Intent(MyFriendsActivity.this,FriendsDetailActivity.class);
				in.putExtra("friendsID", bean.getFriend_userid()+"");
				in.putExtra("logo", bean.getUser_logo());
				in.putExtra("sex", bean.getSex()+"");
				in.putExtra("name", bean.getName());
				in.putExtra("region", bean.getDistrict());
				in.putExtra("signature", bean.getSignature());
				startActivity(in);
			}
		});
		
		lv_friends.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				FriendsBean bean = ((SortModel)adapter.getItem(position)).getFriends();
				showDeleteDialog(bean);
				// The long press is consumed, so it does not also open the friend's details.
				return true;
			}
		});
		
		sourceDateList = filledData(getFriends_list());
		Collections.sort(sourceDateList, pinyinComparator);
		adapter = new MyFriendsAdapter(this, sourceDateList);
		lv_friends.setAdapter(adapter);
	}
	
	/**
	 * 删除好友提示Dialog
	 */
	private void showDeleteDialog(final FriendsBean bean) {
		// The dialog is 80% of the screen width, centred vertically, and closes only through its
		// two buttons because outside touches are ignored.
		final Dialog customDia = new Dialog(this,com.misavia.android.R.style.popBottomDialog);
		View viewDia = LayoutInflater.from(this).inflate(com.misavia.android.R.layout.delete_friend_dialog, null);
		customDia.setContentView(viewDia);
		Window window = customDia.getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		lp.width =  (int) (display.getWidth() * 0.8);//设置宽度占屏幕80%
		window.setAttributes(lp);
		customDia.setCanceledOnTouchOutside(false);
		
		EditText text = (EditText) viewDia.findViewById(com.misavia.android.R.id.et_trajectory_name);
		View bt_sure = viewDia.findViewById(com.misavia.android.R.id.btn_sure);//确定
		bt_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The adapter goes to the task along with the friend's id; the dialog closes at
				// once without waiting for the deletion.
				new DeleteFriendsTask(MyFriendsActivity.this, bean.getFriend_userid()+"",adapter).execute();
				customDia.cancel();
			}
		});
		View bt_cancel = viewDia.findViewById(com.misavia.android.R.id.btn_cancel);//取消
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customDia.cancel();
			}
		});
		customDia.show();
	}

	private List<SortModel> filledData(List<FriendsBean> date){
		List<SortModel> mSortList = new ArrayList<SortModel>();
		
		for(int i=0; i<date.size(); i++){
			SortModel sortModel = new SortModel();
			sortModel.setFriends(date.get(i));
			String pinyin = characterParser.getSelling(date.get(i).getName());
			// The section letter is the first pinyin character, upper-cased: a name whose pinyin
			// starts with "z" is filed under "Z", while one starting with a digit or other symbol
			// goes under "#". getSelling must return at least one character for substring(0, 1).
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}
			
			mSortList.add(sortModel);
		}
		return mSortList;
		
	}
	
	/**
	 * 根据filterStr过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		
		// An empty filter shows the whole of sourceDateList. Otherwise a friend stays if the
		// filter occurs anywhere in the name or begins its pinyin, so "li" keeps a name whose
		// pinyin starts with "li".
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = sourceDateList;
		}else{
			filterDateList.clear();
			for(SortModel sortModel : sourceDateList){
				String name = sortModel.getFriends().getName();
				if(name.indexOf(filterStr) != -1 || 
						characterParser.getSelling(name).startsWith(filterStr)){
					filterDateList.add(sortModel);
				}
			}
		}
		
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	public List<FriendsBean> getFriends_list() {
		return friends_list;
	}

	public void setFriends_list(List<FriendsBean> friends_list) {
		this.friends_list = friends_list;
	}

	public TextView getTips() {
		return tips;
	}

	public void setTips(TextView tips) {
		this.tips = tips;
	}

	/**
	 * Replaces the shown list with the new data, sorted and without updating sourceDateList, so
	 * filterData still works on the list built at start.
	 */
	public void notifyData(List<FriendsBean> date) {
		List<SortModel> filledData = filledData(date);
		Collections.sort(filledData, pinyinComparator);
		adapter.updateListView(filledData);
	}
	
}
