// Stand-in for the share SDK's core, YtCore (cn.pelrito.ytcore): setup, and sharing to each platform.
// share() fetches the share's image to a local file (as the platforms need one), then hands the share on:
// Renren and Tencent Weibo open YtShareDialog, where the user edits the text and shares it through RennShare or
// TencentWbShare; WeChat (friends, Moments, favourite), QQ, QZone and Yixin go to that platform's app, here the
// stand-in standin.PlatformAppActivity. Yixin answers through YXBaseActivity, the others through the listener.
package cn.pelrito.ytcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieSyncManager;

import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.yxapi.YXBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.PlatformAppActivity;

public class YtCore {
	public static Resources res;
	public static String packName;

	private static YtCore instance;

	public static void init(Activity act) {
		res = act.getResources();
		packName = act.getPackageName();
		// The SDK's web sign-in (KaixinAuthActivity) syncs cookies, which needs the sync manager made first.
		CookieSyncManager.createInstance(act.getApplicationContext());
	}

	public static YtCore getInstance() {
		if (instance == null) {
			instance = new YtCore();
		}
		return instance;
	}

	public void share(final Activity act, final YtPlatform platform,
			final YtShareListener listener, final ShareData shareData) {
		listener.onPreShare();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final ShareData data = withLocalImage(act, shareData);
				handler.post(new Runnable() {
					@Override
					public void run() {
						handOn(act, platform, listener, data);
					}
				});
			}
		}.start();
	}

	private void handOn(Activity act, YtPlatform platform, YtShareListener listener, ShareData data) {
		if (platform == YtPlatform.PLATFORM_RENN || platform == YtPlatform.PLATFORM_TENCENTWEIBO) {
			new YtShareDialog(act, data, platform, listener).show();
			return;
		}
		Intent intent = new Intent(act, PlatformAppActivity.class);
		intent.putExtra(PlatformAppActivity.EXTRA_PLATFORM, YtPlatform.getPlatfornName(platform));
		intent.putExtra(PlatformAppActivity.EXTRA_TITLE, data.getTitle());
		intent.putExtra(PlatformAppActivity.EXTRA_DESCRIPTION, data.getDescription());
		intent.putExtra(PlatformAppActivity.EXTRA_TEXT, data.getText());
		intent.putExtra(PlatformAppActivity.EXTRA_URL, data.getTarget_url());
		intent.putExtra(PlatformAppActivity.EXTRA_IMAGE, data.getImagePath());
		if (platform == YtPlatform.PLATFORM_YIXIN || platform == YtPlatform.PLATFORM_YIXINFRIENDS) {
			// Yixin answers the app's entry activity, which reads what it needs from these.
			YXBaseActivity.listener = listener;
			YXBaseActivity.platform = platform;
			YXBaseActivity.realUrl = data.getTarget_url();
			YXBaseActivity.shortUrl = data.getTarget_url();
			YXBaseActivity.isShareApp = false;
			intent.putExtra(PlatformAppActivity.EXTRA_REPLY_TO, YXBaseActivity.class.getName());
		} else {
			PlatformAppActivity.listener = listener;
		}
		act.startActivity(intent);
	}

	/**
	 * A copy of the share whose image is a local file. An image given by address is downloaded into the cache;
	 * when it can't be had (or is no picture), the copy is shared as text alone (type 2).
	 */
	private static ShareData withLocalImage(Context context, ShareData shareData) {
		ShareData data = new ShareData();
		data.setShareType(shareData.getShareType());
		data.setDescription(shareData.getDescription());
		data.setTitle(shareData.getTitle());
		data.setText(shareData.getText());
		data.setTarget_url(shareData.getTarget_url());
		data.setImagePath(shareData.getImagePath());
		if (data.getShareType() != 2 && data.getImagePath() == null && shareData.getImageUrl() != null) {
			data.setImagePath(download(context, shareData.getImageUrl()));
		}
		if (data.getImagePath() == null || !isImage(data.getImagePath())) {
			data.setImagePath(null);
			data.setShareType(2);
		}
		return data;
	}

	private static boolean isImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		return options.outWidth > 0 && options.outHeight > 0;
	}

	private static String download(Context context, String address) {
		File file = new File(context.getCacheDir(), "yt_share_" + Integer.toHexString(address.hashCode()));
		if (file.isFile()) {
			return file.getPath();
		}
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			return part.renameTo(file) ? file.getPath() : null;
		} catch (Exception e) {
			part.delete();
			return null;
		}
	}
}
