/*
 * Shows the detail of one posted item. The poster's avatar, name, text, up to three pictures and
 * the thumb-up and reply counts arrive as Intent extras and are drawn at once, while the reply
 * list is fetched with GetDetailActivityTask. Tasks report back through MyHandler, which reads
 * reply_info; only setData fills that list. A reply sent with SendReplyCommentTask leads to
 * MSG_RESULT_REPLY, which fetches the detail again and clears the input. onCreate must call
 * initView before initData, because initData writes into the views that initView looks up.
 */
package com.pelvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.pelvavik.adpter.DetailActivityAdapter;
import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.base.Constant;
import com.pelvavik.bean.ActivityCommentBean;
import com.pelvavik.img.EasyImageLoader;
import com.pelvavik.task.GetDetailActivityTask;
import com.pelvavik.task.SendReplyCommentTask;
import com.pelvavik.task.ThumbUpTask;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 * 
 */
public class ActivityDetailActivity extends BaseFragmentActivity {

	/**
	 * Message codes matched by MyHandler. MSG_RESULT_FAILED has no case there, so such a message
	 * only reaches super.handleMessage.
	 */
	public static final int MSG_RESULT_DETAIL = 1;
	public static final int MSG_RESULT_REPLY = 2;
	public static final int MSG_RESULT_FAILED = 3;

	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 返回
	 */
	private Button back;
	private Intent intentData;
	/**
	 * 用户头像
	 */
	private ImageView user_logo;
	/**
	 * 性别
	 */
	private ImageView gender;
	/**
	 * 用户姓名
	 */
	private TextView user_name;
	/**
	 * 用户内容
	 */
	private TextView user_content;
	/**
	 * 用户图片
	 */
	private LinearLayout pics;

	private ImageView pic1;

	private ImageView pic2;

	private ImageView pic3;

	private List<ImageView> picIma;
	/**
	 * 顶的数量
	 */
	private TextView dig_num;
	/**
	 * 回复数量
	 */
	private TextView rep_num;

	private String s_user_logo;

	private String s_user_sex;

	private String s_user_name;

	private String s_content;

	private String s_dig_num;

	private String s_reply_num;

	private ArrayList<String> picsUrl;

	private ListView lv_detail_activity;

	/**
	 * Item id taken from the "id" extra, or 0 when that extra is absent. It is sent with the
	 * fetch, reply and thumb-up tasks.
	 */
	private int id;

	/**
	 * A single handler is shared by every task started here. It is created with the no-argument
	 * Handler constructor in onCreate, so results run on the main thread.
	 */
	MyHandler mhandler;

	/**
	 * Filled only by setData and read when MSG_RESULT_DETAIL arrives. A null or empty list leaves
	 * the list view and both counts unchanged.
	 */
	private List<ActivityCommentBean> reply_info;

	private DetailActivityAdapter adapter;

