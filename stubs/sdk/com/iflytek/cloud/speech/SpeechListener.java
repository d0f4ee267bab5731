// Stand-in for iFlytek's SpeechListener (com.iflytek.cloud.speech): the answer of a speech-service call (login).
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
	void onData(byte[] data);

	void onCompleted(SpeechError error);

	void onEvent(int eventType, Bundle params);
}
