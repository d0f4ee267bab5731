/*
 * Shows the profile values kept in the "mrsoft" shared preferences (avatar, nickname, remark,
 * signature, sex) and lets the user edit the signature, remark, sex and avatar. Tapping the avatar
 * row opens a popup whose camera or gallery choice leads to a 150x150 system crop; the cropped
 * bitmap is saved to a timestamp-named file held in the file field. Submitting posts the edits and
 * that file through HttpUtils5. On a "success" status it writes the values back to the same
 * preferences, returns them to the caller under ResultCode and finishes. While editing, sex is
 * held as "0" or "1"; it is stored and returned as a word.
 */
package com.quanotec.xinwen;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quanotec.util.Common;
import com.quanotec.util.ConnectWeb;
import com.quanotec.util.HttpUtils5;
import com.quanotec.util.PhotoUtils;
import com.quanotec.wiget.ModelPopup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MyinfoxiugaiActivity extends ActivityBase implements
		ModelPopup.OnDialogListener, View.OnClickListener {
	/**
	 * Null until handleCrop saves a cropped avatar; when set, it is uploaded with the edits and
	 * deleted only after a successful reply.
	 */
	private File file;
	private TextView xiugai_qianming;
	private TextView xiugai_beizhu11;
	private ModelPopup mPopup;
	/**
	 * Set by takePhoto before the camera starts; the camera writes into this URI, so the crop step
	 * starts from it rather than from the result intent.
	 */
	private Uri photoUri;
	private LinearLayout layout_root;
	private RelativeLayout xiugai_mytuxiang1;
	// 直接从相中中去
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	// 通过系统剪切照片的值
	private static final int CUT_PHOTO = 3;
	// 通过选取照片的值
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private ConnectWeb connectWeb = null;
	private JSONObject goodsList;
	private ImageView fanhui;
	private InputMethodManager imm;
	private String screenname;
	private String photourl;
	private String openuid;
	private String remark;
	private String signature;
	/**
	 * Holds the stored word until onCreate maps it to "0" or "1"; the sex icon clicks overwrite it
	 * directly.
	 */
	private String sex;
	private String dengji;
	private String currentscore;
	private String rank;
	private String nextlevel;
	private String rewardpicsize;
	private String editUid;
	private String usertype;
	private ImageView xiugai_mytuxiang;
	private TextView xiugai_nicheng;
	private EditText xiugai_qianming1;
	private EditText xiugai_beizhu;
	private Button xiayibu;
	private TextView xiugai_bianji;
	private ImageView xiugai_nan;
	private ImageView xiugai_nv;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Timestamp name from handleCrop; on success it is appended to Common.tupian_url1 to form the
	 * new photourl.
	 */
	private String filename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiugaimycenter);
		// 修改头像弹出框
		mPopup = new ModelPopup(this, this);
		// 头像初始化配置
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(MyinfoxiugaiActivity.this));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.welcome)
				.showImageForEmptyUri(R.drawable.welcome)
				.showImageOnFail(R.drawable.welcome).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// 输入法管理器
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Each getString default equals its own key, so an unset value comes back as the key name.
		// The remark and signature checks below rely on this: with no stored remark, remark is
		// "remark" and the label is left empty.
		sp = getSharedPreferences("mrsoft", Context.MODE_PRIVATE);
		screenname = sp.getString("screenname", "screenname");
		photourl = sp.getString("photourl", "photourl");
		signature = sp.getString("signature", "signature");
		openuid = sp.getString("editUid", "editUid");
		sex = sp.getString("sex", "sex");
		dengji = sp.getString("dengji", "dengji");
		currentscore = sp.getString("currentscore", "currentscore");
		rank = sp.getString("rank", "rank");
		nextlevel = sp.getString("nextlevel", "nextlevel");
		usertype = sp.getString("usertype", "usertype");
		remark = sp.getString("remark", "remark");
		rewardpicsize = sp.getString("rewardpicsize", "rewardpicsize");
		sex = sp.getString("sex", "sex");
		// 修改头像
		xiugai_mytuxiang = (ImageView) findViewById(R.id.xiugai_mytuxiang);
		xiugai_mytuxiang1 = (RelativeLayout) findViewById(R.id.xiugai_mytuxiang1);
		xiugai_mytuxiang1.setOnClickListener(this);
		// If nothing was stored, photourl is the literal "photourl"; the options above set the
		// welcome drawable for stub, empty and failed loads.
		imageLoader.displayImage(photourl, xiugai_mytuxiang, options);
		// 修改昵称(不能修改)
		xiugai_nicheng = (TextView) findViewById(R.id.xiugai_nicheng);
		xiugai_nicheng.setText(screenname);
		xiugai_beizhu11 = (TextView) findViewById(R.id.xiugai_beizhu1);
		if ("remark".equals(remark)) {
			xiugai_beizhu11.setText("");
		} else {
			xiugai_beizhu11.setText(remark);
		}
		layout_root = (LinearLayout) findViewById(R.id.layout_root);
		// 文本框个性签名为之前的显示
		xiugai_qianming = (TextView) findViewById(R.id.xiugai_qianming);
		if (signature.equals("signature")) {
			xiugai_qianming.setText("什么都没有留下~");
		}
		if (!signature.equals("signature")) {
			xiugai_qianming.setText(signature);
		}
		xiugai_bianji = (TextView) findViewById(R.id.xiugai_bianji);
		xiugai_bianji.setOnClickListener(this);
		// 修改个性签名
		xiugai_qianming1 = (EditText) findViewById(R.id.xiugai_qianming1);
		// 修改备注
		xiugai_beizhu = (EditText) findViewById(R.id.xiugai_beizhu);
		// 下一步
		xiayibu = (Button) findViewById(R.id.xiugaimycenter_finish);
		xiayibu.setOnClickListener(this);
		// 男
		xiugai_nan = (ImageView) findViewById(R.id.xiugai_nan);
		xiugai_nan.setOnClickListener(this);
		// 女
		xiugai_nv = (ImageView) findViewById(R.id.xiugai_nv);
		xiugai_nv.setOnClickListener(this);
		// "女" becomes "0" and "男" becomes "1". Any other value, including the default "sex",
		// switches neither icon and is sent unchanged unless the user taps one.
		if (sex.equals("女")) {
			xiugai_nv.setImageResource(R.drawable.sex_nv);
			xiugai_nan.setImageResource(R.drawable.sex_nan1);
			sex = "0";
		}
		if (sex.equals("男")) {
			xiugai_nv.setImageResource(R.drawable.sex_nv1);
			xiugai_nan.setImageResource(R.drawable.sex_nan);
			sex = "1";
		}
		fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * One listener serves the avatar row, the edit button, both sex icons and the submit button,
	 * telling them apart by view identity.
	 */
	@Override
	public void onClick(View v) {
		if (v == xiugai_mytuxiang1) {
			hideSoftInputView();
			mPopup.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0);
		}
		// 编辑按钮
		if (v == xiugai_bianji) {
			// Edit mode swaps the read-only labels for the input fields. This code never prefills
			// the inputs, so submitting without typing sends whatever the layout holds for
			// signature and remark.
			xiugai_bianji.setVisibility(View.GONE);
			xiugai_beizhu11.setVisibility(View.GONE);
			xiugai_nicheng.setVisibility(View.GONE);
			xiugai_qianming.setVisibility(View.GONE);
			xiugai_qianming1.setVisibility(View.VISIBLE);
			xiugai_beizhu.setVisibility(View.VISIBLE);
			xiayibu.setVisibility(View.VISIBLE);
		}
		if (v == xiugai_nan) {
			xiugai_nan.setImageResource(R.drawable.sex_nan);
			xiugai_nv.setImageResource(R.drawable.sex_nv1);
			sex = "1";
		}
		if (v == xiugai_nv) {
			xiugai_nan.setImageResource(R.drawable.sex_nan1);
			xiugai_nv.setImageResource(R.drawable.sex_nv);
			sex = "0";
		}
		if (v == xiayibu) {
			// signature remark sex photourl openuid
			final String signature = xiugai_qianming1.getText().toString();
			final String remark = xiugai_beizhu.getText().toString();
			// Remarks longer than 36 chars get a toast and nothing is sent; exactly 36 passes.
			// length() counts UTF-16 units, not displayed characters.
			if (remark.length() > 36) {
				Toast.makeText(MyinfoxiugaiActivity.this, "备注信息最多为36个字符!",
						Toast.LENGTH_SHORT).show();
			} else {
				String upload_path = Common.url + "userupdate.action?";
				// file is still null when no new avatar was cropped in this session; it is passed
				// as is.
				HttpUtils5.uploadMultipartEntity(upload_path, signature,
						remark, sex, openuid, file,
						new HttpUtils5.UploadImageCallBack() {
							// 接口
							@Override
							public void getResult(JSONObject jsonObject) {
								try {
									// Only a "success" status is acted on. Any other status leaves
									// the screen open with no message, and a reply without
									// "status" throws a JSONException that is only printed.
									if (jsonObject.getString("status").equals(
											"success")) {
										Toast.makeText(
												MyinfoxiugaiActivity.this,
												"修改成功", Toast.LENGTH_SHORT)
												.show();
										sp = getSharedPreferences("mrsoft",
												Context.MODE_PRIVATE);
										editor = sp.edit();
										// Values that cannot be edited here, such as screenname
										// and dengji, are rewritten from the copies read in
										// onCreate so they stay in the file alongside the edits.
										editor.putString("screenname",
												screenname);
										editor.putString("editUid", openuid);
										if (file == null) {
											editor.putString("photourl",
													photourl);
										}
										// When a new avatar was uploaded, the stored URL is built
										// from tupian_url1 plus the timestamp file name made in
										// handleCrop, and that URL is also the one returned.
										if (file != null) {
											photourl = Common.tupian_url1 + filename;
											editor.putString("photourl", photourl);
										}
										// sex is stored and returned as the word its readers compare.
										String sexWord = "0".equals(sex) ? "女" : "1".equals(sex) ? "男" : sex;
										editor.putString("signature", signature);
										editor.putString("sex", sexWord);
										editor.putString("dengji", dengji);
										editor.putString("currentscore",
												currentscore);
										editor.putString("rank", rank);
										editor.putString("nextlevel", nextlevel);
										editor.putString("rewardpicsize",
												rewardpicsize);
										editor.putString("usertype", usertype);
										editor.putString("remark", remark);
										editor.commit();

										/* 将更改过的信息，返回给调用 MyinfoxiugaiActivity的Activity */
										Intent it = getIntent();
										Bundle bundle = new Bundle();
										bundle.putString("sex", sexWord);
										bundle.putString("photourl", photourl);
										bundle.putString("remark", remark);
										bundle.putString("signature", signature);

										it.putExtras(bundle); // 在Intent关联的数据包中添加键值对
										setResult( // 设置该Activity的回传代码和包含回传值的Intent
												ResultCode, it);
										finish(); // 关闭该Activity
										// After a failed upload this branch is not reached, so the
										// crop file and the field stay set for another submit.
										if (file != null) {
											file.delete();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}

		}
	}

	/**
	 * The caller receives this code in its onActivityResult together with the bundle built above.
	 */
	private final int ResultCode = 54135;

	/**
	 * 
	 * 拍摄照片然后截屏
	 */
	private void takePhoto() {
		String status = Environment.getExternalStorageState();
		// 判断是否有SD卡,没有则提示
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "内存卡不存在!", Toast.LENGTH_SHORT).show();
			return;
		} else {
			try {
				// An empty MediaStore row is inserted only to obtain a URI for the camera to write
				// into. If insert returns null nothing starts, and any exception ends the method
				// with no message.
				photoUri = MyinfoxiugaiActivity.this.getContentResolver()
						.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new ContentValues());
				if (photoUri != null) {
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					/* MediaStore.EXTRA_OUTPUT:保存拍摄图像文件的路径值。 */
					i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(i, SELECT_PIC_BY_TACK_PHOTO);
				}
			} catch (Exception ex) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are acted on, so a cancelled camera, gallery or crop leaves file
		// and the preview unchanged. Camera and gallery results both go to the crop, and the crop
		// result goes to handleCrop.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case SELECT_PIC_BY_TACK_PHOTO:
				beginCrop(photoUri);
				break;
			case SELECT_PIC_BY_PICK_PHOTO:
				beginCrop(data.getData());
				break;
			case CUT_PHOTO:
				handleCrop(data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 调用系统裁图方法
	 * */
	public void beginCrop(Uri source) {
		/*
		 * 系统自带的照片剪切类型
		 */
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Requests a 1:1 crop scaled to 150x150 with return-data set, so the bitmap comes back in
		// the result extras under "data", where handleCrop reads it.
		intent.setDataAndType(source, "image/*");
		// 发送裁剪信号
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PHOTO);
	}

	@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
	private void handleCrop(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// The yyMMddHHmmss pattern yields 12 digits, so two crops within the same second get
			// the same file name.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyMMddHHmmss");
			String date = sDateFormat.format(new java.util.Date());
			// 使用日期作为图片文件名
			filename = date;
			String photoName = "/sdcard/xinwen/info/url/" + filename;
			// The file PhotoUtils returns becomes the upload file. The preview is updated at once,
			// before anything is uploaded.
			file = PhotoUtils.saveBitmap(photoName, filename, photo, true);
			xiugai_mytuxiang.setImageBitmap(photo);
		}
	}

	// 从相册中选取头像
	@Override
	public void onChoosePhoto() {
		Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(choosePictureIntent, SELECT_PIC_BY_PICK_PHOTO);
	}

	// 拍摄照片
	@Override
	public void onTakePhoto() {
		takePhoto();
	}

	/**
	 * Dismissing the popup needs no cleanup, since no state has been changed yet.
	 */
	@Override
	public void onCancel() {
	}

	/** 更改个人信息 获取数据 */
	Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 90) {
				try {
					if (goodsList != null) {
						goodsList.getJSONObject("data");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
	};
	/**
	 * Field initializers run before onCreate, so the imageLoader.init call there configures this
	 * singleton before its first displayImage.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	Handler dHandler;
	private String beizhu;
	private String sex1;
	private ProgressDialog myDialog;
}
