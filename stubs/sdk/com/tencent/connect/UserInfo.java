// Stand-in for the QQ SDK's UserInfo (com.tencent.connect): the signed-in QQ user's profile, from the stand-in's
// settings (SharedPreferences "qq_standin": "nickname", "gender", "figureurl_qq_1"; see Tencent).
package com.tencent.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final Context context;
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.context = context;
		this.token = token;
	}

	/** Answers on the main thread with {"ret":0,"nickname","gender","figureurl_qq_1"}. */
	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp = context.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
				String nickname = sp.getString("nickname", null);
				// The stub judges the session only by whether the token holds an access token, on
				// the device, whereas the QQ SDK sends the token to QQ's server, which decides
				// whether it still works.
				if (token.getAccessToken() == null || nickname == null) {
					listener.onError(new UiError(100030, "not signed in", null));
					return;
				}
				try {
					JSONObject response = new JSONObject();
					response.put("ret", 0);
					response.put("msg", "");
					response.put("nickname", nickname);
					response.put("gender", sp.getString("gender", ""));
					response.put("figureurl_qq_1", sp.getString("figureurl_qq_1", ""));
					listener.onComplete(response);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
	}
}
