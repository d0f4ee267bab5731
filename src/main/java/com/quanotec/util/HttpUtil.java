package com.quanotec.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	/**
	 * The answer's text of a GET on url, or null when the request fails. Call off the UI thread.
	 */
	public static String httpGet(String url) {
		try {
			return read((HttpURLConnection) new URL(url).openConnection());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the whole answer of conn as UTF-8 text and closes the connection; an error status
	 * throws. Shared with ConnectWeb and HttpUtils.
	 */
	static String read(HttpURLConnection conn) throws IOException {
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
