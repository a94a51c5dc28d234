/*
 * Lets the user view and edit a profile made of an avatar, nickname, gender, region and signature.
 * onCreate compiles the text pattern and wires each row's click to a popup or dialog, and onResume
 * reloads every field through GetUserInfoTask. Text edits and gender choices go to
 * UploadUserInfoTask along with the view to update and a numeric field code. A new avatar comes
 * back in onActivityResult from the camera or the gallery and is sent by UploadPhotoTask. The
 * static avatarUri is created once by getAvatarUri for the camera, and the camera branch of
 * onActivityResult reads the captured file from it.
 */
package com.pelvavik.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvavik.base.BaseFragmentActivity;
import com.pelvavik.base.Constant;
import com.pelvavik.base.EasyTask;
import com.pelvavik.base.NetType;
import com.pelvavik.task.GetUserInfoTask;
import com.pelvavik.task.UploadPhotoTask;
import com.pelvavik.task.UploadUserInfoTask;
import com.pelvavik.utils.CommonUtils;
import com.pelvavik.utils.ImageUtils;
import com.pelvavik.utils.LogUtils;
import com.pelvavik.utils.NetUtils;
import com.pelvavik.utils.StorageUtils;
import com.pelvavik.utils.StringUtils;
import com.misavia.android.R;

