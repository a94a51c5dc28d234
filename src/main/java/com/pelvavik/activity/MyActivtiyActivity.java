/*
 * Shows the user's own activities as a paged list. onResume resets to page 1 and queues a
 * GetMyActivitiesThread through EasyTask, and MyHandler takes the result on the main thread.
 * Scrolling to the footer calls addLoadView, which queues the next page; MyHandler appends that
 * page to actList and refreshes the adapter. The fields page, isAdd, actList and getActivities are
 * shared by these paths: isAdd blocks a new request while one is out or once the last page has
 * come, and getActivities always names the newest request. Tapping a row opens
 * ActivityDetailActivity with that row's fields.
 */
package com.pelvavik.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.pelvavik.adpter.MyActivityAdapter;
import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.base.EasyTask;
import com.pelvavik.bean.ActivityBean;
import com.pelvavik.bean.ActivityListBean;
import com.pelvavik.task.GetMyActivitiesThread;

public class MyActivtiyActivity extends BaseFragmentActivity{

	private TextView title;
	private Button back;
	private MyActivityAdapter adapter;
	private ListView lv_activities;
	private TextView no_act;
	/**
	 * True while a request is out, or once a short page has shown there is nothing more;
	 * addLoadView only starts a request when it is false.
	 */
	private boolean isAdd = false;
	private LinearLayout searchLayout;
	public GetMyActivitiesThread getActivities;
	private ProgressDialog pd;
	/**
	 * Values of Message.what that MyHandler tells apart: the first page, a later page, or a
	 * failure.
	 */
	public static final int MSG_RESULT_PAGE_1 = 1;
	public static final int MSG_RESULT_PAGE_OTHER = 2;
	public static final int MSG_FAILED = 3;
	private MyHandler mHandler = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_selectpt_view);
		initTopBar();
		initView();
		mHandler = new MyHandler();
	}

	/**
	 * Runs on every onResume, so coming back from a detail screen reloads from page 1; a dialog
	 * still showing from an earlier call is cancelled first so only one is on screen.
	 */
	private void doGetActivities(){
		if (pd != null) {
			pd.cancel();
		}
		pd = ProgressDialog.show(this, null, "获取中......");
		page=1;
		getActivities = new GetMyActivitiesThread(this, page, mHandler);
		EasyTask.addTask(getActivities);
		// Set before any answer arrives, so a scroll to the bottom cannot start page 2 while page
		// 1 is loading.
		isAdd=true;
	}
	private LinearLayout loadingLayout;
	private int page = 1;
	private void initView(){
		no_act = (TextView) findViewById(R.id.nsdk_rg_space_search_parking_btn);
		lv_activities = (ListView) findViewById(R.id.nsdk_rg_space_search_layout_parking);
		// The footer is the empty loadingLayout from showLayout; it shows the spinner only while
		// addLoadView has a page loading.
		lv_activities.addFooterView(showLayout());
		lv_activities.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the last row (the footer) visible, and only
				// after a first page has come.
				if (scrollState == SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if(getActivities!=null)
						if(actList!=null)
							addLoadView();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	private ActivityListBean actList;
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// An answer to a request that a newer one replaced (onResume starts page 1 again) is
			// dropped.
			if (msg.obj != getActivities) {
				return;
			}
			switch (msg.what) {
			case MSG_RESULT_PAGE_1:
				if(pd!=null && pd.isShowing()){
					pd.cancel();
				}
				// The result is read from the task object that posted the message, which
				// getActivities points to.
				actList = getActivities.activityListBean;
				lv_activities.setVisibility(View.VISIBLE);
				no_act.setVisibility(View.GONE);
				// A first page of fewer than 20 entries, or none, is taken as the last one: the
				// footer is cleared and isAdd stays true, so scrolling asks for nothing more. With
				// 20 entries isAdd is cleared and the next scroll to the bottom asks for page 2.
				if(actList!=null && ( actList.getInfo()==null||actList.getInfo().size() < 20 ) ){
					loadingLayout.removeAllViews();
				}
				else{
					loadingLayout.removeAllViews();
					isAdd=false;
				}
				if(actList!=null && actList.getInfo()!=null && actList.getInfo().size()>0){
					adapter = new MyActivityAdapter(MyActivtiyActivity.this, actList.getInfo());
					lv_activities.setAdapter(adapter);
					lv_activities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position,
								long arg3) {
							// Indexes actList directly; that list grows as later pages are
							// appended, so positions stay in step with the adapter. The footer
							// row comes after them and opens nothing.
							if (position >= actList.getInfo().size()) {
								return;
							}
							ActivityBean bean = actList.getInfo().get(position);
							Intent actdetail = new Intent(MyActivtiyActivity.this,ActivityDetailActivity.class);
							actdetail.putExtra("id", bean.getId());
							actdetail.putExtra("user_logo", bean.getUser_logo());
							actdetail.putExtra("sex", bean.getSex()+"");
							actdetail.putExtra("user_name", bean.getName());
							actdetail.putStringArrayListExtra("pics", bean.getPicture());
							actdetail.putExtra("content", bean.getContent());
							actdetail.putExtra("dig_num", bean.getDigg_num()+"");
							actdetail.putExtra("reply_num", bean.getReply_num()+"");
							startActivity(actdetail);
						}
					});
				}else {
					lv_activities.setVisibility(View.GONE);
					no_act.setVisibility(View.VISIBLE);
				}
				break;

			case MSG_RESULT_PAGE_OTHER:
				// New entries are appended to the same list that the adapter and the item clicks
				// read, so positions keep matching. Example: 20 loaded plus 7 new gives 27 rows,
				// and since 7 < 20 no further request follows.
				if(getActivities.activityListBean.getInfo()!=null){
					actList.getInfo().addAll(getActivities.activityListBean.getInfo());
					if(getActivities.activityListBean.getInfo().size() < 20){
						loadingLayout.removeAllViews();
					}
					else{
						loadingLayout.removeAllViews();
						isAdd=false;
					}
					adapter.setData(actList.getInfo());
					adapter.notifyDataSetChanged();
				} else {
					loadingLayout.removeAllViews();
				}
				break;
			case MSG_FAILED:
				if(pd!=null && pd.isShowing()){
					pd.cancel();
				}
				// A later page that fails keeps the loaded list, and scrolling asks for it again.
				if (page > 1) {
					loadingLayout.removeAllViews();
					// Example: page 3 fails, page drops back to 2, and the next addLoadView raises
					// it to 3 and asks again.
					page--;
					isAdd = false;
					break;
				}
				lv_activities.setVisibility(View.GONE);
				no_act.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Builds the spinner-and-text row into searchLayout but returns the empty loadingLayout, which
	 * addLoadView fills with that row while a page is loading.
	 */
	public LinearLayout showLayout() {
		searchLayout = new LinearLayout(this);
		searchLayout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		searchLayout.addView(progressBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		searchLayout.addView(textView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		searchLayout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.setGravity(Gravity.CENTER);
		return loadingLayout;
	}
	/**
	 * 滚动的时候调用
	 * */
	public void addLoadView() {
		// The footer is cleared first so searchLayout is never added to it twice.
		if (!isAdd) {
			loadingLayout.removeAllViews();
			loadingLayout.addView(searchLayout, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			//加载下一页
			page++;
			getActivities = new GetMyActivitiesThread(this, page, mHandler);
			EasyTask.addTask(getActivities);
			isAdd=true;
		}
	}
	private void initTopBar() {
		title = (TextView) findViewById(R.id.progress_tip_text);
		title.setText("我的活动");
		back = (Button) findViewById(R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// mHandler, made in onCreate, already exists here because onResume follows onCreate.
		doGetActivities();
	}

}
