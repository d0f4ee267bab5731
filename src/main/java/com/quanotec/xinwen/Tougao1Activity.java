/*
 * Collects the first part of a submission (a title, a version, a chosen group owner, an optional
 * password and a square picture) and uploads the picture before moving on. Touching the picture
 * opens a ModelPopup whose callbacks start the camera or the gallery. onActivityResult sends
 * either result through beginCrop, and handleCrop saves the cropped bitmap into the file field.
 * The next-step button checks the text fields, needs file to be set, uploads it, and on a success
 * reply passes the fields and the server's filename to Tougao2Activity. The password EditText
 * lives in a dialog opened from the lock icon, and mima keeps pointing at it after the dialog
 * closes.
 */
package com.quanotec.xinwen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotec.util.Common;
import com.quanotec.util.ConnectWeb;
import com.quanotec.util.HttpUtils3;
import com.quanotec.util.HttpUtils3.UploadImageCallBack;
import com.quanotec.util.PhotoUtils;
import com.quanotec.wiget.IPhoneDialog4;
import com.quanotec.wiget.ModelPopup;
import com.quanotec.wiget.ModelPopup.OnDialogListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Tougao1Activity extends Activity implements OnDialogListener,
		OnClickListener {
	private ImageView fanhui, register3_renren, tougao_close;
	private EditText name, banben;
	private Button xiayibu;
	/**
	 * Copies of the form values taken at submit time; the upload callback reads these fields, not
	 * the widgets.
	 */
	private String name1, banben1, mima1;
	private RelativeLayout xuanzhequnzhu;
	private LinearLayout layout_root;
	private boolean isShow;
	private InputMethodManager imm;
	private IPhoneDialog4 iphone_dialog;
	/**
	 * Password field of the most recently opened dialog; it is null until the lock dialog has been
	 * opened once.
	 */
	private EditText mima;
	private ConnectWeb cw = null;
	private ProgressDialog myDialog;
	private List<String> qunzhuList;
	private JSONObject goodsList;
	private String xuanzhequnzhu1;
	private TextView tougao_qunzhumingc;
	Handler dHandler;
	/**
	 * Cropped picture saved by handleCrop; it is null until a crop succeeds and again after a
	 * successful upload, and while null, submitting is refused.
	 */
	private File file;
	private TextView tougao_jiami;
	private Spinner tougao1_spinner;

	/** 照相获取图片 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	/** 从相册中选择 */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	private static final int CUT_PHOTO = 3;
	private ModelPopup mPopup;
	/** 从相机获取图片 存放本应用拍照的图片 */
	private Uri photoUri;
	private String mTakePicturePath;
	/** 裁剪后图片 */
	private Bitmap mUserPhoto;
	
	 /**
	  * Used both as the request code for the group-owner picker and as the result code that picker
	  * must return; since it differs from RESULT_OK, its reply never reaches the photo switch.
	  */
	 private final int ResultCode = 54135; //请求码
	private TextView xingbie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tougao1);
		// 初始化参数
		mPopup = new ModelPopup(this, this);
		// While true, the next tap on tougao_close switches the icon and its label off and blanks any
		// password typed. While false, the next tap opens the password dialog and switches it on.
		isShow = true;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		 xuanzhequnzhu=(RelativeLayout)findViewById(R.id.xuanzhequnzhu);
		 xuanzhequnzhu.setOnClickListener(this);
		 
		 
		 tougao_jiami =(TextView)findViewById(R.id.tougao_jiami);

		// 返回按钮
		ImageView fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 tougao_qunzhumingc=(TextView)findViewById(R.id.tougao_qunzhumingc);
		 
		name = (EditText) findViewById(R.id.tougao_biaoti);
		banben = (EditText) findViewById(R.id.tougao_banben);
		tougao_close = (ImageView) findViewById(R.id.tougao_close);
		layout_root = (LinearLayout) findViewById(R.id.layout_root3);
		register3_renren = (ImageView) findViewById(R.id.tougao_tuxiang);
		
		register3_renren.setOnTouchListener(scollTouchListener);
		xiayibu = (Button) findViewById(R.id.tougao_finish);

		xiayibu.setOnClickListener(this);

		tougao_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShow) {
					tougao_close.setImageResource(R.drawable.off);
					// Like cancel, a lock turned off leaves no password in the dialog's field.
					if (mima != null) {
						mima.setText(" ");
					}
					tougao_jiami.setText("文章加密");
					isShow = false;
				} else {
					// A new dialog is built on every opening, so mima is rebound to the new field
					// and text typed in an earlier dialog is no longer read.
					iphone_dialog = new IPhoneDialog4(Tougao1Activity.this,
							R.style.ActionSheetDialogStyle1);
					WindowManager m = getWindowManager();
					Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
					int width = d.getWidth();
					int height = d.getHeight();
					Window win = iphone_dialog.getWindow();
					LayoutParams params = new LayoutParams();
					win.setAttributes(params);
					iphone_dialog.setCancelable(true);
					iphone_dialog.show();
					// The size is set after show(), at 80% of the screen width by 40% of its
					// height; on a 1080x1920 display that is 864x768.
					iphone_dialog.getWindow().setLayout((int) (width * 0.8),
							(int) (height * 0.4));
					mima = (EditText) iphone_dialog
							.findViewById(R.id.shezhi_mima);
					TextView bt_finish = (TextView) iphone_dialog
							.findViewById(R.id.mima_finish);
					bt_finish.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Confirm only closes the dialog; the typed text stays in mima and is
							// read when the form is submitted.
							iphone_dialog.dismiss();
						}
					});
					TextView bt_cancel = (TextView) iphone_dialog
							.findViewById(R.id.mima_cacel);
					bt_cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Stores a single space, so a later submit sends " " as mima1 rather
							// than the "1" fallback.
							mima.setText(" ");
							tougao_close.setImageResource(R.drawable.off);
							tougao_jiami.setText("文章加密");
							isShow = true;
							iphone_dialog.dismiss();
						}
					});
					// The icon and label switch on as soon as the dialog opens, before anything is
					// typed; cancel switches them back off.
					tougao_close.setImageResource(R.drawable.on);
					tougao_jiami.setText("文章已加密");
					isShow = true;
				}
			}
		});

	}
	

	public void onClick(View v) {


		if (v == xuanzhequnzhu) {
			Intent intent = new Intent(Tougao1Activity.this,
					XuanzhequnzhuActivity.class);			
			// The picked name comes back through onActivityResult into tougao_qunzhumingc, which
			// is what submit reads as the group owner.
			startActivityForResult(intent,ResultCode);

		}
		if (v == xiayibu) {
			// Passed to the upload helper together with the file; upload_path is Common.url
			// followed by "upload.action?".
			String image_info = "name1";
            String upload_path = Common.url + "upload.action?";
			name1 = name.getText().toString();
			banben1 = banben.getText().toString();
			// When no dialog was ever opened, mima1 is still null here and becomes "1" below once
			// the text checks pass.
			if (mima != null) {
			mima1 = mima.getText().toString();
			}
			 xuanzhequnzhu1=tougao_qunzhumingc.getText().toString();

			// Checks run in order and stop at the first failure: empty title, title over 12
			// characters, version over 8, empty version, no group owner, then no picture. Lengths
			// are taken after trim, so "  abc  " counts as 3.
			if (name1.trim().equals("")) {
				Toast.makeText(Tougao1Activity.this, "标题不能为空!", Toast.LENGTH_SHORT)
						.show();
			} else if(name1.trim().toString().length()>12){
				Toast.makeText(Tougao1Activity.this, "标题不能超过12个字!", Toast.LENGTH_SHORT)
				.show();
			}else if(banben1.trim().toString().length()>8){
				Toast.makeText(Tougao1Activity.this, "版本不能超过8个字!", Toast.LENGTH_SHORT)
				.show();
			}else if (banben1.trim().equals("")) {
				Toast.makeText(Tougao1Activity.this, "版本不能为空!", Toast.LENGTH_SHORT)
						.show();
			}
			else if (xuanzhequnzhu1 == null||xuanzhequnzhu1.equals("")) {
				Toast.makeText(Tougao1Activity.this, "请选择群主!", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (mima1==null) {
					mima1="1";
				}
				if (file == null) {
					Toast.makeText(Tougao1Activity.this, "请上传一张图片!", Toast.LENGTH_SHORT)
							.show();
				}else {
					
					
					// The indeterminate dialog is shown before the upload starts and is dismissed
					// first thing in the callback, whatever the reply.
					myDialog = new ProgressDialog(this);
					myDialog.setIndeterminate(true);
					myDialog.show();
					myDialog.setContentView(R.layout.widget_dialog_load);
					myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
					HttpUtils3.uploadMultipartEntity(upload_path, image_info,
							file, new UploadImageCallBack() {

								@Override
								public void getResult(JSONObject json) {
									myDialog.dismiss();
									try {
										// A reply lacking status or filename throws JSONException,
										// which is only printed; the user stays on this screen
										// with the form still filled.
										String status = json.getString("status");
										String filename = json.getString("filename");
										// Any status other than "success" does nothing further, so
										// the file is kept and next can be pressed again.
										if (status.equals("success")) {
											Intent it = new Intent();
											Bundle b = new Bundle();
											b.putString("xuanzhequnzhu", xuanzhequnzhu1);
											b.putString("biaoti", name1);
											b.putString("banben", banben1);
											b.putString("filename",filename);
											b.putString("mima1", mima1);
											it.putExtras(b);
											it.setClass(Tougao1Activity.this,Tougao2Activity.class);
											startActivity(it);
											// The local copy is deleted only after a successful
											// upload, so a failed one can be retried with the same
											// file. Once deleted, a new picture is asked for.
											if (file!=null) {
												file.delete();
												file = null;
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

	}

	private void takePhoto() {
		// The camera writes into a new, empty MediaStore entry. Its Uri is kept in photoUri
		// because the camera's result intent is not read for the photo. With no storage mounted a
		// toast is shown; a null Uri or any exception starts nothing and shows no message.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			try {
				ContentValues values = new ContentValues();
				photoUri = getContentResolver().insert(
						Media.EXTERNAL_CONTENT_URI, values);
				if (photoUri != null) {
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(i, SELECT_PIC_BY_TACK_PHOTO);
				}
			} catch (Exception e) {
			}
		} else {
			Toast toast = Toast.makeText(Tougao1Activity.this,"内存卡不存在!", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// 群主名称选择
		if (requestCode == ResultCode) {
			if (resultCode == ResultCode) {
				Bundle bundle = intent.getExtras();
				tougao_qunzhumingc.setText(bundle.getString("name"));
			}
		}
		
		
		// Camera and gallery results go to the cropper, and the crop result is saved. Any other
		// result code, such as a cancelled step, ends the flow and leaves the previous picture.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PIC_BY_TACK_PHOTO:
				beginCrop(photoUri);
				
				break;

			case SELECT_PIC_BY_PICK_PHOTO:

				beginCrop(intent.getData());
				
				break;
			case CUT_PHOTO:
				handleCrop(intent);
				

				break;

			default:
				break;
			}
		}

	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	public void beginCrop(Uri uri) {
		// Asks for a square 1:1 crop scaled to 250x250. With return-data set, the cropped bitmap
		// comes back in the "data" extra that handleCrop reads; no output Uri is given, so the
		// picture cropped is left as it was.
		Intent intent = new Intent("com.android.camera.action.CROP");
		// uri is photoUri for the camera or the chosen item's Uri for the gallery.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX,aspectY:宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY :裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CUT_PHOTO);
	}

	@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
	private void handleCrop(Intent result) {
		// The bitmap is read from the "data" extra that return-data asks for in beginCrop; with no
		// extras, file and the preview keep their previous values.
		Bundle extras = result.getExtras();
		if (extras != null) {
			// 取得剪裁完的图片
			Bitmap photo = extras.getParcelable("data");
			// 以时间戳作为文件名
			SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
			Date date = new Date(System.currentTimeMillis());
			// The pattern yields twelve digits, two per field down to seconds, so two crops within
			// the same second get the same name. The name is used both in the directory path and
			// as the file name given to PhotoUtils.saveBitmap.
			String filename = format.format(date);
			file = PhotoUtils.saveBitmap("/sdcard/xinwen1/url/" + filename, filename, photo,
					true);
			// The preview shows the cropped bitmap itself, not the saved file.
			register3_renren.setImageBitmap(photo);
			
		}
	}

	@Override
	public void onChoosePhoto() {
		// The chosen item's Uri comes back as intent.getData() and goes to beginCrop.
		Intent ii = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(ii, SELECT_PIC_BY_PICK_PHOTO);
	}

	@Override
	public void onTakePhoto() {
		takePhoto();

	}

	/**
	 * Dismissing the popup leaves file and the preview as they were.
	 */
	@Override
	public void onCancel() {

	}

	// 点击头像时收起软键盘并弹出选图菜单
	private OnTouchListener scollTouchListener = new OnTouchListener() {

		// The menu opens only on ACTION_DOWN while some view holds focus with a window token; the
		// keyboard is then hidden and the event consumed. Otherwise false is returned and no menu
		// appears.
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				if (Tougao1Activity.this.getCurrentFocus() != null
						&& Tougao1Activity.this.getCurrentFocus()
								.getWindowToken() != null) {
					imm.hideSoftInputFromWindow(Tougao1Activity.this
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					mPopup.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0);
					return true;
				}
			}
			return false;
		}

	};

	

}
