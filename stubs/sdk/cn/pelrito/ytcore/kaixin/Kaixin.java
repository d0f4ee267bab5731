// Stand-in for the share SDK's Kaixin client (cn.pelrito.ytcore.kaixin): the Kaixin OAuth callback address, the
// saved token, and Kaixin API calls. The stand-in Kaixin answers "/users/me.json" with the account its settings
// give: the SharedPreferences file "kaixin_standin" with "name", "gender" ("0" man, "1" woman, as Kaixin codes it),
// "logo50" (the picture's address), "hometown", "city". Only a test or the start example writes it. Errors come as
// Kaixin's error JSON {"error_code":…, "error":…, "request":…}.
package cn.pelrito.ytcore.kaixin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Kaixin {
	/** The redirect address the app is registered with; the authorize page sends the result there. */
	public static final String KX_AUTHORIZE_CALLBACK_URL = "http://kaixin.standin.example/oauth/callback";

	private static Kaixin instance;

	public static Kaixin getInstance() {
		if (instance == null) {
			instance = new Kaixin();
		}
		return instance;
	}

	/** Keeps the session in the SDK's own file. */
	public void writeAccessToken(Context context, String accessToken, String refreshToken,
			String expiresIn) {
		long expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		context.getSharedPreferences("yt_kaixin_token", Context.MODE_PRIVATE).edit()
				.putString("access_token", accessToken)
				.putString("refresh_token", refreshToken)
				.putLong("expires_at", expiresAt)
				.commit();
	}

	/** Calls the Kaixin API; the stand-in knows "/users/me.json". */
	public String request(Context context, String path, Bundle params, String method) throws JSONException {
		SharedPreferences token = context.getSharedPreferences("yt_kaixin_token", Context.MODE_PRIVATE);
		if (token.getString("access_token", null) == null
				|| token.getLong("expires_at", 0) < System.currentTimeMillis()) {
			return error(401, "invalid_token", path);
		}
		if (!"/users/me.json".equals(path)) {
			return error(404, "not_found", path);
		}
		SharedPreferences account = context.getSharedPreferences("kaixin_standin", Context.MODE_PRIVATE);
		String name = account.getString("name", null);
		if (name == null) {
			return error(401, "invalid_user", path);
		}
		JSONObject user = new JSONObject();
		user.put("uid", uid(name));
		user.put("name", name);
		user.put("gender", account.getString("gender", "0"));
		user.put("logo50", account.getString("logo50", ""));
		user.put("hometown", account.getString("hometown", ""));
		user.put("city", account.getString("city", ""));
		String fields = params == null ? null : params.getString("fields");
		if (fields == null) {
			return user.toString();
		}
		JSONObject asked = new JSONObject();
		for (String field : fields.split(",")) {
			if (user.has(field.trim())) {
				asked.put(field.trim(), user.get(field.trim()));
			}
		}
		return asked.toString();
	}

	/** The same account always has the same uid. */
	private static String uid(String name) {
		return String.valueOf(UUID.nameUUIDFromBytes(("kaixin|" + name).getBytes(StandardCharsets.UTF_8))
				.getMostSignificantBits() & 0x7fffffffL);
	}

	private static String error(int code, String error, String path) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("error_code", code);
		json.put("error", error);
		json.put("request", path);
		return json.toString();
	}
}
