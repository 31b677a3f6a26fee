/*
 * Plays one video named by an intent extra with standard media controls, pausing when the activity
 * leaves the foreground and stopping playback when it is destroyed.
 */
package com.dravetro.smallvideo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dravetro.parent.R;

/**
 * 播放小视频：extra "path"(网络地址，或 flag="local" 时为本机文件路径)
 */
public class SmallVideoPlayActivity extends Activity {
	private VideoView vv_play;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showvideo_activity);
		String path = getIntent().getStringExtra("path");
		vv_play = (VideoView) findViewById(R.id.vv_play);
		vv_play.setMediaController(new MediaController(this));
		// Any other flag value, or none, treats path as a URI string.
		if ("local".equals(getIntent().getStringExtra("flag"))) {
			vv_play.setVideoPath(path);
		} else {
			// 网络视频
			vv_play.setVideoURI(Uri.parse(path));
		}
		vv_play.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		vv_play.pause();
	}

	@Override
	protected void onDestroy() {
		// Releases the player's resources before the activity is torn down.
		vv_play.stopPlayback();
		super.onDestroy();
	}
}
