/*
 * Hosts three tabs switched by image buttons rather than the tab widget: craze shows
 * RemenActivity, original shows DongtaiActivity when a user id is stored and MyActivity otherwise,
 * and more shows FaxianActivity. initTab must run before init, since init's performClick already
 * switches tabs.
 */
package com.quanotec.xinwen;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;

public class FristActivity extends TabActivity {
	private ImageButton main_original;
	private ImageButton main_main;
	private ImageButton main_more;
	TabHost tabHost;
    private View currentButton;
    private String openuid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maindibu);
		SharedPreferences uuid = getSharedPreferences("mrsoft", MODE_PRIVATE);
		openuid = uuid.getString("editUid", "editUid");
		initTab();
		init();
	}

	public void init() {
		main_main = (ImageButton) findViewById(R.id.buttom_main);
		main_original = (ImageButton) findViewById(R.id.buttom_faxian);
		main_more = (ImageButton) findViewById(R.id.buttom_zhuti);


		main_main.setOnClickListener(newsOnClickListener);
		// Selects the craze tab and disables its button at start; the listener must be set first
		// for the click to do this.
		main_main.performClick();

		main_original.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				tabHost.setCurrentTabByTag("original");
				setButton(view);
			}
		});
		main_more.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				tabHost.setCurrentTabByTag("more");
				setButton(view);
			}
		});
	}
	
	private View.OnClickListener newsOnClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			tabHost.setCurrentTabByTag("craze");
			setButton(view);
		}
	};

	/**
	 * Keeps one button disabled as the selected one: the previous button is re-enabled unless it
	 * has the same view id, and the clicked one is disabled.
	 */
	private void setButton(View view) {
		if (currentButton != null && currentButton.getId() != view.getId()) {
			currentButton.setEnabled(true);
		}
		view.setEnabled(false);
		currentButton = view;
	}


	public void initTab() {
		// 初始化TabHost容器
		tabHost = getTabHost();
		tabHost.addTab(tabHost
				.newTabSpec("craze")
				.setIndicator("craze")

				.setContent(new Intent(this, RemenActivity.class)));
		// Both branches register the tag original, so the original button works whether or not a
		// user id is stored; "editUid" is the default read when none exists.
		if (!openuid.equals("editUid")) {
			tabHost.addTab(tabHost
					.newTabSpec("original")
					.setIndicator("my")
					.setIndicator("original")
					.setContent(
							new Intent(this, DongtaiActivity.class)));
		}
		if (openuid.equals("editUid")) {
			tabHost.addTab(tabHost
					.newTabSpec("original")
					.setIndicator("my")
					.setIndicator("original")
					.setContent(
							new Intent(this, MyActivity.class)));
		}

		tabHost.addTab(tabHost
				.newTabSpec("more")
				.setIndicator("more")
				.setIndicator("more")
				.setContent(new Intent(this, FaxianActivity.class)));
	}
}
