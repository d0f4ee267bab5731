/*
 * Drives phone-code verification in two requests against ConnectWeb, each on its own worker
 * thread, behind a progress dialog. The code button reads the phone number from the xinmima field,
 * starts a 90-second countdown on that button and calls fasong, posting code 93. The confirm
 * button checks the code and phone fields, then calls xiugaimima, posting code 90. replyHandler
 * reads "status" from goodsList. On success it opens MyxiugaiAcitivity with the phone, and other
 * statuses map to toasts.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanotec.util.ConnectWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhaohuimmAcitivity extends Activity implements OnClickListener{
	Handler dHandler;
	ImageView zhaohui_fanhuianniu;
	private Button zhaohui_wancheng;
	Button mimaqueding;
	private Button yanzhengma_img;
	private TimeCount time;
	String yzm;
	String xmm;
	String xmmcf;
	String xmm1;
	String shouji;
	Intent intent;
	EditText yanzhengma=null;;
	EditText xinmima=null;
	EditText chongfu=null;
	ProgressDialog myDialog = null;
	private ConnectWeb cw = null;	
	/**
	 * Shared reply slot for both requests; whichever worker finished last decides what the handler
	 * reads. It is null after a JSONException.
	 */
	JSONObject goodsList = null;
	Handler replyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 90) {
				try {
					String message = goodsList == null ? null : goodsList.getString("status");
					// On success, opens MyxiugaiAcitivity with xmm1, the phone captured when the
					// code was requested, under the key "shouji".
					if(message != null && "success".equals(message)){
						Toast.makeText(ZhaohuimmAcitivity.this, "验证成功！", Toast.LENGTH_SHORT).show();
						Intent it=new Intent();
						Bundle b = new Bundle();
						b.putString("shouji", xmm1);
						it.putExtras(b);
						it.setClass(ZhaohuimmAcitivity.this, MyxiugaiAcitivity.class);
						startActivity(it);
						}				
					else if(message != null && "codeFail".equals(message)){
						Toast.makeText(ZhaohuimmAcitivity.this, "验证码失效！", Toast.LENGTH_SHORT).show();
						}	
					else if(message != null && "codeerror".equals(message)){
						Toast.makeText(ZhaohuimmAcitivity.this, "验证码错误！", Toast.LENGTH_SHORT).show();
						}
					else{
						// A null reply or any unlisted status lands here.
						Toast.makeText(ZhaohuimmAcitivity.this, "手机号或验证码错误！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// For code 93 only "nomobile" and "success" produce a toast; any other status is
			// silent.
			if (msg.what == 93) {
				try {
					String message = goodsList == null ? null : goodsList.getString("status");
						if(message != null && message.equals("nomobile")){
							Toast.makeText(ZhaohuimmAcitivity.this, "该手机号没有在12区注册过！", Toast.LENGTH_SHORT).show();
						}
						else if (message != null && "success".equals(message)) {
							Toast.makeText(ZhaohuimmAcitivity.this, "发送成功！", Toast.LENGTH_SHORT).show();															
						} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhaohuimima);
		zhaohui_fanhuianniu=(ImageView) findViewById(R.id.zhaohui_fanhui);
		zhaohui_fanhuianniu.setOnClickListener(this);	
		mimaqueding=(Button) findViewById(R.id.zhaohui_wancheng);
		mimaqueding.setOnClickListener(this);	
		yanzhengma_img=(Button)findViewById(R.id.yanzhengma);
		yanzhengma_img.setOnClickListener(this);
		yanzhengma=(EditText)findViewById(R.id.chongshe_mima1);
		xinmima=(EditText)findViewById(R.id.chongshe_mima);
	}
	@Override
	public void onClick(View view) {
		// Independent checks; any click matches at most one of the three views.
		if(view==zhaohui_fanhuianniu){
			finish();
		}
		if(view== yanzhengma_img) {
			xmm1 = xinmima.getText().toString();
			// A blank phone shows a toast and starts neither the timer nor the request.
			if(xmm1.trim().equals(""))
				Toast.makeText(this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
				else{
				// 90000 ms in 1000 ms steps; onTick shows whole seconds left by integer division,
				// so 45500 ms left displays "45秒".
				time=new TimeCount(90000, 1000);
				time.start();
				getGoodsList1();
				}

		}
		if(view == mimaqueding) {
			// This path depends on xmm1 having been set by an earlier code request; before that,
			// xiugaimima receives null as the phone.
			yzm = yanzhengma.getText().toString();
			xmm = xinmima.getText().toString();
			if(yzm.trim().equals(""))
				Toast.makeText(this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
			else if(xmm.trim().equals(""))
				Toast.makeText(this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
			else {
				getGoodsList();
				}
		}
	}
	
	// 发送验证码
	private void getGoodsList1() {
		// 导入一个进度条对话框
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread(new Runnable() {
			@Override
			public void run() {
				cw = new ConnectWeb();
				try {
						// Requests a code for the phone read when the button was tapped.
						goodsList = cw.fasong(xmm1);
				} catch (JSONException e1) {
					e1.printStackTrace();
					goodsList = null;
				}
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 93;
					replyHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}).start();
	}
	//修改密码
	private void getGoodsList() {
		// 导入一个进度条对话框
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread(new Runnable() {
			@Override
			public void run() {
				cw = new ConnectWeb();
				try {
						// Sends the entered code together with xmm1, not with the xmm value just
						// validated.
						goodsList = cw.xiugaimima(yzm,xmm1);
				} catch (JSONException e1) {
					e1.printStackTrace();
					goodsList = null;
				}
				myDialog.dismiss();
				
				try {
					Message msg = new Message();
					msg.what = 90;
					replyHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Countdown on the code button that blocks repeated requests until it finishes.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the button after the full 90 seconds so a new code can be requested.
			yanzhengma_img.setText("重新获取验证码");
			yanzhengma_img.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabled on every tick, so the button stays unclickable throughout the countdown.
			yanzhengma_img.setClickable(false);
			yanzhengma_img.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
