/*
 * Lists the files of the recording directory in a swipe-refreshable list, opens a tapped file with
 * a viewer chosen by its extension, and deletes a file after it is confirmed in a dialog.
 * onCreateView finds the views, wires the listeners and calls initData, which calls showFileDir. A
 * refresh and a confirmed delete both run showFileDir again, which builds new name and path lists
 * and a new adapter each time. The adapter calls back open and del; del stores the file in
 * currentFile so the dialog's positive button can delete it.
 */
package com.dorberix.easylesson.ui.resource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.adapter.ResourceAdapter;
import com.dorberix.easylesson.download.Env;
import com.dorberix.easylesson.ui.base.BaseApplication;
import com.dorberix.easylesson.ui.base.BaseFragment;
import com.dorberix.easylesson.utils.Tools;
import com.dorberix.easylesson.widget.DelDialog;
import com.dorberix.easylesson.widget.LoadMoreListView;

import java.io.File;
import java.util.ArrayList;

public class ResourceRecordFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMoreListener,
		ResourceAdapter.OnOpenListener, ResourceAdapter.OnDelListenr {

	private LoadMoreListView list;

	/**
	 * Rebuilds the list from scratch: new name and path lists, the adapter detached and the
	 * empty-state view hidden, so a rescan after a delete keeps no stale rows.
	 */
	private void showFileDir(String path) {
		names = new ArrayList<String>();
		paths = new ArrayList<String>();
		list.setAdapter(null);
		no_content.setVisibility(View.GONE);
		File cacheDir = new File(path);
		File[] files = cacheDir.listFiles();
		// Fall back to the same path under external storage
		if (Tools.isEmpty(files) || files.length == 0) {
			// The path is appended as it is, so it needs a leading slash; for example "/Rec"
			// becomes the external storage directory followed by "/Rec".
			String root = Environment.getExternalStorageDirectory()
					+ path;
			File cacheDirSD = new File(root);
			files = cacheDirSD.listFiles();
		}
		if (!Tools.isEmpty(files) && files.length != 0) {
			// The adapter is given the lists while they are still empty; rows appear once the loop
			// below fills them and notifyDataSetChanged runs.
			ResourceAdapter adapter = new ResourceAdapter(getActivity(), names,
					paths);
			adapter.setOnOpenListener(this);
			adapter.setOnDelListener(this);
			list.setAdapter(adapter);
			for (File f : files) {
				names.add(f.getName());
				paths.add(f.getPath());
			}
			if (Tools.isEmpty(names)) {
				no_content.setVisibility(View.VISIBLE);
				tipTitle.setText("您没有下载录音");
				tipContent.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		} else {
			no_content.setVisibility(View.VISIBLE);
			tipTitle.setText("您没有下载录音");
			tipContent.setVisibility(View.GONE);
		}

	}

	private ArrayList<String> names;
	private ArrayList<String> paths;

	private View no_content;
	private TextView tipTitle;
	private TextView tipContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_resource_book, container,
				false);

		no_content = mView.findViewById(R.id.no_content);
		list = (LoadMoreListView) mView.findViewById(R.id.list);
		swipe_container = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_container);

		tipTitle = (TextView) mView.findViewById(R.id.tv_test_tip_title);
		tipContent = (TextView) mView
				.findViewById(R.id.tv_test_tip_content);

		// The dialog must exist before setListener attaches its buttons, and the views must be
		// found before initData fills the list.
		delDialog = new DelDialog(getActivity());
		setListener();
		initData();

		return mView;
	}

	private SwipeRefreshLayout swipe_container;

	@Override
	public void onRefresh() {
		initData();
		// initData scans the directory synchronously, so the spinner can be stopped as soon as it
		// returns.
		swipe_container.setRefreshing(false);
	}

	@Override
	public void onLoadMore() {
		// 目录中的文件已全部列出,没有更多
		list.onLoadMoreComplete();
	}

	public ResourceRecordFragment(BaseApplication app, Activity activity,
			Context context) {
		super(app, activity, context);
	}

	private void openFile(File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 获取文件file的MIME类型
		String type = getMIMEType(file);

		// 设置intent的data和Type属性。
		intent.setDataAndType(Uri.fromFile(file), type);

		startActivity(intent);
	}

	private String getMIMEType(File file) {
		String type = "*";
		String fName = file.getName();

		/* 取得扩展名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		/* 依扩展名的类型决定MimeType */
		if (end.equals("m4a") || end.equals("mp3") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("mp4") || end.equals("3gp")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("png") || end.equals("jpeg")
				|| end.equals("bmp") || end.equals("gif")) {
			type = "image";
		}  else {
			type = "*";
		}
		type += "/*";
		return type;
	}

	private static final String ROOT_PATH = "/";
	private DelDialog delDialog;

	protected void setListener() {
		list.setOnLoadMoreListener(this);
		swipe_container.setOnRefreshListener(this);
		delDialog.setOnPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Handles a confirm when del has recorded no file.
				if (currentFile == null) {
					showCustomToast("删除失败！");
					delDialog.dismiss();
					return;
				}
				if (currentFile.delete()) {
					// Rescans the deleted file's own parent directory, which is the directory its
					// row came from, so the list shows the files that remain.
					showFileDir(currentFile.getParent());
					showCustomToast("删除成功！");
				} else {
					showCustomToast("删除失败！");
				}
				delDialog.dismiss();
			}
		});
		delDialog.setOnNegativeListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delDialog.dismiss();
			}
		});
	}

	@Override
	protected void initData() {
		showFileDir(Env.ROOT_RECORD);
	}

	@Override
	public void open(File file) {
		openFile(file);
	}

	private File currentFile;

	@Override
	public void del(File file) {
		// A tap while the dialog is open is ignored, so the file being confirmed cannot be swapped
		// for another.
		if (!delDialog.isShowing()) {
			currentFile = file;
			delDialog.show();
		}
	}

}
