// Stand-in for iFlytek's RecognizerResult (com.iflytek.cloud.speech): one dictation result, as the recognizer's
// JSON text.
package com.iflytek.cloud.speech;

public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
