// Stand-in for the Yixin SDK's YXMessageProtocol (im.yixin.sdk.channel): what the Yixin app's start broadcast
// tells the app: the app id it registered it under.
package im.yixin.sdk.channel;

public class YXMessageProtocol {
	private final String appId;

	public YXMessageProtocol(String appId) {
		this.appId = appId;
	}
}
