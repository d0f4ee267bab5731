/*
 * Collects a submission's version text, an optional password and one cropped picture, uploads the
 * picture, and on success opens Tougao2Activity with the form values and the server's file name.
 * The title and tag come from the launching intent's extras and are only displayed. Touching the
 * picture opens a bottom menu whose choices lead through the camera or gallery, then the system
 * cropper, into handleCrop, which sets the shared file field. The "next" button checks the
 * version, fills in a default password, and needs file to be set before it uploads.
 */
package com.quanotec.xinwen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotec.util.Common;
import com.quanotec.util.ConnectWeb;
import com.quanotec.util.HttpUtils3;
import com.quanotec.util.PhotoUtils;
import com.quanotec.wiget.IPhoneDialog4;
import com.quanotec.wiget.ModelPopup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the picture menu's listener and the click listener for the "next" button.
 */
public class Tougao4Activity extends Activity implements ModelPopup.OnDialogListener,View.OnClickListener {
	private ImageView fanhui;
	private TextView name;
	private List<String> qunzhuList;
	private Spinner tougao1_spinner;
	private String xuanzhequnzhu1;
	private String name1;
	private ImageView tougao_close;
	private IPhoneDialog4 iphone_dialog;
	private ProgressDialog myDialog;
	Handler dHandler;
	private ConnectWeb cw=null;
	private static final int CUT_PHOTO = 3;//裁剪照片  
    private final int ResultCode=54135;
    private ModelPopup mPopup;  
    private ImageView register3_renren;//通过图片Id显示图片
    private Bitmap mUserPhoto;
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;//拍照
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;//选择图片
	private Uri photoUri;//拍照图片Uri
	private File file;//上传文件
	private String banben1;//获取输入版本
	private String mTakePicturePath;//路径名称
	private Button xiayibu;//下一步
	private EditText mima;  //密码输入框
	private EditText banben;//版本输入框
	private LinearLayout layout_root;//根布局
	/**
	 * Lock state flipped by the tougao_close listener: true sends the next tap to the branch that
	 * turns the lock off, and false sends it to the branch that opens the password dialog.
	 */
	private boolean isShow ;           //控制锁的开闭
	private InputMethodManager imm;//软键盘管理类 
	private TextView xingbie;
	private String mima1;
	private String tag;//接收群主名称
	private String title;//接收标题
	private JSONObject goodsList;
    private TextView tougao_qunzhumingc;//群主名称
    private TextView tougao_jiami;//加密提示
	