import java.io.File;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoActivity extends BaseFragmentActivity {

	/**
	 * 拍照
	 */
	private static final int TAKE_PICTURE = 0;
	/**
	 * 打开图库
	 */
	private static final int RESULT_LOAD_IMAGE = 1;

	/**
	 * 临时文件的路径
	 */
	public static final String TEMPPATH = Constant.SHX_DATA_ROOT + File.separator + "tmp" + File.separator + "%d.jpg";

	private TextView title;
	private Button back;
	private View parent;
	private View rl_logo;
	private View rl_name;
	private View rl_gender;
	private View rl_region;
	private View rl_signature;
	private ImageView user_logo;
	private TextView nickname;
	private TextView gender;
	private TextView region;
	private TextView signature;

	/**
	 * Path of the image to upload for the current result; onActivityResult resets it to null
	 * first, so an earlier pick can never be uploaded again.
	 */
	private String avatarFilePath;

	/**
	 * Static, so it outlives the activity instance: getAvatarUri fills it once and every later
	 * camera capture in the process writes to the same file.
	 */
	private static Uri avatarUri = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// 1到10个字符，不含标点符号和空白
		pattern = Pattern.compile("^[^~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\s]{1,10}$");

		initTopBar();
		initView();
		initClick();
	}

	private void initClick() {
		// Each profile row opens its own editor: a popup for the avatar source and for gender, and
		// a dialog for nickname, region and signature.
		rl_logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new PopupWindows(UserInfoActivity.this, parent);
			}
		});
		rl_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showChangeNameDialog();

			}
		});
		rl_gender.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				new PopupGenderWindow(UserInfoActivity.this, parent);
			}
		});
		rl_region.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showChangeRegionDialog();

			}
		});
		rl_signature.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showChangeSignatureDialog();

			}
		});
	}

	private void initView() {
		parent = findViewById(com.baidu.navisdk.R.id.bnav_rg_enlargeroadmap_road_name);
		rl_logo = findViewById(R.id.rl_logo);
		rl_name = findViewById(R.id.rl_name);
		rl_gender = findViewById(R.id.rl_gender);
		rl_region = findViewById(R.id.rl_region);
		rl_signature = findViewById(R.id.rl_signature);
		user_logo = (ImageView) findViewById(R.id.iv_user_logo);
		nickname = (TextView) findViewById(R.id.tv_user_nickname);
		gender = (TextView) findViewById(R.id.tv_user_gender);
		region = (TextView) findViewById(R.id.tv_user_region);
		signature = (TextView) findViewById(R.id.tv_user_signature);
	}

	private void initTopBar() {
		title = (TextView) findViewById(com.baidu.navisdk.R.id.progress_tip_text);
		title.setText("个人资料");

		back = (Button) findViewById(com.baidu.navisdk.R.id.iv_dialog_close);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * 弹出选择拍照 还是图库的方式
	 * 
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			// The fade animation is started on the inflated view before the popup is shown.
			view.startAnimation(AnimationUtils.loadAnimation(mContext, com.baidu.navisdk.R.anim.nsdk_anim_fade_out));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

			// The popup fills the screen and is anchored to the bottom of parent; a background
			// drawable is set so touches outside its content can dismiss it.
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt_camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt_photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt_cancel = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt_camera.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The camera writes straight to the file behind getAvatarUri, so external
					// storage must be available; otherwise a toast is shown, and the popup is
					// dismissed in both cases.
					if (StorageUtils.externalMemoryAvailable()) {

						// 拍照
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getAvatarUri());
						startActivityForResult(cameraIntent, TAKE_PICTURE);
					} else {
						CommonUtils.showWrongToast(UserInfoActivity.this, "请插入sd卡");
					}
					PopupWindows.this.dismiss();
				}
			});

			bt_photo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The gallery returns a content Uri in the result intent, which
					// onActivityResult turns into a file path through getPath.
					Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, RESULT_LOAD_IMAGE);
					PopupWindows.this.dismiss();
				}
			});
			bt_cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					PopupWindows.this.dismiss();
				}
			});

		}
	}

	/**
	 * 弹出选择 性别的框
	 */
	public class PopupGenderWindow extends PopupWindow {

		public PopupGenderWindow(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupgender, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, com.baidu.navisdk.R.anim.nsdk_anim_fade_out));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button man = (Button) view.findViewById(R.id.item_popupgender_man);
			Button woman = (Button) view.findViewById(R.id.item_popupgender_woman);
			man.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Gender goes out as a string code: "1" from the man button and "2" from the
					// woman button.
					changeGender("1");
					PopupGenderWindow.this.dismiss();
				}
			});

			woman.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					changeGender("2");
					PopupGenderWindow.this.dismiss();
				}
			});

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the camera or gallery, so the shown
		// fields are refetched after each upload; the fourth view slot is passed as null.
		new GetUserInfoTask(this, user_logo, nickname, null, gender, region, signature).execute();
	}

	/**
	 * Assigned in onCreate before any dialog can be opened, so the region and nickname handlers
	 * always find it set.
	 */
	private Pattern pattern;

	private void showChangeSignatureDialog() {
		final Dialog customDia = new Dialog(this, R.style.popBottomDialog);
		View viewDia = LayoutInflater.from(this).inflate(R.layout.dialog_change_signature, null);
		customDia.setContentView(viewDia);
		Window window = customDia.getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		// The dialog is 80% of the display width; for example, 1080 pixels gives (int) 864.0 =
		// 864.
		lp.width = (int) (d.getWidth() * 0.8);
		window.setAttributes(lp);
		customDia.setCanceledOnTouchOutside(false);

		final EditText name = (EditText) viewDia.findViewById(R.id.et_info_name);

		View bt_sure = viewDia.findViewById(R.id.btn_sure);

		bt_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The signature is checked only for being non-empty, not against the pattern, and
				// the untrimmed text is uploaded with field code 4.
				if (!StringUtils.isEmpty(name.getText().toString())) {
					new UploadUserInfoTask(UserInfoActivity.this, signature, name.getText().toString(), 4).execute();
					// The dialog closes only on valid input; on invalid input it stays open with a
					// toast, and since outside touches are disabled the user must correct the
					// text.
					customDia.cancel();
				} else {
					CommonUtils.showWrongToast(UserInfoActivity.this, "修改签名不能为空");
				}

			}
		});

		customDia.show();
	}

	private void showChangeRegionDialog() {
		final Dialog customDia = new Dialog(this, R.style.popBottomDialog);
		View viewDia = LayoutInflater.from(this).inflate(R.layout.dialog_change_region, null);
		customDia.setContentView(viewDia);
		Window window = customDia.getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		lp.width = (int) (d.getWidth() * 0.8);
		window.setAttributes(lp);
		customDia.setCanceledOnTouchOutside(false);

		final EditText name = (EditText) viewDia.findViewById(R.id.et_info_name);

		View bt_sure = viewDia.findViewById(R.id.btn_sure);

		bt_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pattern is tested on the trimmed text, and the trimmed text is what gets
				// uploaded.
				Matcher m = pattern.matcher(name.getText().toString().trim());
				if (m.matches()) {
					// Field code 3 goes with the region view.
					new UploadUserInfoTask(UserInfoActivity.this, region, name.getText().toString().trim(), 3).execute();
					customDia.cancel();
				} else {
					CommonUtils.showWrongToast(UserInfoActivity.this, "请输入正确地区信息");
				}

			}
		});

		customDia.show();
	}

	private void showChangeNameDialog() {
		final Dialog customDia = new Dialog(this, R.style.popBottomDialog);
		View viewDia = LayoutInflater.from(this).inflate(R.layout.dialog_change_name, null);
		customDia.setContentView(viewDia);
		Window window = customDia.getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		lp.width = (int) (d.getWidth() * 0.8);
		window.setAttributes(lp);
		customDia.setCanceledOnTouchOutside(false);

		final EditText name = (EditText) viewDia.findViewById(R.id.et_info_name);

		View bt_sure = viewDia.findViewById(R.id.btn_sure);

		bt_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same rule as the region dialog: the trimmed text must match the pattern, and the
				// trimmed text is uploaded.
				Matcher m = pattern.matcher(name.getText().toString().trim());
				if (m.matches()) {
					// Field code 1 goes with the nickname view, so the nickname follows the same 1
					// to 10 character rule as the region.
					new UploadUserInfoTask(UserInfoActivity.this, nickname, name.getText().toString().trim(), 1).execute();
					customDia.cancel();
				} else {
					CommonUtils.showWrongToast(UserInfoActivity.this, "请输入正确昵称");
				}
			}
		});

		customDia.show();
	}

	private void changeGender(String content) {
		// Gender is the only edit here that checks the network first; with no connection nothing
		// is sent and a toast is shown.
		if (NetUtils.checkNet().equals(NetType.TYPE_NONE)) {
			CommonUtils.showWrongToast(this, "暂无网络");
		} else {
			new UploadUserInfoTask(this, gender, content, 2).execute();
		}
	}

	public void loadImage(final String path) {
		// The bitmap is decoded from path before the deletion is queued on EasyTask, so the file
		// is still present when it is read.
		user_logo.setImageBitmap(ImageUtils.readBitMap(path));
		EasyTask.addTask(new Runnable() {

			@Override
			public void run() {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 如果取消，不会返回任何图片
		if (resultCode == RESULT_OK) {
			String currentFilePath = null;
			avatarFilePath = null;
			switch (requestCode) {
			case RESULT_LOAD_IMAGE:
				Uri uri = data.getData();
				// 如果使用默认图库的程序则使用下面的方法取到图片的地址
				currentFilePath = getPath(uri);
				avatarFilePath = currentFilePath;
				// avatarFilePath holds this result's path and is what the upload below uses.
				LogUtils.debug("存储图片路径=========" + currentFilePath);
				break;

			case TAKE_PICTURE:

				// The camera does not return the image in the intent; it reads the file it wrote
				// to avatarUri, which getAvatarUri set before the capture started.
				String avatarPath = avatarUri.getPath();
				File file = new File(avatarPath);
				// If the camera did not write the file, avatarFilePath stays null and the user
				// gets the toast instead of an upload.
				if (file.exists()) {
					avatarFilePath = avatarPath;
				}
				break;
			default:
				break;
			}

			// Both the null check and the empty-string check are needed, since either one means
			// there is no file to send.
			if (avatarFilePath != null && !"".equals(avatarFilePath)) {
				new UploadPhotoTask(this, avatarFilePath).execute();
			} else {
				showToast("找不到上传图片的路径！");
			}
		}
	}

	/**
	 * 返回文件类型Uri,作为相机的输出路径(这里使用的是JAVA的时间毫秒ID数生成一个充当唯一的ID)
	 * 
	 * 
	 */
	public static Uri getAvatarUri() {
		if (null == avatarUri) {
			// The %d in TEMPPATH takes the current time in milliseconds, so a value of 12345 gives
			// ".../tmp/12345.jpg"; this happens only on the first call, because later calls return
			// the stored Uri.
			String path = String.format(TEMPPATH, new Date().getTime());
			File imageFile = new File(path);
			// The tmp directory is created up front so the camera app can write into it.
			if (!imageFile.getParentFile().exists()) {
				imageFile.getParentFile().mkdirs();
			}
			avatarUri = Uri.fromFile(imageFile);
		}
		return avatarUri;
	}

	/**
	 * 读取URI所代表的图片的实际路径
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		String imagePath = null;
		// Only Uris with an authority, such as media store content Uris, are queried; others
		// return null.
		if (!TextUtils.isEmpty(uri.getAuthority())) {

			// Reads the first row's DATA column, the file path the media store keeps for the
			// picked image; no cursor or no row leaves the path null.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				imagePath = cursor.getString(column_index);
			}
		}

		return imagePath;
	}

	/******************************* 吐司相关 ********************************/
	private void showToast(final String msg) {
		// Posting to the UI thread lets this be called from any thread, since the toast must be
		// shown on the main thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommonUtils.showWrongToast(UserInfoActivity.this, msg);
			}
		});
	}
}
