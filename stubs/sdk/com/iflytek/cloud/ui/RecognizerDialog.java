// Stand-in for iFlytek's RecognizerDialog (com.iflytek.cloud.ui): the dictation dialog. There is no microphone
// here: the user types what they would say, and "说完了" answers the listener with it as the recognizer's result
// JSON ({"sn":1,"ls":true,"ws":[{"cw":[{"w":"…"}]}]}, one last result). Nothing typed answers onError, as
// hearing no speech does; "取消" closes the dialog without an answer.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {
	private final Map<String, String> params = new HashMap<String, String>();
	private RecognizerDialogListener listener;
	private EditText speech;

	public RecognizerDialog(Context context) {
		super(context);
	}

	/** Sets a recognizer parameter (domain, sample_rate, ...); null removes it. */
	public void setParameter(String key, String value) {
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		TextView tip = new TextView(context);
		tip.setText("请说话（在此输入要说的话）");
		layout.addView(tip);
		speech = new EditText(context);
		layout.addView(speech);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		Button done = new Button(context);
		done.setText("说完了");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(speech.getText().toString());
			}
		});
		buttons.addView(cancel);
		buttons.addView(done);
		layout.addView(buttons);
		setContentView(layout);
	}

	private void answer(String words) {
		dismiss();
		if (listener == null) {
			return;
		}
		if (words.trim().length() == 0) {
			listener.onError(new SpeechError(2, "您好像没有说话哦"));
			return;
		}
		try {
			JSONObject cw = new JSONObject();
			cw.put("w", words);
			JSONObject ws = new JSONObject();
			ws.put("cw", new JSONArray().put(cw));
			JSONObject result = new JSONObject();
			result.put("sn", 1);
			result.put("ls", true);
			result.put("ws", new JSONArray().put(ws));
			listener.onResult(new RecognizerResult(result.toString()), true);
		} catch (JSONException e) {
			listener.onError(new SpeechError(3, e.getMessage()));
		}
	}
}
