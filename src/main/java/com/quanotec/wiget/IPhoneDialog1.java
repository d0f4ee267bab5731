/*
 * A plain Dialog whose only addition is a fixed content view; the theme argument goes straight to
 * Dialog.
 */
package com.quanotec.wiget;

import android.app.Dialog;
import android.content.Context;

import com.quanotec.xinwen.R;

/**
 * 修改段落：选择版本、增加一段或修改对话框。内容是 R.layout.xiugaidialog，在构造时设好，调用者 show() 之后用 findViewById 取其中的控件。
 */
public class IPhoneDialog1 extends Dialog {

	public IPhoneDialog1(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.xiugaidialog);
	}
}
