package com.quanotec.util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Profile upload: the profile texts and, when one was chosen, the new avatar. */
public class HttpUtils5 {

	public interface UploadImageCallBack extends HttpUtils.UploadImageCallBack {
	}

	/** Parts: "signature", "remark", "sex", "openuid" (text) and "file" (left out when file is null). */
	public static void uploadMultipartEntity(String url, String signature, String remark, String sex,
			String openuid, File file, UploadImageCallBack callBack) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("signature", signature);
		fields.put("remark", remark);
		fields.put("sex", sex);
		fields.put("openuid", openuid);
		HttpUtils.upload(url, fields, "file", file, callBack);
	}
}
