/*
 * Downloads one URL into a directory on a background thread. While it runs, a progress
 * notification is posted, and a finished or failed notification replaces it at the end. Each
 * instance takes its own notification id from a static counter, so separate downloads get separate
 * notifications and PendingIntents. To make the notification open a screen, call set_notification
 * before download. The listener receives the downloaded byte count on the main thread.
 */
package com.dorberix.easylesson.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 后台下载文件到指定目录，通知栏显示进度，点击通知打开指定页面
 */
public class DownloadLib {

	private static final String CHANNEL_ID = "download";
	/**
	 * Each new instance takes the current value and then advances it, so the first gets 1000 and
	 * the next 1001.
	 */
	private static int next_id = 1000;//每个下载一个通知

	private Context context;
	private FileDownloader fd;
	private NotificationManager nm;
	private int notify_id;
	private PendingIntent content_intent;
	private Handler handler = new Handler(Looper.getMainLooper());

	public DownloadLib(Context context, String url, File dir) {
		// Uses the application context, so keeping it for the whole download does not hold on to a
		// calling Activity.
		this.context = context.getApplicationContext();
		this.fd = new FileDownloader(url, dir);
		this.nm = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.notify_id = next_id++;
	}

	/**
	 * 点击通知时打开 target，并带上 extras
	 */
	public void set_notification(Class<?> target, Bundle extras) {
		Intent intent = new Intent(context, target);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// Using notify_id as the request code keeps each download's PendingIntent distinct.
		// FLAG_UPDATE_CURRENT replaces the extras of an existing intent with the same code.
		content_intent = PendingIntent.getActivity(context, notify_id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * 开始下载；listener 在主线程收到已下载的字节数
	 */
	public void download(final UpdateListener listener) {
		// Shows 0% at once, before the worker thread starts.
		notify_progress(0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					fd.download(new ProgressUpdateListener() {
						@Override
						public void on_update(int perm_complete) {
							notify_progress(perm_complete);
							// Read on the worker thread and copied into a final local, so the
							// main-thread runnable reports the size as of this update.
							final int downloaded_size = fd.downloaded_size;
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.on_update(downloaded_size);
								}
							});
						}
					});
					// Reached only when fd.download returns without throwing.
					notify_end("下载完成", android.R.drawable.stat_sys_download_done);
				} catch (IOException e) {
					Log.e("DownloadLib", "下载失败 " + fd.url, e);
					notify_end("下载失败", android.R.drawable.stat_notify_error);
				}
			}
		}).start();
	}

	/**
	 * Stays 0 until download reads the response length. It can be -1 when the server sends no
	 * length. After a successful download it holds the actual number of bytes.
	 */
	public int get_filesize() {
		return fd.file_size;
	}

	private Notification.Builder builder() {
		Notification.Builder builder;
		// API 26 and above requires a channel. Creating one again with the same id does not add a
		// second channel.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// The title is the saved file name, passed through Tool.regenerate_filename.
		builder.setContentTitle(Tool.regenerate_filename(new File(fd.save_path).getName()));
		if (content_intent != null) {
			builder.setContentIntent(content_intent);
		}
		return builder;
	}

	private void notify_progress(int percent) {
		// Ongoing, so it cannot be swiped away during the download. notify_end later replaces it
		// under the same id.
		Notification.Builder builder = builder()
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentText("正在下载 " + percent + "%")
				.setProgress(100, percent, false)
				.setOngoing(true);
		nm.notify(notify_id, builder.build());
	}

	private void notify_end(String text, int icon) {
		// Auto-cancel removes the end notification once it is tapped.
		Notification.Builder builder = builder()
				.setSmallIcon(icon)
				.setContentText(text)
				.setAutoCancel(true);
		nm.notify(notify_id, builder.build());
	}
}
