package com.dravetro.parent.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.util.Tool;

/**
 * 播放视频：extras "title"(标题)、"path"(视频地址)
 */
public class MediaPlayPathActivity extends BaseActivity {
	private VideoView videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_play);
		initTitle(Tool.getStringValue(getIntent().getStringExtra("title")));

		videoView = (VideoView) findViewById(R.id.mVideoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(Tool.getStringValue(getIntent().getStringExtra("path"))));
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		super.onDestroy();
	}
}
