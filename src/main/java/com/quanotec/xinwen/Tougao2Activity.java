/*
 * Second step of the submission: it takes the title, version, group owner, uploaded filename and
 * password passed on by Tougao1Activity, lets the user write up to num characters of content, and
 * forwards all six values to Tougao3Activity. A TextWatcher keeps the remaining-count label in
 * step with the text and trims input past the limit. Touching the scroll area hides the keyboard
 * without stopping the scroll.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class Tougao2Activity extends Activity implements OnClickListener {
	private EditText tougao_sheding;
	private boolean isShow;
	private InputMethodManager imm;
	private Button xiayibu;
	private String sheding, biaoti, banben, filename, xuanzhequnzhu,mima1;
	private RelativeLayout xianshijianpang;
	private ImageView fanhui;
	private TextView zishu,tv_num;
	private ScrollView scrollview;
	/**
	 * Character limit used by both the counter and the trimming; the toast spells out 180
	 * separately, so changing this value means changing that message too.
	 */
	int num = 180;

	// 触摸滚动区域时收起软键盘
	private View.OnTouchListener scollTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN
					&& Tougao2Activity.this.getCurrentFocus() != null
					&& Tougao2Activity.this.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(Tougao2Activity.this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// Returning false lets the ScrollView still receive the touch and scroll.
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tougao2);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// These are the keys Tougao1Activity puts on success; each value is only carried forward,
		// and none is shown here.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		biaoti = bundle.getString("biaoti");
		banben = bundle.getString("banben");
		xuanzhequnzhu = bundle.getString("xuanzhequnzhu");
		filename = bundle.getString("filename");
		mima1 = bundle.getString("mima1");
		zishu = (TextView) findViewById(R.id.zishu);
		scrollview =(ScrollView)findViewById(R.id.scrollview);
		scrollview.setOnTouchListener(scollTouchListener);
		xiayibu = (Button) findViewById(R.id.tougao2_finish);
		xiayibu.setOnClickListener(this);
		tougao_sheding = (EditText) findViewById(R.id.tougao_sheding);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(this);

		tougao_sheding.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private int selectionStart;
			private int selectionEnd;

			/**
			 * 编辑框的内容发生改变之后的回调方法
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				/**
				 * 参数s:输入框中变化后的内容 参数start:输入框中发生改变的开始位置 参数before:输入框中发生改变前的内容长度 参数、count：输入框中发生改变后的内容长度
				 */
				temp = s;
				System.out.println("s=" + s);
			}

			/**
			 * 编辑框内容改变之前的回调方法
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				/**
				 * 参数s:输入框中改变前的内容 参数start:输入框中改变的开始位置 参数count:输入框中改变前的内容长度 参数after:输入框中改变后的内容长度
				 */
			}

			/**
			 * 编辑框内容改变之后的回调方法
			 */
			@Override
			public void afterTextChanged(Editable s) {
				/**
				 * 参数为编辑框中的内容
				 */
				int number = num - s.length();
				// The remaining count is num minus the current length, so 175 typed characters
				// show 5.
				zishu.setText(number + "");
				selectionStart = tougao_sheding.getSelectionStart();
				selectionEnd = tougao_sheding.getSelectionEnd();

				// temp is the live text set in onTextChanged. Past the limit, the character before
				// the cursor is removed (with no selection). That edit fires this watcher again,
				// so a paste over the limit is trimmed one character per pass until it fits, and
				// the counter is refreshed each time.
				if (temp.length() > num) {

					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					Toast.makeText(Tougao2Activity.this, "最多只能够输入180个字", Toast.LENGTH_SHORT).show();
					tougao_sheding.setSelection(tempSelection);
					/**
					 * 输入的字数超出允许的字数之后
					 * 将EditText中仍然让其能够进行编辑
					 */
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v == fanhui) {
			finish();
		}
		if (v == xiayibu) {
			// The content is trimmed before the check and forwarded trimmed, so text made only of
			// spaces is rejected.
			sheding = tougao_sheding.getText().toString().trim();
			if (sheding.trim().equals("")) {
				Toast.makeText(Tougao2Activity.this, "填写的内容不能为空!",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				// Forwards the five received values unchanged and adds the content under
				// "sheding".
				intent.setClass(Tougao2Activity.this, Tougao3Activity.class);
				Bundle bundle = new Bundle();
				bundle.putString("xuanzhequnzhu", xuanzhequnzhu);
				bundle.putString("filename", filename);
				bundle.putString("biaoti", biaoti);
				bundle.putString("banben", banben);
				bundle.putString("sheding", sheding);
				bundle.putString("mima1", mima1);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		}
		if (v==fanhui) {
			finish();
		}

	}

}
