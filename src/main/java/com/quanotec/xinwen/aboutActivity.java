/*
 * Shows the about screen from layout guanyugongshi1 without a title bar; tapping the back image
 * finishes the activity and returns to the screen that launched it.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

public class aboutActivity extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guanyugongshi1);
		ImageView about_fanhuianniu = (ImageView) findViewById(R.id.about_fanhuianniu);
		about_fanhuianniu.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}	
}
