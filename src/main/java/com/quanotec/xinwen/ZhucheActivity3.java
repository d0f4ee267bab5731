/*
 * Runs one step of sign-up: collects a nickname, a password entered twice and a cropped avatar,
 * then uploads them with the phone number passed in by the launching screen. When the nickname
 * field loses focus, a worker thread asks the server whether the name is taken. It stores the
 * reply in goodsList and posts message 90, which the handler uses to enable or disable the finish
 * button. Touching the avatar opens a popup whose callbacks start the camera or the gallery.
 * onActivityResult then sends the picture through the system crop, and handleCrop sets file. On a
 * successful upload the returned profile is saved to the "mrsoft" preferences and FristActivity is
 * started.
 */
package com.quanotec.xinwen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotec.util.Common;
import com.quanotec.util.ConnectWeb;
import com.quanotec.util.HttpUtils;
import com.quanotec.util.PhotoUtils;
import com.quanotec.wiget.ModelPopup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhucheActivity3 extends Activity implements
		ModelPopup.OnDialogListener, OnClickListener {
	/**
	 * Popup shown at the bottom of layout_root by scollTouchListener; it calls back into this
	 * activity through onChoosePhoto, onTakePhoto and onCancel.
	 */
	private ModelPopup mPopup;
	private LinearLayout layout_root; // 跟布局，用于软键盘消失的时候的重新定位
	private ImageView register3_renren; // 选择图片，并上传
	private TextView tuxiangshuoming; // 图像说明
	private Button xiayibu; // 下一步，完成注册
	private EditText name; // 用户名
	private EditText password; // 密码
	private EditText password3; // 重复密码
	private ProgressDialog myDialog = null; // 进度条
	private ImageView fanhui; // 返回
	private String name1; // 用户名
	private String password1; // 密码
	private String password2; // 重复密码
	/**
	 * The three request codes are passed to startActivityForResult and switched on in
	 * onActivityResult to chain pick or capture, then crop, then save.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1; // 拍照
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2; // 从相册中选择
	private static final int CUT_PHOTO = 3; // 截取

	private String xingbie1; // 性别是男还是女
	private String xingbie3; // 选中那个性别
	private TextView xingbie; // 显示性别
	private String shouji; // 手机号
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private InputMethodManager imm;
	/**
	 * Set only by handleCrop. While it is null, the finish button refuses to submit; after a
	 * successful registration the saved file is deleted.
	 */
	private File file; // file文件
	/**
	 * Written by the worker thread in getGoodsList and read on the main thread when the handler
	 * gets message 90; null means the check failed.
	 */
	private JSONObject goodsList = null;
	/**
	 * MediaStore entry created by takePhoto for the camera to write into; it must still be set
	 * when the camera result arrives, because that result is cropped from this URI.
	 */
	private Uri photoUri; // 拍照

	//小三角
	private ImageView yi;
	private ImageView er;
	private ImageView san;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register3);
		this.mPopup = new ModelPopup(this, this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras; "shouji" becomes the first field of the
		// registration upload.
		shouji = bundle.getString("shouji");

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		name = (EditText) findViewById(R.id.yonghuming1);
		name.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus only records the text; the availability check runs on losing
				// focus, after the empty-name and network guards.
				if (hasFocus) {
					name1 = name.getText().toString();
				} else {
					// 验证用户名是否存在
					name1 = name.getText().toString();
					if (name1.trim().equals("")) {
						Toast.makeText(ZhucheActivity3.this, "昵称不能为空!",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (isNetworkAvailable()) {
						getGoodsList(name1);
					} else {
						Toast.makeText(ZhucheActivity3.this, "当前网络不可用，请连接网络后在重试", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		password = (EditText) findViewById(R.id.mima);
		password3 = (EditText) findViewById(R.id.mima2);
		layout_root = (LinearLayout) findViewById(R.id.layout_root);
		register3_renren = (ImageView) findViewById(R.id.register3_renren);
		register3_renren.setOnTouchListener(scollTouchListener);
		tuxiangshuoming = (TextView) findViewById(R.id.tuxiangshuoming);
		tuxiangshuoming.setOnTouchListener(scollTouchListener);
		xiayibu = (Button) findViewById(R.id.zhuche_finish);
		xiayibu.setOnClickListener(this);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		yi = (ImageView) findViewById(R.id.zhuche_yi);
		er = (ImageView) findViewById(R.id.zhuche_er);
		san = (ImageView) findViewById(R.id.zhuche_san);
		
		setAnimation(yi);
		setAnimation(er);
		setAnimation(san);
		//三角形缩放动画
		ScaleAnimation animation1 = new ScaleAnimation(0.85f, 1.0f, 0.85f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setDuration(1000);
		animation1.setRepeatCount(Animation.INFINITE);
		animation1.setRepeatMode(Animation.REVERSE);
		san.setAnimation(animation1);
	}

	// 与后台进行异步交互，检查用户名是否存在
	
	/**
	 * 此handler接受子线程返回的数据
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created on the main thread, so this runs there and may touch views; 90 is the only
			// code handled. A reply whose status is "success" means the nickname is free.
			switch (msg.what) {
			case 90:
				try {
					String status = goodsList == null ? null : goodsList.getString("status");
					if (status != null && "success".equals(status)) {
						xiayibu.setEnabled(true);
					} else {
						Toast.makeText(ZhucheActivity3.this, "该用户昵称已经存在",
								Toast.LENGTH_SHORT).show();
						// Any status other than "success" blocks the finish button until a free
						// nickname is checked.
						xiayibu.setEnabled(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Shows a modal spinner and runs the server check off the main thread; the worker dismisses
	 * the spinner and then posts 90 whether the check succeeded or not.
	 */
	private void getGoodsList(final String name1) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread(new Runnable() {
			public void run() {
				ConnectWeb cw = new ConnectWeb();
				try {
					// On JSONException goodsList is null, and code 90 is still posted.
					goodsList = cw.qunzhuchongfu1(name1);
				} catch (JSONException e) {
					e.printStackTrace();
					goodsList = null;
				}
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 90;
					// Only the code 90 is delivered; the Message object serves just to hold it.
					handler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 当屏幕发生触摸的时候，通过接口回调第一时间获取触摸事件，并在第一时间关闭键盘，然后显示提示图像popwindow
	 */
	private View.OnTouchListener scollTouchListener = new View.OnTouchListener() {
		// Acts only on ACTION_DOWN while some view has focus and a window token: it hides the
		// keyboard, opens the photo popup and consumes the touch. With nothing focused, the popup
		// does not open.
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				mPopup.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0);
				return true;
			}
			return false;
		}
	};
	
	@Override
	public void onClick(View view) {
		// Checks run in order and stop at the first failure: empty nickname, empty password,
		// nickname over 10 characters, password under 6 characters, mismatched repeat, no avatar.
		// For example, the password " abc12 " trims to 5 characters and is rejected.
		if (view == xiayibu) {
			name1 = name.getText().toString();
			password1 = password.getText().toString();
			password2 = password3.getText().toString();
			if (name1.trim().equals("")) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (password1.trim().equals("")) {
				Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (name1.trim().toString().length() > 10) {
				Toast.makeText(this, "昵称不能超过10个字!", Toast.LENGTH_SHORT).show();
				return;
			}
			if (password1.trim().toString().length() < 6) {
				Toast.makeText(this, "密码至少为6个数字!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Both entries are compared trimmed; password1 is sent as typed.
			if (!password2.trim().equals(password1.trim())) {
				Toast.makeText(this, "两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
				return;
			}

			if (file == null) {
				Toast.makeText(this, "请上传一张图片!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Fields are joined with commas, so phone "123", nickname "tom" and password "abc123"
			// give "123,tom,abc123".
			String image_info = shouji + "," + name1 + "," + password1;
			// The endpoint is the shared base URL from Common followed by "userreg.action?".
			String upload_path = Common.url + "userreg.action?";
			myDialog = new ProgressDialog(this);
			myDialog.setIndeterminate(true);
			myDialog.show();
			myDialog.setContentView(R.layout.widget_dialog_load);
			myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

			HttpUtils.uploadMultipartEntity(upload_path, image_info, file,
					new HttpUtils.UploadImageCallBack() {

						@Override
						public void getResult(JSONObject result) {
							// The spinner is dismissed before parsing, so it closes even if the
							// reply lacks fields.
							myDialog.dismiss();
							try {
								String status = result.getString("status");
								if (status.equals("success")) {
									Toast.makeText(ZhucheActivity3.this, "注册成功",
											Toast.LENGTH_SHORT).show();
									sp = getSharedPreferences("mrsoft", Context.MODE_PRIVATE);

									// Uses only the first element of "data". Every getString below
									// throws JSONException if its key is missing, and the catch
									// then leaves the user here with nothing saved and no screen
									// change.
									JSONArray data1 = result.getJSONArray("data");
									JSONObject data = data1.getJSONObject(0);
									String editUid = data.getString("uid");
									String currentscore = data.getString("currentscore");
									String dengji = data.getString("dengji");
									String sex = data.getString("sex");
									String photourl = data.getString("userpic");
									String screenname = data.getString("name");
									String signature = data.getString("signature");
									String rank = data.getString("rank");
									String nextlevel = data.getString("nextlevel");
									String rewardpicsize = data.getString("rewardpicsize");
									String usertype = data.getString("usertype");
									String remark = data.getString("remark");
									// An empty signature is stored as "无" so later screens show a
									// placeholder.
									if(signature.equals("") || signature==null)
										signature = "无";
									Intent it = new Intent();
									it.setClass(ZhucheActivity3.this, FristActivity.class);
									startActivity(it);
									sp = getSharedPreferences("mrsoft", Context.MODE_PRIVATE);
									// These keys hold the logged-in profile in "mrsoft"; commit
									// writes them synchronously before the success toast.
									editor = sp.edit();
									editor.putString("screenname", screenname);
									editor.putString("editUid", editUid);
									editor.putString("photourl", photourl);
									editor.putString("signature", signature);
									editor.putString("sex", sex);
									editor.putString("dengji", dengji);
									editor.putString("currentscore", currentscore);
									editor.putString("rank", rank);
									editor.putString("nextlevel", nextlevel);
									editor.putString("rewardpicsize", rewardpicsize);
									editor.putString("usertype", usertype);
									editor.putString("remark", remark);
									editor.commit();
									Toast.makeText(ZhucheActivity3.this, "登录成功", Toast.LENGTH_SHORT).show();
									// The cropped avatar was only needed for the upload.
									if(file!= null)
									file.delete();
									if (file != null)
										file.delete();
								} else {
									// Any status other than "success" lands here and shows the
									// duplicate-phone message.
									Toast.makeText(ZhucheActivity3.this,
											"上传失败，手机号重复！！！", Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		}
	}

	//设置小三角动画
	public void setAnimation(View view){
		// Grows the view from zero to full size about its centre while fading from 0.1 to full
		// opacity, both over 2000 ms. Fill-after keeps the final state once the animation ends.
		ScaleAnimation animation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(2000);
		animation.startNow();

		alpha.setDuration(2000);
		
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(animation);
		set.addAnimation(alpha);
		// 设定不自动恢复动画之前的状态
		set.setFillAfter(true);
		set.setFillEnabled(true);
		view.setAnimation(set);
		set.startNow();
	}
	/**
	 * 判断是否可用网络
	 */
	private boolean isNetworkAvailable() {
		// Returns true as soon as any reported network is CONNECTED; a null array or no connected
		// entry gives false.
		Context context = getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
		if (networkInfos != null) {
			for (int i = 0; i < networkInfos.length; i++) {
				if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	private void takePhoto() {
		// Needs mounted external storage. An empty MediaStore row supplies the URI the camera
		// writes to; any exception, or a null URI, returns without starting the camera.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "内存卡不存在!", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ContentValues values = new ContentValues();
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (photoUri != null) {
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 这样就将文件的存储方式和uri指定到了Camera应用中
				i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(i, SELECT_PIC_BY_TACK_PHOTO);
			}
		} catch (Exception e) {
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		// Cancelled or failed results are ignored. A camera photo is cropped from photoUri, a
		// gallery pick from the returned URI, and the crop result is saved by handleCrop.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PIC_BY_TACK_PHOTO:
				beginCrop(photoUri); // 对图像进行剪切
				break;
			case SELECT_PIC_BY_PICK_PHOTO:
				beginCrop(imageReturnIntent.getData());
				break;
			case CUT_PHOTO:
				handleCrop(imageReturnIntent);
				break;
			default:
				break;
			}
		}
	}

	// 启动系统裁剪对图像进行裁剪. The crop answers with the bitmap under "data" (return-data), which
	// handleCrop reads; it gets no output URI, so it writes nothing over the source picture.
	public void beginCrop(Uri source) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		// The 1:1 aspect with 150 x 150 output always yields a square 150-pixel avatar.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CUT_PHOTO);
	}

	/**
	 * Crop photo
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
	private void handleCrop(Intent imgReturnIntent) {
		Bundle extras = imgReturnIntent.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
				// The name is 12 digits, from a two-digit year down to seconds, so two crops in
				// the same second get the same name.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
				String fileName = dateFormat.format(new Date()); // 掉用系统时间用来给存为文件的名字赋值
				// The returned File becomes file, which the finish button requires; the bitmap is
				// also shown as the preview below.
				file = PhotoUtils.saveBitmap("/sdcard/xinwen" + "/url/"
						+ fileName, fileName, photo, true);// 将位图以文件的形式存储于sd卡
			register3_renren.setImageBitmap(photo);
		}
	}

	// 从相册中选取图片
	@Override
	public void onChoosePhoto() {
		// Called from the popup; the chosen image comes back under SELECT_PIC_BY_PICK_PHOTO and is
		// then cropped.
		Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(choosePictureIntent, SELECT_PIC_BY_PICK_PHOTO);
	}

	// 拍照添加
	@Override
	public void onTakePhoto() {
		// Called from the popup; the camera path is handled by takePhoto.
		takePhoto();
	}

	// 对popwindow的处理
	@Override
	public void onCancel() {

	}
}
