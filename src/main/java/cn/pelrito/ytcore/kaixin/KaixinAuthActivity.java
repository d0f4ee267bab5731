/*
 * Runs a Kaixin OAuth sign-in inside a WebView: it loads the URL given in the intent extra "url"
 * and passes every navigation to jumpResultParser, which acts on the first URL starting with the
 * callback prefix. An error in that URL reports cancel or failure at once; tokens are saved
 * through Kaixin, then a Handler message starts a background thread that fetches the user's
 * profile into an AuthUserInfo. Every later outcome is posted back to the same Handler, which
 * dismisses the progress dialog, notifies the static authListener and finishes the activity.
 */
package cn.pelrito.ytcore.kaixin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pelrito.ytcore.login.AuthListener;
import cn.pelrito.ytcore.login.AuthUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开心网授权类
 * 
 * @className KaixinAuthActivity
 */
public class KaixinAuthActivity extends Activity {

	private Kaixin mKaixin;
	private AuthUserInfo mAuthUserInfo;
	private String mUrl;
	private WebView mWebView;
	/**
	 * Set on the first callback URL and never reset, so the later hooks that see the same URL do
	 * nothing.
	 */
	private boolean isExcute = false;

	/**
	 * Static so the caller can assign it before starting the activity; each handled callback leads
	 * to one of success, fail or cancel being reported.
	 */
	public static AuthListener authListener;
	/**
	 * Message codes for handle; GET_UESER_INFO is the step between saving the tokens and reporting
	 * success.
	 */
	private static final int SUC = 1003;
	private static final int ERROR = 1004;
	private static final int CANCEL = 1005;
	private static final int GET_UESER_INFO = 1010;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		mWebView = new WebView(KaixinAuthActivity.this);
		setContentView(mWebView);
		mAuthUserInfo = new AuthUserInfo();
		mKaixin = Kaixin.getInstance();

		// 显示进度条
		cn.pelrito.ytcore.util.Util.showProgressDialog(
				KaixinAuthActivity.this,
				KaixinAuthActivity.this.getResources().getString(
						KaixinAuthActivity.this.getResources().getIdentifier(
								"yt_loading", "string",
								KaixinAuthActivity.this.getPackageName())),
				true);

