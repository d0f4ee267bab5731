/*
 * Activity for creating a group. It checks the entered name with the server when the name field
 * loses focus, lets the user pick or shoot a picture through ModelPopup, and uploads the name,
 * signature text and picture when the next button is pressed. Picture selection is a chain of
 * activity results: camera or gallery, then the system crop activity, then handleCrop, which saves
 * the bitmap and sets file. The duplicate check's reply reaches the UI through goodsList and
 * Handler d, which enables or disables xiayibu.
 */
package com.quanotec.xinwen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotec.util.Common;
import com.quanotec.util.ConnectWeb;
import com.quanotec.util.HttpUtils2;
import com.quanotec.util.PhotoUtils;
import com.quanotec.wiget.ModelPopup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：创建群主窗口
 */
public class Chuangjianqunzhu extends Activity implements ModelPopup.OnDialogListener, View.OnClickListener {
	//传递数据
	private JSONObject goodsList = null;//获取群主数据
	ProgressDialog myDialog = null;
	private ConnectWeb cw = null;
	/** 拍照 */
	public final static int SELECT_PIC_BY_TACK_PHOTO = 1;
	/** 相册 */
	public final static int SELECT_PIC_BY_PICK_PHOTO = 2;
	/** 对图片裁剪 */
	private static final int CUT_PHOTO = 3;

