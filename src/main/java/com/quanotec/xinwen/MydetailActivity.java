/*
 * Shows the signed-in user's profile from values cached in the "mrsoft" preferences and sends taps
 * on its rows to other screens. onCreate reads every profile key, fills the text and image views
 * and wires the rows. onClick dispatches by view id to editing, the update check, feedback, about,
 * help and logout. The edit screen is started with ResultCode, and onActivityResult redraws the
 * sex icon, photo, signature and remark from the extras it returns without writing them to
 * preferences. A separate row opens a dialog that clears the image loader's memory and disk
 * caches.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quanotec.wiget.IPhoneDialoghuan;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MydetailActivity extends Activity implements OnClickListener{
	private SharedPreferences sp;
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private TextView my_name,my_say,my_beizhu;
	private ImageView my_xingbie;
	private String screenname,dengji,photourl,sex,signature,rank,nextlevel,usertype,currentscore,editUid,remark,rewardpicsize;
	private TextView mynow_dengji,mynow_dengji1,mynow_jifen,mynow_paiming,mynow_yuanwang;
	private RelativeLayout mycenter_bianji,yijianfankui,about,help,qingchuhuancun,jianche;
	private Button mycenter_finish;
	private IPhoneDialoghuan iphone_dialog;

	
	
	//个人详细信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycenter);
        //初始化图片控件
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Every load shows the welcome image while loading, for an empty URI and on failure, and
		// is cached in memory and on disk; RGB_565 uses 2 bytes per pixel instead of the 4 of
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.welcome)			// resource or drawable
				.showImageForEmptyUri(R.drawable.welcome)	// resource or drawable
				.showImageOnFail(R.drawable.welcome)		// resource or drawable 
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))	// 【数字表示渐显时间】
				.build();																
		
		
		//接受个人信息
		sp=getSharedPreferences("mrsoft", Context.MODE_PRIVATE);
        // Each key's default is its own name, so later checks compare against that name to tell a
        // missing value, as done for "signature" and "remark".
        screenname=sp.getString("screenname", "screenname");
        photourl=sp.getString("photourl", "photourl");
        signature=sp.getString("signature", "signature");
        sex=sp.getString("sex", "sex");
        dengji=sp.getString("dengji", "dengji");
        currentscore=sp.getString("currentscore", "currentscore");
        rank=sp.getString("rank", "rank");
        nextlevel=sp.getString("nextlevel", "nextlevel");
        editUid=sp.getString("editUid", "editUid");
        usertype=sp.getString("usertype", "usertype");
        remark=sp.getString("remark", "remark");
        rewardpicsize=sp.getString("rewardpicsize", "rewardpicsize");
        
        //控件初始化
        
        mynow_jifen=(TextView)this.findViewById(R.id.mynow_jifen);
        mynow_paiming=(TextView)this.findViewById(R.id.mynow_paiming);
        mynow_yuanwang=(TextView)this.findViewById(R.id.mynow_qingdang);
        mynow_dengji=(TextView)this.findViewById(R.id.mynow_dengji);
        mynow_dengji1=(TextView)this.findViewById(R.id.mynow_dengji1);
        
        mynow_dengji.setText(dengji);
        mynow_paiming.setText(rank);
        mynow_jifen.setText(currentscore);
        mynow_dengji1.setText(nextlevel);
        mynow_yuanwang.setText(rewardpicsize);
      
        my_xingbie=(ImageView)this.findViewById(R.id.my_xingbie);
        // A sex value other than these two leaves the image set in the layout.
        if (sex.equals("女")) {
        	my_xingbie.setImageResource(R.drawable.sex_nv);
		}
        if (sex.equals("男")) {
        	my_xingbie.setImageResource(R.drawable.sex_nan);
		}
        
        TextView my_name=(TextView)this.findViewById(R.id.my_name);
        my_name.setText(screenname);
        my_say=(TextView)this.findViewById(R.id.my_say);
          // The default "signature" means none is stored, so placeholder text is shown instead.
          if (signature.equals("signature")) {
        	  my_say.setText("什么都没有留下~");
			 }
          if (!signature.equals("signature")) {
        	  my_say.setText(signature);
			}
                 
        ImageView mycenter_tuxiang=(ImageView)this.findViewById(R.id.mycenter_tuxiang);
        imageLoader.displayImage(photourl,mycenter_tuxiang,options);
        
        help=(RelativeLayout)this.findViewById(R.id.help);
        help.setOnClickListener(this);
        
        qingchuhuancun=(RelativeLayout)this.findViewById(R.id.qingchuhuancun);
        qingchuhuancun.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is built again on every tap, with a new listener pair each time.
				iphone_dialog= new IPhoneDialoghuan(MydetailActivity.this, R.style.ActionSheetDialogStyle1);
				 WindowManager m = getWindowManager();
		         Display d = m.getDefaultDisplay();  
		         int width = d.getWidth();
		         int height=d.getHeight();
		         Window win=iphone_dialog.getWindow();
		         LayoutParams params =new LayoutParams();  
		         win.setAttributes(params);
		         iphone_dialog.setCancelable(true);
		         iphone_dialog.show();
		         // Sized after show() to 80% of the display width and 40% of its height; on a
		         // 1080x1920 screen that is 864x768.
		         iphone_dialog.getWindow().setLayout((int)(0.8*width), (int)(0.4*height));
		         TextView  bt_finish=(TextView) iphone_dialog.findViewById(R.id.mima_finish);
		         bt_finish.setOnClickListener(new OnClickListener() {
					
		        	 @Override
					public void onClick(View v) {
						// Clears only the image loader's caches; the profile values in preferences
						// are untouched.
						imageLoader.clearMemoryCache();
						imageLoader.clearDiskCache();
						Toast.makeText(MydetailActivity.this, "清除缓存成功", Toast.LENGTH_SHORT).show();
						iphone_dialog.dismiss();
					}
				});
		         TextView bt_cancel=(TextView) iphone_dialog.findViewById(R.id.mima_cacel);
		         bt_cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						iphone_dialog.dismiss();
					}
				});
			}
		});
        
        
        ImageView mycenter_fanhui=(ImageView)this.findViewById(R.id.mycenter_fanhui);
        mycenter_fanhui.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MydetailActivity.this.finish();
				
			}
		});
        
        about=(RelativeLayout)this.findViewById(R.id.shierqu);
        about.setOnClickListener(this);
       
        jianche=(RelativeLayout)this.findViewById(R.id.jianyangengxin);
        jianche.setOnClickListener(this);
        
        mycenter_bianji=(RelativeLayout)this.findViewById(R.id.mycenter_bianji);
        mycenter_bianji.setOnClickListener(this);
        
        mycenter_finish=(Button)this.findViewById(R.id.mycenter_finish);
        mycenter_finish.setOnClickListener(this);
        
        yijianfankui=(RelativeLayout)this.findViewById(R.id.yijianfankui);
        yijianfankui.setOnClickListener(this);
        
        
        my_beizhu=(TextView)this.findViewById(R.id.my_beizhu);
         // Without a stored remark the layout's own text stays.
         if (!remark.equals("remark")) {
        	 my_beizhu.setText(remark);
	
         }
        	
		
        
        mynow_jifen=(TextView)this.findViewById(R.id.mynow_jifen);
        
        
        ImageView mycenter_tuxiang1=(ImageView)this.findViewById(R.id.mycenter_tuxiang);
      
        //升级入口
        ImageView mynow_dengji=(ImageView)this.findViewById(R.id.mynow_dengji2);
        // This local ImageView shares the mynow_dengji name only inside onCreate; the field still
        // refers to the level TextView.
        mynow_dengji.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MydetailActivity.this, RuheAcitivity.class));
				
			}
		});
       
        
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{case R.id.mycenter_bianji:
			Intent it =new Intent();
			it.setClass(this, MyinfoxiugaiActivity.class);
			// ResultCode is also the result code onActivityResult requires before it reads the
			// returned extras.
			startActivityForResult(it,ResultCode);
			break;	
		case R.id.jianyangengxin:
			// Starts an update check through the Umeng agent, then allows checks over non-Wi-Fi
			// networks and turns on its debug logging.
			UmengUpdateAgent.update(this);

			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UpdateConfig.setDebug(true);
			break;
		case R.id.yijianfankui:
			 startActivity(new Intent(MydetailActivity.this, YijianActivity.class));
			break;
		case R.id.shierqu:
			startActivity(new Intent(this, aboutActivity.class));
			break;
		case R.id.help:
			startActivity(new Intent(this, CallActivity.class));
			break;
		case R.id.mycenter_finish:
			// Logout: removes the same twelve keys onCreate reads, including editUid, which the
			// list screens send as the user id, then opens FristActivity.
			Editor editor=sp.edit();
           
            editor.remove("screenname");
            editor.remove("editUid");
            editor.remove("photourl");
            editor.remove("signature");
            editor.remove("sex");
            editor.remove("dengji");
            editor.remove("currentscore");
            editor.remove("rank");
            editor.remove("nextlevel");
            editor.remove("rewardpicsize");
            editor.remove("usertype");
            editor.remove("remark");
            // commit() writes synchronously, so the keys are gone before the next screen reads
            // them.
            editor.commit();
            
            
            // finish() is not called here, so this profile screen remains beneath FristActivity.
            startActivity(new Intent(this, FristActivity.class));
			break;
			default:
				break;
		}
		
	}
    Handler dHandler;
    ProgressDialog myDialog = null;
    JSONObject goodsList=null;
    /**
     * Handles only messages whose what is 90; any other message is ignored.
     */
    Handler goodsHandler=new Handler()
    {
		@Override
		public void handleMessage(Message msg) 
		{
			if (msg.what==90) 
			{
			    try {
	    			goodsList.getString("carObjList");
			    } 
			    catch (JSONException e) 
			    {
				
				e.printStackTrace();
			    }
			}
    	}
    };
    
    //个人详细信息 修改
    private final int ResultCode=54135;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Both codes must equal ResultCode; leaving the edit screen with the back key gives
		// RESULT_CANCELED, so nothing is redrawn.
		if(requestCode==ResultCode&&resultCode==ResultCode)
		{   Bundle bundle=intent.getExtras();
		    // The returned values replace the ones read from preferences for this screen only.
		    sex=bundle.getString("sex");
		    photourl=bundle.getString("photourl");
		    remark=bundle.getString("remark");
		    signature=bundle.getString("signature");
		    imageLoader.displayImage(photourl,(ImageView)this.findViewById(R.id.mycenter_tuxiang),options);
		    // Same sex and signature rules as in onCreate, applied to the returned values.
		    if (sex.equals("女")) {
	        	my_xingbie.setImageResource(R.drawable.sex_nv);
			}
	        if (sex.equals("男")) {
	        	my_xingbie.setImageResource(R.drawable.sex_nan);
			}
	        	
	          my_say=(TextView)this.findViewById(R.id.my_say);
	          if (signature.equals("signature")) {
	        	  my_say.setText("什么都没有留下~");
				 }
	          if (!signature.equals("signature")) {
	        	  my_say.setText(signature);
				}
				// A returned default "remark" leaves the previous remark text in place.
				if (!remark.equals("remark")) {
		        	 my_beizhu.setText(remark);
        }
			
		}
	}  
}
