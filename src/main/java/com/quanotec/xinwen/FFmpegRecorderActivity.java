/*
 * Records camera video with microphone audio into an MP4 while previewing it on a SurfaceView
 * added in code. A non-null mediaRecorder means a recording is running. The record button starts
 * or stops based on that, and stopRecord returns early when nothing is recording, so cancel, done
 * and onPause can all call it. videoFile names the last file started: cancel deletes it, done
 * keeps it, and a failed start sets it back to null.
 */
package com.quanotec.xinwen;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Records a video from the camera (with sound) into an .mp4 under the app's external Movies dir.
 * The record button starts and stops; "完成" keeps the file, "取消" deletes it. TianjiaActivity
 * starts it with startActivity and reads nothing back.
 */
public class FFmpegRecorderActivity extends Activity {
	private SurfaceView surfaceView;
	private TextView recorder_surface_state;
	private Button recorder_video;
	private MediaRecorder mediaRecorder;
	private File videoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recorder);
		FrameLayout recorder_surface_parent = (FrameLayout) findViewById(R.id.recorder_surface_parent);
		// startRecord later hands this view's surface to MediaRecorder as the preview display.
		surfaceView = new SurfaceView(this);
		recorder_surface_parent.addView(surfaceView);
		recorder_surface_state = (TextView) findViewById(R.id.recorder_surface_state);
		recorder_video = (Button) findViewById(R.id.recorder_video);
		Button recorder_cancel = (Button) findViewById(R.id.recorder_cancel);
		Button recorder_next = (Button) findViewById(R.id.recorder_next);
		// 录制/停止
		recorder_video.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaRecorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
		// 取消: the recorded file is deleted
		recorder_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recording is stopped first so the recorder has released the file before it is
				// deleted.
				stopRecord();
				if (videoFile != null) {
					videoFile.delete();
				}
				finish();
			}
		});
		// 完成
		recorder_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecord();
				if (videoFile != null) {
					Toast.makeText(FFmpegRecorderActivity.this, "视频已保存",
							Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});
	}

	private void startRecord() {
		String name = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
		videoFile = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), name + ".mp4");
		mediaRecorder = new MediaRecorder();
		// MediaRecorder needs this order: sources, then the output format, then the encoders and
		// output file, then prepare and start. Reordering these calls makes them throw
		// IllegalStateException.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
		mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
			videoFile = null;
			Toast.makeText(this, "无法录制视频", Toast.LENGTH_SHORT).show();
			return;
		}
		recorder_surface_state.setText("录制中...");
		recorder_video.setText("停止");
	}

	private void stopRecord() {
		if (mediaRecorder == null) {
			return;
		}
		// After stop and release, the field is set to null so the next tap on the record button
		// starts a new recording.
		mediaRecorder.stop();
		mediaRecorder.release();
		mediaRecorder = null;
		recorder_surface_state.setText("已录制: " + videoFile.getName());
		recorder_video.setText("录制");
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopRecord();
	}
}
