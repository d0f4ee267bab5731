/*
 * A feedback screen where the user types or dictates comments and enters a contact phone, then
 * submits both to a server. Dictation goes through the iFlytek RecognizerDialog, whose parsed
 * results are appended to the comments field. Submitting checks that neither field is blank and
 * that a network is connected. A worker thread then calls ConnectWeb.getyijian, stores the JSON
 * reply in goodsList and posts code 90 to submitHandler. The handler shows a success or failure
 * toast on the main thread. onCreate logs the speech user in before any dictation, and onStop
 * cancels the toast, the recognizer and the dialog.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

public class YijianActivity extends Activity implements OnClickListener{
	private static final String TAG = "IatDemoActivity";
	Handler dHandler;
	// 语音识别对象
	private SpeechRecognizer iatRecognizer;
	// 语音识别控件
	private RecognizerDialog iatDialog;
	// 缓存
	private SharedPreferences mSharedPreferences;
	// 提示
	private Toast mToast;
	/**
	 * Lock held only by the voice button's click handler, so that handler's body never runs on two
	 * threads at once.
	 */
	protected Object mSynObj = new Object();
	private Button iatButton;
	private EditText mResultText;
	private String textString = "";
	private EditText feedback_phone;
	private Button yijian_finish;
	ProgressDialog myDialog = null;
	private ConnectWeb cw = null;
	/**
	 * Latest server reply. It is written on the submit worker thread and read by submitHandler
	 * once message 90 arrives; null means the request threw JSONException.
	 */
	JSONObject goodsList = null;
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread,
	 * where toasts can be shown.
	 */
	Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 90) {
				try {
					//提交结果
					String message = goodsList == null ? null : goodsList.getString("status");
					
					if (message != null && "success".equals(message)) {
						Toast.makeText(YijianActivity.this, "意见提交成功",
								Toast.LENGTH_SHORT).show();
						
					} else {
						Toast.makeText(YijianActivity.this, "意见提交失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	private String phone;
	private String mResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yijianfankui);
		// Logs in with the app id from resources; a login error is reported by
		// listener.onCompleted as a toast.
		SpeechUser.getUser().login(YijianActivity.this, null, null, "appid="+getString(R.string.app_id), listener);
		mSharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		mToast = Toast.makeText(this,"", Toast.LENGTH_LONG);
		// This local ImageView shadows the Button field of the same name, so the field stays null.
		ImageView iatButton = (ImageView) findViewById(R.id.yijian_yuying);
		mResultText = ((EditText) findViewById(R.id.feedback_comments));
		feedback_phone = ((EditText) findViewById(R.id.feedback_phone));
		ImageView fanhui = (ImageView) findViewById(R.id.yijianfankui_fanhui);
		yijian_finish = ((Button) findViewById(R.id.yijian_finish));	
		yijian_finish.setOnClickListener(this);
		fanhui.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				YijianActivity.this.finish();
			}
			
		});
		
		iatButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {		
				synchronized (mSynObj) {
					if (v.getId() == R.id.yijian_yuying) {
						// The preference defaults to true; when it is false, tapping the voice
						// button does nothing.
						boolean isShowDialog = mSharedPreferences.getBoolean(
								getString(R.string.preference_key_iat_show), true);
						if (isShowDialog) {
							// 显示听写对话框
							showIatDialog();
						}
					}
				}
			}
			
		});

	}
	private SpeechListener listener = new SpeechListener() {

		@Override
		public void onData(byte[] data) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			if(error != null)
				Toast.makeText(YijianActivity.this, getString(R.string.text_login_fail),
						Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		mSharedPreferences.getString(getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));
	}
	@Override
    protected void onStop() {
    	// Cancels any running recognition and the dialog so nothing keeps listening or showing
    	// after the screen is hidden.
    	mToast.cancel();
        if(null != iatRecognizer) {
        	iatRecognizer.cancel();
        }
        if(null != iatDialog) {
        	iatDialog.cancel();
        }
    	super.onStop();
    }
	
	/**
	 * 显示语音对话框
	 */
	public void showIatDialog() {
		// A new dialog is built on each tap; the field keeps the latest one so onStop can cancel
		// it.
		iatDialog = new RecognizerDialog(YijianActivity.this);
		String engine = mSharedPreferences.getString(getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));
		
		iatDialog.setParameter("cloud_grammar", null);
		iatDialog.setParameter("domain", engine);
		// A stored "rate8k" selects 8000 Hz; any other value, including the default, selects 16000
		// Hz.
		String rate = mSharedPreferences.getString(getString(R.string.preference_key_iat_rate),
				getString(R.string.preference_default_iat_rate));
		// 设置采样率
		if(rate.equals("rate8k"))
			iatDialog.setParameter("sample_rate", "8000");
		else
			iatDialog.setParameter("sample_rate", "16000");
		// Clears the comments first, so dictation replaces typed text and later results are
		// appended to an empty field.
		mResultText.setText(null);

		iatDialog.setListener(recognizerDialogListener);
		iatDialog.show();
		showTip(getString(R.string.text_iat_begin));
	}

	private void showTip(final String str) {
		// Null or empty tips are skipped; the one shared Toast is reused, so a new tip replaces
		// the old one instead of queueing behind it.
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}
		RecognizerListener recognizerListener=new RecognizerListener(){

			@Override
			public void onBeginOfSpeech() {
				showTip("开始说话");
			}

			@Override
			public void onError(SpeechError err) {
				showTip(err.getPlainDescription(true));
				((Button)findViewById(R.id.yijian_yuying)).setText(getString(R.string.text_iat));
				((Button)findViewById(R.id.yijian_yuying)).setEnabled(true);
				
			}

			@Override
			public void onEndOfSpeech() {
				showTip("结束说话");
			}

			@Override
			public void onEvent(int eventType, int extra1, int extra2,String message) {
				
			}

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				// Each partial result is appended and the cursor is moved to the end so the newest
				// words stay visible.
				String text = JsonParser.parseIatResult(results.getResultString());
				mResultText.append(text);
		        mResultText.setSelection(mResultText.length());  
				if (isLast) {
					((Button)findViewById(R.id.yijian_yuying)).setText(getString(R.string.text_iat));
					((Button)findViewById(R.id.yijian_yuying)).setEnabled(true);
				}
			}

			@Override
			public void onVolumeChanged(int volume) {
				showTip("当前正在说话，音量大小：" + volume);
			}
			
		};

	/**
	 * 听写UI监听器
	 */
	RecognizerDialogListener recognizerDialogListener=new RecognizerDialogListener(){
		// 返回结果
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// isLast is ignored here, so every chunk, including the final one, is appended as it
			// arrives.
			String text = JsonParser.parseIatResult(results.getResultString());	
			mResultText.append(text);
	        mResultText.setSelection(mResultText.length());

		}
		@Override
		public void onError(SpeechError error) {
		}
	};

	@Override
	public void onClick(View v) {
		if(v == yijian_finish) {
			phone = feedback_phone.getText().toString();			
			mResult = mResultText.getText().toString();			
			// Comments are checked before the phone, so only one toast shows; trim makes
			// whitespace-only input count as empty.
			if(mResult.trim().equals("")){
				Toast.makeText(this, "意见和建议不能够为空！", Toast.LENGTH_SHORT).show();
			}
			else if(phone.trim().equals("")){
				Toast.makeText(this, "您的联系方式不能够为空！", Toast.LENGTH_SHORT).show();
			}
			else{
				boolean netWork=isNetworkAvailable();
				if(netWork){
					// Runs only after both fields are non-blank and some network reports
					// CONNECTED.
					getGoodsList(phone, mResult);
				}else{
					Toast.makeText(this, "当前网络不可用，请连接网络后在重试", Toast.LENGTH_SHORT).show();
				}
							
			}

			
		}
	}

	private void getGoodsList(final String phone, final String mResult) {
		//导入一个进度条对话框
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;	
		new Thread(new Runnable() {
			@Override
			public void run() {
				cw = new ConnectWeb();
				try {
					String uid="10000000000";
					// The phone and the comments are sent with the fixed uid string; on
					// JSONException goodsList is set to null, which leads to the failure toast.
					goodsList=cw.getyijian(phone, mResult,uid);
					} catch (JSONException e) {
					e.printStackTrace();
					goodsList = null;
				}	
				// Dismissed before the message is posted, so the toast appears after the dialog is
				// gone.
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 90;
					// Only the code reaches the handler; sendEmptyMessage uses just msg.what, and
					// the reply itself is read from goodsList.
					submitHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private boolean isNetworkAvailable() {  
        // 得到网络连接信息  
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext()  
                .getSystemService(Context.CONNECTIVITY_SERVICE); 
        // Returns true at the first network in the CONNECTED state; a null array or no connected
        // entry returns false.
        NetworkInfo[] info=connManager.getAllNetworkInfo();
        if (info != null) {  
            for (int i = 0; i < info.length; i++) {  
                // 判断当前网络是否已经连接  
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
                    return true;  
                }  
            }  
        }  
        return false;  
    }  
	
}
