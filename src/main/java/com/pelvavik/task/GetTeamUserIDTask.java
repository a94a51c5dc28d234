/*
 * Fetches the locations of the members of the given troop and hands the list to an LBSFragment
 * through setTeamUserIDlist. A troop id of 0 skips the request and gives a null result, and a null
 * result passes null to the fragment. A response whose code is not 1 leaves the fragment's current
 * list as it was.
 */
package com.pelvavik.task;

import com.pelvavik.base.EasyTask;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.TeamUserIDBean;
import com.pelvavik.bean.TeamUserIDListBean;
import com.pelvavik.bean.User;
import com.pelvavik.fragment.LBSFragment;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.LocalStore;
import com.pelvavik.utils.LogUtils;

import java.util.ArrayList;

public class GetTeamUserIDTask extends
		EasyTask<LBSFragment, Void, Void, TeamUserIDListBean> {

	private LBSFragment caller;
	private User user;
	private int troopsID;

	public GetTeamUserIDTask(LBSFragment caller, int troopsID) {
		super(caller);
		this.caller = caller;
		this.troopsID = troopsID;
		this.user = UserHelper.getInstance().getUser();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public TeamUserIDListBean doInBackground(Void... params) {
		TeamUserIDListBean bean = null;
		// A troop id of 0 means no troop, so no request is made and onPostExecute receives null.
		if (troopsID!=0) {
			String url = String
					.format("http://203.0.113.1/interface/get_troops_users_location/%s/%s/%s",
							troopsID,
							user.getUserid(),
							user.getUser_token());
			bean = HttpHelper.get(url, null,
					TeamUserIDListBean.class);
		}
		return bean;
	}

	@Override
	public void onPostExecute(TeamUserIDListBean result) {
		super.onPostExecute(result);
		// Debug output of the troop id held in LocalStore; it does not affect what is passed to
		// the fragment.
		LogUtils.debug("========================"
				+ LocalStore.getTroopsID(caller.getActivity()));
		if (result == null) {
			caller.setTeamUserIDlist(null);
		} else 
			if (result != null && result.getCode() == 1) {
			ArrayList<TeamUserIDBean> list = result.getInfo();
			caller.setTeamUserIDlist(list);
			} 
		}
	}
