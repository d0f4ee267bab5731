/*
 * Builds a full-width bottom popup from R.layout.dialog_get_model. Each of its three buttons
 * dismisses the popup and then calls one method of the caller's OnDialogListener, so the listener
 * must be non-null by the time any button is tapped.
 */
package com.quanotec.wiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quanotec.xinwen.R;

/**
 * 选择头像/图片来源的底部弹出框（R.layout.dialog_get_model）：从相册选择、拍照、取消。
 * 点任一按钮先关闭弹出框，再回调 OnDialogListener 的对应方法。
 */
public class ModelPopup extends PopupWindow {

	public interface OnDialogListener {
		void onChoosePhoto();

		void onTakePhoto();

		void onCancel();
	}

	/**
	 * The listener is held only by the three click handlers. The window is focusable, so it takes
	 * key and touch input while it is shown.
	 */
	public ModelPopup(Context context, final OnDialogListener listener) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_get_model, null);
		view.findViewById(R.id.btn_choose_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onChoosePhoto();
			}
		});
		view.findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onTakePhoto();
			}
		});
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onCancel();
			}
		});
		setContentView(view);
		// The width matches the parent and the height wraps the inflated buttons, so the popup
		// spans the full width at whatever height the layout needs.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 有背景时点弹出框外面才会关闭它
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
