// Stand-in for the Yixin SDK's YXAPIFactory (im.yixin.sdk.api). The stand-in Yixin app (standin.PlatformAppActivity)
// replies in the intent extras "yx_resp_type" (1 = send message), "yx_errcode" and "yx_errstr".
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

public class YXAPIFactory {

	public static IYXAPI createYXAPI(Context context, String appId) {
		return new IYXAPI() {
			@Override
			public boolean handleIntent(Intent intent, BaseYXEntryActivity handler) {
				if (intent.getIntExtra("yx_resp_type", 0) != 1) {
					return false;
				}
				SendMessageToYX.Resp resp = new SendMessageToYX.Resp();
				resp.errCode = intent.getIntExtra("yx_errcode", -1);
				resp.errStr = intent.getStringExtra("yx_errstr");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
