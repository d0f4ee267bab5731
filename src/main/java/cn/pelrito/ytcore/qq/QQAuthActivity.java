/*
 * Runs a QQ login through the Tencent SDK when launched with the extra "flag" set to "qq". It logs
 * out any earlier session, logs in, then requests the user's profile. The profile JSON goes to
 * mHandler, which fills an AuthUserInfo and, after a 1.5 second background sleep, reports success
 * to the static authListener and finishes. Errors and cancellations at either step notify
 * authListener (if set) and finish.
 */
package cn.pelrito.ytcore.qq;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import cn.pelrito.ytcore.YtBaseActivity;
import cn.pelrito.ytcore.data.KeyInfo;
import cn.pelrito.ytcore.login.AuthListener;
import cn.pelrito.ytcore.login.AuthUserInfo;
import cn.pelrito.ytcore.util.Util;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public final class QQAuthActivity extends YtBaseActivity {
	
	private static final int QQ_AUTH_SUCCESS = 3;
	public final static int PROGRESS_H = 3;
    private static final int STOP_SLEEP = 101;
	public final static int ALERT_NETWORK = 4;
	public final static int GET_USERINFO_TENCENTWB = 5;
	public static int WEBVIEWSTATE_1 = 0;
	
	private String packName;
	private Resources res;
	/**
	 * Static, so the caller assigns it before starting this activity; onDestroy clears it, so each
	 * launch needs it set again.
	 */
	public static AuthListener authListener;

	private String qqAuthResponse;
	private String flag;

	private Tencent mTencent;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Shared by both message cases. QQ_AUTH_SUCCESS fills it and STOP_SLEEP reads it. It is
		// never null, so STOP_SLEEP's cancel branch runs only when authListener is null.
		AuthUserInfo userInfo = new AuthUserInfo();

		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case QQ_AUTH_SUCCESS:

				JSONObject json = (JSONObject) msg.obj;

				userInfo.setQqOpenid(mTencent.getQQToken().getOpenId());
				userInfo.setQqAuthResponse(qqAuthResponse);
				
				try {
					userInfo.setQqUserInfoResponse(json.toString());
					// A missing key throws JSONException into the catch below; fields already set
					// stay set, but the listener only gets onAuthFail.
					userInfo.setQqNickName(json.getString("nickname"));
					userInfo.setQqImageUrl(json.getString("figureurl_qq_1"));
					userInfo.setQqGender(json.getString("gender"));
					
					// 延迟1.5秒后结束授权流程
					new Thread(){
						@Override
						public void run() {
							try {
								sleep(1500);
								// Calls this handler's own sendEmptyMessage from the worker
								// thread. The handler was built on the main thread, so the toast
								// and finish in STOP_SLEEP run there.
								sendEmptyMessage(STOP_SLEEP);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}.start();
				} catch (JSONException e) {
					if (authListener != null) {
						authListener.onAuthFail(QQAuthActivity.this);
					}

					e.printStackTrace();
					finish();
				}
				break;
				
			case STOP_SLEEP:
				if(userInfo != null && authListener != null){
					Toast.makeText(QQAuthActivity.this, res.getString(res.getIdentifier("yt_authsuccess","string", packName)), Toast.LENGTH_SHORT).show();
					authListener.onAuthSucess(QQAuthActivity.this, userInfo);
				}else{
					Toast.makeText(QQAuthActivity.this, res.getString(res.getIdentifier("yt_authcancel","string", packName)), Toast.LENGTH_SHORT).show();
				}
				Util.dismissDialog();
				finish();
				break;

			default:
				break;
			}
		};
	};

	IUiListener listener = new IUiListener() {
		@Override
		public void onError(UiError e) {
			Toast.makeText(QQAuthActivity.this, res.getString(res.getIdentifier("yt_authfailed","string", packName)), Toast.LENGTH_SHORT).show();
			if (authListener != null) {
				authListener.onAuthFail(QQAuthActivity.this);
			}
			finish();
		}

		@Override
		public void onComplete(Object response) {
			// The login response itself is not read here; the profile request uses the token
			// mTencent now holds. The progress dialog stays up until STOP_SLEEP or onDestroy
			// dismisses it.
			UserInfo info = new UserInfo(QQAuthActivity.this, mTencent.getQQToken());
			Util.showProgressDialog(QQAuthActivity.this, res.getString(res.getIdentifier("yt_authing", "string", packName)), true);
			info.getUserInfo(getInfoListener);
		}

		@Override
		public void onCancel() {
			Toast.makeText(QQAuthActivity.this, res.getString(res.getIdentifier("yt_authcancel","string", packName)), Toast.LENGTH_SHORT).show();
			if (authListener != null) {
				authListener.onAuthCancel(QQAuthActivity.this);
			}
			finish();
		}
	};

	private IUiListener getInfoListener = new IUiListener() {
		@Override
		public void onError(UiError e) {
			if (authListener != null) {
				authListener.onAuthFail(QQAuthActivity.this);
			}
			finish();
		}

		@Override
		public void onComplete(Object response) {
			// Hands the profile JSON to mHandler so it is parsed on the handler's thread.
			Message msg = Message.obtain();
			msg.what = QQ_AUTH_SUCCESS;
			msg.obj = response;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onCancel() {
			// A cancelled profile request is reported as a failure, not as onAuthCancel.
			if (authListener != null) {
				authListener.onAuthFail(QQAuthActivity.this);
			}
			finish();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 100 opens the dialog with id ALERT_NETWORK (4).
			case 100:
				showDialog(ALERT_NETWORK);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		res = this.getResources();
		packName = getPackageName();
		initData();
	}

	// 初始化界面等数据
	private void initData() {
		// Throws if the intent has no extras. Any flag other than "qq" leaves the activity open
		// with no login started.
		flag = getIntent().getExtras().getString("flag");
		
		if ("qq".equals(flag)) {
			initQQ();
		}

	}


	private void initQQ() {
		mTencent = Tencent.createInstance(KeyInfo.qQ_AppId, QQAuthActivity.this);
		// Clears any cached session so login starts fresh.
		mTencent.logout(this);
		mTencent.login(QQAuthActivity.this, "all", listener);
	}

	protected void onDestroy() {
        Util.dismissDialog();
		authListener = null;
		super.onDestroy();
	}

}
