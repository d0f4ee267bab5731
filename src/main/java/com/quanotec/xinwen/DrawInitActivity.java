/*
 * Lets the user draw black strokes with a finger on DrawView and saves the result as a PNG.
 * DrawView keeps a white, view-sized bitmap holding the finished strokes and a Path for the stroke
 * in progress. onDraw paints the bitmap and then the path on top of it, and on finger up the path
 * is drawn into the bitmap and cleared. The save button compresses that bitmap into a file named
 * from the current time, then closes the screen.
 */
package com.quanotec.xinwen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

/**
 * Finger drawing (涂鸦). "保存" writes the drawing as a PNG under the app's external Pictures dir
 * and closes the screen. TianjiaActivity starts it with startActivity and reads nothing back.
 */
public class DrawInitActivity extends Activity {
	private DrawView drawview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.draw);
		drawview = (DrawView) findViewById(R.id.drawview);
		Button drawsavebtn = (Button) findViewById(R.id.drawsavebtn);
		// 保存
		drawsavebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name runs from the two-digit year to the second, so two saves within the
				// same second share one name.
				String name = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
				File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".png");
				try {
					FileOutputStream out = new FileOutputStream(file);
					drawview.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(DrawInitActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					// On failure the screen stays open so the save can be tried again.
					return;
				}
				Toast.makeText(DrawInitActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/**
	 * Draws each finger stroke as a path; a finished stroke is drawn onto the view-sized bitmap.
	 */
	public static class DrawView extends View {
		private Bitmap bitmap;
		private Canvas canvas;
		private Path path = new Path();
		private Paint paint = new Paint();

		public DrawView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setAntiAlias(true);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(8);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// A new bitmap replaces the old one on every size change, so strokes drawn before a
			// resize are not kept.
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			// The white fill gives the saved PNG an opaque background instead of transparent
			// pixels.
			bitmap.eraseColor(Color.WHITE);
			canvas = new Canvas(bitmap);
		}

		@Override
		protected void onDraw(Canvas c) {
			c.drawBitmap(bitmap, 0, 0, null);
			c.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down event starts a new subpath, and each move extends it with a straight
				// segment to the newly sampled point.
				path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(x, y);
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				// On up the stroke is committed to the bitmap and the path is cleared, so from
				// then on onDraw shows the stroke from the bitmap.
				canvas.drawPath(path, paint);
				path.reset();
				break;
			}
			// The view is redrawn after every event, and returning true keeps the rest of the
			// gesture's move and up events coming here.
			invalidate();
			return true;
		}

		/**
		 * Returns the field itself, the same bitmap the strokes are drawn into.
		 */
		public Bitmap getBitmap() {
			return bitmap;
		}
	}
}
