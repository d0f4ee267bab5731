// Stand-in for the Yixin SDK's YXAPIBaseBroadcastReceiver (im.yixin.sdk.api): receives the Yixin app's start
// broadcast (im.yixin.sdk.api.Intent.ACTION_REFRESH_YXAPP) and tells the subclass, under the app id it gives.
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.channel.YXMessageProtocol;

public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {

	protected abstract String getAppId();

	protected abstract void onAfterYixinStart(YXMessageProtocol protocol);

	@Override
	public void onReceive(Context context, Intent intent) {
		onAfterYixinStart(new YXMessageProtocol(getAppId()));
	}
}