	private String name1;//字符串
	/**
	 * Set only by handleCrop after a crop; the next button refuses to upload while it is null, and
	 * it is deleted after a successful upload.
	 */
	private File file;//文件
	private ModelPopup mPopup;//弹出框
	private LinearLayout layout_root;//线性布局
	private EditText name;//群主名称
	private TextView xingbie;//性别
	private EditText qianming;//签名
	private String qianming_neirong;//签名内容
	private ImageView qunzhu_tupian;//群主图片
	private ImageView fanhui;//返回按钮
	private Button xiayibu;//下一步按钮
	//结果码
	private final int ResultCode=54135;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chuangjianchunzhu);
		// This activity is both context and listener, so the popup's onChoosePhoto, onTakePhoto
		// and onCancel calls land in the methods below.
		mPopup = new ModelPopup(this, this);
		fanhui=(ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//群主名称
		name = (EditText) findViewById(R.id.qunzhu_mingcheng);
		//签名内容
		qianming = (EditText) findViewById(R.id.qunzhu_qianmingdang);
		//根布局
		layout_root = (LinearLayout) findViewById(R.id.layout_root1);
		qunzhu_tupian = (ImageView) findViewById(R.id.qunzhu_tupian);
		//群主图片点击事件
		qunzhu_tupian.setOnClickListener(this);
		xiayibu=(Button) findViewById(R.id.qunzhu_finish);
		xiayibu.setOnClickListener(this);
		// Leaving the name field triggers the duplicate check; gaining focus only records the
		// current text in name1.
		name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					name1 = name.getText().toString();
				} else {
					name1 = name.getText().toString();
					if (name1.trim().equals("")) {
						Toast.makeText(Chuangjianqunzhu.this, "群主名称不能为空!",Toast.LENGTH_SHORT).show();
					}else {
						if (isNetworkAvailable()) {
							getGoodsList(name1);
						} else {
							Toast.makeText(Chuangjianqunzhu.this, "当前网络不可用，请连接网络后在重试", Toast.LENGTH_SHORT).show();
						}
					}	
				}
			}
		});
	}
	
	//在线程中检测群主是否重复
	private void getGoodsList(final String name1) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// qunzhuchongfu runs on this worker thread; its JSON, or null after a JSONException, is
		// left in goodsList for d to read.
		new Thread(new Runnable() {
			@Override
			public void run() {
				cw = new ConnectWeb();
				try {
					goodsList = cw.qunzhuchongfu(name1);	
				} catch (JSONException e) {
					e.printStackTrace();
					goodsList = null;
				}
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 90;
					d.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Bound to the main looper because it is created with the activity. A status of success is
	 * read as the name already existing, so xiayibu is disabled; any other status or a null reply
	 * enables it, while a JSONException from a missing status key leaves it unchanged.
	 */
	Handler d = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 90) {
				try {
					String message = goodsList == null ? null : goodsList.getString("status");
					if (message != null && "success".equals(message)) {
						Toast.makeText(Chuangjianqunzhu.this, "该群组已经存在",Toast.LENGTH_SHORT).show();
						xiayibu.setEnabled(false);
					} else {
						xiayibu.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
		
		
	/**
	 * 检测网络是否连接
	 */
	private boolean isNetworkAvailable() {
		// Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; a null
		// array or no connected entry gives false.
		Context context = getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
		
	//图片和下一步按钮的点击事件
	@Override 
	public void onClick(View v) {
		if (v==qunzhu_tupian) {
			mPopup.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0);
		}
		if (v==xiayibu) {
			qianming_neirong=qianming.getText().toString();//签名内容
			name1=name.getText().toString();//群组名称
			// Checks run in order and stop at the first failure: non-blank name, trimmed name of
			// at most 12 chars, non-blank signature, then a saved picture. Length counts UTF-16
			// chars, so "  abcdefghijklm " trims to 13 and is rejected.
			if (name1.trim().equals("")) {
				Toast.makeText(Chuangjianqunzhu.this, "群主名称不能为空!", Toast.LENGTH_SHORT).show();
			}else if (name1.trim().toString().length()>12) {
				Toast.makeText(Chuangjianqunzhu.this, "群主名称不多于12个字!", Toast.LENGTH_SHORT).show();
			}else if (qianming_neirong.trim().equals("")) {
				Toast.makeText(Chuangjianqunzhu.this, "签名内容不能为空!",Toast.LENGTH_SHORT).show();
			}else if (file==null) {
				Toast.makeText(Chuangjianqunzhu.this, "请上传一张图片!",Toast.LENGTH_SHORT).show();
			}else {
				// Signature comes first, then the name, joined by a comma: signature "hi" and name
				// "art" give "hi,art".
				String image_info = qianming_neirong + ","+ name1;
				String upload_path = Common.url + "artgroup.action?";
				//转动进度条
				myDialog = new ProgressDialog(Chuangjianqunzhu.this);
				myDialog.setIndeterminate(true);
				myDialog.show();
				myDialog.setContentView(R.layout.widget_dialog_load);
				myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
				HttpUtils2.uploadMultipartEntity(upload_path, image_info, file, new HttpUtils2.UploadImageCallBack() {
					@Override
					public void getResult(JSONObject result) {
						// Only a success status deletes the saved picture, hands ResultCode and
						// the activity's own starting intent back to the caller and closes the
						// screen; any other status just dismisses the dialog and leaves the form
						// as it was.
						myDialog.dismiss();
						try {
							if (result.getString("status").equals("success")) {
								Toast.makeText(Chuangjianqunzhu.this, "创建成功",Toast.LENGTH_SHORT).show();
								if (file != null) {
									file.delete();
								}
								Intent intent=getIntent();
								//设置返回的结果码和意图
								Chuangjianqunzhu.this.setResult(ResultCode, intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
		

	/** 拍照获得图片 */
	private void takePhoto() {
		// 判断是否可以获取照片
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				// An empty MediaStore row is inserted to get a URI for the camera to write into;
				// it is kept in photoUri because the crop step reads it from there rather than
				// from the returned intent.
				photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
				if (photoUri != null) {
					Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(takeIntent, SELECT_PIC_BY_TACK_PHOTO);
				}
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(this, "内存卡不存在!", Toast.LENGTH_SHORT).show();
		}
	}
			
			
	//接受Activity返回的消息和结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so backing out of the camera, gallery or crop screen
		// leaves file unchanged.
		if (resultCode == Activity.RESULT_OK) {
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
				}
			}
		}

		// 裁剪拍到的头像照片
		public void beginCrop(Uri uri) {
			// Asks the crop activity for a square 250 by 250 picture with return-data true, so the
			// cropped bitmap comes back in the result's extras under data.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// 宽高比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// 截取的图片
			int width = 250;
			intent.putExtra("outputX", width);
			intent.putExtra("outputY", width);
			// 返回裁剪后的数据
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CUT_PHOTO);
		}

		// 保存拍照或者相册选择的图片
		@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
		private void handleCrop(Intent data) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				Bitmap photo = bundle.getParcelable("data");
				// The timestamp, two digits each for year, month, day, hour, minute and second, is
				// appended to the /sdcard/xinwen/qunzhu/url/ path and also passed as the second
				// argument to PhotoUtils.saveBitmap.
				SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
				String urls = sdf.format(new Date());
				file = PhotoUtils.saveBitmap("/sdcard/" + "xinwen/qunzhu/url/"+ urls, urls, photo, true);
				qunzhu_tupian.setImageBitmap(photo);
			}
		}

		// 选择相册照片
		@Override
		public void onChoosePhoto() {
			// The chosen image's URI comes back as the result data for SELECT_PIC_BY_PICK_PHOTO
			// and goes straight to beginCrop.
			Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);// 打开相册
		}

		Uri photoUri;

		@Override
		public void onTakePhoto() {
			takePhoto();

		}

		/**
		 * Nothing to undo here, since no picture state changes until a crop result arrives.
		 */
		@Override
		public void onCancel() {
		}

	}
