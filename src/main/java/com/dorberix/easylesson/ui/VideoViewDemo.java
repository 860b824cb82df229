/*
 * Plays the media URL passed in the "url" extra in a VideoView with standard controls. A missing
 * URL shows a toast and closes the screen.
 */
package com.dorberix.easylesson.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.ui.base.BaseActivity;
import com.dorberix.easylesson.utils.Tools;

/**
 * 在线播放音频、视频（地址在 "url" 中）
 */
public class VideoViewDemo extends BaseActivity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_view);

		videoView = (VideoView) findViewById(R.id.video_view);

		initData();
	}

	@Override
	protected void initData() {
		String url = getIntent().getStringExtra("url");
		// An empty or missing url closes the screen at once. The return skips all player setup.
		if (Tools.isEmpty(url)) {
			showCustomToast("暂无播放");
			finish();
			return;
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showCustomToast("无法播放该文件");
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own.
				return true;
			}
		});
		// The URI is set before start, so playback begins once the media is prepared.
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}
}
