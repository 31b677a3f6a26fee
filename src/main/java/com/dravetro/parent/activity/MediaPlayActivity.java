package com.dravetro.parent.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.bean.SerializableMap;
import com.dravetro.parent.util.Tool;

import java.util.Map;

/**
 * 播放资源视频：Bundle "resource"(SerializableMap，资源详情加 fileName、path)
 */
public class MediaPlayActivity extends BaseActivity {
	private VideoView videoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_play);
		initTitle(title());

		videoView = (VideoView) findViewById(R.id.mVideoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(path()));
		videoView.start();
	}

	/** 资源详情传来的资源: fileName 为标题, path 为视频地址 */
	private Map<String, Object> resource() {
		return ((SerializableMap) getIntent().getExtras().getSerializable("resource")).getMap();
	}

	protected String title() {
		return Tool.getStringValue(resource().get("fileName"));
	}

	protected String path() {
		return Tool.getStringValue(resource().get("path"));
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
