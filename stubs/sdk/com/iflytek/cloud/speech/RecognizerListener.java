// Stand-in for iFlytek's RecognizerListener (com.iflytek.cloud.speech): the events of a recognizer without UI.
package com.iflytek.cloud.speech;

public interface RecognizerListener {
	void onBeginOfSpeech();

	void onError(SpeechError error);

	void onEndOfSpeech();

	void onEvent(int eventType, int arg1, int arg2, String msg);

	void onResult(RecognizerResult results, boolean isLast);

	void onVolumeChanged(int volume);
}
