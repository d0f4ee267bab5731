// Stand-in for the share SDK's YtTemplate (cn.pelrito.youtui_template): the share panel's setup. The app shows
// its own share sheet, so setting up the SDK core for the calling screen is all it needs.
package cn.pelrito.youtui_template;

import android.app.Activity;

import cn.pelrito.ytcore.YtCore;

public class YtTemplate {
	public static void init(Activity act) {
		YtCore.init(act);
	}
}
