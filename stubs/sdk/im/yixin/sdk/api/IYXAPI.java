// Stand-in for the Yixin SDK's IYXAPI (im.yixin.sdk.api): the app's link to the Yixin app under one app id.
package im.yixin.sdk.api;

import android.content.Intent;

public interface IYXAPI {
	/** Passes a reply the Yixin app sent in this intent to the entry activity; false if it holds none. */
	boolean handleIntent(Intent intent, BaseYXEntryActivity handler);
}
