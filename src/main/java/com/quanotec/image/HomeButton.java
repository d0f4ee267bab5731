/*
 * Image view that shrinks to 95% of its size and draws a bitmap centred over its image while a
 * finger is down, then scales back and notifies a HomeClickListener when the finger lifts.
 * onTouchEvent sets the shared state field and calls invalidate, and onDraw reads state to decide
 * whether to draw the bitmap. The bitmap is loaded only in the constructor that takes an
 * AttributeSet, the one used when the view is inflated from layout XML.
 */
package com.quanotec.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.quanotec.myinterface.HomeClickListener;
import com.quanotec.xinwen.R;

public class HomeButton extends ImageView{
	private int state = 0;	// =1时表示按下
	/**
	 * Null until setOnHomeClick is called; while null, a release only runs the scale-back
	 * animation.
	 */
	private HomeClickListener listener = null;
	private Bitmap bitmap;	// 引入要显示的图片
	private int screenW;	// 屏幕宽度
	private int screenH;// 屏幕高度
	private boolean big;	// 记录图片是否扩大
	
	public HomeButton(Context context) {
		super(context);
	}
	public HomeButton(Context context,AttributeSet paramAttributeSet) {
		
		super(context, paramAttributeSet);

	   bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fingerprint); 
	   // The result of BitmapUtils.zoomImage replaces the decoded bitmap, so only the resized copy
	   // is kept and drawn on every press.
	   bitmap=BitmapUtils.zoomImage(bitmap,127.0,122.0);
	}
	// 当执行Invalidate时回调的函数
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (state == 1) {
			
			Matrix matrix = new Matrix();
			// Centres the bitmap with integer division, e.g. a 200 by 200 view and a 127 by 122
			// bitmap give offsets 100-63=37 and 100-61=39.
			matrix.postTranslate(this.getWidth() / 2 - 
					bitmap.getWidth() / 2, this.getHeight() / 2 - 
					bitmap.getHeight() / 2);
			canvas.drawBitmap(bitmap, matrix, new Paint());
			
		}
	}
	
	@SuppressLint("DrawAllocation")
	public boolean onTouchEvent(MotionEvent event) {
		 // Both animations are rebuilt on every touch event and scale about the view's centre: A
		 // goes from full size to 95%, B from 95% back to full size.
		 Animation animationA = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, 
				 ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		 Animation animationB = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, 
				 ScaleAnimation.RELATIVE_TO_SELF,0.5f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f); 
		 animationA.setDuration(200);//设置动画持续时间
		 // fillAfter keeps the 95% scale after A's 200 ms end, so the view stays shrunk until B
		 // runs on release or cancel.
		 animationA.setFillAfter(true);
		 animationB.setDuration(200);//设置动画持续时间
		 animationB.setFillAfter(true);
		 
		 // Other actions, such as moves, change nothing, but true is still returned so the rest of
		 // the gesture keeps arriving here.
		 switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.startAnimation(animationA);
				// 如果是按钮按下事件，则显示指纹图片
				state = 1;
				invalidate();	 // 强制执行onDraw
				break;
			case MotionEvent.ACTION_UP:
				this.startAnimation(animationB);
				state = 0;
				invalidate();	// 强制执行onDraw
				 if (listener != null) {
					listener.onclick();	// 松开时通知点击监听
				}
				break;
			// Cancel resets the scale and hides the bitmap like a release, but doesn't notify the
			// listener.
			case MotionEvent.ACTION_CANCEL:
				this.startAnimation(animationB);
				state = 0;
				invalidate();	 // 强制执行onDraw
				break;
		}
		return true;

	}
	
	
	public void setOnHomeClick(HomeClickListener listener) {
		this.listener = listener;
	}
}
