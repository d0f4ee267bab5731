// Stand-in for the QQ SDK's Tencent (com.tencent.tauth): sign-in with QQ.
// The QQ account is the one the stand-in's settings give: the SharedPreferences file "qq_standin" with "nickname",
// "gender" ("男"/"女", as QQ answers it) and "figureurl_qq_1" (the picture's address). Only a test or the start
// example writes it. Without a nickname there is no account, and the sign-in ends as cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Tencent {
	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public QQToken getQQToken() {
		return token;
	}

	/** Drops the session this instance holds. */
	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null);
	}

	/** Signs in with the settings' account; answers on the main thread, as the QQ app would after its screen. */
	public int login(final Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String nickname = activity.getSharedPreferences("qq_standin", Context.MODE_PRIVATE)
						.getString("nickname", null);
				if (nickname == null) {
					listener.onCancel();
					return;
				}
				// An openid is per app and account, and the same each time.
				String openId = UUID.nameUUIDFromBytes((token.getAppId() + "|" + nickname)
						.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase();
				token.setOpenId(openId);
				token.setAccessToken(UUID.randomUUID().toString().replace("-", "").toUpperCase());
				try {
					JSONObject response = new JSONObject();
					response.put("ret", 0);
					response.put("openid", openId);
					response.put("access_token", token.getAccessToken());
					response.put("expires_in", 7776000);
					listener.onComplete(response);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
		return 0;
	}
}
