/*
 * Downloads a file from a URL on a new thread into the public Downloads folder, showing progress
 * in one notification. That notification's id never changes, so each update replaces the last.
 * When the copy finishes, the notification becomes a tap-to-install entry and the package
 * installer opens from the main thread. On any exception it switches to a failure state instead.
 * Callers build it with all fields and then call execute.
 */
package com.dorberix.easylesson.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

/**
 * 下载新版本APK：后台下载到SD卡的Download目录，通知栏显示进度，下载完成后打开安装界面
 */
public class ApkDownLoad {
	private static final String CHANNEL_ID = "apk_download";
	private static final int NOTIFY_ID = 1001;

	private Context context;
	private String url;
	private String fileName;
	private String title;
	private String description;

	public ApkDownLoad(Context context, String url, String fileName, String title, String description) {
		// The application context outlives any screen, so the background thread holds no activity.
		this.context = context.getApplicationContext();
		this.url = url;
		this.fileName = fileName;
		this.title = title;
		this.description = description;
	}

	/**
	 * 开始下载(在后台线程中)
	 */
	public void execute() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Android 8.0 (API 26) and later need a channel before posting. Low importance keeps the
		// repeated progress updates silent.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title)
				.setContentText(description).setOngoing(true).setProgress(100, 0, false);
		nm.notify(NOTIFY_ID, builder.build());

		HttpURLConnection conn = null;
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			dir.mkdirs();
			File file = new File(dir, fileName);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 goes to the catch block and shows the failure state.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			// This is -1 when the server sends no length, and percent then stays 0 for the whole
			// download.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int last = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// done is a long, so done*100 cannot overflow. For example, 1,048,576 of
					// 2,097,152 bytes gives 50. The notification is reposted only when this whole
					// number changes, so there are at most about 100 updates.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != last) {
						last = percent;
						builder.setProgress(100, percent, false).setContentText(description + " " + percent + "%");
						nm.notify(NOTIFY_ID, builder.build());
					}
				}
			} finally {
				out.close();
				in.close();
			}

			// The same Intent serves both the notification tap and the immediate launch below.
			final Intent install = installIntent(file);
			// FLAG_IMMUTABLE is passed only on API 23 and later. FLAG_UPDATE_CURRENT makes an
			// existing pending intent with request code 0 take this intent's extras.
			int flags = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
			builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setOngoing(false).setAutoCancel(true)
					.setProgress(0, 0, false).setContentText("下载完成，点击安装")
					.setContentIntent(PendingIntent.getActivity(context, 0, install, flags | PendingIntent.FLAG_UPDATE_CURRENT));
			nm.notify(NOTIFY_ID, builder.build());
			// The installer is started from the main looper rather than from the download thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(install);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			builder.setSmallIcon(android.R.drawable.stat_notify_error).setOngoing(false).setAutoCancel(true)
					.setProgress(0, 0, false).setContentText("下载失败");
			nm.notify(NOTIFY_ID, builder.build());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 安装APK的Intent
	 */
	private Intent installIntent(File file) {
		if (Build.VERSION.SDK_INT >= 24) {
			// 未配置FileProvider，允许以file://地址交给安装程序
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because the intent is started from the application context, which has no task of
		// its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
