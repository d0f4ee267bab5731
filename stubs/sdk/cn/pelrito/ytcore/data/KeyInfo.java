// Stand-in for the share SDK's KeyInfo (cn.pelrito.ytcore.data): the keys the app is registered under with each
// platform. These values are the stand-in platforms' own; the real registrations are not in the project.
package cn.pelrito.ytcore.data;

public class KeyInfo {
	public static String youTui_AppKey = "standin-youtui-key";
	public static String qQ_AppId = "100000001";
	public static String yixin_AppId = "yxstandin0000000001";
	public static String yixinCircle_AppId = "yxstandin0000000002";
}
