package com.quanotec.xinwen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Guide shown on the first start (MainActivity1 chooses it and sets the "first" preference). Each
 * tap on the page or on the button shows the next page; after the last page FristActivity opens.
 */
public class WelcomeActivity3 extends Activity {
	// 引导页图片
	private int[] pages = { R.drawable.qidong1, R.drawable.qidong2,
			R.drawable.qidong3, R.drawable.qidong4 };
	private int current = 0;
	private ImageView imageView_main_guide;
	private Button btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_activity3);
		imageView_main_guide = (ImageView) findViewById(R.id.imageView_main_guide);
		btn_next = (Button) findViewById(R.id.btn_next);
		OnClickListener next = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (current < pages.length - 1) {
					current++;
					showPage();
				} else {
					startActivity(new Intent(WelcomeActivity3.this, FristActivity.class));
					finish();
				}
			}
		};
		imageView_main_guide.setOnClickListener(next);
		btn_next.setOnClickListener(next);
		showPage();
	}

	private void showPage() {
		imageView_main_guide.setImageResource(pages[current]);
		btn_next.setText(current < pages.length - 1 ? "下一页" : "开始体验");
	}
}
