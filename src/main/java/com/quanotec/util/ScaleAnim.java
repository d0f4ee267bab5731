package com.quanotec.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;

/**
 * 自定义动画
 * 
 *
 */
public class ScaleAnim  extends ScaleAnimation{

	/**
	 * 动画
	 * 
	 * @param context
	 * @param attrs
	 */
	public ScaleAnim(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 动画（设置初始缩放大小，结束缩放大小）
	 * 
	 * @param fromX
	 * @param toX
	 * @param fromY
	 * @param toY
	 */
	public ScaleAnim(float fromX, float toX, float fromY, float toY) {
		// Pivot defaults to the top-left corner; each run lasts 1.5 s and keeps its final scale.
		super(fromX, toX, fromY, toY);
		this.setFillAfter(true);//设置动画执行完成后是否停留在执行完的状态
		this.setFillEnabled(true);//启用fill设置
		this.setDuration(1500);//设置动画持续时间
		 
		
		
	}

}
