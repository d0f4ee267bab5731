/*
 * Builds a bottom sheet in stages. The constructor reads the default display, builder() inflates
 * the layout and creates the Dialog, the setters adjust it, addSheetItem queues items, and show()
 * turns the queue into rows before showing. builder() must run before setTitle, setCancelable,
 * setCanceledOnTouchOutside and show, because they use the views and Dialog it creates.
 */
package com.quanotec.wiget;

import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanotec.xinwen.R;

/**
 * 从底部弹出的操作菜单（R.layout.view_actionsheet）。用法：
 * new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..)...show()。
 * 点一项时关闭菜单并回调该项的监听器，which 是该项的序号（从 1 开始）。
 */
public class ActionSheetDialog {

	/**
	 * There is one constant, and its #RRGGBB text is read by Color.parseColor when the rows are
	 * built.
	 */
	public enum SheetItemColor {
		Blue("#037BFF");

		private String rgb;

		private SheetItemColor(String rgb) {
			this.rgb = rgb;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout lLayout_content;
	/**
	 * Items wait here until show(). addSheetItem touches no view, so it also works before
	 * builder().
	 */
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
	private Display display;

	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Kept for builder(), which makes the sheet at least as wide as this display in pixels.
		display = windowManager.getDefaultDisplay();
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		// 菜单和屏幕一样宽
		view.setMinimumWidth(display.getWidth());
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; no item listener is called.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Bottom-left gravity with x and y set to 0 pins the window to the bottom edge, starting
		// at the left.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		// Only this call makes the title visible, so without it the title keeps the visibility set
		// in the layout.
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		// Rows are created here, so items added after show() never appear.
		setSheetItems();
		dialog.show();
	}

	private void setSheetItems() {
		// Rows are 45 dp tall: density 2.0 gives (int)(90 + 0.5) = 90 px, and density 1.5 gives
		// (int)(67.5 + 0.5) = 68 px.
		float scale = context.getResources().getDisplayMetrics().density;
		for (int i = 1; i <= sheetItemList.size(); i++) {
			// A final copy of the 1-based counter, so the click listener can capture it.
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i - 1);
			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
			textView.setTextColor(Color.parseColor(sheetItem.color.rgb));
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) (45 * scale + 0.5f)));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener runs first, while the dialog is still showing; if it throws,
					// dismiss is skipped.
					sheetItem.itemClickListener.onClick(index);
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView);
		}
	}

	/**
	 * color and listener are not checked: a null color fails in setSheetItems, and a null listener
	 * fails when the row is clicked.
	 */
	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener itemClickListener;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}
}
