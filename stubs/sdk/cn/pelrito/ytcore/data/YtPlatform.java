// Stand-in for the share SDK's YtPlatform (cn.pelrito.ytcore.data): the platforms a share can go to, each with
// the name ShareList knows it by.
package cn.pelrito.ytcore.data;

public enum YtPlatform {
	PLATFORM_WECHAT("Wechat"),
	PLATFORM_WECHATMOMENTS("WechatMoments"),
	PLATFORM_WECHAT_FAVORITE("WechatFavorite"),
	PLATFORM_QQ("QQ"),
	PLATFORM_QZONE("QZone"),
	PLATFORM_TENCENTWEIBO("TencentWeibo"),
	PLATFORM_RENN("Renren"),
	PLATFORM_YIXIN("Yixin"),
	PLATFORM_YIXINFRIENDS("YixinFriends");

	private final String platformName;

	private YtPlatform(String platformName) {
		this.platformName = platformName;
	}

	public static String getPlatfornName(YtPlatform platform) {
		return platform.platformName;
	}
}
