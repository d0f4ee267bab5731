/*
 * Every instance shows the same layout; only the theme resource passed through to Dialog can
 * differ between instances.
 */
package com.quanotec.wiget;

import android.app.Dialog;
import android.content.Context;

import com.quanotec.xinwen.R;

/**
 * 输入或设置密码对话框。内容是 R.layout.shezhimima，在构造时设好，调用者 show() 之后用 findViewById 取其中的控件。
 */
public class IPhoneDialog4 extends Dialog {

	public IPhoneDialog4(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.shezhimima);
	}
}
