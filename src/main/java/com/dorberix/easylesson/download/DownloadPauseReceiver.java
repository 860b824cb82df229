/*
 * Handles a pause broadcast by reading the FileDownloader passed in the "download_manager" extra,
 * logging it, and copying its total and downloaded sizes into this receiver's public fields.
 */
package com.dorberix.easylesson.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DownloadPauseReceiver extends BroadcastReceiver{
	
	/**
	 * Replaced on every broadcast received.
	 */
	public FileDownloader fd;
	public int file_size = 0;//文件大小
	public int downloaded_size = 0;//已下载部分大小
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("调试 pause 接收\ufffd?\ufffd\ufffd fd ","true");
		// Precondition: the intent must carry this extra; if it is absent, fd is null and the size
		// reads below throw.
		fd = (FileDownloader)intent.getParcelableExtra("download_manager");
		
		Log.i("调试 pause 接收\ufffd?\ufffd\ufffd fd file_size ",Integer.toString(fd.file_size));
		file_size = fd.file_size;
		
		Log.i("调试 pause 接收\ufffd?\ufffd\ufffd fd downloaded_size ",Integer.toString(fd.downloaded_size));
		downloaded_size = fd.downloaded_size;
	}

}
