/*
 * A title-less dialog that shows scrollable upgrade text with download and cancel buttons. Both
 * buttons start out only dismissing the dialog. Each setter replaces that handler, so a
 * replacement listener has to call dismiss itself if the dialog should close.
 */
package com.dorberix.easylesson.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorberix.easylesson.R;

/**
 * 版本更新对话框（下载 / 取消）
 * 按钮未设监听时点击只关闭对话框
 */
public class UpgradeDialog extends Dialog {

	private final TextView info;

	public UpgradeDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upgrade_dialog);
		info = (TextView) findViewById(R.id.upgrade_dialog_info);
		// The movement method lets text longer than the box scroll inside the TextView.
		info.setMovementMethod(new ScrollingMovementMethod());
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		setOnDownloadListener(close);
		setOnCancelListener(close);
	}

	public void setInfo(String text) {
		info.setText(text);
	}

	// 下载
	public void setOnDownloadListener(View.OnClickListener l) {
		findViewById(R.id.upgrade_dialog_download).setOnClickListener(l);
	}

	// 取消
	public void setOnCancelListener(View.OnClickListener l) {
		findViewById(R.id.upgrade_dialog_cancel).setOnClickListener(l);
	}
}
