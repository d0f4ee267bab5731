/*
 * Holds no state of its own; the theme is passed to Dialog and the layout is set right after.
 */
package com.quanotec.wiget;

import android.app.Dialog;
import android.content.Context;

import com.quanotec.xinwen.R;

/**
 * 分享面板对话框。内容是 R.layout.fenxiong，在构造时设好，调用者 show() 之后用 findViewById 取其中的控件。
 */
public class IPhoneDialog6 extends Dialog {

	public IPhoneDialog6(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.fenxiong);
	}
}
