/*
 * Fragment base that keeps the application, activity and context handed to its constructor, and
 * has onAttach fill them in when they are missing. The LoadingDialog built from that activity
 * backs the loading helpers, while toasts and startActivity use mContext.
 */
package com.dorberix.easylesson.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类：加载框、提示和跳转
 */
public abstract class BaseFragment extends Fragment {

	protected BaseApplication mApplication;
	protected Activity mActivity;
	protected Context mContext;
	/** 子类在onCreateView中加载的根视图 */
	protected View mView;

	private LoadingDialog loadingDialog;

	public BaseFragment(BaseApplication application, Activity activity, Context context) {
		mApplication = application;
		mActivity = activity;
		mContext = context;
		// The dialog is bound to the activity passed here. If that activity is null, onAttach
		// later replaces both the activity and the dialog.
		loadingDialog = new LoadingDialog(activity);
	}

	/**
	 * 系统重建的Fragment没有经构造方法拿到Activity，在这里取得
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mActivity == null) {
			mActivity = activity;
			mContext = activity;
			loadingDialog = new LoadingDialog(activity);
		}
	}

	/**
	 * 初始化数据，子类在视图创建后调用
	 */
	protected abstract void initData();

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
		LoadingDialog.toast(mContext, text);
	}

	/**
	 * 跳转，bundle作为Intent的extras
	 */
	public void startActivity(Class<?> cls, Bundle bundle) {
		// With a null bundle the Intent carries no extras. The call goes to
		// Fragment.startActivity(Intent), so the fragment has to be attached.
		Intent intent = new Intent(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
}
