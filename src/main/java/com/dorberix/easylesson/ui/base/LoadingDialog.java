/*
 * Keeps one lazily created ProgressDialog per activity, so repeated show calls reuse it and only
 * change its message. A static helper shows a long Toast in the centre of the screen.
 */
package com.dorberix.easylesson.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 三个基类共用的加载框和居中提示
 */
class LoadingDialog {

	private final Activity activity;
	private ProgressDialog dialog;

	LoadingDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 显示加载框
	 */
	void show(String text) {
		if (dialog == null) {
			dialog = new ProgressDialog(activity);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setMessage(text);
		// The message is updated even when the dialog is already up. A finishing activity gets no
		// new dialog.
		if (!dialog.isShowing() && !activity.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * 关闭加载框(没有显示时什么也不做)
	 */
	void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	static void toast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
