// Stand-in for the share SDK's Kaixin Util (cn.pelrito.ytcore.kaixin): reading an OAuth callback address, and
// clearing the WebView's cookies.
package cn.pelrito.ytcore.kaixin;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class Util {

	/** The parameters of the address's query and fragment ("#access_token=...&expires_in=..."), decoded. */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		Uri uri = Uri.parse(url);
		putParams(values, uri.getEncodedQuery());
		putParams(values, uri.getEncodedFragment());
		return values;
	}

	private static void putParams(Bundle values, String params) {
		if (params == null) {
			return;
		}
		for (String pair : params.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
			}
		}
	}

	public static void clearCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
	}
}
