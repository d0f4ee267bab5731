/*
 * Only sets a fixed layout after passing the theme to Dialog; every control inside is wired up by
 * the caller.
 */
package com.quanotec.wiget;

import android.app.Dialog;
import android.content.Context;

import com.quanotec.xinwen.R;

/**
 * 投稿段落输入（可语音）对话框。内容是 R.layout.tougao_dialog，在构造时设好，调用者 show() 之后用 findViewById 取其中的控件。
 */
public class IphoneDialog7 extends Dialog {

	public IphoneDialog7(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.tougao_dialog);
	}
}
