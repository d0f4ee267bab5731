// Stand-in for the share SDK's ShareList (cn.pelrito.youtui_template): each platform's logo and title, looked up
// by name in the host app's resources (drawable yt_*, string yt_*).
package cn.pelrito.youtui_template;

import android.content.Context;

public class ShareList {

	public static int getLogo(String platformName, Context context) {
		String name = null;
		if ("Wechat".equals(platformName)) {
			name = "yt_wxact";
		} else if ("WechatMoments".equals(platformName)) {
			name = "yt_pyqact";
		} else if ("WechatFavorite".equals(platformName)) {
			name = "yt_wechat_favorite";
		} else if ("QQ".equals(platformName)) {
			name = "yt_qqact";
		} else if ("QZone".equals(platformName)) {
			name = "yt_qqkjact";
		} else if ("TencentWeibo".equals(platformName)) {
			name = "yt_tengxunact";
		} else if ("Renren".equals(platformName)) {
			name = "yt_renrenact";
		} else if ("SinaWeibo".equals(platformName)) {
			name = "yt_xinlangact";
		} else if ("ShortMessage".equals(platformName)) {
			name = "yt_messact";
		} else if ("Email".equals(platformName)) {
			name = "yt_mailact";
		} else if ("Yixin".equals(platformName)) {
			name = "yt_yixin";
		} else if ("YixinFriends".equals(platformName)) {
			name = "yt_yxfs";
		} else if ("Kaixin".equals(platformName)) {
			name = "yt_kaixinw";
		}
		if (name == null) {
			return 0;
		}
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static String getTitle(String platformName, Context context) {
		String name = null;
		if ("Wechat".equals(platformName)) {
			name = "yt_wechat";
		} else if ("WechatMoments".equals(platformName)) {
			name = "yt_wechatmoments";
		} else if ("WechatFavorite".equals(platformName)) {
			name = "yt_wechatfavorite";
		} else if ("QQ".equals(platformName)) {
			// The host has no string for QQ; its name is the same in every language.
			return "QQ";
		} else if ("QZone".equals(platformName)) {
			name = "yt_qzone";
		} else if ("TencentWeibo".equals(platformName)) {
			name = "yt_tencentweibo";
		} else if ("Renren".equals(platformName)) {
			name = "yt_renn";
		} else if ("SinaWeibo".equals(platformName)) {
			name = "yt_sinaweibo";
		} else if ("ShortMessage".equals(platformName)) {
			name = "yt_shortmessage";
		} else if ("Email".equals(platformName)) {
			name = "yt_email";
		} else if ("Yixin".equals(platformName)) {
			name = "yt_yixin";
		} else if ("YixinFriends".equals(platformName)) {
			name = "yt_yixinfs";
		} else if ("Kaixin".equals(platformName)) {
			name = "yt_kaixin";
		}
		if (name == null) {
			return platformName;
		}
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
