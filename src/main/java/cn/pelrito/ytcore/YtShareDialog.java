/*
 * Shows a one-shot share editor for a single platform, letting the user review and edit the text
 * and preview the image before sending. The constructor stores the activity, share data, target
 * platform and listener; onCreate builds the view from resources looked up by name and fills it
 * from that data. Tapping share copies the edited text back into the shared data object, shows a
 * progress dialog and hands off to the Renn or Tencent Weibo sharer; for any other platform the
 * share tap does nothing.
 */
package cn.pelrito.ytcore;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelrito.youtui_template.ShareList;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.renn.RennShare;
import cn.pelrito.ytcore.tencentwb.TencentWbShare;
import cn.pelrito.ytcore.util.Util;

/**
 * 默认的分享单次界面
 */
public class YtShareDialog extends Dialog {

	/**
	 * The activity supplies the resources, package name and window manager, and later hosts the
	 * progress dialog and the sharers.
	 */
	private Activity act;
	/**
	 * Resources and package name let every layout, id and string be found by name at runtime
	 * instead of through generated constants.
	 */
	private Resources res;
	private String packName;

	private View back;
	private View share;

	private TextView viewTitle;
	private TextView viewText;
	private ImageView viewImage;

	private ShareData data;
	private YtPlatform platform;
	private YtShareListener listener;

	public YtShareDialog(Activity act, ShareData data, YtPlatform platform,
			YtShareListener listener) {
		super(act);
		this.act = act;
		this.res = act.getResources();
		this.packName = act.getPackageName();
		this.data = data;
		this.platform = platform;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(act).inflate(
				res.getIdentifier("yt_dialog_shareedit", "layout", packName),
				null);
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置自定义宽
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		WindowManager manager = act.getWindowManager();
		Display display = manager.getDefaultDisplay();
		// Multiplying before dividing keeps integer precision: a 1080 px display gives 1080 * 7 /
		// 8 = 945 px.
		lp.width = display.getWidth() * 7 / 8;
		setContentView(view, lp);

		back = view.findViewById(res.getIdentifier("yt_dialog_shareedit_headback", "id", packName));
		share = view.findViewById(res.getIdentifier("yt_dialog_shareedit_headshare", "id", packName));
		back.setOnClickListener(click);
		share.setOnClickListener(click);

		viewTitle = (TextView) view.findViewById(res.getIdentifier("yt_dialog_shareedit_title", "id", packName));
		// 设置title
		String name = YtPlatform.getPlatfornName(platform);
		String title = ShareList.getTitle(name, act);
		viewTitle.setText(title);

		// 设置text
		viewText = (TextView) view
				.findViewById(res.getIdentifier("yt_dialog_shareedit_text", "id", packName));
		// Share type 1 leaves the text box empty, so anything sent is what the user types.
		if (data.getShareType() != 1) {
			viewText.setText(data.getText());
		}

		// 设置image
		viewImage = (ImageView) view.findViewById(res.getIdentifier("yt_dialog_shareedit_image", "id", packName));
		// Share type 2 skips the image, and so does an image path with no decodable file (none,
		// missing or not a picture): the dialog then shows no picture.
		if (data.getShareType() != 2) {
			Bitmap imageBit = BitmapFactory.decodeFile(data.getImagePath());
			if (imageBit != null) {
				// Width is fixed at 300 dp and height keeps the aspect ratio: if dip2px gives 900
				// px, a 600x400 picture becomes 900 * 400 / 600 = 600 px high.
				Bitmap scaleBit = Bitmap.createScaledBitmap(imageBit, Util
						.dip2px(act, 300),
						Util.dip2px(act, 300) * imageBit.getHeight()
								/ imageBit.getWidth(), true);

				BitmapDrawable bitDraw = new BitmapDrawable(scaleBit);
				viewImage.setImageDrawable(bitDraw);
			}
		}
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tap resolves the id by name again and compares it with the tapped view's id.
			if (v.getId() == res.getIdentifier("yt_dialog_shareedit_headback", "id", packName)) {
				dismiss();
			} else if (v.getId() == res.getIdentifier("yt_dialog_shareedit_headshare", "id", packName)) {
				// 进行分享
				if (platform == YtPlatform.PLATFORM_RENN) {
					Util.showProgressDialog(act, res.getString(res.getIdentifier("yt_shareing", "string", packName)), false);
					// Read at tap time so the user's edits replace the data's text before it is
					// sent.
					String text = viewText.getText().toString();
					data.setText(text);
					RennShare instance = new RennShare(act,
							YtShareDialog.this, listener, data);
					instance.shareToRenn();
				} else if (platform == YtPlatform.PLATFORM_TENCENTWEIBO) {
					Util.showProgressDialog(act, res.getString(res.getIdentifier("yt_shareing", "string", packName)), false);
					String text = viewText.getText().toString();
					data.setText(text);
					TencentWbShare.share(YtShareDialog.this, platform,
							data, null, null, listener);
				}
			}
		}
	};
}
