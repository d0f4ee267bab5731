/*
 * Second registration step: it checks the code sent to the phone number passed in by
 * ZhucheActivity1. On creation it starts a 90-second TimeCount that shows the seconds left on
 * yzm1, then swaps it for the resend button yzm2. Resending calls ConnectWeb.fasong1 and posts
 * code 93; submitting calls ConnectWeb.xiugaimima with the entered code and the number and posts
 * code 90. Both workers write their reply into the shared goodsList field, and messageHandler
 * branches on the code and the reply's "status". A verified code opens ZhucheActivity3, carrying
 * the number forward.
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotec.util.ConnectWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhucheActivity2 extends Activity implements OnClickListener {

	private Button yzm1;
	private Button yzm2;
	Button mimaqueding;
	String shouji;
	Intent intent;
	ImageView zhaohui_fanhuianniu;
	private Button zhaohui_wancheng;
	private TextView yzmgai;
	private TextView zhuche2_xiaoguo;
	// 倒计时
	private TimeCount time;
	/**
	 * Timer created only after a successful resend; time is the one started in onCreate.
	 */
	private TimeCount time1;
	String xmm;
	String yzm;
	String xmm1;
	String xmmcf;
	/**
	 * Field for the code input, read when the confirm button is pressed.
	 */
	EditText yanzhengma = null;
	ProgressDialog myDialog = null;
	Handler dHandler;
	private ConnectWeb cw = null;
	JSONObject goodsList = null;
	private ImageView firstIcon;
	// 定义图像视图全局变量
	private ImageView secondIcon;
	// 定义图像视图全局变量
	private ImageView thirdIcon;
	private ImageView fanhui;
	private long mSecondRemailTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉信息栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register2);
		// 90s倒计时
		time = new TimeCount(90000, 1000);
		time.start();
		Intent intent = getIntent();
		// getExtras() must be non-null, so this activity must be started with the "shouji" extra,
		// as ZhucheActivity1 does.
		shouji = intent.getExtras().getString("shouji");
		mimaqueding = (Button) findViewById(R.id.register2_finish);
		mimaqueding.setOnClickListener(this);
		yzm1 = (Button) findViewById(R.id.yzm1);
		yzm1.setOnClickListener(this);
		firstIcon = (ImageView) findViewById(R.id.zhuche_yi);
		secondIcon = (ImageView) findViewById(R.id.zhuche_er);
		thirdIcon = (ImageView) findViewById(R.id.zhuche_san);
		setAnimation(firstIcon);
		setAnimation(secondIcon);
		setAnimation(thirdIcon);
		yzm2 = (Button) findViewById(R.id.yzm2);
		yzm2.setOnClickListener(this);
		Animation animation = new ScaleAnimation(0.85f, 1.0f, 0.85f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(1000);// 设置动画持续时间

		animation.setRepeatCount(Animation.INFINITE);// 设置重复次数
		animation.setRepeatMode(Animation.REVERSE);// 倒序
		// Only the second icon pulses, marking this as the current step.
		secondIcon.setAnimation(animation);
		yzmgai = (TextView) findViewById(R.id.yzm);
		zhuche2_xiaoguo = (TextView) findViewById(R.id.zhuche2_xiaoguo);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		// 支持退出键
		fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ZhucheActivity2.this.finish();
			}
		});
	}

	@Override
	public void onClick(View view) {
		if (view == yzm2) {
			getGoodsListshouji();
		}
		// An input that is blank after trimming is refused with a toast; otherwise the code is
		// sent to the server.
		if (view == mimaqueding) {
			yzm = yanzhengma.getText().toString();
			if (yzm.trim().equals("")) {
				Toast.makeText(this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
			} else {
				getGoodsList();
			}
		}
	}

	/**
	 * Same dialog-and-worker pattern as getGoodsListshouji, but it verifies the code and reports
	 * back with code 90.
	 */
	private void getGoodsList() {
		// 进度条
		myDialog = new ProgressDialog(ZhucheActivity2.this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// 线程
		new Thread(new Runnable() {
			public void run() {
				cw = new ConnectWeb();
				try {
					goodsList = cw.xiugaimima(yzm, shouji);
				} catch (JSONException e) {
					e.printStackTrace();
					goodsList = null;
				}
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 90;
					messageHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 90) {
				try {
					String message = goodsList == null ? null : goodsList.getString("status");
					// On success it goes on to ZhucheActivity3. "codeFail" and "codeerror" each
					// get their own toast, and any other status, or no reply at all, shows
					// nothing.
					if (message != null && "success".equals(message)) {
						Toast.makeText(ZhucheActivity2.this, "验证成功！",Toast.LENGTH_SHORT).show();
						Intent it = new Intent();
						Bundle b = new Bundle();
						b.putString("shouji", shouji);
						it.putExtras(b);
						it.setClass(ZhucheActivity2.this, ZhucheActivity3.class);
						startActivity(it);
					}
					if (message != null && "codeFail".equals(message)) {
						Toast.makeText(ZhucheActivity2.this, "验证码失效！",Toast.LENGTH_SHORT).show();
					}else if (message != null && "codeerror".equals(message)) {
						Toast.makeText(ZhucheActivity2.this, "验证码错误！",Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reply to a resend: on success, a new 90-second countdown hides the resend button
			// again.
			if (msg.what == 93) {
				try {
					// Reads the same shared goodsList as the code-90 branch, so whichever worker
					// finished last decides what is seen here.
					String message = goodsList == null ? null : goodsList.getString("status");
					if (message != null && message.equals("havamobile")) {
						Toast.makeText(ZhucheActivity2.this, "该手机号码已存在!",Toast.LENGTH_SHORT).show();
					} else if (message != null && "success".equals(message)) {
						Toast.makeText(ZhucheActivity2.this, "发送成功！",Toast.LENGTH_SHORT).show();
						time1 = new TimeCount(90000, 1000);
						time1.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 设置图片样式为布局拉伸动画，传入图片控件
	public void setAnimation(View view) {
		// 定义透明度
		Animation animationAlpha;
		// 定义动画
		Animation animationScale;
		/**
		 * 第一个所需参数：控件刚开始的初始程度控制 第二个所需参数：控件可拉伸的最大程度控制
		 * 第三个所需参数：控件刚开始的初始程度控制 第四个所需参数：控件可拉伸的最大程度控制 第五、七个所需参数：控件拉伸的参数 ， 该控件为
		 * RELATIVE_TO_SELF 控件本身的动画表现 第六个所需参数：控件拉伸X轴中心轴值 第八个所需参数：控件拉伸Y轴中心轴值
		 * 
		 * 控件拉伸的参数有三种 ： 1. ABSOLUTE 将其设置为绝对坐标 2. RELATIVE_TO_PARENT 将其设置为相对于根控件
		 * 3. RELATIVE_TO_SELF 将其设置为相对于自己
		 */
		// 初始化拉伸动画传入参数
		animationScale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// 初始化透明度
		animationAlpha = new AlphaAnimation(0.1f, 1.0f);
		// 设置动画所需时间
		animationScale.setDuration(2000);// 设置动画持续时间
		// Scale grows from zero to full size around the view's centre while alpha rises from 0.1
		// to 1, both over 2 s. fillAfter keeps the final full-size, opaque state.
		animationScale.startNow();
		// 设置动画所需时间
		animationAlpha.setDuration(2000);
		// 定义存放动画的容器
		AnimationSet set = new AnimationSet(true); // boolean型，true：子动画共享插值器，false：每个子动画将具有自己的插值器
		// 动画存进容器
		set.addAnimation(animationScale);
		set.addAnimation(animationAlpha);
		// 让图片停在动画结束的位置
		set.setFillAfter(true);
		// 允许用户填充保持Animations的转变
		set.setFillEnabled(true);
		// 指定动画
		view.setAnimation(set);
		set.startNow();

	}

	// 发送手机号码
	private void getGoodsListshouji() {

		// 进度条
		myDialog = new ProgressDialog(ZhucheActivity2.this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// 线程
		new Thread(new Runnable() {
			public void run() {
				cw = new ConnectWeb();
				try {
					goodsList = cw.fasong1(shouji);
				} catch (JSONException e) {
					e.printStackTrace();
					goodsList = null;
				}
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 93;
					messageHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Its callbacks run on the main thread that starts the timer, so it can change the views
	 * directly.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() { // 计时完成
			// When time runs out, the countdown views are hidden and yzm2 is shown, relabelled for
			// resending.
			yzmgai.setVisibility(View.GONE);
			zhuche2_xiaoguo.setVisibility(View.GONE);
			yzm2.setText("重新发送验证码");
			yzm2.setVisibility(View.VISIBLE);
			yzm1.setVisibility(View.GONE);

		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Every tick shows the countdown and hides the resend button, so a restarted timer
			// takes the screen back to the waiting state.
			yzmgai.setVisibility(View.VISIBLE);
			zhuche2_xiaoguo.setVisibility(View.VISIBLE);
			yzm1.setVisibility(View.VISIBLE);
			yzm2.setVisibility(View.GONE);
			yzm1.setClickable(false);
			// Integer division drops the fraction; for example, 45500 ms left shows "45s".
			yzm1.setText(millisUntilFinished / 1000 + "s");
		}

	}

}
