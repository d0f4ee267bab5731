// Stand-in for the platform apps a share is handed to: WeChat (friends, Moments, favourite), QQ, QZone and Yixin.
// It shows what is shared (layout yt_activity_shareedit): the platform, the share's title, description and
// link, its text (which the user may change) and its picture. "发送" sends it: the post is kept
// (standin.SharePosts) and the sender told of success; back tells it the user cancelled.
// WeChat and QQ answer the SDK's listener (PlatformAppActivity.listener, set by YtCore). Yixin answers the
// app's Yixin entry activity (EXTRA_REPLY_TO) with a send-message reply, errCode 0 or -2; as the Yixin app does
// when it starts, it first tells the app so (broadcast ACTION_REFRESH_YXAPP, which AppRegister receives).
package standin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelrito.youtui_template.ShareList;
import cn.pelrito.ytcore.ErrorInfo;
import cn.pelrito.ytcore.YtShareListener;

public class PlatformAppActivity extends Activity implements View.OnClickListener {
	public static final String EXTRA_PLATFORM = "platform";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_TEXT = "text";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_IMAGE = "image";
	public static final String EXTRA_REPLY_TO = "reply_to";

	public static YtShareListener listener;

	private Resources res;
	private String packName;
	private String platformName;
	private String replyTo;
	private View back;
	private View send;
	private EditText textEdit;
	private boolean answered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		res = getResources();
		packName = getPackageName();
		setContentView(res.getIdentifier("yt_activity_shareedit", "layout", packName));
		Intent intent = getIntent();
		platformName = intent.getStringExtra(EXTRA_PLATFORM);
		replyTo = intent.getStringExtra(EXTRA_REPLY_TO);

		((TextView) findView("shareedit_title_text")).setText(ShareList.getTitle(platformName, this));
		String about = intent.getStringExtra(EXTRA_TITLE);
		if (intent.getStringExtra(EXTRA_DESCRIPTION) != null) {
			about = about + "\n" + intent.getStringExtra(EXTRA_DESCRIPTION);
		}
		if (intent.getStringExtra(EXTRA_URL) != null) {
			about = about + "\n" + intent.getStringExtra(EXTRA_URL);
		}
		((TextView) findView("shareedit_sharetitle_text")).setText(about);
		textEdit = (EditText) findView("shareedit_sharetext_edit");
		textEdit.setText(intent.getStringExtra(EXTRA_TEXT));
		String image = intent.getStringExtra(EXTRA_IMAGE);
		ImageView imageView = (ImageView) findView("shareeidt_shareimage_image");
		if (image != null) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(image));
		} else {
			imageView.setVisibility(View.GONE);
		}
		back = findView("shareedit_back_linelay");
		send = findView("shareedit_share_bt");
		back.setOnClickListener(this);
		send.setOnClickListener(this);

		if (replyTo != null) {
			sendBroadcast(new Intent("im.yixin.sdk.api.Intent.ACTION_REFRESH_YXAPP").setPackage(packName));
		}
	}

	private View findView(String name) {
		return findViewById(res.getIdentifier(name, "id", packName));
	}

	@Override
	public void onClick(View v) {
		if (v == send) {
			Intent intent = getIntent();
			SharePosts.add(this, platformName, intent.getStringExtra(EXTRA_TITLE),
					textEdit.getText().toString(), intent.getStringExtra(EXTRA_URL),
					intent.getStringExtra(EXTRA_IMAGE));
			answer(true);
		} else if (v == back) {
			answer(false);
		}
	}

	@Override
	public void onBackPressed() {
		answer(false);
	}

	private void answer(boolean sent) {
		if (answered) {
			return;
		}
		answered = true;
		if (replyTo != null) {
			// The Yixin reply: a send-message response (type 1) with its error code.
			Intent reply = new Intent();
			reply.setComponent(new ComponentName(packName, replyTo));
			reply.putExtra("yx_resp_type", 1);
			reply.putExtra("yx_errcode", sent ? 0 : -2);
			reply.putExtra("yx_errstr", sent ? "" : "cancel");
			startActivity(reply);
		} else if (listener != null) {
			YtShareListener l = listener;
			listener = null;
			if (sent) {
				Toast.makeText(this, res.getString(res.getIdentifier("yt_share_suc", "string", packName)),
						Toast.LENGTH_SHORT).show();
				l.onSuccess(new ErrorInfo());
			} else {
				l.onCancel();
			}
		}
		finish();
	}
}
