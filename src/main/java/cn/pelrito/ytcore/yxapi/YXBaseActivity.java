/*
 * Entry activity that the Yixin SDK calls back with the result of a send-message request. Static
 * fields hold the listener, platform and URLs for the current share, and onDestroy clears all of
 * them except isShareApp. The platform field picks the app id for the SDK handle, and onResp turns
 * the response's error code into a toast plus a listener callback. The activity finishes after
 * every response.
 */
package cn.pelrito.ytcore.yxapi;

import android.widget.Toast;

import cn.pelrito.ytcore.ErrorInfo;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.KeyInfo;
import cn.pelrito.ytcore.data.YtPlatform;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.BaseYXEntryActivity;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;

public class YXBaseActivity extends BaseYXEntryActivity {
	/**
	 * Static, so code elsewhere can set these before the SDK opens this activity; they are shared
	 * by every instance.
	 */
	public static YtShareListener listener;
	public static YtPlatform platform;
	public static String realUrl;
	public static String shortUrl;
	public static boolean isShareApp;

	@Override
	protected IYXAPI getIYXAPI() {
		// Yixin and its friends platform use different app ids; any other platform value, null
		// included, returns no API handle.
		if (platform == YtPlatform.PLATFORM_YIXIN) {
			return YXAPIFactory.createYXAPI(this, KeyInfo.yixin_AppId);
		} else if (platform == YtPlatform.PLATFORM_YIXINFRIENDS) {
			return YXAPIFactory.createYXAPI(this, KeyInfo.yixinCircle_AppId);
		} else {
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		listener = null;
		platform = null;
		realUrl = null;
		shortUrl = null;
		super.onDestroy();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

		switch (resp.getType()) {
		// send-message response
		case 1:
			// The cast relies on type 1 responses being SendMessageToYX.Resp objects.
			SendMessageToYX.Resp sendResp = (SendMessageToYX.Resp) resp;

			switch (sendResp.errCode) {

			case 0:
				if (listener != null) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorMessage(resp.errStr);
					listener.onSuccess(error);
				}
				// For example, PLATFORM_YIXINFRIENDS gives 12, while a null or unmatched platform
				// leaves -1.
				int channelId = -1;
				if (platform != null
						&& platform == YtPlatform.PLATFORM_YIXIN) {
					channelId = 11;
				} else if (platform != null
						&& platform == YtPlatform.PLATFORM_YIXINFRIENDS) {
					channelId = 12;
				}
				// The report runs even when no listener is set, and it uses the static URLs and
				// the isShareApp flag as they stand.
				YtShareListener.sharePoint(this, KeyInfo.youTui_AppKey,
						channelId, realUrl, isShareApp, shortUrl);
				break;
			// Cancel shows a toast and calls onCancel; -3 and -1 below both report onError with
			// the SDK's error string.
			case -2:
				Toast.makeText(this, "\u7528\u6237\u53d6\u6d88", Toast.LENGTH_SHORT).show();
				if (listener != null) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorMessage(resp.errStr);
					listener.onCancel();
				}
				break;
			case -3:
				Toast.makeText(this, "\u53d1\u9001\u5931\u8d25", Toast.LENGTH_SHORT).show();
				if (listener != null) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorMessage(resp.errStr);
					listener.onError(error);
				}
				break;
			case -1:
				Toast.makeText(this, "\u5206\u4eab\u5931\u8d25", Toast.LENGTH_SHORT).show();
				if (listener != null) {
					ErrorInfo error = new ErrorInfo();
					error.setErrorMessage(resp.errStr);
					listener.onError(error);
				}
				break;
			}
		}
		// Reached for every response type and error code, including ones no case handles, so the
		// activity never stays open.
		this.finish();
	}
}
