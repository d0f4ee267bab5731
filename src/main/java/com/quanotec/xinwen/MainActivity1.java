/*
 * Routes each launch without showing a layout of its own: the first launch opens WelcomeActivity3
 * and records the flag in the prefs file, later launches open WelcomeActivity, and this activity
 * finishes itself in both cases.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class MainActivity1 extends Activity {
	
	public final static String PREFS_NAME = "prefs";
	// 第一次启动时运行的flag
	public final static String FIRST_START = "first";
	private boolean first;
	// 用来记住SharedPreferences
	private SharedPreferences spn;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstStart();
	}

	private void firstStart() {
		//实例化intent
		intent = new Intent();
		// 去SharedPreferences读取相应值
		spn = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// 读取first信息，如果没有则写入默认的值
		first = spn.getBoolean(FIRST_START, true);
		SharedPreferences.Editor editor = spn.edit();
		// 判断是否第一次进入
		if (first) {	
			//如果第一次就要进行引导画面并且向SharedPreferences存储信息
			intent.setClass(MainActivity1.this, WelcomeActivity3.class);
			startActivity(intent);
			// 写入SharedPreferences
			editor.putBoolean(FIRST_START, false);
			// Committed before finishing, so the next launch reads false and takes the
			// WelcomeActivity path.
			editor.commit();
			MainActivity1.this.finish();
		}else{
			intent.setClass(MainActivity1.this, WelcomeActivity.class);
			startActivity(intent);
			MainActivity1.this.finish();
		}
	}
}
