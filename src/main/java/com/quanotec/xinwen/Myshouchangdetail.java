/*
 * Shows one saved entry whose title and text come from the launching intent's extras, and lets the
 * user edit it, delete it, open the related article, or share through a bottom dialog. Delete and
 * edit each start a worker thread that calls ConnectWeb and stores the JSON reply in the shared
 * field goodsList. Each thread then posts a code (90 or 94) to goodsHandler, which reads goodsList
 * on the main thread. On a "success" status the handler returns ResultCode with the original
 * intent and closes the screen. onActivityResult takes a returned media Uri, resolves it to a file
 * path and uploads that file to the server's upload action.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrito.youtui_template.YtTemplate;
import cn.pelrito.ytcore.ErrorInfo;
import cn.pelrito.ytcore.YtCore;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.util.YtToast;

import com.quanotec.util.Common;
import com.quanotec.util.ConnectWeb;
import com.quanotec.util.HttpUtils4;
import com.quanotec.util.HttpUtils4.UploadImageCallBack;
import com.quanotec.wiget.IPhoneDialog6;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Myshouchangdetail extends Activity implements OnClickListener {

	private ImageView tianjia_casel;
	private TextView tianjia_finish;
	private EditText duanluo_edit;
	private TextView shouchang_timu;
	private TextView myshouchang_titile;
	/**
	 * Rebuilt each time the share row is tapped, so every tap gets a fresh dialog with its own
	 * listeners.
	 */
	private IPhoneDialog6 iphone_dialog5;
	private File file;
	Handler dHandler;
	ProgressDialog myDialog = null;
	private ConnectWeb cw = null;
	/**
	 * Holds the reply of the most recent delete or edit request. It is assigned on the worker
	 * thread before the message is posted, and it is null when the request threw JSONException.
	 */
	JSONObject goodsList = null;
	private ShareData shareData;
	/**
	 * Only ever assigned here, so every ShareData built in onClick gets share type 0.
	 */
	private int shareType = 0;
	private YtShareListener listener;
	private String myaid;
	private LinearLayout wz_xiugai;
	private LinearLayout wz_chanchu;
	private LinearLayout my_fenxiang;
	private String content;
	/**
	 * Only passed on as "id" to WenzhangActivity. Delete and edit requests use myaid instead.
	 */
	private String aid;
	private String title;
	private String opuid;
	private String duanluo_edit1;
	private TextView my_neirong;
	/**
	 * Passed to setResult after a successful delete or edit, so the caller gets this code together
	 * with the intent this screen was opened with.
	 */
	final private int ResultCode = 54135;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycentreshouchangedit);
		// Runs before any share row can be tapped, because the share calls in onClick depend on
		// the template being set up here.
		YtTemplate.init(this);
		duanluo_edit = (EditText) findViewById(R.id.myshouchang_edit);
		shouchang_timu = (TextView) findViewById(R.id.myshouchang_titile);
		myshouchang_titile = (TextView) findViewById(R.id.myshouchang_titile);
		Intent intent = getIntent();
		// The launching intent must carry extras. With none, bundle is null and the getString
		// calls below throw. The keys read are content, id, myaid and title.
		Bundle bundle = intent.getExtras();
		content = bundle.getString("content");
		aid = bundle.getString("id");
		myaid = bundle.getString("myaid");
		title = bundle.getString("title");
		myshouchang_titile.setText(title);
		tianjia_casel = (ImageView) findViewById(R.id.myshouchang_casel);
		tianjia_casel.setOnClickListener(this);
		tianjia_finish = (TextView) findViewById(R.id.myshouchang_finish);
		tianjia_finish.setOnClickListener(this);
		my_neirong = (TextView) findViewById(R.id.my_neirong);
		my_neirong.setText(content);
		wz_xiugai = (LinearLayout) findViewById(R.id.my_xiugai);
		wz_xiugai.setOnClickListener(this);
		wz_chanchu = (LinearLayout) findViewById(R.id.my_shanchu);
		wz_chanchu.setOnClickListener(this);
		my_fenxiang = (LinearLayout) findViewById(R.id.my_fenxiang);
		my_fenxiang.setOnClickListener(this);
		// Pre-filling the editor with the current text means the finish button sends the full
		// edited text, not only the changes.
		duanluo_edit.setText(content);
		TextView myshouchang_tiaozhuan = (TextView) findViewById(R.id.myshouchang_tiaozhuan);
		// Opens the article screen for this entry, passing aid under the key "id".
		myshouchang_tiaozhuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				Bundle b = new Bundle();
				b.putString("id", aid);
				it.putExtras(b);
				it.setClass(Myshouchangdetail.this, WenzhangActivity.class);
				startActivity(it);

			}

		});

	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view by identity. Only one of these independent checks
		// can match a given view.
		if (v == wz_xiugai) {
			// Swaps the read-only text for the editor. The change is sent only when tianjia_finish
			// is tapped.
			my_neirong.setVisibility(View.GONE);
			duanluo_edit.setVisibility(View.VISIBLE);
		}
		if (v == wz_chanchu) {
			getGoodsList(myaid);
		}
		if (v == my_fenxiang) {
			WindowManager manager = getWindowManager();
			// 获取屏幕宽和高
			Display display = manager.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// 初始化dialog布局
			iphone_dialog5 = new IPhoneDialog6(this,
					R.style.ActionSheetDialogStyle3);
			Window win = iphone_dialog5.getWindow();
			win.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.x = 0; // 新位置X坐标
			lp.y = 0; // 新位置Y坐标
			win.setAttributes(lp);
			iphone_dialog5.setCancelable(true);
			iphone_dialog5.show();
			// Sizes the dialog window to the full display. On a 1080x1920 screen, for example, it
			// gets exactly 1080 by 1920.
			iphone_dialog5.getWindow().setLayout(width, height);
			// The share payload is a fixed title, description, link and image. It does not include
			// this entry's content.
			shareData = new ShareData();
			shareData.setShareType(shareType);
			shareData.setDescription("12区内容接龙");
			shareData.setTitle("12区");
			shareData.setText("");
			shareData.setTarget_url("http://www.share-site.example/");
			shareData
					.setImage(1,
							"http://cdn.share-site.example/media/image/default.png");
			// Of the four callbacks, only a cancelled share gives feedback, as a short toast.
			// Success and error are silent.
			listener = new YtShareListener() {

				@Override
				public void onSuccess(ErrorInfo error) {
				}

				@Override
				public void onPreShare() {

				}

				@Override
				public void onError(ErrorInfo error) {

				}

				@Override
				public void onCancel() {
					YtToast.showS(Myshouchangdetail.this, "onCancel");

				}
			};
			// Both close areas only dismiss the dialog and build no share.
			RelativeLayout fenxiang_casel = (RelativeLayout) iphone_dialog5
					.findViewById(R.id.fenxiang_casel);
			fenxiang_casel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					iphone_dialog5.dismiss();

				}
			});

			RelativeLayout fenxiang_casel1 = (RelativeLayout) iphone_dialog5
					.findViewById(R.id.fenxiang_casel1);
			fenxiang_casel1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					iphone_dialog5.dismiss();

				}
			});

			LinearLayout fenxiong_xenxin = (LinearLayout) iphone_dialog5
					.findViewById(R.id.fenxiong_xenxin);
			fenxiong_xenxin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every platform row shares the same shareData through the same listener. The
					// rows differ only in the YtPlatform constant.
					YtCore.getInstance().share(Myshouchangdetail.this,
							YtPlatform.PLATFORM_WECHAT, listener, shareData);

				}
			});
			LinearLayout fenxiong_pengyouquan = (LinearLayout) iphone_dialog5
					.findViewById(R.id.fenxiong_pengyouquan);
			fenxiong_pengyouquan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					YtCore.getInstance().share(Myshouchangdetail.this,
							YtPlatform.PLATFORM_WECHATMOMENTS, listener,
							shareData);

				}
			});
			LinearLayout fenxiang_qq = (LinearLayout) iphone_dialog5
					.findViewById(R.id.fenxiang_qq);
			fenxiang_qq.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					YtCore.getInstance().share(Myshouchangdetail.this,
							YtPlatform.PLATFORM_QQ, listener, shareData);

				}
			});
			LinearLayout fenxiang_qqkongjian = (LinearLayout) iphone_dialog5
					.findViewById(R.id.fenxiang_qqkongjian);
			fenxiang_qqkongjian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					YtCore.getInstance().share(Myshouchangdetail.this,
							YtPlatform.PLATFORM_QZONE, listener, shareData);

				}
			});
			LinearLayout fenxiang_qqweibo = (LinearLayout) iphone_dialog5
					.findViewById(R.id.fenxiang_qqweibo);
			fenxiang_qqweibo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					YtCore.getInstance().share(Myshouchangdetail.this,
							YtPlatform.PLATFORM_TENCENTWEIBO, listener,
							shareData);

				}
			});
			LinearLayout fenxiang_toupan = (LinearLayout) iphone_dialog5
					.findViewById(R.id.fenxiang_toupan);
			fenxiang_toupan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			LinearLayout fenxiong_renren = (LinearLayout) iphone_dialog5
					.findViewById(R.id.fenxiang_renren);
			fenxiong_renren.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					YtCore.getInstance().share(Myshouchangdetail.this,
							YtPlatform.PLATFORM_RENN, listener, shareData);
				}
			});
			LinearLayout fenxiang_xinlang = (LinearLayout) iphone_dialog5
					.findViewById(R.id.fenxiang_xinlang);
		}

		if (v == tianjia_finish) {
			duanluo_edit1 = duanluo_edit.getText().toString();
			// The check uses the trimmed text, so input of only spaces, such as "   ", is rejected
			// with a toast and nothing is sent.
			if (duanluo_edit1.trim().equals("")) {
				Toast.makeText(this, "编辑的内容不能够为空！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The untrimmed text is what gets sent, so leading and trailing spaces are kept.
			getGoodsList1(duanluo_edit1, myaid);
		}
		if (v == tianjia_casel) {
			// Closes without calling setResult, so the caller gets no ResultCode from a cancel.
			this.finish();

		}

	}

	/**
	 * Deletes the entry myaid on a worker thread, then posts 90 to goodsHandler, which reads
	 * goodsList. If the call throws JSONException, goodsList is null.
	 */
	private void getGoodsList(final String myaid) {
		// A new loading dialog is made on each call and covers the screen until the worker thread
		// dismisses it.
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load); // 加载布局
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER; // 设置为屏幕居中的位置
		new Thread(new Runnable() {
			@Override
			public void run() {
				cw = new ConnectWeb();
				try {
					goodsList = cw.myshouchangchanshu(myaid);
				} catch (JSONException e) {
					e.printStackTrace();
					goodsList = null;
				}
				// The dialog is dismissed whether the request succeeded or threw, and always
				// before the result message is posted.
				myDialog.dismiss();
				try {
					Message msg = new Message();
					// 90 marks a delete result and 94 an edit result. goodsHandler branches on these
					// two codes only.
					msg.what = 90;
					goodsHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Sends the edited text for entry myaid on a worker thread, then posts 94 to goodsHandler.
	 */
	private void getGoodsList1(final String duanluo_edit1, final String myaid) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load); // 加载布局
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER; // 设置为屏幕居中的位置
		new Thread(new Runnable() {
			@Override
			public void run() {
				cw = new ConnectWeb();
				try {
					// A JSONException leaves goodsList null. goodsHandler treats that as a missing
					// status and shows nothing.
					goodsList = cw.myshouchangxiugai(duanluo_edit1, myaid);
				} catch (JSONException e) {
					e.printStackTrace();
					goodsList = null;
				}
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 94;
					goodsHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created during field setup, so it runs on the main thread. Only a "success" status shows a
	 * toast, sets the result and closes the screen. Any other status, or a failed request, leaves
	 * the screen open with no message.
	 */
	Handler goodsHandler = new Handler() {
		// Both branches have the same shape and differ only in the toast text. org.json's
		// getString throws JSONException when "status" is absent; that is caught and only printed,
		// so the screen stays open.
		public void handleMessage(Message msg) {
			if (msg.what == 90) {
				try {
					String message = goodsList == null ? null : goodsList.getString("status");
					if (message != null) {
						if ("success".equals(message)) {
							Toast.makeText(Myshouchangdetail.this, "删除成功",
									Toast.LENGTH_SHORT).show();
							Intent it = getIntent();
							// The intent this screen was started with is returned as the result
							// data, carrying its original extras back to the caller.
							setResult(ResultCode, it);
							finish();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (msg.what == 94) {
				try {
					String message = goodsList == null ? null : goodsList.getString("status");
					if (message != null) {
						if ("success".equals(message)) {
							Toast.makeText(Myshouchangdetail.this, "修改成功",
									Toast.LENGTH_SHORT).show();
							Intent it = getIntent();
							setResult(ResultCode, it);
							finish();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("test", "onActivityResult() requestCode:" + requestCode
				+ ",resultCode:" + resultCode + ",data:" + data);

		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				// 1.找到Sd卡上文件的路径
				Cursor c = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (c != null && c.moveToFirst()) {
					String filPath = c.getString(0);
					// 2.根据路径创建文件
					file = new File(filPath);
					// 上传的路径
					String upload_path = Common.url + "upload.action?";
					HttpUtils4.uploadMultipartEntity(upload_path, file,
							new UploadImageCallBack() {
								@Override
								public void getResult(JSONObject result) {
									String str;
									try {
										str = result.getString("status");
										if (str.equals("success")) {
											Toast.makeText(
													Myshouchangdetail.this,
													"视频上传成功",
													Toast.LENGTH_SHORT).show();
											// The file is the user's own, picked from the gallery:
											// it stays where it is.
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
			}
		}
	}
}
