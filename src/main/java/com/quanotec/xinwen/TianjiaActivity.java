/*
 * One screen edits or adds a paragraph of an article, using the extras it was started with and a
 * short text field. The header label sets the mode: 修改 edits, 增加 adds, 增加一段 adds one more
 * paragraph. On Finish, the text and the login marker are checked first. A worker thread then
 * calls ConnectWeb, stores the JSON reply in goodsList, dismisses the progress dialog and posts a
 * mode code to resultHandler. On a success status the handler writes the change through LoadUtil,
 * returns ResultCode to the caller and closes. The attachment row opens an action sheet that
 * starts the recorder, voice or drawing screens.
 */
package com.quanotec.xinwen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotec.util.ConnectWeb;
import com.quanotec.util.LoadUtil;
import com.quanotec.wiget.ActionSheetDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TianjiaActivity extends Activity implements View.OnClickListener {
	private TextView tianjia_timu, tianjia_casel, tianjia_finish;
	private EditText duanluo_edit;
	private LoadUtil loadUtil;
	/**
	 * These are copied once from the extras in onCreate, then read by the request threads and the
	 * handler. duanluo_edit1 keeps the submitted text so the handler can write it to the local
	 * rows after the reply.
	 */
	private String count, timu, sorder, aid,content,oldpid,uid,pid,duanluo_edit1,title,tougaouid,opuid;
	private File file;
	private LinearLayout wenzhang_fujian1,wz_xiugai,wz_tianjia;
	
	/**
	 * Passed to setResult on every successful save, so the calling screen can tell that something
	 * changed.
	 */
	private final int ResultCode = 54135;
	Handler dHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.tianjia);
		loadUtil=new LoadUtil(this);
		duanluo_edit = (EditText) findViewById(R.id.duanluo_edit);
		tianjia_timu = (TextView) findViewById(R.id.tianjia_timu);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// 获取数据
		count = bundle.getString("count");
		timu = bundle.getString("timu");
		sorder = bundle.getString("sorder");
		content=bundle.getString("content");
		oldpid=bundle.getString("oldpid");
		aid=bundle.getString("aid");
		uid=bundle.getString("uid");
		pid=bundle.getString("pid");
		opuid=bundle.getString("opuid");
		title=bundle.getString("title");
		tougaouid=bundle.getString("tougaouid");
		
		tianjia_timu.setText(timu);
		
		tianjia_casel = (TextView) findViewById(R.id.tianjia_casel);
		tianjia_casel.setOnClickListener(this);
		tianjia_finish = (TextView) findViewById(R.id.tianjia_finish);
		tianjia_finish.setOnClickListener(this);
		
		wz_xiugai = (LinearLayout) findViewById(R.id.wz_xiugai);
		wz_xiugai.setOnClickListener(this);
		wz_tianjia = (LinearLayout) findViewById(R.id.wz_tianjia);
		wz_tianjia.setOnClickListener(this);
		
		wenzhang_fujian1 = (LinearLayout)findViewById(R.id.wenzhang_fujian1);
		wenzhang_fujian1.setOnClickListener(this);
		// The first text depends on the mode: 增加 gets placeholder text, 修改 gets the passed
		// content, and any other mode keeps the layout's default.
		if(timu.equals("增加")){
			duanluo_edit.setText("添加原文内容");
		}
		if(timu.equals("修改")){
			duanluo_edit.setText(content);
		}
	}

	public void onClick(View v) {
		// The two mode rows change only the header label, never timu. So a screen opened as 增加
		// still shows 增加 after wz_tianjia, and any other screen shows 增加一段.
		if(v == wz_xiugai){
			tianjia_timu.setText("修改");
		}
		if(v == wz_tianjia){
			if(timu.equals("增加")){
				tianjia_timu.setText("增加");
			}else{
				tianjia_timu.setText("增加一段");
			}
		}
		if (v == tianjia_finish) {
			duanluo_edit1 = duanluo_edit.getText().toString();
			// Text made only of whitespace counts as empty, so "  " shows the toast and no request
			// starts.
			if(duanluo_edit1.trim().equals("")){
				Toast.makeText(this, "编辑的内容不能够为空！", Toast.LENGTH_SHORT).show();
			}else{
				// An opuid of "editUid" blocks every mode before the header is read, so no dialog
				// or thread is created.
				if(opuid.equals("editUid")){
					Toast.makeText(this, "请先登录才能修改修改", Toast.LENGTH_LONG).show();
				}else{
					// The header text picks the request: 修改 uses getGoodsList (code 90), 增加 uses
					// getGoodsList1 (code 95), and 增加一段 uses getGoodsList2 (code 94). A label
					// matching none of these sends nothing.
					if(tianjia_timu.getText().toString().equals("修改")){
						getGoodsList(duanluo_edit1);
					}
					if(tianjia_timu.getText().toString().equals("增加")){
						getGoodsList1(duanluo_edit1);
					}
					if(tianjia_timu.getText().toString().equals("增加一段")){
						getGoodsList2(duanluo_edit1);
					}
				}
			}
		}
		// 返回
		if (v == tianjia_casel) {
			finish();
		}
		// The sheet cannot be dismissed by touching outside it. The screens started from it are
		// launched with startActivity, not for a result.
		if (v == wenzhang_fujian1) {
			ActionSheetDialog actionsheet=new ActionSheetDialog(
					this).builder();
			actionsheet.setTitle("请选择操作")
			.setCancelable(false)
			.setCanceledOnTouchOutside(false)
			.addSheetItem("本地相册", ActionSheetDialog.SheetItemColor.Blue,
			new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {}
			})
			.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
			new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {}
			})
			.addSheetItem("视频", ActionSheetDialog.SheetItemColor.Blue,
			new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					startActivity(new Intent(TianjiaActivity.this,
							FFmpegRecorderActivity.class));
				}
			})
			.addSheetItem("音频", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
				
						@Override
						public void onClick(int which) {
							startActivity(new Intent(TianjiaActivity.this,
									VoiceActivity.class));
						}
					})
			.addSheetItem("涂鸦", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						
								@Override
								public void onClick(int which) {
									startActivity(new Intent(TianjiaActivity.this,
											DrawInitActivity.class));
								}
							}).show();
		}

	}
	ProgressDialog myDialog = null;
	private ConnectWeb cw = null;
	/**
	 * The worker thread writes this field before posting its code, and the handler reads it
	 * afterwards. Each request overwrites it, and it becomes null when the call throws
	 * JSONException.
	 */
	JSONObject goodsList = null;
	/**
	 * This handler is created during field setup on the main thread, so its messages run there,
	 * where toasts, setResult and finish are allowed.
	 */
	Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			// pid and oldpid are read before the status check. A response lacking either falls
			// into the catch, with no toast and no local update. A failed request leaves goodsList
			// null, which is skipped the same way, so the editor stays open with its text.
			if (msg.what == 90 && goodsList != null) {
				try {
					String message = goodsList.getString("status");
					String pid=goodsList.getString("pid");
					String oldpid=goodsList.getString("oldpid");
					if (message != null && "success".equals(message)) {
						Toast.makeText(TianjiaActivity.this, "修改成功", Toast.LENGTH_SHORT)
								.show();
						
						// update1 gets the reply's pid and oldpid along with aid and sorder from
						// the extras, plus the fixed url value "1".
						String url1="1";
						loadUtil.update1(aid, sorder, pid, duanluo_edit1, url1, oldpid);
						Intent intent = getIntent();
						// The launch intent itself is sent back with ResultCode before the screen
						// closes.
						setResult(ResultCode, intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// In the 94 path, pid and oldpid are read only after the success check. With sorder
			// "3", update(4, aid) runs first, then insert_name1 writes a row at order "4" with the
			// new text, the reply's ids and uid.
			if (msg.what == 94 && goodsList != null) {
				try {
					String message = goodsList.getString("status");
					if (message != null && "success".equals(message)) {
						Toast.makeText(TianjiaActivity.this, "增加成功", Toast.LENGTH_SHORT)
								.show();
						String wzurl1="1";
						String pid=goodsList.getString("pid");
						String oldpid=goodsList.getString("oldpid");
						loadUtil.update(Integer.parseInt(sorder)+1, aid);
						loadUtil.insert_name1(aid, String.valueOf(Integer.parseInt(sorder)+1), duanluo_edit1, wzurl1, oldpid, pid, "1", uid);
						Intent intent = getIntent();
						setResult(ResultCode, intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// This path writes the same row at sorder+1 as the 94 path, but skips the update call.
			if (msg.what == 95 && goodsList != null) {
				try {
					String message = goodsList.getString("status");
					String pid=goodsList.getString("pid");
					String oldpid=goodsList.getString("oldpid");
					if (message != null && "success".equals(message)) {
						Toast.makeText(TianjiaActivity.this, "增加成功", Toast.LENGTH_SHORT)
								.show();
						String wzurl1="1";
						loadUtil.insert_name1(aid, String.valueOf(Integer.parseInt(sorder)+1), duanluo_edit1, wzurl1, oldpid, pid, "1", uid);
						Intent intent = getIntent();
						setResult(ResultCode, intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * This sends the edit together with the extras that identify the paragraph, including pid and
	 * oldpid. The code 90 is posted even when the call threw, so the handler always runs and falls
	 * back on its goodsList null check.
	 */
	private void getGoodsList(final String duanluo_edit1) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread(new Runnable() {
			public void run() {
				cw = new ConnectWeb();
				try {
					String clienttype = "android";
					goodsList = cw.duanluobianji(duanluo_edit1,
							sorder, clienttype, aid, uid, title, opuid, oldpid, pid, tougaouid);
				} catch (JSONException e1) {
					goodsList = null;
					e1.printStackTrace();
				}
				myDialog.dismiss();
				try {
					// Only the what value is used, since sendEmptyMessage builds its own message
					// from it.
					Message msg = new Message();
					msg.what = 90;
					resultHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * This add request sends tougaouid in the fifth position and no uid, pid or oldpid. Its reply
	 * is handled under code 95.
	 */
	private void getGoodsList1(final String duanluo_edit1) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread(new Runnable() {
			public void run() {
				cw = new ConnectWeb();
				try {
					String clienttype = "android";
					goodsList = cw.duanluobianjitianjia(duanluo_edit1,
							sorder, clienttype, aid, tougaouid, title, opuid);
				} catch (JSONException e1) {
					goodsList = null;
					e1.printStackTrace();
				}
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 95;
					resultHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * The web call is the same as in getGoodsList1. Only the posted code, 94, differs, and that
	 * code makes the handler call update before the insert.
	 */
	private void getGoodsList2(final String duanluo_edit1) {
		myDialog = new ProgressDialog(this);
		myDialog.setIndeterminate(true);
		myDialog.show();
		myDialog.setContentView(R.layout.widget_dialog_load);
		myDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		new Thread(new Runnable() {
			public void run() {
				cw = new ConnectWeb();
				try {
					String clienttype = "android";
					goodsList = cw.duanluobianjitianjia(duanluo_edit1,
							sorder, clienttype, aid, tougaouid, title, opuid);
				} catch (JSONException e1) {
					goodsList = null;
					e1.printStackTrace();
				}
				myDialog.dismiss();
				try {
					Message msg = new Message();
					msg.what = 94;
					resultHandler.sendEmptyMessage(msg.what);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
