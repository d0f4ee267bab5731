// Stand-in for the share SDK's TencentWbShare (cn.pelrito.ytcore.tencentwb): posts a share, as edited in
// YtShareDialog, to Tencent Weibo. The stand-in Tencent Weibo keeps the post (standin.SharePosts, under
// "TencentWeibo") and accepts it. realUrl and shortUrl are the links the points service would be told of.
package cn.pelrito.ytcore.tencentwb;

import android.content.Context;
import android.widget.Toast;

import cn.pelrito.ytcore.ErrorInfo;
import cn.pelrito.ytcore.YtShareDialog;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.util.Util;

import standin.SharePosts;

public class TencentWbShare {

	public static void share(YtShareDialog dialog, YtPlatform platform, ShareData data,
			String realUrl, String shortUrl, YtShareListener listener) {
		Context context = dialog.getContext();
		SharePosts.add(context, YtPlatform.getPlatfornName(platform), data.getTitle(),
				data.getText(), data.getTarget_url(), data.getImagePath());
		Util.dismissDialog();
		dialog.dismiss();
		Toast.makeText(context, context.getResources().getString(context.getResources().getIdentifier(
				"yt_share_suc", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
		listener.onSuccess(new ErrorInfo());
	}
}
