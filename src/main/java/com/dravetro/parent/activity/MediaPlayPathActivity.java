package com.dravetro.parent.activity;

import com.dravetro.parent.util.Tool;

/**
 * 播放视频：extras "title"(标题)、"path"(视频地址)
 */
public class MediaPlayPathActivity extends MediaPlayActivity {

	@Override
	protected String title() {
		return Tool.getStringValue(getIntent().getStringExtra("title"));
	}

	@Override
	protected String path() {
		return Tool.getStringValue(getIntent().getStringExtra("path"));
	}
}
