/*
 * Holds one download's URL, target path and sizes, and runs the download over HttpURLConnection on
 * the calling thread. Progress is reported in whole percents, and only when the percent rises. The
 * sizes stay readable in public fields, and the object can be written to and read from a Parcel.
 */
package com.dorberix.easylesson.download;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 单个文件的下载：地址、保存位置和已下载大小（可放进 Intent 传递）
 */
public class FileDownloader implements Parcelable {

	public String url;
	public String save_path;//保存的文件路径
	public int file_size = 0;//文件大小
	public int downloaded_size = 0;//已下载部分大小

	public FileDownloader(String url, File dir) {
		this.url = url;
		// 以地址的最后一段作为文件名
		String name = Uri.parse(url).getLastPathSegment();
		// Falls back to the name "download" when the URL has no last path segment.
		this.save_path = new File(dir, name == null ? "download" : name).getPath();
	}

	/**
	 * 在当前线程下载，百分比变化时回调；出错时删除未下完的文件并抛出异常
	 */
	public void download(ProgressUpdateListener listener) throws IOException {
		File file = new File(save_path);
		// Creates the target folder if it is missing, before any bytes are written.
		file.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// Only HTTP 200 is accepted. Any other code becomes an IOException, which also removes
			// the file below.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			// getContentLength returns -1 when the length is unknown, and that skips the percent
			// updates in the loop.
			file_size = conn.getContentLength();
			downloaded_size = 0;
			int percent = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					downloaded_size += len;
					// Multiplying by 100L keeps the product in long, so files over about 21 MB do
					// not overflow int. For example, 8192 of 100000 bytes gives 819200 / 100000 =
					// 8, which fires on_update(8). A later chunk that stays at 8 fires nothing.
					if (file_size > 0 && downloaded_size * 100L / file_size > percent) {
						percent = (int) (downloaded_size * 100L / file_size);
						listener.on_update(percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// 服务器没给出长度时，以实际大小为准
			file_size = downloaded_size;
			// Guarantees a final 100 callback, for example when the length was unknown or the last
			// percents were skipped.
			if (percent < 100) {
				listener.on_update(100);
			}
		} catch (IOException e) {
			// Removes a partly written file on any IOException, then rethrows it to the caller.
			file.delete();
			throw e;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Reads the fields in the same order that writeToParcel writes them.
	 */
	protected FileDownloader(Parcel in) {
		url = in.readString();
		save_path = in.readString();
		file_size = in.readInt();
		downloaded_size = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(save_path);
		dest.writeInt(file_size);
		dest.writeInt(downloaded_size);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<FileDownloader> CREATOR = new Creator<FileDownloader>() {
		@Override
		public FileDownloader createFromParcel(Parcel in) {
			return new FileDownloader(in);
		}

		@Override
		public FileDownloader[] newArray(int size) {
			return new FileDownloader[size];
		}
	};
}
