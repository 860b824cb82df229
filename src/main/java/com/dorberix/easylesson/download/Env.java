/*
 * Computes the app's storage paths under the external storage directory once, at class load, and
 * creates any missing directories while external storage is mounted.
 */
package com.dorberix.easylesson.download;

import android.os.Environment;

import java.io.File;

public class Env {

	// 外部存储卡上的应用根目录
	public static String ROOT_DIR = Environment.getExternalStorageDirectory()
			.getPath() + "/e-say/";

	public static String ROOT_RECORD = ROOT_DIR + "record/";

	public static String ROOT_BOOK = ROOT_DIR + "book/";

	// 其他文件的根目录
	public static String ROOT_OTHER = ROOT_DIR + "other/";

	static {
		if (sdCardExist()) { // 如果外部存储卡在，创建其他文件目录
			// mkdirs creates ROOT_DIR together with other/, so the single-level mkdir calls below
			// find their parent already present.
			File file_other = new File(ROOT_OTHER);
			if (!file_other.exists())
				file_other.mkdirs();
		}

		if (sdCardExist()) { // 如果外部存储卡在，创第一个层空间目录
			File f = new File(ROOT_DIR);
			if (!f.exists())
				f.mkdir();
		}

		if (sdCardExist()) { // 创建录音目录
			File file_record = new File(ROOT_RECORD);
			if (!file_record.exists())
				file_record.mkdir();
		}

		if (sdCardExist()) { // 检查书目录是否存在
			File f = new File(Env.ROOT_BOOK);
			if (!f.exists())
				f.mkdir();
		}
	}

	/**
	 * A read-only mount reports a different state, so it counts as absent here.
	 */
	public static boolean sdCardExist() { // 判断SDCARD是否存在
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
