// Stand-in for the share SDK's AuthLogin (cn.pelrito.ytcore.login): sign-in with WeChat.
// The WeChat account is the one the stand-in's settings give: the SharedPreferences file "wechat_standin" with
// "nickname", "sex" ("1" man, "2" woman, as WeChat codes it), "headimgurl" and, if wanted, "city", "province",
// "country", "language". Only a test or the start example writes it. Without a nickname there is no account to
// sign in with, and the sign-in ends as cancelled.
package cn.pelrito.ytcore.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AuthLogin {

	/** Answers on the main thread after the caller's click has returned, as the WeChat app would. */
	public void wechatAuth(final Activity act, final AuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp = act.getSharedPreferences("wechat_standin", Context.MODE_PRIVATE);
				String nickname = sp.getString("nickname", null);
				if (nickname == null) {
					listener.onAuthCancel(act);
					return;
				}
				try {
					listener.onAuthSucess(act, userInfo(sp, nickname));
				} catch (JSONException e) {
					listener.onAuthFail(act);
				}
			}
		});
	}

	private static AuthUserInfo userInfo(SharedPreferences sp, String nickname) throws JSONException {
		String sex = sp.getString("sex", "0");
		String headimgurl = sp.getString("headimgurl", "");
		String city = sp.getString("city", "");
		String province = sp.getString("province", "");
		String country = sp.getString("country", "");
		String language = sp.getString("language", "zh_CN");
		// The same account always gets the same ids.
		String openid = derive("openid", nickname, headimgurl);
		String unionid = derive("unionid", nickname, headimgurl);

		JSONObject response = new JSONObject();
		response.put("openid", openid);
		response.put("nickname", nickname);
		response.put("sex", "1".equals(sex) ? 1 : "2".equals(sex) ? 2 : 0);
		response.put("language", language);
		response.put("city", city);
		response.put("province", province);
		response.put("country", country);
		response.put("headimgurl", headimgurl);
		response.put("privilege", new JSONArray());
		response.put("unionid", unionid);

		AuthUserInfo info = new AuthUserInfo();
		info.setWechatOpenId(openid);
		info.setWechatNickName(nickname);
		info.setWechatSex("1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "");
		info.setWechatImageUrl(headimgurl);
		info.setWechatCity(city);
		info.setWechatProvince(province);
		info.setWechatCountry(country);
		info.setWechatLanguage(language);
		info.setWeChatUserInfoResponse(response.toString());
		return info;
	}

	private static String derive(String kind, String nickname, String headimgurl) {
		return UUID.nameUUIDFromBytes((kind + "|" + nickname + "|" + headimgurl)
				.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}
}
