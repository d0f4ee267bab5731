// Stand-in for iFlytek's SpeechUser (com.iflytek.cloud.speech): login to the speech service with the app's id.
// The params are "key=value" pairs joined by ","; the service needs a non-empty "appid".
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {
	private static SpeechUser user;

	public static SpeechUser getUser() {
		if (user == null) {
			user = new SpeechUser();
		}
		return user;
	}

	/** Answers on the main thread: onCompleted(null) when logged in, else with the error. */
	public boolean login(Context context, String userName, String password, String params,
			final SpeechListener listener) {
		String appid = null;
		if (params != null) {
			for (String pair : params.split(",")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && "appid".equals(pair.substring(0, eq).trim())) {
					appid = pair.substring(eq + 1).trim();
				}
			}
		}
		final SpeechError error = appid == null || appid.length() == 0
				? new SpeechError(1, "appid为空") : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCompleted(error);
				}
			}
		});
		return true;
	}
}
