// Stand-in for the Yixin SDK's BaseYXEntryActivity (im.yixin.sdk.api): the app's activity that the Yixin app
// starts with its replies; it hands the reply in its intent to onResp through the subclass's IYXAPI.
package im.yixin.sdk.api;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseYXEntryActivity extends Activity {

	protected abstract IYXAPI getIYXAPI();

	public abstract void onReq(BaseReq req);

	public abstract void onResp(BaseResp resp);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IYXAPI api = getIYXAPI();
		if (api == null || !api.handleIntent(getIntent(), this)) {
			finish();
		}
	}
}
