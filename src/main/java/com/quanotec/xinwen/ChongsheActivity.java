/*
 * Screen where the user enters a new password twice for the mobile number passed in the starting
 * intent. Once both entries match and a network is up, it sends the password and number to
 * ConnectWeb.xiugai2 on a worker thread. The worker stores the JSON reply in goodsList and posts
 * code 90 to Handler d, which reads status on the main thread and shows a toast only on success.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanotec.util.ConnectWeb;
import com.quanotec.util.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChongsheActivity extends Activity implements View.OnClickListener{
	//填入的密码
	private EditText chongshe_mima;
	//再次填入的新密码
	private EditText chongshe_mima1;
	//确定按钮
	private Button mimaqueding;
	ProgressDialog myDialog = null;
	private ConnectWeb cw = null;
	JSONObject goodsList = null;
	//意图
	Intent intent;
	//手机号
	private String mobile;
	Handler dHandler;
	//返回按钮
	ImageView zhaohui_fanhuianniu;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chongshemima);
		Intent intent=getIntent();
		// The starting intent must carry extras with a mobile string, which is sent later together
		// with the new password.
		mobile=intent.getExtras().getString("mobile");
		zhaohui_fanhuianniu=(ImageView) findViewById(R.id.chongshe_fanhui);
		zhaohui_fanhuianniu.setOnClickListener(this);
		mimaqueding=(Button) findViewById(R.id.chongshe_wancheng);
		mimaqueding.setOnClickListener(this);
		chongshe_mima=(EditText) findViewById(R.id.chongshe_mima);
		chongshe_mima1=(EditText) findViewById(R.id.chongshe_mima1);
	}
	@Override
	public void onClick(View v) {
		//返回按钮的点击事件
		if (v==zhaohui_fanhuianniu) {
			finish();
		}
		//确定按钮的点击事件
		if (v==mimaqueding) {
			String oldmima=chongshe_mima.getText().toString();
			String newmima=chongshe_mima1.getText().toString();
			// Both entries are compared after trimming, so " ab" and "ab " count as equal, but the
			// untrimmed second entry newmima is what gets sent.
			if (oldmima.trim().equals("")) {
				 Toast.makeText(ChongsheActivity.this, "密码不能为空!",Toast.LENGTH_SHORT).show();
			}
			else if (newmima.trim().equals("")) {
				Toast.makeText(ChongsheActivity.this, "新密码不能为空!",Toast.LENGTH_SHORT).show();
			}
			else if(!oldmima.trim().equals(newmima.trim())){
				Toast.makeText(ChongsheActivity.this, "两次输入的密码不一致!",Toast.LENGTH_SHORT).show();
			}
			else {
				//判断网络是否连通
				if (NetWorkUtil.isNetworkConnected(this)) {
					getGoodsList(newmima, mobile);
				} else {
					 Toast.makeText(ChongsheActivity.this, "请先连接您的网络，再次操作", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	//修改密码的方法
	private void getGoodsList(final String newmima,final String mobile) {
			myDialog = new ProgressDialog(this);
			myDialog.setIndeterminate(true);
			myDialog.show();
			myDialog.setContentView(R.layout.widget_dialog_load);
			myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			// The network call runs off the main thread; its result reaches the UI only through
			// goodsList and the message sent to d.
			new Thread(new Runnable() {
				@Override
				public void run() {
					cw = new ConnectWeb();
					try {
						goodsList=cw.xiugai2(newmima,mobile);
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
				 * Created when the activity is constructed, so it is bound to the main thread's
				 * looper and may show toasts. A null goodsList, a status other than success, or a
				 * missing status key all end silently with no message.
				 */
				Handler d = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 90) {
							try {
								String message = goodsList == null ? null : goodsList.getString("status");
								if (message != null && message.equals("success")) {
									Toast.makeText(ChongsheActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				};
}
