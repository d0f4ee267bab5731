/*
 * Gathers a submission body made of a first paragraph and optional added paragraphs, stores them
 * locally through LoadUtil under key "1", turns them into a JSON array of content/sorder objects
 * with Gson, and sends that with the fields from the launching Intent. The first paragraph is
 * typed in tougao_yi, which is capped at 180 characters. The add button opens an IphoneDialog7
 * where each further paragraph is typed or dictated, stored, and shown in the list through
 * GoodsAdapter. The finish button builds contents if no paragraph was added, then getGoodsList
 * posts on a worker thread and signals handler d with what 90. The fields list, contents, index,
 * yi and goodsList carry state between these steps.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjoyo.myview.MyDetailsListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.quanotec.util.ConnectWeb;
import com.quanotec.util.JsonParser;
import com.quanotec.util.LoadUtil;
import com.quanotec.wiget.IphoneDialog7;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's own onClick handles only the finish button queding.
 */
public class Tougao3Activity extends Activity implements View.OnClickListener {
	// 语音听写对象
	private SpeechRecognizer iatRecognizer;
	// 语音听写UI
	private RecognizerDialog iatDialog;
	/**
	 * Input field of the most recently opened add dialog, looked up again each time the dialog
	 * opens; both recognizer listeners append dictated text to it.
	 */
	private EditText mResultText;
	private Toast mToast;
	private static final String TAG = "IatDemoActivity";
	private SharedPreferences mSharedPreferences;
	private EditText tougao_zhengwei = null;
	ProgressDialog myDialog = null;
	private String openuid;
	private ConnectWeb cw = null;
	/**
	 * Written by the worker thread in getGoodsList and read on the main thread by handler d after
	 * message 90 arrives.
	 */
	JSONObject goodsList = null;
	private LinearLayout duanluo_say;
	private ImageView tianjia_duanluo;
	private MyDetailsListView listneirong;
	/**
	 * The Intent extras and the saved uid, read in onCreate and passed unchanged to cw.tougao.
	 */
	private String sheding, biaoti, banben, xuanzhequnzhu, filename, zhengwei, mima1;
	/**
	 * contents holds the serialized paragraph array and stays null until a send or a submit builds
	 * it.
	 */
	private String tougao_yi1, contents;
	private InputMethodManager imm;
	Handler dHandler;
	ImageView zhaohui_fanhuianniu;
	private ScrollView scrollview;
	private boolean isShow;
	private Button queding;
	private ImageView tougao3xian;
	private ImageView tougao4xian;
	private RelativeLayout tougao31;
	private EditText tougao_yi;
	Intent intent;
	private String yi;
	/**
	 * Order number of the last stored paragraph, where 1 is the first paragraph.
	 */
	private int index;
	private LoadUtil loadUtil;
	/**
	 * Rows read back by selectneirong("1"), each a map with "neirong" and "id" keys. GoodsAdapter
	 * reads this field directly.
	 */
	private List<Map<String, Object>> list;
	private TextView pinglun_fasong;
	private GoodsAdapter adapter;
	private TextView zishu1;
	private IphoneDialog7 iphone_dialog;
	private TextView huihua;
	private Button zhaohui_wancheng;
	/**
	 * Lock taken by the dictation button's click handler.
	 */
	protected Object mSynObj = new Object();
	private String textString = "";
	/**
	 * Character cap for the first paragraph, used both for the remaining-count display and for
	 * trimming.
	 */
	private int num = 180;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	Handler d = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 90) {
				try {
					// goodsList is null when the request threw JSONException, which leaves message
					// null.
					String message = goodsList == null ? null : goodsList.getString("status");
					tougao3xian.setVisibility(View.GONE);
					tougao4xian.setVisibility(View.GONE);
					// Only a "success" status shows the toast and opens FristActivity. Any other
					// status, or a failed request, just hides the two image views.
					if (message != null && "success".equals(message)) {
						Toast.makeText(Tougao3Activity.this, "投稿成功！", Toast.LENGTH_SHORT).show();
						// Opens FristActivity without finishing this activity.
						startActivity(new Intent(Tougao3Activity.this, FristActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tougao3);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		isShow = true;

		scrollview = (ScrollView) findViewById(R.id.scrollview1);
		scrollview.setOnTouchListener(scollTouchListener);
		ImageView fanhui = (ImageView) findViewById(R.id.fanhui);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tougao3xian = (ImageView) findViewById(R.id.tougao3xian);
		tougao4xian = (ImageView) findViewById(R.id.tougao4xian);
		SharedPreferences settings = getSharedPreferences("mrsoft", MODE_PRIVATE);
		index = 1;

		// Falls back to the literal "editUid" when nothing is saved under that key.
		openuid = settings.getString("editUid", "editUid");
		Intent intent = getIntent();
		// Expects the launching Intent to carry extras under these keys.
		Bundle bundle = intent.getExtras();
		sheding = bundle.getString("sheding");
		biaoti = bundle.getString("biaoti");
		banben = bundle.getString("banben");

		xuanzhequnzhu = bundle.getString("xuanzhequnzhu");
		filename = bundle.getString("filename");

		mima1 = bundle.getString("mima1");
		// Logs the speech user in with the app id from resources; the listener reports only a
		// failed login.
		SpeechUser.getUser().login(Tougao3Activity.this, null, null, "appid=" + getString(R.string.app_id), listener);
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);

		// Preferences named after the package, holding the recognizer's display, engine and rate
		// settings.
		mSharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

		tougao31 = (RelativeLayout) findViewById(R.id.tougao31);
		zishu1 = (TextView) findViewById(R.id.zishu1);
		tougao_yi = (EditText) findViewById(R.id.tougao_yi);
		tougao_yi.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// onTextChanged runs before afterTextChanged, so temp holds the text the cap check
				// looks at.
				temp = s;
				System.out.println("s=" + s);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 显示剩余可输入字数，超出上限时删掉多出的字
				int number = num - s.length();
				zishu1.setText("" + number);
				selectionStart = tougao_yi.getSelectionStart();
				selectionEnd = tougao_yi.getSelectionEnd();
				// Example: at 180 characters, typing one more at the end gives length 181, the
				// counter briefly shows -1, and the character before the cursor is deleted. That
				// delete re-enters this watcher, which finds 180 and stops, and the counter shows
				// 0.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					zishu1.setText("" + (num - s.length()));
					Toast.makeText(Tougao3Activity.this, "最多只能够输入180个字", Toast.LENGTH_SHORT).show();
					tougao_yi.setSelection(tempSelection);
				}
			}
		});
		loadUtil = new LoadUtil(this);
		// Clears rows left under key "1" so this submission starts with no stored paragraphs.
		loadUtil.deleteneirong("1");
		queding = (Button) findViewById(R.id.tougao3_finish);
		queding.setOnClickListener(this);
		tianjia_duanluo = (ImageView) findViewById(R.id.tianjia_duanluo);

		listneirong = (MyDetailsListView) findViewById(R.id.tougao_list);
		listneirong.setDividerHeight(0);
		tianjia_duanluo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tougao_yi1 = tougao_yi.getText().toString();
				// More paragraphs can be added only after the first one has text.
				if (tougao_yi.getText().toString().equals("")) {
					Toast.makeText(Tougao3Activity.this, "第一段的内容不能够为空", Toast.LENGTH_SHORT).show();
				} else {

					WindowManager manager = getWindowManager();
					Display display = manager.getDefaultDisplay();
					int width = display.getWidth();
					int height = display.getHeight();
					iphone_dialog = new IphoneDialog7(Tougao3Activity.this, R.style.ActionSheetDialogStyle);
					Window win = iphone_dialog.getWindow();
					win.setGravity(Gravity.TOP | Gravity.LEFT);
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					win.setAttributes(params);

					iphone_dialog.setCancelable(true);

					iphone_dialog.show();

					// The size is set after show(); example: a 1080x1920 display gives a dialog of
					// 864x1344.
					iphone_dialog.getWindow().setLayout((int) (width * 0.8), (int) (height * 0.7));

					mResultText = (EditText) iphone_dialog.findViewById(R.id.tougao_comments);

					TextView bt_cancel2 = (TextView) iphone_dialog.findViewById(R.id.tougao3_quxiao);
					bt_cancel2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							iphone_dialog.dismiss();

						}
					});

					Button iatButton = (Button) iphone_dialog.findViewById(R.id.tougao_yuying);
					iatButton.setOnClickListener(Tougao3Activity.this);

					iatButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							synchronized (mSynObj) {
								switch (v.getId()) {
								case R.id.tougao_yuying:
									// The recognizer dialog opens only when this preference is
									// true or unset; otherwise the press does nothing.
									boolean isShowDialog = mSharedPreferences.getBoolean(
											getString(R.string.preference_key_iat_show), true);
									if (isShowDialog) {
										showIatDialog();
									}
									break;
								}
							}

						}

					});
					pinglun_fasong = (TextView) iphone_dialog.findViewById(R.id.tougao3_finish3);
					pinglun_fasong.setOnClickListener(new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog is dismissed before validation, so an empty send closes
							// it and shows a toast.
							iphone_dialog.dismiss();
							if (mResultText.getText().toString().equals("")) {
								Toast.makeText(Tougao3Activity.this, "输入的内容不能够为空", Toast.LENGTH_SHORT).show();
							} else {
								if (tougao_yi.getText().toString().equals("")) {
									Toast.makeText(Tougao3Activity.this, "第一段的内容不能够为空", Toast.LENGTH_SHORT).show();
								} else {
									// index starts at 1, which is reserved for the first
									// paragraph, so the first added paragraph gets order 2, the
									// next 3, and so on. The first paragraph is stored once, with
									// the first added one.
									yi = mResultText.getText().toString();
									index++;
									if (index == 2) {
										loadUtil.insert_name3(tougao_yi.getText().toString(), "1", 1);
									}
									loadUtil.insert_name3(mResultText.getText().toString(), "1", index);
									list = loadUtil.selectneirong("1");
									List<Map<String, Object>> listjson;
									listjson = new ArrayList<Map<String, Object>>();
									// Each stored row becomes a map whose sorder is the row's "id"
									// value, so the server receives paragraphs with the order
									// numbers they were stored with.
									for (int i = 0; i < list.size(); i++) {
										Map<String, Object> json = new HashMap<String, Object>();
										try {
											json.put("content", list.get(i).get("neirong").toString());
											json.put("sorder", list.get(i).get("id").toString());
										} catch (Exception e) {
											e.printStackTrace();
										}
										listjson.add(json);
									}

									GsonBuilder builder = new GsonBuilder();
									builder.excludeFieldsWithoutExposeAnnotation();
									Gson gson = builder.create();
									// Example output:
									// [{"content":"first","sorder":"1"},{"content":"second","sorder":"2"}],
									// with key order following HashMap.
									contents = gson.toJson(listjson);
									// A new adapter is built on each send; it shows the list
									// field, which already includes the first paragraph.
									adapter = new GoodsAdapter(Tougao3Activity.this, list);
									// The first paragraph's editor is hidden because the list now
									// displays that paragraph as its first row.
									tougao_yi.setVisibility(View.GONE);
									tougao31.setVisibility(View.GONE);
									listneirong.setAdapter(adapter);
									mResultText.setText(" ");

								}
							}
						}
					});
				}

			}
		});

	}

	@Override
	public void onClick(View view) {
		if (view == queding) {
			if (tougao_yi.getText().toString().equals("")) {
				Toast.makeText(Tougao3Activity.this, "第一段的内容不能够为空", Toast.LENGTH_SHORT).show();
			} else {
				// yi is set only by a send that stores a paragraph. While it is null, only the first
				// paragraph is stored, in place of one an earlier submit stored, and contents is
				// built from it.
				if (yi == null) {
					loadUtil.deleteneirong("1");
					loadUtil.insert_name3(tougao_yi.getText().toString(), "1", 1);
					list = loadUtil.selectneirong("1");
					// After deleting and reinserting, one row is expected; with any other count,
					// contents keeps its earlier value.
					if (list.size() == 1) {
						List<Map<String, Object>> listjson;
						listjson = new ArrayList<Map<String, Object>>();

						Map<String, Object> json = new HashMap<String, Object>();
						json.put("content", list.get(0).get("neirong").toString());
						json.put("sorder", list.get(0).get("id").toString());
						listjson.add(json);

						GsonBuilder builder = new GsonBuilder();
						builder.excludeFieldsWithoutExposeAnnotation();
						Gson gson = builder.create();
						contents = gson.toJson(listjson);
					}

				}
				// Posts whatever contents holds at this point.
				getGoodsList();
			}
		}
	}

	/**
	 * 提交投稿
	 */
	private void getGoodsList() {
		// The request runs off the main thread; its result reaches the UI only through handler d.
		new Thread(new Runnable() {
			@Override
			public void run() {
				cw = new ConnectWeb();
				try {
					// Each submit replaces goodsList; a JSONException leaves it null so the
					// handler skips the success path.
					goodsList = cw.tougao(sheding, biaoti, banben, xuanzhequnzhu, filename, contents, mima1, openuid);
				} catch (JSONException e) {
					e.printStackTrace();
					goodsList = null;
				}

				try {
					Message msg = new Message();
					msg.what = 90;
					// Only the what code 90 is delivered; the Message built above is not itself
					// sent.
					d.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mSharedPreferences.getString(getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));

	}

	/**
	 * Appends each dictated chunk to the dialog's input and restores the hougongyuying button's
	 * label and enabled state after the last result or an error.
	 */
	RecognizerListener recognizerListener = new RecognizerListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = JsonParser.parseIatResult(results.getResultString());
			mResultText.append(text);
			mResultText.setSelection(mResultText.length());

			if (isLast) {
				((Button) findViewById(R.id.hougongyuying)).setText(Tougao3Activity.this
						.getString(R.string.text_iat));
				((Button) findViewById(R.id.hougongyuying)).setEnabled(true);
			}
		}

		@Override
		public void onError(SpeechError err) {
			// The error description is shown through the shared toast.
			showTip(err.getPlainDescription(true));

			((Button) findViewById(R.id.hougongyuying)).setText(Tougao3Activity.this
					.getString(R.string.text_iat));
			((Button) findViewById(R.id.hougongyuying)).setEnabled(true);

		}

		@Override
		public void onBeginOfSpeech() {
			showTip("开始说话");
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
		}

		@Override
		public void onEndOfSpeech() {
			showTip("结束说话");
		}

		@Override
		public void onVolumeChanged(int volume) {
			showTip("当前正在说话，音量大小：" + volume);

		}

	};

	/**
	 * 听写UI监听器
	 */
	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// 返回结果
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each result chunk is appended and the cursor moved to the end, so chunks accumulate
			// in order.
			String text = JsonParser.parseIatResult(results.getResultString());
			mResultText.append(text);
			mResultText.setSelection(mResultText.length());
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
		}

	};

	private SpeechListener listener = new SpeechListener() {
		@Override
		public void onEvent(int eventType, Bundle params) {
		}

		@Override
		public void onData(byte[] buffer) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			// Only a failed login is reported; success shows nothing.
			if (error != null) {
				Toast.makeText(Tougao3Activity.this, getString(R.string.text_login_fail), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onStop() {
		// Cancels the toast and any recognizer session or dialog when the activity leaves the
		// foreground.
		mToast.cancel();

		// 取消听写对象
		if (null != iatRecognizer) {
			iatRecognizer.cancel();
		}
		// 取消听写UI
		if (null != iatDialog) {
			iatDialog.cancel();
		}
		super.onStop();
	}

	/**
	 * Builds a new recognizer dialog on each call, configured from preferences. Example: a rate
	 * preference of "rate8k" sets sample_rate 8000, and any other value sets 16000.
	 */
	public void showIatDialog() {
		// 初始化听写Dialog
		iatDialog = new RecognizerDialog(this);

		// 获取引擎类型
		String engine = mSharedPreferences.getString(getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));
		// 清空语法参数
		iatDialog.setParameter("cloud_grammar", null);
		// 设置听写引擎
		iatDialog.setParameter("domain", engine);
		// 设置采样率
		if (mSharedPreferences.getString(getString(R.string.preference_key_iat_rate),
				getString(R.string.preference_default_iat_rate)).equals("rate8k")) {
			iatDialog.setParameter("sample_rate", "8000");
		} else {
			iatDialog.setParameter("sample_rate", "16000");
		}

		// Clears the dialog input so dictated text replaces what was typed there before.
		mResultText.setText(null);// 清空显示内容
		iatDialog.setListener(recognizerDialogListener);
		iatDialog.show();
		showTip(getString(R.string.text_iat_begin));

	}

	private void showTip(final String str) {
		// Null or empty text is skipped. The single mToast is reused, so a new tip replaces the
		// text shown rather than queuing another toast.
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}

	// 触摸滚动区域时收起软键盘
	private View.OnTouchListener scollTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only on the initial press, and returning false leaves the scroll view to handle
			// scrolling.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			return false;
		}
	};

	/**
	 * The constructor arguments are ignored; count and rows come from the activity's list field,
	 * so the adapter shows whatever that field holds when the list view asks.
	 */
	class GoodsAdapter extends BaseAdapter {
		public GoodsAdapter(Tougao3Activity tougaoActivity, List<Map<String, Object>> list) {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder vh = null;
			// Inflates a row and caches its TextView only when there is no recycled view; recycled
			// views reuse the cached holder.
			if (convertView == null) {
				vh = new Viewholder();
				convertView = LayoutInflater.from(Tougao3Activity.this).inflate(R.layout.tougaorow, null);
				vh.neirong = (TextView) convertView.findViewById(R.id.tougao_neir);
				convertView.setTag(vh);
			} else {
				vh = (Viewholder) convertView.getTag();
			}

			// Shows the row's stored paragraph text from the "neirong" column.
			vh.neirong.setText(list.get(position).get("neirong").toString());
			return convertView;
		}

		class Viewholder {
			TextView neirong;

		}
	}
}
