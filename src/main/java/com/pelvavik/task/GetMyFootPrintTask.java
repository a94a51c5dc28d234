/*
 * Fetches the signed-in user's route records from the server on a background thread, shows a
 * progress dialog meanwhile, and then fills the given ListView. onPostExecute first reads the
 * records stored locally for the same user and inserts each server record whose id is not stored
 * yet. It then lists the server records. When the server answer is missing or its code is not 1,
 * it lists the stored records instead. Tapping a row opens TrajectoryActivity with that record's
 * fields as extras, read from the same list (info or querry) that backs the adapter.
 */
package com.pelvavik.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvavik.activity.TrajectoryActivity;
import com.pelvavik.adpter.MyFootPrintAdapter;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.UserHelper;
import com.pelvavik.bean.GetMyFootPrintBean;
import com.pelvavik.bean.MyFootPrintBean;
import com.pelvavik.bean.User;
import com.pelvavik.db.dao.FootPrintDao;
import com.pelvavik.http.HttpHelper;
import com.pelvavik.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GetMyFootPrintTask extends
		EasyTask<Activity, Void, Void, GetMyFootPrintBean> {
	private ProgressDialog pd;
	private User user;
	/**
	 * Server records from a successful response; the adapter and the click handler both index into
	 * this list by row position.
	 */
	private List<MyFootPrintBean> info;
	/**
	 * Ids of the records already in the local store, used to skip server records that are already
	 * saved.
	 */
	private List<Integer> id_list;
	private ListView lv;
	private Activity caller;
	private FootPrintDao dao;
	private List<MyFootPrintBean> querry; //数据库的querry

	/**
	 * The user is captured once here for the database work in onPostExecute; doInBackground reads
	 * UserHelper again on its own.
	 */
	public GetMyFootPrintTask(Activity context, ListView lv) {
		super(context);
		this.caller = context;
		this.lv = lv;
		this.user = UserHelper.getInstance().getUser();
		this.dao = FootPrintDao.getInstance();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		pd = ProgressDialog.show(caller, null, "获取足迹中...");
	}

	@Override
	public GetMyFootPrintBean doInBackground(Void... params) {
		User user = UserHelper.getInstance().getUser();
		String url = String.format(
				"http://203.0.113.1/interface/my_route_record/%s/%s",
				user.getUserid(), user.getUser_token());
		return HttpHelper.get(url, null,
				GetMyFootPrintBean.class);
	}

	@Override
	public void onPostExecute(GetMyFootPrintBean result) {
		super.onPostExecute(result);
		// Cancelled before any branch, so the dialog closes on success, on fallback and on error
		// alike.
		pd.cancel();
		//数据库查询
			querry = dao.queryAllFootPrintByUserID(user.getUserid());
		//判断数据库查询的值如果存在  并且数据库长度大于0 就放进去id_list索引集合
			id_list = new ArrayList<Integer>();
			if (querry != null && querry.size() > 0) {
				for (MyFootPrintBean bean : querry) {
				id_list.add(bean.getId());
				}
			}
			//判断网络查询的值如果不为空
			if (result != null && result.getCode() == 1) {
					info = result.getInfo();
					//判断数据库的id_list不为空，并且id_list的值不包含bean里面的id
					for (MyFootPrintBean bean : info) {
						// When nothing is stored yet, every server record is inserted; the else
						// branch does the same insert without the contains check.
						if (id_list!=null&&id_list.size()>0) {
							// Example: stored ids [3, 5] and server ids [5, 7] give one insert,
							// for id 7.
							if (!id_list.contains(bean.getId())){
								dao.incertFootPrint(bean,1,1);
							}
							//如果不存在就放进去，确保数据库的不变性
						}else {
							dao.incertFootPrint(bean,1,1);
						}
					}
					// The adapter shows the server list itself, so records stored earlier but
					// absent from this response are not listed here.
					lv.setAdapter(new MyFootPrintAdapter(caller, info));
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position,
												long arg3) {
							Intent intent = new Intent(caller,
									TrajectoryActivity.class);
							intent.putExtra("name", info.get(position).getRoute_name());
							intent.putExtra("points", info.get(position).getRoute_info());
							intent.putExtra("start_time", info.get(position).getStart_time());
							intent.putExtra("end_time", info.get(position).getEnd_time());
							intent.putExtra("time_span", info.get(position).getTime_span());
							// The id is sent as a String, made by concatenating it with an empty
							// literal.
							intent.putExtra("id", info.get(position).getId() + "");
							caller.startActivity(intent);
						}
					});
					// Returning here skips the error toast below, so the toast is reached only
					// when the server did not answer with code 1.
					return;
			} else if (querry != null && querry.size() > 0) {//判断数据库是为不为空
				// Fallback path: stored rows are listed when the server result is null or its code
				// is not 1.
				lv.setAdapter(new MyFootPrintAdapter(caller, querry));
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position,
											long arg3) {
						Intent intent = new Intent(caller,
								TrajectoryActivity.class);
						intent.putExtra("name", querry.get(position).getRoute_name());
						intent.putExtra("points", querry.get(position).getRoute_info());
						intent.putExtra("start_time", querry.get(position).getStart_time());
						intent.putExtra("end_time", querry.get(position).getEnd_time());
						intent.putExtra("time_span", querry.get(position).getTime_span());
						intent.putExtra("id", querry.get(position).getId() + "");
						caller.startActivity(intent);
					}
				});
			}
				// Only the failure paths get here; a null result (no response at all) shows no
				// toast, even when stored rows were listed.
				if (result != null  ) {
					CommonUtils.showWrongToast(caller, result.getMsg());
				}
			}
}
