// Stand-in for the share SDK's RennShare (cn.pelrito.ytcore.renn): posts a share, as edited in YtShareDialog, to
// Renren. The stand-in Renren keeps the post (standin.SharePosts, under "Renren") and accepts it.
package cn.pelrito.ytcore.renn;

import android.app.Activity;
import android.widget.Toast;

import cn.pelrito.ytcore.ErrorInfo;
import cn.pelrito.ytcore.YtShareDialog;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.util.Util;

import standin.SharePosts;

public class RennShare {
	private Activity act;
	private YtShareDialog dialog;
	private YtShareListener listener;
	private ShareData data;

	public RennShare(Activity act, YtShareDialog dialog, YtShareListener listener, ShareData data) {
		this.act = act;
		this.dialog = dialog;
		this.listener = listener;
		this.data = data;
	}

	public void shareToRenn() {
		SharePosts.add(act, YtPlatform.getPlatfornName(YtPlatform.PLATFORM_RENN), data.getTitle(),
				data.getText(), data.getTarget_url(), data.getImagePath());
		Util.dismissDialog();
		dialog.dismiss();
		Toast.makeText(act, act.getResources().getString(act.getResources().getIdentifier(
				"yt_share_suc", "string", act.getPackageName())), Toast.LENGTH_SHORT).show();
		listener.onSuccess(new ErrorInfo());
	}
}
