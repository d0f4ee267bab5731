package com.quanotec.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

/**
 * Registration upload: the text image_info and the avatar file as one multipart/form-data POST.
 * The multipart request itself (upload) is shared by HttpUtils2 to HttpUtils5.
 */
public class HttpUtils {

	/**
	 * Gets the parsed answer on the main thread; after a failed request or an answer that is not
	 * JSON it gets an empty JSONObject.
	 */
	public interface UploadImageCallBack {
		void getResult(JSONObject result);
	}

	/** Parts: "image_info" (text) and "file". */
	public static void uploadMultipartEntity(String url, String image_info, File file, UploadImageCallBack callBack) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("image_info", image_info);
		upload(url, fields, "file", file, callBack);
	}

	/**
	 * POSTs the text fields, then the file (left out when null) under the part name fileField, on
	 * a worker thread, and hands the answer to callBack on the main thread.
	 */
	static void upload(final String url, final Map<String, String> fields, final String fileField,
			final File file, final UploadImageCallBack callBack) {
		new Thread() {
			@Override
			public void run() {
				JSONObject result;
				try {
					result = new JSONObject(post(url, fields, fileField, file));
				} catch (Exception e) {
					e.printStackTrace();
					result = new JSONObject();
				}
				final JSONObject answer = result;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callBack.getResult(answer);
					}
				});
			}
		}.start();
	}

	private static String post(String url, Map<String, String> fields, String fileField, File file)
			throws IOException {
		String boundary = "----xinwen" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + field.getValue() + "\r\n")
					.getBytes("UTF-8"));
		}
		if (file != null) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return HttpUtil.read(conn);
	}
}
