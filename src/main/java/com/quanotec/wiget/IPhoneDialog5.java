/*
 * A Dialog fixed to one layout; the theme id goes to Dialog, and no listeners or state are added
 * here.
 */
package com.quanotec.wiget;

import android.app.Dialog;
import android.content.Context;

import com.quanotec.xinwen.R;

/**
 * 段落评论：评论列表和发表框对话框。内容是 R.layout.pingling_dialog，在构造时设好，调用者 show() 之后用 findViewById 取其中的控件。
 */
public class IPhoneDialog5 extends Dialog {

	public IPhoneDialog5(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.pingling_dialog);
	}
}
