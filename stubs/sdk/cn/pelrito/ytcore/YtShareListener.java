// Stand-in for the share SDK's YtShareListener (cn.pelrito.ytcore): the callbacks of one share, and the report of
// a share to the SDK maker's points service.
package cn.pelrito.ytcore;

import android.content.Context;

public abstract class YtShareListener {

	public abstract void onSuccess(ErrorInfo error);

	public abstract void onPreShare();

	public abstract void onError(ErrorInfo error);

	public abstract void onCancel();

	/**
	 * Reports a finished share to the points service, which would credit the sharer. That service is not here and
	 * nothing in the app reads points, so the report goes nowhere.
	 */
	public static void sharePoint(Context context, String appKey, int channelId,
			String realUrl, boolean isShareApp, String shortUrl) {
	}
}
