// Stand-in for the Yixin SDK's BaseReq (im.yixin.sdk.api): a request from the Yixin app.
package im.yixin.sdk.api;

public abstract class BaseReq {
}
