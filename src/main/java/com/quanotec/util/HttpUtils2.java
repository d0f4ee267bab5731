package com.quanotec.util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Group creation upload: the text image_info and the group picture. */
public class HttpUtils2 {

	public interface UploadImageCallBack extends HttpUtils.UploadImageCallBack {
	}

	/** Parts: "image_info" (text) and "file". */
	public static void uploadMultipartEntity(String url, String image_info, File file, UploadImageCallBack callBack) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("image_info", image_info);
		HttpUtils.upload(url, fields, "file", file, callBack);
	}
}
