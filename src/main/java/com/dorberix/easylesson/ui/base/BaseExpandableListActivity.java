/*
 * Gives ExpandableListActivity screens the same helpers that BaseActivity offers. In onCreate it
 * adds itself to BaseApplication through addActivity, and in onDestroy it removes itself from
 * getActivityList(). Loading dialogs and toasts go to LoadingDialog, while the current order id
 * and the popup menu come from BaseActivity's static members.
 */
package com.dorberix.easylesson.ui.base;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 可展开列表界面的基类，提供与BaseActivity相同的加载框、提示、当前订单和右上角菜单
 */
public abstract class BaseExpandableListActivity extends ExpandableListActivity {

	protected Context mContext;

	/**
	 * Built in the field initializer, before onCreate. This works because LoadingDialog only
	 * creates its ProgressDialog on the first show.
	 */
	private final LoadingDialog loadingDialog = new LoadingDialog(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Closed first, so any dialog still showing goes away while the activity window still
		// exists.
		dismissLoadingDialog();
		BaseApplication.getInstance().getActivityList().remove(this);
		super.onDestroy();
	}

	/**
	 * 初始化数据，子类在界面初始化后调用
	 */
	protected abstract void initData();

	/**
	 * 当前订单号(BaseActivity.currentOrder)，没有订单时为null
	 */
	public String getCurrentOrderId() {
		return BaseActivity.currentOrder == null ? null : BaseActivity.currentOrder.getOrderid();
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

	/**
	 * 右上角菜单，同BaseActivity.showPopUpMenu
	 */
	public void showPopUpMenu(View anchor, View menuView, PopupWindow popup, Activity activity) {
		BaseActivity.popUpMenu(anchor, menuView, popup, activity);
	}
}
