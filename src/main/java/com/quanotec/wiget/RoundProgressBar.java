/*
 * Draws a circular progress ring: a background circle, then an arc covering progress/max of a full
 * turn starting at the top, and, in STROKE style, a centred percent label. Colours, sizes, max,
 * text visibility and style are read once from XML attributes in the constructor. setProgress is
 * the only way to change state afterwards. It asks for a redraw through postInvalidate, so it can
 * also be called from a non-UI thread.
 */
package com.quanotec.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quanotec.xinwen.R;

/**
 * 圆环进度条：底环（roundColor）上画进度弧（roundProgressColor），
 * STROKE 样式时在中间显示百分比。属性见 R.styleable.RoundProgressBar。
 */
public class RoundProgressBar extends View {

	/**
	 * These are the values of the style attribute. STROKE draws an open arc plus the text; FILL
	 * draws a pie slice and no text.
	 */
	private static final int STROKE = 0;
	private static final int FILL = 1;

	private Paint paint;
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.rgb(0xFF, 0x98, 0x00));
		textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_textColor, Color.rgb(0xFF, 0x98, 0x00));
		textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = mTypedArray.getInt(R.styleable.RoundProgressBar_style, STROKE);
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring is sized from the width alone and centred at (centre, centre) on both axes. The
		// radius backs off half the stroke so the stroke stays inside the bounds. For example,
		// width 100 with roundWidth 5 gives centre 50 and radius 47 (47.5 truncated).
		int centre = getWidth() / 2;
		int radius = (int) (centre - roundWidth / 2);

		// 底环
		paint.setColor(roundColor);
		// The same Paint is reused for every part, so each part sets its style, width and colour
		// before drawing.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, radius, paint);

		// 百分比
		int percent = (int) (((float) progress / (float) max) * 100);
		// The percent is computed in float and then truncated, so progress 1 of max 3 gives 33.
		// The text is drawn only when it is enabled and the style is STROKE; its baseline sits
		// half the text size below the centre.
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setStyle(Paint.Style.FILL);
			float textWidth = paint.measureText(percent + "%");
			canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
		}

		// 进度弧
		paint.setStrokeWidth(roundWidth);
		// The stroke width is restored here because the text step set it to 0.
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		if (style == STROKE) {
			paint.setStyle(Paint.Style.STROKE);
			// The sweep uses integer arithmetic, 360 * progress / max, so progress 1 of max 3
			// sweeps 120 degrees. A start angle of -90 begins the arc at the top.
			canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
		} else if (style == FILL && progress != 0) {
			// A slice through the centre (useCenter true) is filled; with zero progress this style
			// draws nothing.
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, -90, 360 * progress / max, true, paint);
		}
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}
}