    //-------------------------Activity创建--------------------------------------
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE); // requests the window do not have the title bar  
        this.setContentView(R.layout.tougao4); 
        mPopup = new ModelPopup(this, this);// 创建自定义菜单
        // Starting as true means the first tap on the lock takes the "turn off" branch.
        isShow=true;
        //获取InputMethodManager
        imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        Intent intent=this.getIntent();
        Bundle bundle=intent.getExtras();
        // getExtras() is used without a null check, so the launching intent must carry extras with
        // "tag" and "title".
        tag=bundle.getString("tag");
        title=bundle.getString("title");
        tougao_jiami=(TextView)this.findViewById(R.id.tougao_jiami);
        ImageView fanhui=(ImageView)findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				Tougao4Activity.this.finish();
			}});
        tougao_qunzhumingc=(TextView)this.findViewById(R.id.tougao_qunzhumingc);
        name=(TextView)this.findViewById(R.id.tougao_biaoti);
        name.setText(title);
        tougao_qunzhumingc.setText(tag);
        //获取版本输入框
        banben=(EditText)this.findViewById(R.id.tougao_banben);
        tougao_close=(ImageView)findViewById(R.id.tougao_close);
        layout_root=(LinearLayout) findViewById(R.id.layout_root3);
        //通过id显示图片
        register3_renren=(ImageView)findViewById(R.id.tougao_tuxiang);
        // 设置OnTouchListener  
        register3_renren.setOnTouchListener(scollTouchListener);
        //下一步
        xiayibu=(Button)this.findViewById(R.id.tougao_finish);
        xiayibu.setOnClickListener(this);
        tougao_close.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View v) {
				//图片加密
				if(isShow==true){
					tougao_close.setImageResource(R.drawable.off);
					// Like cancel, a lock turned off leaves no password in the dialog's field.
					if(mima!=null){
						mima.setText(" ");
					}
					tougao_jiami.setText("文章加密");
					isShow=false;
				}else{
					//设置mima_IPhonedialog 创建和显示
						iphone_dialog=new IPhoneDialog4(Tougao4Activity.this,R.style.ActionSheetDialogStyle1);//IPhoneDialog
						WindowManager m = getWindowManager();
				        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
				        int width=d.getWidth();
				        int higth=d.getHeight();
				        Window window =iphone_dialog.getWindow();
				        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				         window.setAttributes(lp);
				         iphone_dialog.setCancelable(true);//设置为点击返回键时返回
				        iphone_dialog.show();
				      // The size is set after show(), at 80% of the screen width and 40% of its
				      // height; for a 1080x1920 display that is 864x768.
				      iphone_dialog.getWindow().setLayout((int) (width*0.8), (int) (higth*0.4));//设置对话框的大小
				        //设置对话框点击时取消该对话框  
				        TextView bt_finish=(TextView)iphone_dialog.findViewById(R.id.mima_finish);
				        bt_finish.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								iphone_dialog.dismiss();
							}});
				        // mima stays null until the dialog has been opened once, which is why
				        // onClick and the lock listener both check it for null.
				        mima=(EditText)iphone_dialog.findViewById(R.id.shezhi_mima);
				        TextView bt_cancel=(TextView)iphone_dialog.findViewById(R.id.mima_cacel);
				        bt_cancel.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								// A single space is written rather than an empty string; onClick
								// trims it to "" and so replaces it with the default "1".
								mima.setText(" ");
								tougao_close.setImageResource(R.drawable.off);
								tougao_jiami.setText("文章加密");
								isShow=true;
								iphone_dialog.dismiss();
								
							}});
				        // Reached right after the dialog is shown, so the icon reads "on" while
				        // the user is still typing.
				        tougao_close.setImageResource(R.drawable.on);
				        tougao_jiami.setText("文章已加密");
						isShow=true;         
				}
			}});
       }
	
    //-------------------------下一步按钮功能--------------------------------
    public void onClick(View v) {
		//默认密码为1
		if(v==xiayibu){
		//获取输入标题
			name1=name.getText().toString();
		//获取输入版本
			banben1=banben.getText().toString();
			//设置密码框
			if(mima!=null){
				// The field's text is read even when the lock is off; the lock listener has
				// already blanked it to " " in that case.
				mima1=mima.getText().toString();
			}
			// The length is checked on the trimmed text, so for example "1.2.3.4.5" (9 characters)
			// is rejected here and nothing is uploaded.
			if(banben1.trim().toString().length()>8){
				 Toast.makeText(this, "版本不能超过8个字!",Toast.LENGTH_SHORT).show();
			}else if(banben1.trim().equals("")) {
				 Toast.makeText(this, "版本不能为空!",Toast.LENGTH_SHORT).show();
				 return;
			}else{	
				//设置密码值
					if(mima1!=null&&mima1.trim().equals("")){
						// A blank or never-set password becomes "1", so mima1 always reaches the
						// next screen non-null.
						mima1="1";
					}
					if(mima1==null){
						mima1="1";
					}
				//上传图片文件name
					if(file==null){
						Toast.makeText(this,"请上传一张图片!",Toast.LENGTH_SHORT).show();
					}else{
						// Name of the multipart form field that carries the image in the upload
						// request.
						String image_info="name1";//上传图片的字段名
					    //上传地址：路径+ 地址
						String upload_path =Common.url+"upload.action?";
						//加载提示
						myDialog=new ProgressDialog(this);
						// The loading dialog blocks the screen until getResult dismisses it.
						myDialog.setIndeterminate(true);
						myDialog.show();
						myDialog.setContentView(R.layout.widget_dialog_load);
						myDialog.getWindow().getAttributes().gravity=Gravity.CENTER;
						//上传文件
						HttpUtils3.uploadMultipartEntity(upload_path, image_info, file,
								new HttpUtils3.UploadImageCallBack() {			
									@Override
									public void getResult(JSONObject result) {
										// Dismissed before parsing, so the dialog also closes when
										// the JSON is missing a key or reports failure.
										myDialog.dismiss();
										try {
											// getString throws JSONException if "status" or
											// "filename" is absent; the catch below only logs it
											// and the user stays on this screen.
											String status = result.getString("status");
											String filename=result.getString("filename");
											// On any status other than "success" nothing more
											// happens, and file is kept so the same picture can be
											// uploaded again.
											if(status.equals("success")){
												Intent it = new Intent();
												Bundle b=new Bundle();
												b.putString("xuanzhequnzhu",tag);//选择群主
												b.putString("biaoti",name1);//标题
												b.putString("banben", banben1);//版本
												b.putString("filename", filename);//文件名称
												b.putString("mima1", mima1);//密码值
												it.putExtras(b);
												it.setClass(Tougao4Activity.this, Tougao2Activity.class);
												// This activity is not finished, so going back from
												// Tougao2Activity returns to this form.
												startActivity(it);
												//下一步成功，删除file
												if(file!=null){				
													// The local copy is removed once the server has it.
													// The next screen gets only the server's filename,
													// and this one asks for a new picture.
													file.delete();
													file=null;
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

  //---------------------------------触屏事件-------------------------------------
  private  View.OnTouchListener scollTouchListener = new View.OnTouchListener(){
  @Override
  public boolean onTouch(View v, MotionEvent event) {
	  //隐藏软键盘
	  if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) { 
		  // The menu opens only when some view holds focus with a window token; with no focused
		  // view the touch returns false and no menu appears.
		  imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
		  // Anchored to the root layout at the bottom with zero offsets; the choice returns
		  // through onChoosePhoto or onTakePhoto.
		  mPopup.showAtLocation(layout_root, Gravity.BOTTOM, 0, 0);// 底部显示
		  return true;  
	  }else {
		  return false;
	  }
	}};

    //----------------------------------拍照----------------------------------
     private void takePhoto(){
		//执行拍照前，应该先判断SD卡是否存在
		String SDState = Environment.getExternalStorageState();
		// The capture target is created in external media storage, so nothing is started unless
		// that storage is mounted.
		if(SDState.equals(Environment.MEDIA_MOUNTED)){				
			try {	
				ContentValues values = new ContentValues();
				// An empty MediaStore row gives a Uri for the camera to write into; it is kept in
				// photoUri because the camera result intent is not used to find the image.
				photoUri = Tougao4Activity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				if(photoUri!= null){
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);	
					i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					// onActivityResult sends this result to beginCrop(photoUri).
					startActivityForResult(i, SELECT_PIC_BY_TACK_PHOTO);
					
				}
			} catch (Exception e) {}
		}else{//Toast
			// Exceptions from creating the row or starting the camera are swallowed above, so only
			// the unmounted case gives the user feedback.
			Toast.makeText(this, "内存卡不存在!", Toast.LENGTH_SHORT).show();
			
		}
		
	 } 
     @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // Canceled or failed results from the camera, gallery or cropper are ignored, leaving
		 // file and the shown picture unchanged.
		 if(resultCode == RESULT_OK){
		 switch(requestCode){
			case SELECT_PIC_BY_TACK_PHOTO:
				  
				    // The picture is read from the Uri saved in takePhoto, not from the returned
				    // intent.
				    beginCrop(photoUri);
			        
				break;
			case SELECT_PIC_BY_PICK_PHOTO:
				  // The gallery returns the chosen image's Uri in the result intent.
				  beginCrop(data.getData());
			   
				break;

			case CUT_PHOTO:
				// The last step of both paths; only this case sets file.
				handleCrop(data);
				break;
			}
		 }
	 }

     //--------------------------------裁剪-------------------------------------------
    public void beginCrop(Uri source){
       // Uses the cropper action string rather than a platform constant, so devices without an app
       // handling it never reach handleCrop.
       Intent intent = new Intent("com.android.camera.action.CROP");
       intent.setDataAndType(source, "image/*");
       intent.putExtra("crop", "true");
       // A 1:1 aspect ratio with 250x250 output gives a square picture whatever shape the source
       // has.
       intent.putExtra("aspectX", 1);
       intent.putExtra("aspectY", 1);
       intent.putExtra("outputX", 250);
       intent.putExtra("outputY", 250);
       intent.putExtra("scale", true);
       // return-data makes the cropper put the cropped bitmap into the extras under "data", which
       // is where handleCrop reads it. No output Uri is given, so the source image is left as it was.
       intent.putExtra("return-data", true);
       intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
       intent.putExtra("noFaceDetection", true); 
       startActivityForResult(intent, CUT_PHOTO);
    }

    //----------------------------------保存裁剪之后的图片数据-------------------------------------
    @SuppressLint({ "SimpleDateFormat", "SdCardPath" })
    private void handleCrop(Intent data){
       // Without extras nothing is saved, and file keeps its previous value.
       Bundle extras = data.getExtras();
       if(extras != null){
		Bitmap photo = extras.getParcelable("data");
	    // The pattern gives 12 digits down to the second, so two crops saved within the same
	    // second get the same name.
	    String fileName = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
    
       // The name is used both as a folder under /sdcard/xinwen1/url/ and as the file name. This
       // is the only place file gets a picture, so the upload needs a finished crop first.
       file = PhotoUtils.saveBitmap("/sdcard/xinwen1/url/" +fileName,fileName,photo,true);       
	   // The preview shows the in-memory bitmap directly rather than reloading the saved file.
	   register3_renren.setImageBitmap(photo);
  }
       
}
   //弹出对话框选择拍照件处理
	//手机相册选取
	@Override
	public void onChoosePhoto() {
		//打开相册
		Intent choosePictureIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Its result comes back as SELECT_PIC_BY_PICK_PHOTO and goes to beginCrop with the chosen
        // image's Uri.
        startActivityForResult(choosePictureIntent, SELECT_PIC_BY_PICK_PHOTO); 
	}
	//点击拍摄
	@Override
	public void onTakePhoto() {
		// Runs through takePhoto, which checks storage and sets photoUri before the camera starts.
		takePhoto();
	}
	//点击取消
	@Override
	public void onCancel() {
		
	}   	

    
  }
