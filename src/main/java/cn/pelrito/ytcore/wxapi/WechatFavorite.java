/*
 * Keeps the activity and share data given at construction and, when doFavorite runs, passes them
 * with the caller's listener to the YtCore singleton's share call under the WeChat favorite
 * platform.
 */
package cn.pelrito.ytcore.wxapi;

import android.app.Activity;

import cn.pelrito.ytcore.YtCore;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;

/**
 * 微信收藏
 */
public class WechatFavorite {
	private Activity activity;
	private ShareData shareData;

	public WechatFavorite(Activity activity, ShareData shareData) {
		this.activity = activity;
		this.shareData = shareData;
	}

	/**
	 * 发送收藏消息，收藏到微信
	 */
	public void doFavorite(YtShareListener listener) {
		YtCore.getInstance().share(activity, YtPlatform.PLATFORM_WECHAT_FAVORITE,
				listener, shareData);
	}
}
