// Stand-in for what the share platforms keep: each share that reaches a stand-in platform (the WeChat, QQ, Yixin
// apps, Renren, Tencent Weibo) is kept in the SharedPreferences file "share_standin", under the platform's name
// (YtPlatform.getPlatfornName), as a JSON array of {"title","text","url","image"}.
package standin;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePosts {

	public static void add(Context context, String platformName, String title, String text,
			String url, String imagePath) {
		SharedPreferences sp = context.getSharedPreferences("share_standin", Context.MODE_PRIVATE);
		try {
			JSONArray posts = new JSONArray(sp.getString(platformName, "[]"));
			JSONObject post = new JSONObject();
			post.put("title", title);
			post.put("text", text);
			post.put("url", url);
			post.put("image", imagePath);
			posts.put(post);
			sp.edit().putString(platformName, posts.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
