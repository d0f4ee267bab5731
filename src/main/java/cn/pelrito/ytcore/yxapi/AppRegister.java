/*
 * A Yixin SDK broadcast receiver that supplies the app id stored in KeyInfo and does nothing once
 * Yixin has started.
 */
package cn.pelrito.ytcore.yxapi;

import cn.pelrito.ytcore.data.KeyInfo;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

/**
 * Registers the application with yixin.
 */
public class AppRegister extends YXAPIBaseBroadcastReceiver {
	@Override
	protected String getAppId() {
		return KeyInfo.yixin_AppId;
	}

	/**
	 * Left empty, so no work follows the Yixin start callback.
	 */
	@Override
	protected void onAfterYixinStart(YXMessageProtocol yx) {
	}

}
