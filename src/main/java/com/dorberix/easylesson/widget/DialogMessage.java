/*
 * Untitled dialog built from dialog_message that ignores taps outside it. setMessage changes its
 * text, and showDialog just calls show.
 */
package com.dorberix.easylesson.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.dorberix.easylesson.R;

/**
 * 等待提示框：转圈加一行文字
 */
public class DialogMessage extends Dialog {

	private final TextView message;

	public DialogMessage(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_message);
		// Only outside taps are ignored; the back key can still cancel the dialog.
		setCanceledOnTouchOutside(false);
		message = (TextView) findViewById(R.id.dialog_message_text);
	}

	public void showDialog() {
		show();
	}

	public void setMessage(String text) {
		message.setText(text);
	}
}
