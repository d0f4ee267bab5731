// Stand-in for the Yixin SDK's SendMessageToYX (im.yixin.sdk.api): sending a share to Yixin, and its reply.
package im.yixin.sdk.api;

public class SendMessageToYX {

	public static class Resp extends BaseResp {
		/** Replies to a send-message request are of type 1. */
		@Override
		public int getType() {
			return 1;
		}
	}
}
