// Stand-in for the share SDK's AuthUserInfo (cn.pelrito.ytcore.login): the profile a platform sign-in gives.
package cn.pelrito.ytcore.login;

public class AuthUserInfo {
	private String qqOpenid;
	private String qqAuthResponse;
	private String qqUserInfoResponse;
	private String qqNickName;
	private String qqImageUrl;
	private String qqGender;

	private String kaixinUid;
	private String kaixinName;
	private String kaixinGender;
	private String kaixinImageUrl;
	private String kaixinHometown;
	private String kaixinCity;

	private String wechatOpenId;
	private String wechatNickName;
	private String wechatSex;
	private String wechatImageUrl;
	private String wechatCity;
	private String wechatProvince;
	private String wechatCountry;
	private String wechatLanguage;
	private String weChatUserInfoResponse;

	public void setQqOpenid(String qqOpenid) {
		this.qqOpenid = qqOpenid;
	}

	public void setQqAuthResponse(String qqAuthResponse) {
		this.qqAuthResponse = qqAuthResponse;
	}

	public void setQqUserInfoResponse(String qqUserInfoResponse) {
		this.qqUserInfoResponse = qqUserInfoResponse;
	}

	public void setQqNickName(String qqNickName) {
		this.qqNickName = qqNickName;
	}

	public void setQqImageUrl(String qqImageUrl) {
		this.qqImageUrl = qqImageUrl;
	}

	public void setQqGender(String qqGender) {
		this.qqGender = qqGender;
	}

	public void setKaixinUid(String kaixinUid) {
		this.kaixinUid = kaixinUid;
	}

	public void setKaixinName(String kaixinName) {
		this.kaixinName = kaixinName;
	}

	public void setKaixinGender(String kaixinGender) {
		this.kaixinGender = kaixinGender;
	}

	public void setKaixinImageUrl(String kaixinImageUrl) {
		this.kaixinImageUrl = kaixinImageUrl;
	}

	public void setKaixinHometown(String kaixinHometown) {
		this.kaixinHometown = kaixinHometown;
	}

	public void setKaixinCity(String kaixinCity) {
		this.kaixinCity = kaixinCity;
	}

	public String getWechatOpenId() {
		return wechatOpenId;
	}

	public void setWechatOpenId(String wechatOpenId) {
		this.wechatOpenId = wechatOpenId;
	}

	public String getWechatNickName() {
		return wechatNickName;
	}

	public void setWechatNickName(String wechatNickName) {
		this.wechatNickName = wechatNickName;
	}

	/** "男" or "女", or "" when the account gives no sex. */
	public String getWechatSex() {
		return wechatSex;
	}

	public void setWechatSex(String wechatSex) {
		this.wechatSex = wechatSex;
	}

	public String getWechatImageUrl() {
		return wechatImageUrl;
	}

	public void setWechatImageUrl(String wechatImageUrl) {
		this.wechatImageUrl = wechatImageUrl;
	}

	public String getWechatCity() {
		return wechatCity;
	}

	public void setWechatCity(String wechatCity) {
		this.wechatCity = wechatCity;
	}

	public String getWechatProvince() {
		return wechatProvince;
	}

	public void setWechatProvince(String wechatProvince) {
		this.wechatProvince = wechatProvince;
	}

	public String getWechatCountry() {
		return wechatCountry;
	}

	public void setWechatCountry(String wechatCountry) {
		this.wechatCountry = wechatCountry;
	}

	public String getWechatLanguage() {
		return wechatLanguage;
	}

	public void setWechatLanguage(String wechatLanguage) {
		this.wechatLanguage = wechatLanguage;
	}

	/** WeChat's user-info answer as JSON text (openid, nickname, sex, headimgurl, ..., unionid). */
	public String getWeChatUserInfoResponse() {
		return weChatUserInfoResponse;
	}

	public void setWeChatUserInfoResponse(String weChatUserInfoResponse) {
		this.weChatUserInfoResponse = weChatUserInfoResponse;
	}
}
