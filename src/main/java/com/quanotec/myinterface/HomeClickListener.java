/*
 * Single-method callback that HomeButton invokes each time a press ends with ACTION_UP.
 */
package com.quanotec.myinterface;

// 首页按钮点击回调接口
public  interface HomeClickListener {
	public void onclick();
}
