/*
 * First step of a phone-number registration flow. It plays entrance animations on three step icons
 * and pulses the first one. It requires the terms checkbox to be ticked and the number to match an
 * 11-digit pattern, then sends the number through ConnectWeb.fasong1 on a background thread while
 * a progress dialog is shown. The worker stores the JSON reply in goodsList and posts code 90 to
 * messageHandler. On the main thread, the handler reads the reply's "status" and either shows a
 * toast or opens ZhucheActivity2 with the number under the "shouji" extra.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotec.util.ConnectWeb;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click listener for the next button, the terms link and the checkbox,
 * so onClick tells them apart by comparing the clicked view.
 */
public class ZhucheActivity1 extends Activity implements OnClickListener {

	private Button xiayibu;
	private TextView tiaokuanyuedu;
	private EditText shoujihao;
	// 声明LinearLayout为全局变量
	private LinearLayout yuedu;
	/**
	 * Trimmed phone number, set in onClick before the worker starts; the worker sends it and the
	 * handler forwards it to the next screen.
	 */
	private String shouji;
	private CheckBox tongyi;
	// 定义图像视图全局变量
	private ImageView firstIcon;
	// 定义图像视图全局变量
	private ImageView secondIcon;
	// 定义图像视图全局变量
	private ImageView thirdIcon;
	private ImageView fanhui;

	private Boolean gflag = false;
	ProgressDialog myDialog = null;
	Handler dHandler;
	/**
	 * Replaced with a new ConnectWeb on every request.
	 */
	private ConnectWeb cw = null;
	JSONObject goodsList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉信息栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register1);
		xiayibu = (Button) findViewById(R.id.btn_next);
		xiayibu.setOnClickListener(this);
		yuedu = (LinearLayout) findViewById(R.id.yuedu);

		tiaokuanyuedu = (TextView) findViewById(R.id.tiaokuanyuedu);
		tiaokuanyuedu.setOnClickListener(this);
		shoujihao = (EditText) findViewById(R.id.zhuche_shoujihao);
		tongyi = (CheckBox) findViewById(R.id.ck_agreen);
		tongyi.setOnClickListener(this);
		firstIcon = (ImageView) findViewById(R.id.zhuche_yi);
		secondIcon = (ImageView) findViewById(R.id.zhuche_er);
		thirdIcon = (ImageView) findViewById(R.id.zhu_san);
		setAnimation(firstIcon);
		setAnimation(secondIcon);
		setAnimation(thirdIcon);
		// Pulse effect: it scales from 85% to full size around the centre over 1 s, then runs in
		// reverse forever. It replaces the entrance set just given to firstIcon, so that icon
		// pulses while the other two only play their entrance.
		Animation animation = new ScaleAnimation(0.85f, 1.0f, 0.85f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(1000);// 设置动画持续时间

		animation.setRepeatCount(Animation.INFINITE);// 设置重复次数
		animation.setRepeatMode(Animation.REVERSE);// 倒序
		firstIcon.setAnimation(animation);
		animation.start();
		// The checkbox starts unchecked, so the next button is refused until the user ticks it.
		tongyi.setChecked(false);
		// 支持退出键
		fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ZhucheActivity1.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == tiaokuanyuedu) {
			startActivity(new Intent(this, YonghuActivity.class));
		}
		// 点击下一步，正则匹配手机号。
		if (v == xiayibu) {
			// The terms check comes first, so an unchecked box is reported even when the number is
			// empty or malformed.
			if (!tongyi.isChecked()) {
				Toast.makeText(this, "请选择我已阅读使用条款!", Toast.LENGTH_SHORT).show();
				return;
			}
			shouji = shoujihao.getText().toString().trim();
			if (shouji.trim().equals("")) {
				Toast.makeText(this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Anchored at both ends, so find() must match the whole 11-character string. For
				// example, 13812345678 passes as 1, then 3, then 8, then eight more digits.
				// 1381234567 has only ten characters and fails.
				String regExp = "^[1]([3|4|5|7|8][0-9]{1})[0-9]{8}$";
				Pattern p = Pattern.compile(regExp);
				Matcher m = p.matcher(shouji);
				if (m.find()) {
					getGoodsList1();
				} else {
					Toast.makeText(this, "请输入正确的手机号码",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		if (v == fanhui) {
			finish();
		}
	}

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

	/**
	 * Shows a centred indeterminate dialog, then starts a worker thread. The reply comes back only
	 * through the goodsList field and a bare message code.
	 */
	private void getGoodsList1() {
		// 进度条
		myDialog = new ProgressDialog(ZhucheActivity1.this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// 线程
		new Thread(new Runnable() {
			public void run() {
				cw = new ConnectWeb();
				try {
					// goodsList is written here and read on the main thread in handleMessage. If
					// fasong1 throws, goodsList is null when message 90 is sent.
					goodsList = cw.fasong1(shouji);
				} catch (JSONException e) {
					e.printStackTrace();
					goodsList = null;
				}
				// The dialog is dismissed whether the request succeeded or threw.
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 90;
					// Only the code 90 is sent; the handler reads the reply from goodsList.
					messageHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there and may show toasts and start activities.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 90) {
				try {
					// With no reply, message stays null and neither branch runs, so the user sees
					// nothing. A reply without "status" makes getString throw, and that is only
					// logged.
					String message = goodsList == null ? null : goodsList.getString("status");
					if (message != null && message.equals("havamobile")) {
						Toast.makeText(ZhucheActivity1.this, "该手机号码已存在!",Toast.LENGTH_SHORT).show();
					} else if (message != null && "success".equals(message)) {
						Toast.makeText(ZhucheActivity1.this, "发送成功！",Toast.LENGTH_SHORT).show();
						Intent it = new Intent();
						Bundle b = new Bundle();
						// The next screen reads the number back from this same "shouji" key.
						b.putString("shouji", shouji);
						it.putExtras(b);
						it.setClass(ZhucheActivity1.this, ZhucheActivity2.class);
						startActivity(it);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
