// Stand-in for the Yixin SDK's BaseResp (im.yixin.sdk.api): the Yixin app's reply to a request of the app.
// errCode 0 is done, -2 cancelled by the user, -3 not sent, -1 failed.
package im.yixin.sdk.api;

public abstract class BaseResp {
	public int errCode;
	public String errStr;

	public abstract int getType();
}
