/*
 * Adds nothing to Dialog beyond its content view; theme is the style resource id passed to the
 * superclass.
 */
package com.quanotec.wiget;

import android.app.Dialog;
import android.content.Context;

import com.quanotec.xinwen.R;

/**
 * 本区成员列表对话框。内容是 R.layout.group_dialog，在构造时设好，调用者 show() 之后用 findViewById 取其中的控件。
 */
public class IPhoneDialog2 extends Dialog {

	public IPhoneDialog2(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.group_dialog);
	}
}
