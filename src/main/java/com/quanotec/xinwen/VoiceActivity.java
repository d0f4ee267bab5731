/*
 * Records microphone audio as AAC in an MPEG-4 container (.m4a) and shows how long the last take
 * lasted. A non-null mediaRecorder marks a running take, and stopRecord does nothing otherwise, so
 * done and onPause can call it at any time. Each take writes a new file named from the time, and
 * earlier takes are left in place.
 */
package com.quanotec.xinwen;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Records speech from the microphone into an .m4a under the app's external Music dir. The record
 * button starts and stops; "完成" closes the screen. TianjiaActivity starts it with startActivity
 * and reads nothing back.
 */
public class VoiceActivity extends Activity {
	private TextView voice_record_time;
	private Button voice_record_btn;
	private MediaRecorder mediaRecorder;
	private File voiceFile;
	/**
	 * This is the wall-clock time when the current take started; stopRecord subtracts it to get
	 * the length.
	 */
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voice_activity);
		voice_record_time = (TextView) findViewById(R.id.voice_record_time);
		voice_record_btn = (Button) findViewById(R.id.voice_record_btn);
		Button voice_send = (Button) findViewById(R.id.voice_send);
		// 录音/停止
		voice_record_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaRecorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
		// 完成
		voice_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecord();
				if (voiceFile != null) {
					Toast.makeText(VoiceActivity.this, "录音已保存",
							Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});
	}

	private void startRecord() {
		String name = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
		voiceFile = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC), name + ".m4a");
		mediaRecorder = new MediaRecorder();
		// The source, format, encoder and output file are set in the order MediaRecorder requires
		// before prepare.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
			voiceFile = null;
			Toast.makeText(this, "无法录音", Toast.LENGTH_SHORT).show();
			return;
		}
		// This is set only after start succeeds, so a failed start leaves the previous value as it
		// was.
		startTime = System.currentTimeMillis();
		voice_record_time.setText("录音中...");
		voice_record_btn.setText("停止");
	}

	private void stopRecord() {
		if (mediaRecorder == null) {
			return;
		}
		mediaRecorder.stop();
		mediaRecorder.release();
		mediaRecorder = null;
		// Integer division gives whole seconds, so a 4,700 ms take shows as 4秒.
		long seconds = (System.currentTimeMillis() - startTime) / 1000;
		// voiceFile is non-null here: it is cleared only when a start fails, and in that case
		// mediaRecorder is null as well.
		voice_record_time.setText(seconds + "秒: " + voiceFile.getName());
		voice_record_btn.setText("录音");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing ends a running take and keeps its file.
		stopRecord();
	}
}
