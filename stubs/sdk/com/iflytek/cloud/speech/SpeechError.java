// Stand-in for iFlytek's SpeechError (com.iflytek.cloud.speech): why a speech call failed.
package com.iflytek.cloud.speech;

public class SpeechError {
	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "(错误码:" + errorCode + ")" : description;
	}
}
