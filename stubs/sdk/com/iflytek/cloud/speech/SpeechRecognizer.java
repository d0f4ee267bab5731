// Stand-in for iFlytek's SpeechRecognizer (com.iflytek.cloud.speech): a recognizer without UI. The app only
// holds one (never made) and cancels it; the stand-in listens to nothing, so there is nothing to stop.
package com.iflytek.cloud.speech;

public class SpeechRecognizer {
	public void cancel() {
	}
}
