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
		SerializableMap myMap = (SerializableMap) getIntent().getExtras().getSerializable("resource");
		Map<String, Object> resource = myMap.getMap();
		initTitle(Tool.getStringValue(resource.get("fileName")));

		videoView = (VideoView) findViewById(R.id.mVideoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(Tool.getStringValue(resource.get("path"))));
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
