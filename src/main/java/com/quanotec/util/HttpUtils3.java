package com.quanotec.util;

import java.io.File;
import java.util.LinkedHashMap;

/** Picture upload: the file alone, under the part name the caller gives. */
public class HttpUtils3 {

	public interface UploadImageCallBack extends HttpUtils.UploadImageCallBack {
	}

	/** Part: the file, named fieldName. */
	public static void uploadMultipartEntity(String url, String fieldName, File file, UploadImageCallBack callBack) {
		HttpUtils.upload(url, new LinkedHashMap<String, String>(), fieldName, file, callBack);
	}
}
