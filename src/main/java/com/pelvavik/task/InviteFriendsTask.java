/*
 * Invites a list of friends to a troop by POSTing the troop id, the user id, the token and the
 * friend ids joined with commas. onPreExecute shows the dialog and builds that joined string on
 * the UI thread, so doInBackground needs it to have run first. On code 1 a success message is
 * shown and the calling activity finishes. Otherwise the server's message is shown when there is
 * one, and nothing is shown for a null result from an offline or failed request.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.BaseBean;
import com.pelvavik.bean.User;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.NetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteFriendsTask extends EasyTask<Activity, Void, Void, BaseBean> {

	ProgressDialog pd;
	private List<String> friendList;
	/**
	 * Built in onPreExecute and read in doInBackground.
	 */
	private String friendsID;
	private String troopsID;
	private User user;
	private Activity caller;

	/**
	 * The raw List is stored as List<String>; elements are appended through their string form, so
	 * entries that are not Strings still join.
	 */
	public InviteFriendsTask(Activity context, List friendList, String troopsID) {
		super(context);
		this.friendList = friendList;
		this.troopsID = troopsID;
		this.caller = context;
		this.user = UserHelper.getInstance().getUser();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		pd = ProgressDialog.show(caller, null, "邀请中......");
		// 将字符串列表转成逗号分隔的字符串格式
	            Object[] array=friendList.toArray();  
	            StringBuffer sb=new StringBuffer();  
	            // Example: ["4", "9", "15"] becomes "4,9,15"; one item gives no comma, and an
	            // empty list gives an empty string.
	            for(int i=0;i<array.length;i++)
	            {  
	            	sb.append(array[i]);  
	                if(i!=array.length-1)
	                {  
	                	sb.append(",");  
	                }  
	            }  
	          friendsID=sb.toString();
	}

	@Override
	public void onPostExecute(BaseBean result) {
		super.onPostExecute(result);
		pd.cancel();
		if (result != null && result.getCode() == 1) {
			Toast.makeText(caller, "邀请成功！", Toast.LENGTH_SHORT).show();
			CommonUtils.showOkToast(caller, "邀请成功！");
			caller.finish();
			
		} else if (result != null&&result.getMsg()!=null) {
			CommonUtils.showWrongToast(caller, result.getMsg());
		}
	}

	@Override
	public BaseBean doInBackground(Void... params) {
		BaseBean bean = null;
		if (!NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			// 将信息打包
			Map<String, String> mapParams = new HashMap<String, String>();
			mapParams.put("troopsid", troopsID);
			mapParams.put("userid", user.getUserid());
			mapParams.put("token", user.getUser_token());
			// The joined id string built in onPreExecute is sent as a single form field.
			mapParams.put("friend_list", friendsID);
			
			bean = HttpHelper.post(
					"http://203.0.113.1/interface/invite_friend",
					mapParams, BaseBean.class);
		}
		return bean;
	}

}
