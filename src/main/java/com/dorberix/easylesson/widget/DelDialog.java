/*
 * Confirmation dialog laid out from del_dialog. The constructor wires both buttons to a listener
 * that only dismisses, and each setter replaces that listener on its own button.
 */
package com.dorberix.easylesson.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorberix.easylesson.R;

/**
 * 确认对话框（确定 / 取消），默认提示“确定要删除吗？”
 * 按钮未设监听时点击只关闭对话框
 */
public class DelDialog extends Dialog {

	private final TextView info;

	public DelDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.del_dialog);
		info = (TextView) findViewById(R.id.del_dialog_info);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		// A listener set later replaces this one entirely, so it has to call dismiss itself if the
		// dialog should close.
		setOnPositiveListener(close);
		setOnNegativeListener(close);
	}

	public void setInfo(String text) {
		info.setText(text);
	}

	// 确定
	public void setOnPositiveListener(View.OnClickListener l) {
		findViewById(R.id.del_dialog_ok).setOnClickListener(l);
	}

	// 取消
	public void setOnNegativeListener(View.OnClickListener l) {
		findViewById(R.id.del_dialog_cancel).setOnClickListener(l);
	}
}
