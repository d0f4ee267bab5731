/*
 * Only height measuring changes; width and every other ListView behaviour are inherited as they
 * are.
 */
package com.anjoyo.myview;

import android.util.AttributeSet;
import android.content.Context;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：测量时展开全部行，高度等于所有行的总高度，不再自己滚动。
 */
public class MyDetailsListView extends ListView {

	public MyDetailsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits the 30-bit size field that sits beside the mode bits, and AT_MOST
		// makes ListView add up the height of every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
