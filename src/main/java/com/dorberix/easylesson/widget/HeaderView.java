/*
 * Inflates header_view into itself over a fixed blue background. The title comes from android:text
 * or the host activity's title, and the back button finishes that activity. Every right-side
 * setter goes through showButton, which attaches the listener and makes that button visible.
 */
package com.dorberix.easylesson.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.easylesson.R;

/**
 * 标题栏：左边返回，中间标题，右边的按钮设置了监听才显示
 * 标题可在布局里用 android:text 给出，没有时用界面的标题
 */
public class HeaderView extends RelativeLayout {

	private TextView title;

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFF2A9CE8);
		LayoutInflater.from(context).inflate(R.layout.header_view, this, true);
		title = (TextView) findViewById(R.id.header_title);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		CharSequence text = a.getText(0);
		a.recycle();
		// This fallback applies only when the layout gives no text and the context is itself an
		// Activity. A wrapped context leaves the title empty.
		if (text == null && context instanceof Activity) {
			text = ((Activity) context).getTitle();
		}
		title.setText(text);
		// 返回：关闭当前界面
		findViewById(R.id.header_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	// 更多
	public void setOnMoreClickListener(OnClickListener l) {
		showButton(R.id.right_menu_img, l);
	}

	// 确定
	public void setOnAttendClickListener(OnClickListener l) {
		showButton(R.id.header_attend, l);
	}

	// 发送
	public void setOnSendClickListener(OnClickListener l) {
		showButton(R.id.header_send, l);
	}

	public TextView getSendButton() {
		return (TextView) findViewById(R.id.header_send);
	}

	// 添加
	public void setOnAddClickListener(OnClickListener l) {
		showButton(R.id.header_add, l);
	}

	/**
	 * The button becomes visible even when l is null; it then has no click action.
	 */
	private void showButton(int id, OnClickListener l) {
		View v = findViewById(id);
		v.setOnClickListener(l);
		v.setVisibility(VISIBLE);
	}
}
