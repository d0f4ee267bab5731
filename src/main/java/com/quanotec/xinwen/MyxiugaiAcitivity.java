/*
 * Password reset screen. The phone number arrives in the "shouji" extra, and the user types the
 * new password twice. onClick checks both fields and the network, then getGoodsList sends the new
 * password and phone number through ConnectWeb.xiugai2 on a worker thread and posts 90 to handler
 * d. On the main thread, d reads the "status" of the reply in goodsList; on "success" it shows a
 * toast and starts FristActivity.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quanotec.util.ConnectWeb;
import com.quanotec.util.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyxiugaiAcitivity extends Activity implements OnClickListener {
	ImageView zhaohui_fanhuianniu;
	private Button mimaqueding;
	ProgressDialog myDialog = null;
	private ConnectWeb cw = null;
	JSONObject goodsList = null;
	Handler dHandler;
	private EditText chongshe_mima;
	private EditText chongshe_mima1;
	private String mobile;
	Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.chongshemima);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mobile = bundle.getString("shouji");
		zhaohui_fanhuianniu = (ImageView) findViewById(R.id.chongshe_fanhui);
		zhaohui_fanhuianniu.setOnClickListener(this);
		mimaqueding = (Button) findViewById(R.id.chongshe_wancheng);
		mimaqueding.setOnClickListener(this);
		chongshe_mima = (EditText) this.findViewById(R.id.chongshe_mima);
		chongshe_mima1 = (EditText) this.findViewById(R.id.chongshe_mima1);
	}

	@Override
	public void onClick(View view) {
		if (view == zhaohui_fanhuianniu) {
			this.finish();
		}
		// Checks run in order and stop at the first failure: first field empty, second field
		// empty, second shorter than 6, then mismatch.
		if (view == mimaqueding) {
			String oldmima = chongshe_mima.getText().toString();
			String newmima = chongshe_mima1.getText().toString();
			if (oldmima.trim().equals("")) {
				Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
			} else if (newmima.trim().equals("")) {
				Toast.makeText(this, "新密码不能为空!", Toast.LENGTH_SHORT).show();
			} else if (newmima.trim().toString().length() < 6) {
				Toast.makeText(this, "新密码至少为6个数字!", Toast.LENGTH_SHORT).show();
			} else if (!(oldmima.trim().toString().equals(newmima.trim()))) {
				Toast.makeText(this, "两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
			} else {
				if (NetWorkUtil.isNetworkConnected(this)) {
					// The untrimmed second field is sent, so any surrounding spaces go to the
					// server.
					getGoodsList(newmima, mobile);
				} else {
					Toast.makeText(this, "请先连接您的网络，再次操作",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * Calls xiugai2 on a worker thread, then posts 90 to d. The dialog is dismissed either way; a
	 * JSONException leaves goodsList null.
	 */
	private void getGoodsList(final String newmima, final String mobile) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load); // 加载布局
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER; // 设置为屏幕居中的位置
		new Thread(new Runnable() {
			@Override
			public void run() {
				cw = new ConnectWeb();
				try {
					goodsList = cw.xiugai2(newmima, mobile);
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

	// 创建handler用于处理UI的更新操作
	Handler d = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 90) {
				try {
					// A null reply or a non-"success" status shows nothing. A reply without
					// "status" makes getString throw, which is caught and only printed.
					String message = goodsList == null ? null : goodsList.getString("status");
					if (message != null) {
						if (message.equals("success")) {
							Toast.makeText(MyxiugaiAcitivity.this, "修改成功",
									Toast.LENGTH_SHORT).show();
							// Starts FristActivity on success. This activity is not finished here.
							startActivity(new Intent(MyxiugaiAcitivity.this,
									FristActivity.class));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
