/*
 * Login screen that signs a user in either with an account and password or through WeChat
 * authorization. Each path runs its network request on a background thread, which stores the JSON
 * reply in the shared goodsList field and then posts a code to loginHandler: 90 for account login,
 * 94 for WeChat. On the main thread, loginHandler reads goodsList, opens FristActivity and saves
 * the user's profile into the "mrsoft" preferences file. Account login checks its input and the
 * network first. The register and forgot-password controls only open other activities.
 */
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrito.ytcore.YtCore;
import cn.pelrito.ytcore.login.AuthListener;
import cn.pelrito.ytcore.login.AuthLogin;
import cn.pelrito.ytcore.login.AuthUserInfo;

import com.quanotec.util.ConnectWeb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function:login with weixin or with account and password
 */
public class MyActivity extends Activity implements View.OnClickListener {
	Button loginButton = null; // login button
	Button registerButton = null; // register button
	EditText uid = null; // user uid
	EditText pwd = null; // user password
	ProgressDialog myDialog = null; // dialog box
	/**
	 * Replaced with a new instance by each request thread before it is used.
	 */
	private ConnectWeb cw = null; // connect the web
	private LinearLayout wangjimima; // forget password
	/**
	 * Written by a background request thread and read by loginHandler on the main thread; the
	 * message code tells the handler which login path filled it.
	 */
	JSONObject goodsList = null; // login response
	TextView xinyongfuzhuche;
	TextView yonghuguanli;
	private ImageView weixin_login; // weixin login
	/**
	 * Taken from the WeChat user-info JSON; if that parse fails it keeps whatever value it held
	 * before.
	 */
	private String unionid; // weixin associated union id
	private String Uid; // userId
	/**
	 * Set only for the two recognised gender strings, so any other value leaves the earlier value,
	 * null at first.
	 */
	private String sex; // sex
	/**
	 * Reassigned by every method that reads or writes preferences, so it may point at different
	 * files at different times.
	 */
	SharedPreferences sp; // get sp
	SharedPreferences.Editor editor; // write sp
	private Animation mShakeAnimation;
	String editUid; // textEditPhone
	String editPwd; // textEditPwd
	Handler dHandler;
	Intent intent;
	Intent intent1;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login3);
		// Initialises the authorization library before any WeChat login can be started from
		// onClick.
		YtCore.init(this);
		weixin_login = (ImageView) findViewById(R.id.weixin_login);
		weixin_login.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.loginButton);
		registerButton = (Button) findViewById(R.id.registerButton);
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		uid = (EditText) findViewById(R.id.uid);
		pwd = (EditText) findViewById(R.id.pwd);
		wangjimima = (LinearLayout) findViewById(R.id.wangjimima);
		wangjimima.setOnClickListener(this);	
		// Loaded once and replayed on whichever input field fails validation.
		mShakeAnimation = AnimationUtils.loadAnimation(MyActivity.this, R.anim.shake);
	}

	// click to go to the corresponding page
	@Override
	public void onClick(View v) {
		// Views are told apart by identity against the stored fields, so each clickable view must
		// be kept in its field.
		if (v == loginButton) { 
			editUid = uid.getText().toString();
			editPwd = pwd.getText().toString();
			// Checks run in order and stop at the first failure: empty account, empty password,
			// password shorter than 6 after trimming, then network. For example, "  12345 " trims
			// to length 5 and is rejected.
			if(editUid.trim().equals("")) {
				uid.startAnimation(mShakeAnimation);
				Toast.makeText(MyActivity.this, "请您输入您的账号！", Toast.LENGTH_SHORT).show();
			} else if (editPwd.trim().equals("")) {
				pwd.startAnimation(mShakeAnimation);
				Toast.makeText(MyActivity.this, "请您输入您的密码！", Toast.LENGTH_SHORT).show();
			} else if (editPwd.trim().length() < 6) {
				pwd.startAnimation(mShakeAnimation);
				Toast.makeText(MyActivity.this, "请您输入至少6个数字的密码！", Toast.LENGTH_SHORT).show();
			}else if (this.isNetworkAvailable()) { 
				// The untrimmed text is sent, so surrounding spaces reach the server.
				this.getGoodsList(editUid,editPwd);
			}else { 
				// no network connected
				Toast.makeText(MyActivity.this, "当前网络不可用，请连接网络后在重试", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (v == weixin_login) {// weixin login
			// A fresh auth object and listener are created on every tap.
			AuthLogin auth = new AuthLogin();
			AuthListener wechatListener = new AuthListener() {
				@Override
				public void onAuthSucess(Activity act, AuthUserInfo userInfo) {
					System.out.println("----onAuthSucess-------");
					// login success response result
					Log.i("Wechat", userInfo.getWechatCity());
					Log.i("Wechat", userInfo.getWechatCountry());
					Log.i("Wechat", userInfo.getWechatLanguage());
					Log.i("Wechat", userInfo.getWechatProvince());
					Log.i("Wechat", userInfo.getWechatOpenId());
					// get userinfor
					Log.i("Wechat : userinfo", userInfo.getWeChatUserInfoResponse());
					// Reads unionid from the raw user-info JSON; on a parse failure the error is
					// only logged and the previous unionid is used.
					try {
					   String user=userInfo.getWeChatUserInfoResponse();  //获取微信返回的结果
					   JSONObject user1=new JSONObject(user);
					   unionid=user1.getString("unionid");  //获取微信绑定的用户unionid值
					} catch (JSONException e) {
						e.printStackTrace();
					}               
					String nickname = userInfo.getWechatNickName();
					String usertuxiang = userInfo.getWechatImageUrl();
					String xingbie = userInfo.getWechatSex();
					// Maps "男" to "1" and "女" to "0"; other values set nothing.
					if ("男".equals(xingbie)) { // when you login weixin,to check out the sex
						sex = "1";
					}
					if ("女".equals(xingbie)) {
						sex = "0";
					}
					// Calls the four-argument overload, which reports back with code 94.
					getGoodsList(nickname,usertuxiang,sex,unionid);
					Log.i("Wechat : userinfo",userInfo.getWeChatUserInfoResponse());
				}

				@Override
				public void onAuthFail(Activity act) {
					System.out.println("----onAuthFail-------");
				}

				@Override
				public void onAuthCancel(Activity act) {
					System.out.println("----onAuthCancel-------");
				}
			};
			// Authorization runs asynchronously; the listener methods are called when it finishes.
			auth.wechatAuth(this, wechatListener);// start the weixin authorization
		} else if (v == registerButton) { 
			// This local intent shadows the field of the same name.
			Intent intent = new Intent();
			intent.setClass(this, ZhucheActivity1.class);
			startActivity(intent);
		} else if (v == wangjimima) {
			Intent intent = new Intent();
			intent.setClass(this, ZhaohuimmAcitivity.class);
			startActivity(intent);
		}
	}

	// login HttpThread
	private void getGoodsList(final String nickname, final String usertuxiang,
			final String sex,final String unionid) {
		// The request runs off the main thread. The result is handed over through the goodsList
		// field. The message is sent even when the call threw, with goodsList then null.
		new Thread(new Runnable() {
			public void run() {
				cw = new ConnectWeb();
				try {
					String clienttype = "android";
					goodsList = cw.weixindelu(nickname, usertuxiang, sex, clienttype,unionid);							
				} catch (JSONException e) {
					e.printStackTrace();
					goodsList = null;
				}
				try {
					Message msg = new Message();
					// Only the what code is used; sendEmptyMessage builds its own message from it.
					msg.what = 94;
					loginHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	// login HttpThread
	private void getGoodsList(final String account, final String password) {
				// Shown on the main thread before the worker starts. The custom layout is applied
				// after show(), which replaces the dialog's default content.
				myDialog = new ProgressDialog(MyActivity.this);
				myDialog.setIndeterminate(true);
				myDialog.show();
				myDialog.setContentView(R.layout.widget_dialog_load);
				myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
				new Thread(new Runnable() {
					public void run() {
						cw = new ConnectWeb();
						try {
							String clienttype = "android";
							// On a JSONException goodsList is null, which loginHandler treats as a
							// failed login and shows the error toast.
							goodsList = cw.delu(account, password, clienttype);
						} catch (JSONException e) {
							e.printStackTrace();
							goodsList = null;
						}
						// Dismissed before the result code is posted, so the dialog closes whether
						// or not the call succeeded.
						myDialog.dismiss();
						try {
							Message msg = new Message();
							// Code 90 marks the account-login result for loginHandler.
							msg.what = 90;
							loginHandler.sendEmptyMessage(msg.what);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
	}

	// remember the name and password
	public void rememberMe(String uid, String pwd) {
		// getPreferences uses a file private to this activity, separate from "mrsoft"; uid and
		// password are stored as plain strings.
		sp = this.getPreferences(MODE_PRIVATE);
		editor = sp.edit();
		editor.putString("uid", uid);
		editor.putString("pwd", pwd);
		editor.commit();
	}

	// restore the remembered uid and password
	public void checkIfRemember() {
		sp = this.getPreferences(MODE_PRIVATE);
		// Fields are filled only when both keys exist. The checkbox is looked up by id and is not
		// held in any field.
		String uid = sp.getString("uid", null);
		String pwd = sp.getString("pwd", null);
		if (uid != null && pwd != null) {
			EditText etUid = (EditText) findViewById(R.id.uid);
			EditText etPwd = (EditText) findViewById(R.id.pwd);
			CheckBox cbRemember = (CheckBox) findViewById(R.id.cbRemember);
			etUid.setText(uid);
			etPwd.setText(pwd);
			cbRemember.setChecked(true);
		}
	}

	// handles the login results
	Handler loginHandler = new Handler() {
		// Created while the activity is constructed on the main thread, so messages run on the UI
		// thread and can touch views.
		public void handleMessage(Message msg) {
			if (msg.what == 90) {
				try {
					// A null reply gives a null status, which falls to the error toast, as does
					// any status other than "success", for example "fail".
					String message = goodsList == null ? null : goodsList.getString("status");
					if (message != null && "success".equals(message)) {
						// Only the first record is read. An empty array or a missing key throws a
						// JSONException, which is logged without any toast.
						JSONArray data = goodsList.getJSONArray("data"); // Get the json in the data array
						JSONObject data1 = data.getJSONObject(0); // Fetch data json in the first element of the array
						String editUid = data1.getString("uid");
						String currentscore = data1.getString("currentscore");
						String dengji = data1.getString("dengji");
						String sex = data1.getString("sex");
						String userpic = data1.getString("userpic");
						String name = data1.getString("name");
						String signature = data1.getString("signature");
						String rank = data1.getString("rank");
						String nextlevel = data1.getString("nextlevel");
						String rewardpicsize = data1.getString("rewardpicsize");
						String usertype = data1.getString("usertype");
						String remark = data1.getString("remark");
						// An empty signature is stored as "无".
						if (signature.equals("") || signature == null) {
							signature = "无";
						}
						// The new activity starts on a later main-loop turn, so the synchronous
						// commit below finishes before it can read "mrsoft".
						Intent it = new Intent();
						it.setClass(MyActivity.this, FristActivity.class);
						startActivity(it);				
						// "mrsoft" is the file that other screens read; MyCentrexiugai reads
						// editUid and currentscore from it.
						sp = getSharedPreferences("mrsoft", Activity.MODE_PRIVATE);
						editor = sp.edit();// save the user info
						editor.putString("screenname", name); // nickname
						editor.putString("editUid", editUid); // userId
						editor.putString("photourl", userpic); // user picture
						editor.putString("signature", signature); // Personalized signature
						editor.putString("sex", sex); // Gender
						editor.putString("dengji", dengji); // level
						editor.putString("currentscore", currentscore); // current score
						editor.putString("rank", rank); // Personal ranking							
						editor.putString("nextlevel", nextlevel); //The level up
						editor.putString("rewardpicsize", rewardpicsize); // reward picture size							
						editor.putString("usertype", usertype); // user type
						editor.putString("remark", remark); // remark
						editor.commit();
						Toast.makeText(MyActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyActivity.this, "账号或者密码错误", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// weixin handler
			if (msg.what == 94 && goodsList != null) {
				try {
					// The status check guards only the first toast; the profile is read, saved and
					// the next screen opened whatever the status, unless a missing key throws
					// first.
					String message = goodsList.getString("status");
					if (message != null && "success".equals(message)) {
						
						Toast.makeText(MyActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					}
					JSONArray data = goodsList.getJSONArray("data"); // Get the json in the data array
					JSONObject data1 = data.getJSONObject(0); // Fetch data json in the first element of the array
					String editUid = data1.getString("uid");
					String currentscore = data1.getString("currentscore");
					String dengji = data1.getString("dengji");
					String sex = data1.getString("sex");
					String userpic = data1.getString("userpic");
					String name = data1.getString("name");
					String signature = data1.getString("signature");
					String rewardpicsize = data1.getString("rewardpicsize");
					String rank = data1.getString("rank");
					String nextlevel = data1.getString("nextlevel");
					String usertype = data1.getString("usertype");
					String remark = data1.getString("remark");
					if (signature.equals("") || signature == null) {
						signature = "无";
					}
					Intent it = new Intent();
					it.setClass(MyActivity.this, FristActivity.class);
					startActivity(it);					
					sp = getSharedPreferences("mrsoft", Activity.MODE_PRIVATE);
					editor = sp.edit();// save the user info
					editor.putString("screenname", name); // nickname
					editor.putString("editUid", editUid); // userId
					editor.putString("photourl", userpic); // user picture
					editor.putString("signature", signature); // Personalized signature
					editor.putString("sex", sex); // Gender
					editor.putString("dengji", dengji); // level
					editor.putString("currentscore", currentscore); // current score
					editor.putString("rank", rank); // Personal ranking						
					editor.putString("nextlevel", nextlevel); //The level up
					editor.putString("rewardpicsize", rewardpicsize); // reward picture size						
					editor.putString("usertype", usertype); // user type
					editor.putString("remark", remark); // remark
					editor.commit();
					Toast.makeText(MyActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// judge the network
	private boolean isNetworkAvailable() {
		ConnectivityManager mgr = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true as soon as any network reports CONNECTED, and false when the list is null
		// or none is connected.
		NetworkInfo[] info = mgr.getAllNetworkInfo(); // get all networks
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) { 
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
