package com.quanotec.xinwen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * Splash shown on every start after the first (MainActivity1 chooses it); after a short delay it
 * opens FristActivity and finishes.
 */
public class WelcomeActivity extends Activity {
	private static final long SPLASH_DELAY = 2000;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(WelcomeActivity.this, FristActivity.class));
				finish();
			}
		}, SPLASH_DELAY);
	}
}
