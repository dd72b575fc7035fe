/*
 * Shows the signed-in user's nickname and avatar, opens the profile sub-screens, and lets the user
 * replace the avatar. onCreate binds the views, installs the static handler, then init reads the
 * name and password extras and asks UserInfoCacher for the user, passing that handler. A message
 * with what 2 re-reads the local User row through updateUI, which onStart also calls. Changing the
 * avatar chains activity results: camera or gallery, then crop into uploadImgUri, then a multipart
 * POST. If the POST reports success, the cached image is dropped and the user is fetched again.
 */
package com.zalvetix.jkt.ui.personalCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalvetix.jkt.DrivingSchool;
import com.zalvetix.jkt.R;
import com.zalvetix.jkt.cache.FileCacheHelper;
import com.zalvetix.jkt.cache.UserInfoCacher;
import com.zalvetix.jkt.db.DBmamager;
import com.zalvetix.jkt.javaBean.personalCenter.User;
import com.zalvetix.jkt.myView.CustomTopBar;
import com.zalvetix.jkt.parser.JSONParser_PHP;
import com.zalvetix.jkt.tableColumns.Table_user;
import com.zalvetix.jkt.ui.HomeActivity;
import com.zalvetix.jkt.ui.login.LoginActivity;
import com.zalvetix.jkt.utils.ActivityCollector;
import com.zalvetix.jkt.utils.Anim_BetweenActivity;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

/**
 * “我的”模块的主界面
 * 
 */
@EActivity
public class UserInfoNavActivity extends Activity {

	private TextView tv_name;
	private ImageView headingImage;
	private String name;
	private String password;
	/**
	 * Static, and reassigned by handMSG on every onCreate, so it refers to the handler of the most
	 * recently created instance.
	 */
	public static myHandler handler;// 真的有内存泄漏警告现象
	/**
	 * File URI shared by the pick, crop and upload steps. It is set by takePhotoCheck or
	 * getPhotoFromGallery before any result arrives, and read later in cropPhoto, upLoadImg and
	 * updataLocalImg.
	 */
	private Uri uploadImgUri;
	private Resources res;

