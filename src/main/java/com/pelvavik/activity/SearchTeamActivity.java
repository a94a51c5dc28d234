/*
 * Team search screen with one button whose label switches between 取消 (cancel) and 搜索 (search),
 * depending on whether the text field is empty. A click on that button either closes the screen or
 * starts a SearchTeamTask with the trimmed query, passing the task the tips label, the text field
 * and the list view. The adapter is created over an empty list in initView, before any search can
 * run. callback replaces the adapter's data only when the results are non-empty.
 */
package com.pelvavik.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.adpter.SearchTeamAdapter;
import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.bean.SearchTeamResultBean;
import com.pelvavik.task.SearchTeamTask;
import com.misavia.android.R;

import java.util.ArrayList;
import java.util.List;

public class SearchTeamActivity extends BaseFragmentActivity implements
		OnClickListener {
	private EditText et_search;
	private Button do_search;
	private TextView tv_tips;
	private ListView search_result;
	/**
	 * Starts empty and is handed to the adapter; later results go through adapter.setData rather
	 * than into this list.
	 */
	private List<SearchTeamResultBean> data = new ArrayList<SearchTeamResultBean>();
	private SearchTeamAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchteam);
		initView();
	}

	private void initView() {
		do_search = (Button) findViewById(com.baidu.navisdk.R.id.bnav_rg_map_scale_layout);
		do_search.setOnClickListener(this);
		et_search = (EditText) findViewById(com.baidu.navisdk.R.id.bnav_rg_btn_its_switch);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Acts only when the text before the edit is empty; at this point the field still
				// holds that old text, and afterTextChanged sets the final label.
				if (TextUtils.isEmpty(s)) {
					if (TextUtils.isEmpty(et_search.getText().toString())) {
						do_search.setText("取消");
					} else {
						do_search.setText("搜索");
					}
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// An empty field shows 取消 and a click then closes the screen; any text, even
				// spaces only, shows 搜索.
				if (TextUtils.isEmpty(et_search.getText().toString())) {
					do_search.setText("取消");
				} else {
					do_search.setText("搜索");
				}
			}
		});
		search_result = (ListView) findViewById(com.baidu.navisdk.R.id.bnav_rg_scale_title);
		adapter = new SearchTeamAdapter(this, data);
		search_result.setAdapter(adapter);
		tv_tips = (TextView) findViewById(com.baidu.navisdk.R.id.bnav_rg_scale_indicator);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.baidu.navisdk.R.id.bnav_rg_map_scale_layout) {
			// The button's current label decides the action, so the strings set in the text
			// watcher and this comparison must stay identical.
			if ("搜索".equals(do_search.getText().toString())) {
				doSearch();
			} else {
				SearchTeamActivity.this.finish();
			}
		}
	}

	private void doSearch() {
		// A query of only spaces passes the label check but is empty after trim, so no task is
		// started, e.g. "  " shows 搜索 yet the click does nothing.
		if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
			SearchTeamTask task = new SearchTeamTask(this, et_search.getText()
					.toString().trim(), tv_tips, et_search, search_result);
			task.execute();
		}
	}

	public void callback(ArrayList<SearchTeamResultBean> results) {
		// A null or empty result leaves the previous list on screen instead of clearing it.
		if (results != null && results.size() > 0) {
			adapter.setData(results);
		}
	}
}
