// Stand-in for Umeng's UmengUpdateAgent (com.umeng.update): the check for a newer version of the app.
// The stand-in update service has no version newer than the one installed, so a check finds no update and, as
// with no update the agent shows nothing, the user sees nothing; with UpdateConfig.setDebug(true) the check's
// steps go to the log. By default it checks only on Wi-Fi. Like the service's own check, it runs after the
// caller's current work, so settings made right after update() apply to it.
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void update(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				check(context);
			}
		});
	}

	private static void check(Context context) {
		if (updateOnlyWifi && !onWifi(context)) {
			log("not on Wi-Fi, no update check");
			return;
		}
		String version;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = null;
		}
		log("no update: " + version + " is the newest version");
	}

	private static boolean onWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static void log(String message) {
		if (UpdateConfig.isDebug()) {
			Log.i("UmengUpdate", message);
		}
	}
}
