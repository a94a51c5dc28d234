/*
 * Lets the user pick friends from the locally stored friend list and invite them to the team whose
 * id arrives in the "troopsID" extra. Each friend is wrapped in a SortModel with a first-letter
 * key, sorted with PinyinComparator and shown through SortAdapter. A letter side bar jumps through
 * the list and a search box filters it. Tapping a row toggles its checkbox, records the choice in
 * the adapter's selected map keyed by friend user id, and updates friendsCount, which labels the
 * confirm button. Confirm collects the ids of all friends marked true and passes them to
 * InviteFriendsTask.
 */
package com.pelvavik.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.FriendsBean;
import com.pelvavik.db.dao.MyFriendsDao;
import com.pelvavik.task.InviteFriendsTask;
import com.pelvavik.view.CharacterParser;
import com.pelvavik.view.ClearEditText;
import com.pelvavik.view.PinyinComparator;
import com.pelvavik.view.SideBar;
import com.pelvavik.view.SortAdapter;
import com.pelvavik.view.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseFriendsJoinTeamActivity extends BaseFragmentActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 可选的确定按钮
	 */
	private Button bt_sure;

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;
	private CharacterParser characterParser;
	private List<SortModel> sourceDateList;
	private PinyinComparator pinyinComparator;

	/**
	 * 小分队ID
	 */
	private String troopsID;

	/**
	 * 点击之后选中的好友个数
	 */
	public int friendsCount = 0;
	/**
	 * 选中的好友的ID集合
	 */
	private List<String> friendsIdLists = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_dialog);
		// Null when the extra is absent; it is passed unchanged to InviteFriendsTask.
		troopsID = getIntent().getStringExtra("troopsID");
		initTopBar();
		initViews();
	}

	private void initTopBar() {
		TextView title = (TextView) findViewById(R.id.progress_tip_text);
		title.setText("选择好友加入小分队");
		Button back = (Button) findViewById(R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Made visible here and routed to this activity's onClick, which tells it apart by
		// comparing ids.
		bt_sure = (Button) findViewById(R.id.content);
		bt_sure.setVisibility(View.VISIBLE);
		bt_sure.setOnClickListener(this);

	}

	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.progress_cycle_normal);
		dialog = (TextView) findViewById(R.id.ll_loading_box);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A position of -1 leaves the list where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.right_div);
		// A ListView keeps only one item listener, so this toast listener is replaced below by
		// setOnItemClickListener(this). Only the checkbox handling in onItemClick takes effect.
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(getApplication(),
						((SortModel) adapter.getItem(position)).getFriends()
								.getName(), Toast.LENGTH_SHORT).show();
			}
		});
		// Reads the friends of the logged-in user. A null result becomes an empty list, so
		// filledData gets something to loop over.
		List<FriendsBean> allFriends = MyFriendsDao.getInstance()
				.queryAllFriends(UserHelper.getInstance().getUser().getUserid());
		sourceDateList = filledData(allFriends != null ? allFriends : new ArrayList<FriendsBean>());
		/** 根据a-z进行排序源数据 */
		Collections.sort(sourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, sourceDateList);
		sortListView.setAdapter(adapter);

		sortListView.setOnItemClickListener(this);

		mClearEditText = (ClearEditText) findViewById(R.id.second_btn);

		/** 根据输入框输入值的改变来过滤搜索 */
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters on every change, including clearing the box, which restores the full
				// list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 将好友数据转换为带首字母的排序数据
	 * 
	 * @param date
	 * @return
	 */
	private List<SortModel> filledData(List<FriendsBean> date) {
		List<SortModel> sortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setFriends(date.get(i));
			// 汉字转换成拼音
			String sortString = characterParser.getSelling(date.get(i).getName())
					.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				// Example: a getSelling result that begins with "z" gives the letter "Z", while
				// one that begins with a digit or a symbol falls into "#".
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			sortList.add(sortModel);
		}
		return sortList;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// An empty query reuses sourceDateList itself, so the sort below runs on the source list
		// in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = sourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : sourceDateList) {
				String name = sortModel.getFriends().getName();
				// A friend matches when the text appears anywhere in the name, or when it begins
				// getSelling's result for that name.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	/**
	 * ListView点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 改变CheckBox的状态
		SortAdapter.ViewHolder holder = (SortAdapter.ViewHolder) view
				.getTag(R.id.nsdk_ptr_scrollview);
		// The holder is read from the row's tag stored under that id key. Its checkbox is toggled
		// first, and the new state decides both the map entry and the count.
		holder.checkBox.toggle();
		// 当前显示列表中被点击的项
		SortModel clicked = (SortModel) adapter.getItem(position);
		// 并且改变HashMap中的状态
		if (holder.checkBox.isChecked()) {
			adapter.getSelectedMap().put(
					clicked.getFriends().getFriend_userid(),
					true);
			// friendsCount moves by one on each tap, up when checked and down when unchecked.
			friendsCount++;
		} else {
			adapter.getSelectedMap()
					.put(clicked.getFriends()
							.getFriend_userid(), false);
			friendsCount--;
		}
		// Example: three checked friends give "确定(3)", and unchecking them all gives "确定".
		if (friendsCount > 0) {
			bt_sure.setEnabled(true);
			bt_sure.setText("确定(" + friendsCount + ")");
		} else {
			bt_sure.setText("确定");
		}
	}

	/**
	 * 确定按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == bt_sure.getId()) {
			// With nothing selected, a toast is shown and no task starts.
			if (friendsCount == 0) {
				Toast.makeText(this, "您还没有选择好友哦！", Toast.LENGTH_SHORT).show();
			} else {
				// Cleared so that pressing confirm again does not repeat ids.
				friendsIdLists.clear();
				for (int i = 0; i < sourceDateList.size(); i++) {
					// Walks the full source list rather than the filtered one, so marked friends
					// hidden by the current search are still invited. The null check skips friends
					// who were never tapped and have no map entry, since unboxing a null Boolean
					// would throw.
					if (adapter.getSelectedMap().get(
							sourceDateList.get(i).getFriends()
									.getFriend_userid()) != null
							&& adapter.getSelectedMap().get(
									sourceDateList.get(i).getFriends()
											.getFriend_userid())) {
						friendsIdLists.add(sourceDateList.get(i).getFriends()
								.getFriend_userid()
								+ "");
					}
				}
				new InviteFriendsTask(this, friendsIdLists, troopsID)
						.execute();
			}
		}
	}
}