		mUrl = getIntent().getStringExtra("url");
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setSaveFormData(false);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The dialog is dismissed once loading reaches 90 percent, without waiting for the
				// page to finish.
				if (newProgress >= 90) {
					cn.pelrito.ytcore.util.Util.dismissDialog();
				}
			}
		});
		// All three hooks send the URL to jumpResultParser, so the callback is caught whether it
		// shows up as a redirect, a page start or a page finish.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				jumpResultParser(url);
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				jumpResultParser(url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				jumpResultParser(url);
				super.onPageFinished(view, url);
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(mUrl);
	}

	/**
	 * 跳转结果解析
	 * 
	 * @param url
	 *            传入的url
	 */
	public void jumpResultParser(String url) {
		if (!isExcute && url.startsWith(Kaixin.KX_AUTHORIZE_CALLBACK_URL)) {
			isExcute = true;
			// Hides the WebView so the callback page is not shown while the result is processed.
			mWebView.setVisibility(View.INVISIBLE);
			Bundle values = Util.parseUrl(url);
			String error = values.getString("error");

			if (error != null) {// 验证失败处理
				// For example, error=access_denied or error=login_denied reports a cancel; any
				// other error value reports a failure.
				if ("access_denied".equalsIgnoreCase(error)
						|| "login_denied".equalsIgnoreCase(error)) {
					if (authListener != null) {
						authListener.onAuthCancel(this);
					}
				} else {
					if (authListener != null) {
						authListener.onAuthFail(this);
					}
				}
				// Cookies are cleared after a failed or cancelled authorization, so the next
				// attempt starts without the old session; then the page closes, as on the other paths.
				Util.clearCookies(this);
				// 隐藏进度条
				cn.pelrito.ytcore.util.Util.dismissDialog();
				finish();
			} else { // 验证成功回调
				authComplete(values, url);
			}
		}
	}

	/**
	 * 验证成功处理
	 * 
	 * @param values
	 * @param url
	 */
	private void authComplete(final Bundle values, String url) {
		CookieSyncManager.getInstance().sync();
		String access_token = values.getString("access_token");
		String refresh_token = values.getString("refresh_token");
		String expires_in = values.getString("expires_in");

		// All three values are required; if any is missing, ERROR is sent and nothing is written.
		if (access_token != null && refresh_token != null && expires_in != null) {
			try {
				mKaixin.writeAccessToken(this, access_token, refresh_token,
						expires_in);
				// The profile is fetched through the Handler, so the dialog is shown on the UI
				// thread and the network call runs on its own thread.
				handle.sendEmptyMessage(GET_UESER_INFO);
			} catch (Exception e) {
				e.printStackTrace();
				handle.sendEmptyMessage(ERROR);
			}
		} else {
			handle.sendEmptyMessage(ERROR);
		}

	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		Bundle bundle = new Bundle();
		// These fields must match the keys read by initUserInfo, where getString throws on a
		// missing key and the request ends in ERROR.
		bundle.putString("fields", "uid,name,gender,logo50,hometown,city");
		try {
			String jsonResult = mKaixin.request(KaixinAuthActivity.this,
					"/users/me.json", bundle, "GET");

			// If parseJson cannot build an error, this is null and initUserInfo runs; a response
			// that is not JSON then throws and is reported as ERROR.
			KaixinError kaixinError = parseRequestError(jsonResult);
			if (kaixinError != null) {
				handle.sendEmptyMessage(ERROR);
			} else {
				initUserInfo(jsonResult);
				handle.sendEmptyMessage(SUC);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handle.sendEmptyMessage(ERROR);
		}
	}

	/**
	 * 初始化用户信息
	 * 
	 * @param jsonResult
	 * @throws JSONException
	 */
	private void initUserInfo(String jsonResult) throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonResult);
		mAuthUserInfo.setKaixinUid(jsonObj.getString("uid"));
		mAuthUserInfo.setKaixinName(jsonObj.getString("name"));
		mAuthUserInfo
				.setKaixinGender("0".equals(jsonObj.getString("gender")) ? "男"
						: "女");
		mAuthUserInfo.setKaixinImageUrl(jsonObj.getString("logo50"));
		mAuthUserInfo.setKaixinHometown(jsonObj.getString("hometown"));
		mAuthUserInfo.setKaixinCity(jsonObj.getString("city"));
	}

	/**
	 * 解析结果
	 * 
	 * @param response
	 * @return
	 */
	private KaixinError parseRequestError(String response) {
		// Any response containing the text error_code, even inside a field value, is treated as an
		// error.
		if (response.indexOf("error_code") < 0) {
			return null;
		} else {
			return parseJson(response);
		}
	}

	/**
	 * 处理错误信息
	 * 
	 * @param response
	 * @return
	 */
	private KaixinError parseJson(String response) {
		KaixinError e = null;
		try {
			JSONObject json = new JSONObject(response);
			// error_code must be an integer; otherwise the JSONException is swallowed and null is
			// returned.
			e = new KaixinError(json.getInt("error_code"),
					json.optString("error", ""), json.optString("request", ""),
					response);
		} catch (JSONException ex) {
		}
		return e;
	}

	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {

		// Created with the activity, so this runs on the main thread, where the dialog and the
		// listener calls belong.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUC:
				// 隐藏进度条
				cn.pelrito.ytcore.util.Util.dismissDialog();
				if (authListener != null) {
					authListener.onAuthSucess(KaixinAuthActivity.this,
							mAuthUserInfo);
				}
				finish();
				break;
			case ERROR:
				// 隐藏进度条
				cn.pelrito.ytcore.util.Util.dismissDialog();
				if (authListener != null) {
					authListener.onAuthFail(KaixinAuthActivity.this);
				}
				finish();
				break;

			case CANCEL:
				// 隐藏进度条
				cn.pelrito.ytcore.util.Util.dismissDialog();
				if (authListener != null) {
					authListener.onAuthCancel(KaixinAuthActivity.this);
				}
				finish();
				break;

			case GET_UESER_INFO:
				// 显示进度条
				cn.pelrito.ytcore.util.Util.showProgressDialog(
						KaixinAuthActivity.this,
						KaixinAuthActivity.this.getResources().getString(
								KaixinAuthActivity.this
										.getResources()
										.getIdentifier(
												"yt_authing",
												"string",
												KaixinAuthActivity.this
														.getPackageName())),
						true);
				// The network request runs here so it stays off the main thread; getUserInfo posts
				// its result back to handle.
				new Thread() {
					public void run() {
						getUserInfo();
					}
				}.start();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Clears the static listener so it does not keep callers alive, and each new launch must
		// set its own.
		authListener = null;
		super.onDestroy();
	}
}
