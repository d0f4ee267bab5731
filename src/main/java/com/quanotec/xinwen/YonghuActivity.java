/*
 * Shows a static screen without a title bar, puts the yonghu_img drawable into the yonghu_image
 * view and closes itself when the fanhui image is tapped.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

public class YonghuActivity extends Activity{
	private boolean isShow;
	private ImageView tou;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yonghuxieyi);
		ImageView about_fanhuianniu = (ImageView) findViewById(R.id.fanhui);
		 //返回
		about_fanhuianniu.setOnClickListener(new OnClickListener(){
			  
			  @Override  
			  public void onClick(View v) {  
			  YonghuActivity.this.finish();
			  }  
			});
		tou=(ImageView)findViewById(R.id.yonghu_image);
		tou.setImageResource(R.drawable.yonghu_img);
		
	}
}