	/**
	 * Request codes that onActivityResult switches on; only cropPhoto issues CROPPHOTO.
	 */
	private final int TAKEPHOTO = 0x01, CROPPHOTO = 0x02, GALLERY = 0x03;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 窗口不标题
		setContentView(R.layout.activity_userinfo_nav);
		ActivityCollector.addActivity(this);
		res = getResources();
		// Must run before handMSG and init, because updateUI writes to tv_name and headingImage.
		// updateUI is reached through the handler or onStart.
		findView();
		handMSG();
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-reads the local database each time the screen becomes visible, for example after the
		// profile editor closes.
		updateUI();
	}

	private void handMSG() {
		handler = new myHandler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only what 2 has an effect; any other code is ignored.
				switch (msg.what) {
				case 2:
					updateUI();
					break;
				default:
					break;
				}
			}
		};
	}

	private void init() {
		CustomTopBar ctb = (CustomTopBar) this
				.findViewById(R.id.aty_userinfo_nav_topBar);
		ctb.setActivity(this);

		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		password = intent.getStringExtra("password");
		// Hands over the handler created in handMSG, whose what 2 case refreshes this screen.
		UserInfoCacher.getUserFromServer(handler);
	}

	/**
	 * 更新UI显示
	 */
	public void updateUI() {
		try {
			// Looks up the cached User whose login name equals HomeActivity.USER_NAME; findFirst
			// yields null when no row matches.
			User u = DBmamager.commonDb.findFirst(Selector
					.from(User.class)
					.where(Table_user.LOGINNAME, "=", HomeActivity.USER_NAME));
			if (u == null) {
				tv_name.setText(getResources().getString(
						R.string.aty_user_info_name));
				headingImage.setImageResource(R.drawable.aty_default_head);
			} else {
				// An empty nickname shows the default name string instead.
				if (!u.getNickName().isEmpty()) {
					tv_name.setText(u.getNickName());
				} else {
					tv_name.setText(getResources().getString(
							R.string.aty_user_info_name));
				}
				// The avatar is loaded from the stored network path through the shared image
				// loader, not from the local upload file.
				DrivingSchool.imgLoader.displayImage(u.getHeadimg_netpath(),
						headingImage);
			}
		} catch (Exception e) {
			// Any exception in the lookup or display resets both views to their defaults.
			tv_name.setText(getResources()
					.getString(R.string.aty_user_info_name));
			headingImage.setImageResource(R.drawable.aty_default_head);
			e.printStackTrace();
		}

	}

	/**
	 * 将用户信息传递给下一个navActivity
	 * 
	 * @param intent
	 */
	public void InfoFromHome(Intent intent) {
		// Copies only the reUser and autoLogin flags from this activity's own launch intent into
		// the outgoing intent, defaulting each to false.
		Intent intent_home = getIntent();
		intent.putExtra("reUser",
				intent_home.getBooleanExtra("reUser", false));
		intent.putExtra("autoLogin",
				intent_home.getBooleanExtra("autoLogin", false));
	}

	private void findView() {
		tv_name = (TextView) findViewById(R.id.aty_userinfo_nav_tvname);
		headingImage = (ImageView) findViewById(R.id.aty_userinfo_nav_imageView1);
	}

	/**
	 * 点击头像，选择拍照或从相册更换头像
	 * 
	 * @param v
	 */
	@Click(R.id.aty_userinfo_nav_imageView1)
	void clk_headingImg(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder
				.setTitle(res.getString(R.string.java_userInfoNav_changePhoto))
				.setIcon(android.R.drawable.ic_menu_gallery)
				.setItems(
						new String[] {
								res.getString(R.string.java_userInfoNav_takePhoto),
								res.getString(R.string.java_userInfoNav_gallery) },
						headingImgClk).create();
		dialog.show();
	}

	/**
	 * The index follows the item order in clk_headingImg: 0 is take photo, 1 is gallery.
	 */
	private DialogInterface.OnClickListener headingImgClk = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				takePhotoCheck();
				break;
			case 1:
				getPhotoFromGallery();
				break;
			}
		}
	};

	private void takePhotoCheck() {
		String cacherPath = FileCacheHelper.getHeadimgCacheDir(this);
		// Per-user file name, e.g. user abc gives _uploadimgabc.jpg in the head image cache dir.
		// Any earlier file is deleted and recreated empty. An IOException is only printed, and the
		// URI is still set.
		File file = new File(cacherPath + "/" + "_uploadimg"
				+ HomeActivity.USER_NAME + ".jpg");
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		uploadImgUri = Uri.fromFile(file);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uploadImgUri);
		startActivityForResult(intent, TAKEPHOTO);
	}

	private void getPhotoFromGallery() {
		// Prepares the same target file as takePhotoCheck. The gallery pick does not write to it,
		// but cropPhoto later uses it as the crop output.
		String cacherPath = FileCacheHelper.getHeadimgCacheDir(this);
		File file = new File(cacherPath + "/" + "_uploadimg"
				+ HomeActivity.USER_NAME + ".jpg");
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		uploadImgUri = Uri.fromFile(file);
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		startActivityForResult(intent, GALLERY);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The camera saved into uploadImgUri, so the crop reads and writes the same file.
		case TAKEPHOTO:
			if (resultCode == RESULT_OK) {
				cropPhoto(uploadImgUri);
			}
			break;
		// After cropping, the file at uploadImgUri holds the result and is uploaded. An exception
		// while building the request shows the failure toast.
		case CROPPHOTO:
			if (resultCode == RESULT_OK) {
				try {
					upLoadImg();
				} catch (Exception e) {
					Toast.makeText(this,res.getString(R.string.common_operate_fail),Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			break;

		case GALLERY:
			if (resultCode == RESULT_OK) {
				try {
					// The gallery returns the picked content URI in data. A null data throws, and
					// the catch shows the failure toast.
					Uri uri = data.getData();// 获取URI地址
					cropPhoto(uri);
				} catch (Exception e) {
					Toast.makeText(this,res.getString(R.string.common_operate_fail),Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

	private void cropPhoto(Uri dataUri) {
		// Requests a 1:1, scaled crop written to uploadImgUri, reported back under CROPPHOTO.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(dataUri, "image/*");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uploadImgUri);
		startActivityForResult(intent, CROPPHOTO);

	}

	private void upLoadImg() {
		/** 1.获取上传的params **/
		RequestParams params = new RequestParams();
		File f = new File(uploadImgUri.getPath());
		// Credentials come from HomeActivity's static fields, not from the name and password
		// extras.
		params.addBodyParameter("ID", HomeActivity.USER_NAME);
		params.addBodyParameter("PSD", HomeActivity.USER_PASSWORD);
		params.addBodyParameter("Headimage", f, "image/jpg");
		/** 网络上传 **/
		HttpUtils httpUtils = new HttpUtils();
		// 上传服务器
		String url = "http://" + System.getProperty("jkt.server", "203.0.113.37") + "/Jiaxiao2/admin.php/Appstudent//uploadimgs";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("info", "msg" + msg);
						Toast.makeText(UserInfoNavActivity.this,
								res.getString(R.string.common_operate_fail),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("info", "responseInfo=" + responseInfo.result);
						try {
							// Only a status equal to STATUS_SUCCESS counts. Any other status, or
							// an exception while parsing, shows the upload-failed toast.
							if (JSONParser_PHP.getStatus(responseInfo.result) == JSONParser_PHP.STATUS_SUCCESS) {
								updataLocalImg();
							} else {
								Toast.makeText(
										UserInfoNavActivity.this,
										res.getString(R.string.java_userInfoNav_uploadFail),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(
									UserInfoNavActivity.this,
									res.getString(R.string.java_userInfoNav_uploadFail),
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
	}

	@UiThread
	void updataLocalImg() {
		UserInfoCacher.deleteLocalImg();
		File newImg = new File(uploadImgUri.getPath());
		newImg.delete();
		UserInfoCacher.getUserFromServer(handler);
	}

	/**
	 * 点击进行填写信息
	 * 
	 * @param v
	 */
	public void click_Nav_btn_zhuceInfos(View v) {
		// Targets the generated UserInfoActivity_ subclass. It passes the home flags plus the name
		// and password this screen was started with.
		Intent intent = new Intent(this, UserInfoActivity_.class);
		InfoFromHome(intent);
		intent.putExtra("name", name);
		intent.putExtra("password", password);
		startActivity(intent);
		Anim_BetweenActivity.leftOut_rightIn(this);
	}

	/**
	 * 注销账号
	 * 
	 * @param v
	 */
	public void click_nav_zhuxiao(View v) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setMessage(res.getString(R.string.common_notify))
				.setPositiveButton(res.getString(R.string.common_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										UserInfoNavActivity.this,
										LoginActivity.class);
								// auto is passed as the string false, not as a boolean.
								intent.putExtra("auto", "false");
								// Clearing is skipped when the common database was never opened.
								if (DBmamager.commonDb != null) {// 清空数据库
									DBmamager.clearAllDB();
								}
								startActivity(intent);
								finish();
							}
						}).setNegativeButton(res.getString(R.string.common_cancel), null);
		dialog.create().show();
	}

	/**
	 * 点击查看报名信息
	 * 
	 * @param v
	 */
	public void click_nav_btn_baomingInfo(View v) {
		// Progress below PROGRESS_APPLY means the user has not enrolled, so a toast is shown and
		// no screen opens.
		if (HomeActivity.USER_PROGRESS < JSONParser_PHP.PROGRESS_APPLY) {
			Toast.makeText(this,res.getString(R.string.java_userInfoNav_noBaoMing) , Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(this, StudentInfoActivity.class);
			startActivity(intent);
			Anim_BetweenActivity.leftOut_rightIn(this);
		}

	}

	/**
	 * 点击进入驾校管理中心
	 * 
	 * @param v
	 */
	public void click_nav_btn_manageCenter(View v) {
		Intent intent = new Intent(this, ManageCenterActivity.class);
		startActivity(intent);
		Anim_BetweenActivity.leftOut_rightIn(this);
	}

	/**
	 * 点击进入学员服务中心
	 * 
	 * @param v
	 */
	public void click_nav_btn_studentCenter(View v) {
		// Same enrolment gate as click_nav_btn_baomingInfo.
		if (HomeActivity.USER_PROGRESS < JSONParser_PHP.PROGRESS_APPLY) {// 要根据不同的学生职位，决定是否进入
			Toast.makeText(this, res.getString(R.string.java_userInfoNav_noBaoMing), Toast.LENGTH_LONG)
					.show();
		} else {
			Intent intent = new Intent(this, StudentServiceCenterActivity.class);
			startActivity(intent);
			Anim_BetweenActivity.leftOut_rightIn(this);
		}
	}

	/**
	 * 点击了密保安全
	 * 
	 * @param v
	 */
	public void click_nav_btn_secret(View v) {
		Intent intent = new Intent(this, SecretActivity.class);
		startActivity(intent);
		Anim_BetweenActivity.leftOut_rightIn(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters from ActivityCollector, pairing with addActivity in onCreate.
		ActivityCollector.remove(this);
		super.onDestroy();
	}

	/**
	 * Empty Handler subclass; handMSG supplies the behaviour through an anonymous subclass.
	 */
	private static class myHandler extends Handler {
	}

}
