/*
 * Shows the reason text passed in the launching intent's "reason" extra, with the title view
 * hidden, and closes when the back image is tapped.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * 用户中心的消息详情部分
 */
public class Myxiaoxidetail extends Activity {
	private String title;
	private String reason;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myxiaoxidetail);
		TextView myxiaoxi_yuanying = (TextView) findViewById(R.id.myxiaoxi_yuanying);
		TextView myxiaoxi_biaoti = (TextView) findViewById(R.id.myxiaoxi_titile1);
		myxiaoxi_biaoti.setVisibility(View.GONE);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras, or bundle is null and this call throws.
		reason = bundle.getString("reason");
		myxiaoxi_yuanying.setText(reason);
		ImageView fanhui = (ImageView) findViewById(R.id.myxiaoxi_casel);
		fanhui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Myxiaoxidetail.this.finish();
			}
		});

	}

}
