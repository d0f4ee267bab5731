package com.quanotec.xinwen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanotec.util.ConnectWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class DongtaiActivity extends Activity  implements OnClickListener{
	private View mHeader;
	private ImageView mHeaderLogo;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private RelativeLayout Mypinglun,myxiaoxi,myfenxiong,myshouchang,Myxiugai,Myyuanchuang;
	private String photourl;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private String zhuti;
	ProgressDialog myDialog = null;
	private ConnectWeb cw=null;
	private Intent it;
	private Bundle extrasBundle;
	JSONObject goodsList=null;
	private String opuid,pmcount,mmcount,cmcount;
    private TextView dt_xiugaishu,dt_pinglundian,dt_xiaoxidian;
	Handler dHandler;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the badge views.
	 */
	Handler goodsHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			// 90 is the only code, sent by getGoodsList once its fetch has ended.
			if(msg.what==90)
			{
				try {
					// A failed fetch leaves goodsList null: the badges stay hidden and the network
					// toast of onCreate tells it.
					if(goodsList==null){
						Toast.makeText(DongtaiActivity.this, "当前网络不可用，请连接网络后在重试", Toast.LENGTH_SHORT).show();
						return;
					}
					String message = goodsList.getString("status");
					JSONObject data=goodsList.getJSONObject("data");
					// Counts stay strings; a badge is hidden only when its count is exactly "0",
					// otherwise shown with that text.
					pmcount = data.getString("pmcount");
					mmcount = data.getString("mmcount");
					cmcount = data.getString("cmcount");
				  	if(pmcount.equals("0"))
				  	dt_xiugaishu.setVisibility(View.GONE);
				  	if(cmcount.equals("0"))
				  	dt_pinglundian.setVisibility(View.GONE);
				  	if(mmcount.equals("0"))
				  	dt_xiaoxidian.setVisibility(View.GONE);
				  	if(!mmcount.equals("0")){
				  	dt_xiaoxidian.setVisibility(View.VISIBLE);
					dt_xiaoxidian.setText(mmcount);
				  	}
				  	if(!cmcount.equals("0")){
				  	dt_pinglundian.setVisibility(View.VISIBLE);
					dt_pinglundian.setText(cmcount);
				  	}
				  	if(!pmcount.equals("0")){
				  	dt_xiugaishu.setVisibility(View.VISIBLE);
					dt_xiugaishu.setText(pmcount);
				  	}
				  	if(message!=null&&"success".equals(message))
					{
						Toast.makeText(DongtaiActivity.this, "没有动态消息哦", Toast.LENGTH_SHORT).show();
						
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			

		};
	};
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  		
		setContentView(R.layout.dongtai);
		sp=getSharedPreferences("mrsoft", MODE_PRIVATE);
		// When no uid is stored, the key name itself is sent as the uid.
		opuid = sp.getString("editUid", "editUid");
		dt_xiugaishu=(TextView)findViewById(R.id.dt_xiugaishu);
		dt_pinglundian=(TextView)findViewById(R.id.dt_pinglundian);
		dt_xiaoxidian=(TextView)findViewById(R.id.dt_xiaoxidian);
		 
        // The count badges are only filled in when some network reports CONNECTED.
        if(isNetworkAvailable()){
        	getGoodsList();
        }else{
        	 Toast.makeText(DongtaiActivity.this, "当前网络不可用，请连接网络后在重试", Toast.LENGTH_SHORT).show();			
        }ImageView dongtai_my=(ImageView)findViewById(R.id.dongtai_my);
        dongtai_my.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	Intent it=new Intent(DongtaiActivity.this,MydetailActivity.class);
            	startActivity(it);
            }
        });
        myxiaoxi=(RelativeLayout)findViewById(R.id.dt_xiaoxi);
		myxiaoxi.setOnClickListener(this);
		myfenxiong=(RelativeLayout)findViewById(R.id.dt_fengxiong);
		myfenxiong.setOnClickListener(this);
		myshouchang=(RelativeLayout)findViewById(R.id.dt_shouchang);
		myshouchang.setOnClickListener(this);
		Mypinglun=(RelativeLayout)findViewById(R.id.dt_pinglun);
		Mypinglun.setOnClickListener(this);
		Myxiugai=(RelativeLayout)findViewById(R.id.dt_xiugai);
		Myxiugai.setOnClickListener(this);
		Myyuanchuang=(RelativeLayout)findViewById(R.id.dt_yuanchuan);
		Myyuanchuang.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dt_yuanchuan:
			Intent it = new Intent(DongtaiActivity.this,Mycentreyuanchuang.class);
			startActivity(it);
			break;
		case R.id.dt_xiugai:
			dt_xiugaishu.setVisibility(View.GONE);
            // The default equals the key, so the server count is passed only when this preference
            // is absent or holds that same string; any other stored value passes "0".
            String xiugaixiaoxi=getSharedPreferences("ss1", MODE_PRIVATE).getString("xiugaixiaoxi", "xiugaixiaoxi");

			Intent it8 =new Intent();
			Bundle b8=new Bundle();
			//通过Bundle对象存储需要传递的数据
			if(xiugaixiaoxi.equals("xiugaixiaoxi"))
			b8.putString("xiaoxi", pmcount);//字符串
			else
			b8.putString("xiaoxi", "0");//字符串
			// Clears "xiaoxi" from the "mrsoft" preferences before the detail screen opens.
			editor = sp.edit();
			editor.remove("xiaoxi");
	        editor.commit();
			//把bundle对象assign给Intent
			it8.putExtras(b8);
			it8.setClass(DongtaiActivity.this,MyCentrexiugai.class);
			startActivity(it8);
			break;
		case R.id.dt_pinglun:
			dt_pinglundian.setVisibility(View.GONE);
            // Same rule as above: the comment count is passed only when "xiugaipinglun" is absent
            // or equals its own name.
            String xiugaipinglun=getSharedPreferences("ss2", MODE_PRIVATE).getString("xiugaipinglun", "xiugaipinglun");

			Intent it9 =new Intent();
			Bundle b9=new Bundle();
			//通过Bundle对象存储需要传递的数据
			if(xiugaipinglun.equals("xiugaipinglun"))
			b9.putString("xiaoxi", cmcount);//字符串
			else
			b9.putString("xiaoxi", "0");//字符串
			editor = sp.edit();
			editor.remove("xiaoxi");
	        editor.commit();
			//把bundle对象assign给Intent
			it9.putExtras(b9);
			it9.setClass(DongtaiActivity.this,Mycentrepinglun.class);
			startActivity(it9);
			break;
		case R.id.dt_fengxiong:
			Intent it1 = new Intent(DongtaiActivity.this,Mycentrefenxiang.class);
			startActivity(it1);
			break;
		case R.id.dt_shouchang:
			Intent it2 = new Intent(DongtaiActivity.this,Mycentreshouchang.class);
			startActivity(it2);
			break;
		case R.id.dt_xiaoxi:
            // Same rule: the message count is passed only when "xitongxiaoxi" is absent or equals
            // its own name.
            String xitongxiaoxi=getSharedPreferences("ss", MODE_PRIVATE).getString("xitongxiaoxi", "xitongxiaoxi");
			Intent it3 =new Intent();
			Bundle b3=new Bundle();
			//通过Bundle对象存储需要传递的数据
			if(xitongxiaoxi.equals("xitongxiaoxi"))
			b3.putString("xiaoxi", mmcount);//字符串
			else
			b3.putString("xiaoxi", "0");//字符串
			editor = sp.edit();
			editor.remove("xiaoxi");
	        editor.commit();
			//把bundle对象assign给Intent
			it3.putExtras(b3);
			it3.setClass(DongtaiActivity.this,Mycenterxiaoxi.class);
			startActivity(it3);
			// The badge is hidden after the screen starts; it shows again on the next successful
			// fetch with a count other than "0".
			dt_xiaoxidian.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}
	
	private void getGoodsList() {
		// The fetch runs off the main thread, and the result goes back through goodsList and
		// goodsHandler.
		new Thread(new Runnable(){
			@Override
			public void run() {
				cw=new ConnectWeb();
				try {
					goodsList=cw.xiaoxishu(opuid);
				} catch (JSONException e) {
					e.printStackTrace();
					goodsList = null;
				}	
				try
				{
					 Message msg =new Message();
					 msg.what=90;
					// Sent even when xiaoxishu threw, in which case goodsList is null.
					goodsHandler.sendEmptyMessage(msg.what);
				 }
				 catch(Exception e)
				 {
					e.printStackTrace();
				 }		
				
			}
		}).start();
	}
	private boolean isNetworkAvailable() {
		Context context = getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		// getAllNetworkInfo may return null, and then the device counts as offline.
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
}
