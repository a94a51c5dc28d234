/*
 * Looks up a team by the id the user typed and shows the result. doInBackground builds a GET
 * request from the team id and the current user's id and token. onPostExecute clears the input
 * field in every case. On code 1 it hides the text view, shows the list view and passes a list
 * holding the returned info to the caller, if the caller is a SearchTeamActivity. Any other
 * outcome, including a null result, hides the list and shows the text view.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavik.activity.SearchTeamActivity;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.SearchTeamBean;
import com.pelvavik.bean.SearchTeamResultBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;

import java.util.ArrayList;

public class SearchTeamTask extends
		EasyTask<Activity, Void, Void, SearchTeamBean> {

	private Activity caller;
	private String troopsID;
	private TextView tv;
	private ListView lv;
	private User user;
	private SearchTeamResultBean info;
	private ArrayList<SearchTeamResultBean> list;
	private EditText et;

	public SearchTeamTask(Activity caller, String troopsID, TextView tv, EditText et, ListView lv) {
		super(caller);
		this.caller = caller;
		this.troopsID = troopsID;
		this.tv = tv;
		this.lv = lv;
		user = UserHelper.getInstance().getUser();
		this.et = et;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public SearchTeamBean doInBackground(Void... params) {
		// Reads the user again at request time instead of using the field set in the constructor.
		User user = UserHelper.getInstance().getUser();
		String url = String.format("http://203.0.113.10/interface/get_troops_id/%s/%s/%s", troopsID,user.getUserid(),user.getUser_token());
		return HttpHelper.get(url, null, SearchTeamBean.class);
	}

	@Override
	public void onPostExecute(SearchTeamBean result) {
		super.onPostExecute(result);
		if (result != null && result.getCode() == 1) {
			tv.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			et.setText("");
			info = result.getInfo();
			// The lookup returns a single team, so this list has exactly one element.
			list =  new ArrayList<SearchTeamResultBean>();
			list.add(info);
			if(caller instanceof SearchTeamActivity){
				((SearchTeamActivity)caller).callback(list);
			}
		} else {
			et.setText("");
			lv.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
		}
	}

}
