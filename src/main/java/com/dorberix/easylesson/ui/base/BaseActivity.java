/*
 * Base for screens: each activity registers with BaseApplication on create. On destroy it closes
 * any loading dialog and removes itself again. It also offers toast, alert, navigation and popup
 * helpers. Subclasses set their layout and find their views in onCreate, then call initData. The
 * current order is a static field shared by all activities, so setting it on one screen is seen on
 * every other.
 */
package com.dorberix.easylesson.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Order;
import com.dorberix.easylesson.ui.attend.AttendClassActivity_new;
import com.dorberix.easylesson.ui.experience.ExperienceActivity;
import com.dorberix.easylesson.ui.info.InfoActivity;
import com.dorberix.easylesson.ui.knowledge.KnowledgeActivity;
import com.dorberix.easylesson.ui.notice.NoticeActivity;

/**
 * Activity基类：加载框、提示、跳转、当前订单和右上角菜单
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Context mContext;

	/** 当前选中的订单 */
	public static Order currentOrder;

	/**
	 * Created along with the activity, before onCreate. Every show and dismiss goes through this
	 * one instance.
	 */
	private final LoadingDialog loadingDialog = new LoadingDialog(this);
	/**
	 * Starts at 0, so the first back press always shows the prompt.
	 */
	private long lastBackTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Registering lets BaseApplication.exit reach every open screen.
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog that is still showing, so it is not left on a window being destroyed.
		dismissLoadingDialog();
		// Removes this screen directly from the list returned by getActivityList.
		BaseApplication.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}

	/**
	 * 初始化数据，子类在界面初始化后调用
	 */
	protected abstract void initData();

	public Order getCurrentOrder() {
		return currentOrder;
	}

	public void setCurrentOrder(Order order) {
		currentOrder = order;
	}

	/**
	 * 当前订单号，没有订单时为null
	 */
	public String getCurrentOrderId() {
		return currentOrder == null ? null : currentOrder.getOrderid();
	}

	/**
	 * 当前订单的课程类型(课程名称，如"常规课程")，没有订单时为空串
	 */
	public String getCurrentOrderType() {
		return currentOrder == null || currentOrder.getCourse() == null ? "" : currentOrder.getCourse();
	}

	public void showLoadingDialog() {
		showLoadingDialog("请稍候...");
	}

	/**
	 * 显示加载框
	 */
	public void showLoadingDialog(String text) {
		loadingDialog.show(text);
	}

	/**
	 * 关闭加载框(没有显示时什么也不做)
	 */
	public void dismissLoadingDialog() {
		loadingDialog.dismiss();
	}

	public void showCustomToast(String text) {
		LoadingDialog.toast(this, text);
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示只有"确定"按钮的提示框
	 */
	public void showAlertDialog(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * 跳转，bundle作为Intent的extras
	 */
	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 右上角菜单(activity_home_float_menu)：各项与首页菜单相同，在anchor下方弹出
	 */
	public void showPopUpMenu(View anchor, View menuView, PopupWindow popup, Activity activity) {
		// Delegates to the static helper, which wires the menu buttons and shows or hides the
		// popup.
		popUpMenu(anchor, menuView, popup, activity);
	}

	static void popUpMenu(View anchor, View menuView, final PopupWindow popup, final Activity activity) {
		// ids and targets pair by index, so the i-th button opens the i-th activity. Both arrays
		// must keep the same order.
		int[] ids = { R.id.menu_experience, R.id.menu_class, R.id.menu_notice, R.id.menu_learn, R.id.menu_info };
		final Class<?>[] targets = { ExperienceActivity.class, AttendClassActivity_new.class,
				NoticeActivity.class, KnowledgeActivity.class, InfoActivity.class };
		for (int i = 0; i < ids.length; i++) {
			// Copied into a final local so each listener captures its own target class.
			final Class<?> cls = targets[i];
			menuView.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is dismissed before the new screen starts, so it does not stay
					// open behind it.
					popup.dismiss();
					activity.startActivity(new Intent(activity, cls));
				}
			});
		}
		// A background drawable is set so that touches outside the popup and the back key can
		// dismiss it on older platforms.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		// Acts as a toggle, so tapping the anchor again closes a menu that is already open.
		if (popup.isShowing()) {
			popup.dismiss();
		} else {
			popup.showAsDropDown(anchor);
		}
	}

	/**
	 * 弹出窗口的回调
	 */
	public interface PwCallback {
		/** 窗口布局加载后初始化其中的控件 */
		void onInitView(View view);

		/** 窗口关闭时 */
		void onPwDismiss();
	}

	/**
	 * 在parent底部弹出layout布局的窗口
	 */
	public PopupWindow showPw(View parent, int layout, int width, int height, final PwCallback callback) {
		// Inflated with no parent, so the layout's root layout params are not applied. The popup's
		// width and height decide the size.
		View view = LayoutInflater.from(this).inflate(layout, null);
		PopupWindow pw = new PopupWindow(view, width, height);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setFocusable(true);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// callback must not be null. It runs on every dismissal, whether from an outside
				// touch, the back key or code.
				callback.onPwDismiss();
			}
		});
		// Runs before the popup is shown, so its views are filled in by the time they appear.
		callback.onInitView(view);
		pw.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		return pw;
	}

	/**
	 * 退出程序：2秒内连按两次返回键退出所有界面
	 */
	public void exit() {
		// For example, a press at 10000 ms with lastBackTime 0 shows the prompt and stores 10000.
		// A press at 11500 ms is only 1500 ms later, so the app exits. A press at 12500 ms would
		// instead show the prompt again.
		if (System.currentTimeMillis() - lastBackTime > 2000) {
			lastBackTime = System.currentTimeMillis();
			showShortToast("再按一次退出程序");
		} else {
			BaseApplication.getInstance().exit();
		}
	}
}
