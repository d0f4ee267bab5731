/*
 * Stretches a bitmap to exact target dimensions with a single scale Matrix, ignoring the source's
 * aspect ratio.
 */
package com.quanotec.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片处理工具。
 */
public class BitmapUtils {

	/**
	 * 把图片缩放到 newWidth × newHeight（像素），返回新的 Bitmap。
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		// Example: a 200×100 source scaled to 50×50 gives scales of 0.25 and 0.5, so the width
		// shrinks twice as much as the height.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
	}
}
