// Stand-in for the share SDK's Util (cn.pelrito.ytcore.util): dp to px, and the one progress dialog the SDK's
// screens show while they work.
package cn.pelrito.ytcore.util;

import android.app.ProgressDialog;
import android.content.Context;

public class Util {
	private static ProgressDialog progressDialog;

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Shows a progress dialog with the message; a dialog still shown is closed first. */
	public static void showProgressDialog(Context context, String message, boolean cancelable) {
		dismissDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public static void dismissDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
