/*
 * Sends one file as the sole part, named file, through HttpUtils.upload, which delivers the answer
 * on the main thread.
 */
package com.quanotec.util;

import java.io.File;
import java.util.LinkedHashMap;

/** File upload: the file alone. */
public class HttpUtils4 {

	public interface UploadImageCallBack extends HttpUtils.UploadImageCallBack {
	}

	/** Part: "file". */
	public static void uploadMultipartEntity(String url, File file, UploadImageCallBack callBack) {
		HttpUtils.upload(url, new LinkedHashMap<String, String>(), "file", file, callBack);
	}
}
