/*
 * A ListView with a pull-down header and a load-more trigger. The header is hidden by a negative
 * top padding equal to its measured height. A drag that starts with the top row showing reveals it
 * at half the finger's distance. Releasing after the header is fully shown starts a refresh, which
 * lasts until the owner calls onRefreshComplete. Each time scrolling stops with the last row
 * visible, the load-more listener fires.
 */
package com.pelvavik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.misavia.android.R;

/**
 * 带下拉刷新头部的ListView，滑到底部时加载更多
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private View head;
	private TextView tips;
	private int headHeight;
	/** 按下时列表在顶部才记录，否则为-1 */
	private int startY = -1;
	private boolean refreshing;
	private OnRefreshListener refreshListener;
	private OnLoadmoreListener loadmoreListener;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		head = LayoutInflater.from(context).inflate(R.layout.head, this, false);
		tips = (TextView) head.findViewById(R.id.head_tipsTextView);
		// Unspecified measure specs give the header its natural height before any layout pass.
		head.measure(0, 0);
		headHeight = head.getMeasuredHeight();
		head.setPadding(0, -headHeight, 0, 0);
		// Adds the header as not selectable; it also counts in getCount and positions.
		addHeaderView(head, null, false);
		setOnScrollListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Position 0 is the header, so a pull is tracked only when the list starts at its top.
			startY = getFirstVisiblePosition() == 0 ? (int) ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY != -1 && !refreshing) {
				// Example: with headHeight 100, a 300 px drag gives pull 150, padding +50 and
				// "松开刷新". A 160 px drag gives pull 80 and padding -20, so the header is partly
				// shown.
				int pull = ((int) ev.getY() - startY) / 2;
				head.setPadding(0, Math.max(pull, 0) - headHeight, 0, 0);
				tips.setText(pull > headHeight ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (startY != -1 && !refreshing) {
				// Padding above 0 means the pull went past the full header height; exactly full
				// height does not refresh.
				if (head.getPaddingTop() > 0) {
					refreshing = true;
					head.setPadding(0, 0, 0, 0);
					tips.setText("正在刷新...");
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else {
					head.setPadding(0, -headHeight, 0, 0);
				}
			}
			// Reset on every release, so later moves are ignored until a new press starts at the
			// top.
			startY = -1;
			break;
		}
		// Events are always passed on, so normal scrolling keeps working while the header moves.
		return super.onTouchEvent(ev);
	}

	/**
	 * Must be called after each refresh; until then drags are ignored and the header stays open.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		head.setPadding(0, -headHeight, 0, 0);
		tips.setText("下拉刷新");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header. The check repeats each time scrolling stops at the end,
		// and when all rows fit on screen, so the listener must ignore duplicate requests.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& loadmoreListener != null) {
			loadmoreListener.onLoadmore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setonLoadmoreListener(OnLoadmoreListener loadmoreListener) {
		this.loadmoreListener = loadmoreListener;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadmoreListener {
		void onLoadmore();
	}
}