	/**
	 * 发表评论
	 */
	private TextView sendReview;
	/**
	 * 输入框
	 */
	private EditText et_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_newer_guide_dialog);
		intentData = getIntent();
		initTopBar();
		initView();
		initData();

		// The handler must exist before the first task is given it.
		mhandler = new MyHandler();
		new GetDetailActivityTask(this, id, mhandler).execute();

	}

	/**
	 * 初始化传过来的数据
	 */
	private void initData() {
		id = intentData.getIntExtra("id", 0);
		s_user_logo = intentData.getStringExtra("user_logo");
		s_user_sex = intentData.getStringExtra("sex");
		s_user_name = intentData.getStringExtra("user_name");
		s_content = intentData.getStringExtra("content");
		s_dig_num = intentData.getStringExtra("dig_num");
		s_reply_num = intentData.getStringExtra("reply_num");
		picsUrl = intentData.getStringArrayListExtra("pics");

		EasyImageLoader.getInstance(Constant.SHX_IMGCACHE).show(s_user_logo,
				user_logo, R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night);
		if ("1".equals(s_user_sex)) {// 女
		} else {// 男
		}

		user_name.setText(s_user_name);
		user_content.setText(s_content);
		// picIma holds three image views, so only the first three URLs are shown.
		if (picsUrl != null && picsUrl.size() > 0) {
			pics.setVisibility(View.VISIBLE);
			// Example: five URLs give size 3, so three views are filled. One URL gives size 1,
			// which leaves pic2 and pic3 INVISIBLE, as initView set them.
			int size = Math.min(picsUrl.size(), picIma.size());
			for (int i = 0; i < size; i++) {
				// Copied to a final local so that each click listener opens the URL of its own
				// picture.
				final int index = i;
				picIma.get(i).setVisibility(View.VISIBLE);
				EasyImageLoader.getInstance(Constant.SHX_IMGCACHE).show(
						picsUrl.get(i), picIma.get(i));
				picIma.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent photo = new Intent(
								ActivityDetailActivity.this,
								SinglePhotoActivity.class);
						photo.putExtra("photoPath", picsUrl.get(index));
						startActivity(photo);
					}
				});

			}

		} else {
			pics.setVisibility(View.GONE);
		}
		dig_num.setText(s_dig_num);
		dig_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The task gets the id as a string, the count view, and s_dig_num. That is the
				// count from the Intent, not a count set later from MSG_RESULT_DETAIL.
				new ThumbUpTask(ActivityDetailActivity.this, id + "",
						dig_num, s_dig_num).execute();
			}
		});
		rep_num.setText(s_reply_num);

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// The header views come from the com.misavia.android R class, and the list and reply box
		// come from com.baidu.navisdk R. All of these ids are looked up in the one layout set in
		// onCreate.
		user_logo = (ImageView) findViewById(com.misavia.android.R.id.iv_activity_logo);
		gender = (ImageView) findViewById(com.misavia.android.R.id.iv_activity_gender);
		user_name = (TextView) findViewById(com.misavia.android.R.id.tv_activity_name);
		user_content = (TextView) findViewById(com.misavia.android.R.id.tv_activity_content);
		pics = (LinearLayout) findViewById(com.misavia.android.R.id.ll_activity_pic);
		pic1 = (ImageView) findViewById(com.misavia.android.R.id.iv_activity_pci1);
		pic2 = (ImageView) findViewById(com.misavia.android.R.id.iv_activity_pci2);
		pic3 = (ImageView) findViewById(com.misavia.android.R.id.iv_activity_pci3);
		picIma = new ArrayList<ImageView>();
		picIma.add(pic1);
		picIma.add(pic2);
		picIma.add(pic3);
		// All three views start INVISIBLE, which keeps their space, and initData shows only those
		// that have a URL.
		for (ImageView iv : picIma) {
			iv.setVisibility(View.INVISIBLE);
		}
		dig_num = (TextView) findViewById(com.misavia.android.R.id.tv_activity_thumpup_num);
		rep_num = (TextView) findViewById(com.misavia.android.R.id.tv_activity_comments_num);
		lv_detail_activity = (ListView) findViewById(R.id.bnav_rg_hud_dialog_main);
		sendReview = (TextView) findViewById(R.id.bnav_rg_back_for_anim);
		et_content = (EditText) findViewById(R.id.bnav_rg_back);
		sendReview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input that is blank after trimming, such as only spaces, shows a toast and sends
				// nothing. Otherwise the trimmed text is sent along with the item id.
				if (StringUtils.isEmpty(et_content.getText().toString().trim())) {
					CommonUtils.showWrongToast(ActivityDetailActivity.this,
							"评论内容不能为空！");
					return;
				} else {
					new SendReplyCommentTask(ActivityDetailActivity.this,
							mhandler, et_content.getText().toString().trim(),
							id).execute();
				}
			}
		});

	}

	/**
	 * 初始化顶部标题
	 */
	private void initTopBar() {
		title = (TextView) findViewById(R.id.progress_tip_text);
		title.setText("活动详情");
		back = (Button) findViewById(R.id.iv_dialog_close);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Applies task results to the screen on the thread the handler was created on.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESULT_DETAIL:
				// Replies appear only when setData has supplied a non-empty list; otherwise the
				// counts carried in msg are ignored as well.
				if (reply_info != null && reply_info.size() > 0) {
					// A new adapter is built for each result, so a refetch after a reply replaces
					// the whole list.
					adapter = new DetailActivityAdapter(
							ActivityDetailActivity.this, reply_info);
					lv_detail_activity.setAdapter(adapter);
					lv_detail_activity
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// position is used directly as an index into reply_info, the
									// list the adapter was built from.
									ActivityCommentBean bean = reply_info
											.get(position);
									Intent in = new Intent(
											ActivityDetailActivity.this,
											FriendsDetailActivity.class);
									// The clicked reply's user id and sex are sent as strings.
									in.putExtra("friendsID",
											bean.getReply_userid() + "");
									in.putExtra("logo", bean.getUser_logo());
									in.putExtra("sex", bean.getSex() + "");
									in.putExtra("name", bean.getName());
									startActivity(in);
								}
							});
					// arg1 carries the reply count and arg2 the thumb-up count. For example, arg1
					// 4 and arg2 10 show "4" and "10".
					rep_num.setText(msg.arg1 + "");
					dig_num.setText(msg.arg2 + "");
				}
				break;
			case MSG_RESULT_REPLY:
				// Refetches the detail so that the new reply appears, then empties the input.
				new GetDetailActivityTask(ActivityDetailActivity.this, id,
						mhandler).execute();
				et_content.setText("");
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Stores the list by reference; it takes effect only when the next MSG_RESULT_DETAIL arrives.
	 */
	public void setData(List<ActivityCommentBean> data) {
		reply_info = data;
	}

}
