/*
 * A Dialog with one fixed layout and the theme passed through; every control and its listener is
 * left to the caller.
 */
package com.quanotec.wiget;

import android.app.Dialog;
import android.content.Context;

import com.quanotec.xinwen.R;

/**
 * 清除缓存确认对话框。内容是 R.layout.qingchuhuancun，在构造时设好，调用者 show() 之后用 findViewById 取其中的控件。
 */
public class IPhoneDialoghuan extends Dialog {

	public IPhoneDialoghuan(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.qingchuhuancun);
	}
}
