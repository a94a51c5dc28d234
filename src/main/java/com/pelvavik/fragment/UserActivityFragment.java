/*
 * Shows a paged list of square activities loaded in the background, treating 20 or more items as a
 * full page. doGetActivities starts over at page 1 behind a progress dialog, and pull to refresh
 * also calls it. Scrolling to the end calls addLoadView for the next page. Each request is a
 * GetSquareActivitiesThread queued on EasyTask, and its result comes back to MyHandler, which
 * fills or extends actList and the adapter. The isAdd flag is shared by both paths: it is true
 * while a request runs or when no more pages are expected, and load-more does nothing then.
 */
package com.pelvavik.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.pelvavik.activity.ActivityDetailActivity;
import com.pelvavik.adpter.SquareActivityAdapter;
import com.pelvavik.base.EasyTask;
import com.pelvavik.bean.SquareActivityBean;
import com.pelvavik.bean.SquareActivityListBean;
import com.pelvavik.task.GetSquareActivitiesThread;
import com.pelvavik.view.PullRefreshListView;
import com.misavia.android.R;

public class UserActivityFragment extends Fragment {

	/**
	 * The list shown so far: a page-1 result replaces it, and later pages are appended to its info
	 * list.
	 */
	private SquareActivityListBean actList;

	private PullRefreshListView lv_activities;

	public SquareActivityAdapter adapter;

	public static final int MSG_RESULT_PAGE_1 = 1;

	public static final int MSG_RESULT_PAGE_OTHER = 2;

	public static final int MSG_FAILED = 3;

	private MyHandler mHandler;

	/**
	 * The page most recently requested, counting from 1; a failed later page steps it back by one.
	 */
	private int page = 1;

	private boolean isAdd = false;

	/**
	 * The newest request; MyHandler reads its result from activityListBean.
	 */
	private GetSquareActivitiesThread getActivities;

	private TextView no_act;

	/**
	 * Shown only by doGetActivities, so only a page-1 result or a failure closes it.
	 */
	private ProgressDialog pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_activities, container, false);
	}

	/**
	 * 
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lv_activities = (PullRefreshListView) getActivity().findViewById(
				R.id.lv_frg_activity);
		no_act = (TextView) getActivity().findViewById(R.id.tv_frg_no_activity);
		no_act.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				doGetActivities();
			}
		});
		mHandler = new MyHandler();

		lv_activities
				.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {

					public void onRefresh() {
						doGetActivities();
					}
				});

		lv_activities.setonLoadmoreListener(new PullRefreshListView.OnLoadmoreListener() {

			public void onLoadmore() {
				addLoadView();
			}

		});
		doGetActivities();

	}

	/**
	 * Always starts a new request, even if one is already running, and replaces getActivities so
	 * the older answer is dropped. Setting isAdd makes load-more wait for this result.
	 */
	private void doGetActivities() {
		pd = ProgressDialog.show(getActivity(), null, "获取中......");
		page = 1;
		getActivities = new GetSquareActivitiesThread(getActivity(), page,
				mHandler);
		EasyTask.addTask(getActivities);
		isAdd = true;
	}

	/**
	 * Runs only when isAdd is false. For example, after a page 1 of 20 items the first call asks
	 * for page 2 and sets isAdd, so further scroll-end events do nothing until that page arrives.
	 */
	public void addLoadView() {
		if (!isAdd) {
			page++;
			getActivities = new GetSquareActivitiesThread(getActivity(), page,
					mHandler);
			EasyTask.addTask(getActivities);
			isAdd = true;
		}
	}

	/**
	 * Created in onActivityCreated, so it is bound to the main thread's looper and may update the
	 * views directly.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// An answer to a request that a newer one replaced (a pull to refresh during load-more)
			// is dropped.
			if (msg.obj != getActivities) {
				return;
			}
			switch (msg.what) {

			case MSG_RESULT_PAGE_1:
				if (pd != null && pd.isShowing()) {
					pd.cancel();
				}
				lv_activities.onRefreshComplete();
				actList = getActivities.activityListBean;
				lv_activities.setVisibility(View.VISIBLE);
				no_act.setVisibility(View.GONE);
				// A full page of 20 or more means there may be more, so load-more is opened again.
				// Page 1 is only reported with a result from the newest request, so actList is set.
				if (actList == null
						|| ((actList.getInfo() != null)
								&& (actList.getInfo().size() >= 20))) {
					isAdd = false;
				}
				// With no items at all, the list is hidden and the no_act text is shown in its
				// place.
				if (actList != null && actList.getInfo() != null
						&& actList.getInfo().size() > 0) {
					adapter = new SquareActivityAdapter(getActivity(),
							actList.getInfo());
					adapter.setListView(lv_activities);
					lv_activities.setAdapter(adapter);
					lv_activities
							.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The position is shifted down by one before indexing, so
									// position 1 opens the first item. Integer.parseInt throws if
									// the bean's id is not a decimal number.
									SquareActivityBean bean = actList.getInfo()
											.get(position - 1);
									Intent actdetail = new Intent(
											getActivity(),
											ActivityDetailActivity.class);
									actdetail.putExtra("id",
											Integer.parseInt(bean.getId()));
									actdetail.putExtra("user_logo",
											bean.getUser_logo());
									actdetail.putExtra("sex", bean.getSex());
									actdetail.putExtra("user_name",
											bean.getName());
									actdetail.putStringArrayListExtra("pics",
											bean.getPicture());
									actdetail.putExtra("content",
											bean.getContent());
									actdetail.putExtra("dig_num",
											bean.getDigg_num());
									actdetail.putExtra("reply_num",
											bean.getReply_num());
									startActivity(actdetail);
								}

							});
				} else {
					lv_activities.setVisibility(View.GONE);
					no_act.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_RESULT_PAGE_OTHER:
				lv_activities.onRefreshComplete();
				// Later pages are added onto actList. Load-more is only opened by a full page 1,
				// which also set the adapter.
				if (getActivities.activityListBean.getInfo() != null) {
					actList.getInfo().addAll(
							getActivities.activityListBean.getInfo());
					if (getActivities.activityListBean.getInfo().size() >= 20) {
						isAdd = false;
					}
					// The adapter is given the whole grown list. For example, a second page of 20
					// after a first page of 20 leaves 40 items and opens load-more for page 3.
					adapter.setData(actList.getInfo());
					adapter.notifyDataSetChanged();
				}

				break;
			case MSG_FAILED:
				if (pd != null && pd.isShowing()) {
					pd.cancel();
				}
				lv_activities.onRefreshComplete();
				// A later page that fails keeps the loaded list, and load-more asks for it again.
				if (page > 1) {
					page--;
					isAdd = false;
					break;
				}
				lv_activities.setVisibility(View.GONE);
				no_act.setVisibility(View.VISIBLE);
				break;
			}
			// MSG_FAILED on page 1 shows the empty view, and tapping that view calls
			// doGetActivities to start again from page 1.
			super.handleMessage(msg);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
