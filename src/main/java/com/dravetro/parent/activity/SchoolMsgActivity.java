package com.dravetro.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.bean.Message;
import com.dravetro.parent.fragment.Fragment3_SchoolMsg;

/**
 * 学校通知(我的消息、首页进入)
 */
public class SchoolMsgActivity extends BaseActivity {
	private static final int REQUESTCODE = 110;// 去通知详情的请求码
	private static final int RESULTCODE = 220;// 通知详情的回复码
	private Fragment3_SchoolMsg fragment3_SchoolMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_layout_fragment_container_head);
		initTitle("学校通知");
		// 用本页的标题栏, 不显示 fragment 自己的
		fragment3_SchoolMsg = Fragment3_SchoolMsg.newInstance("notShowHead");
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragment3_SchoolMsg);
		transaction.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {
			Message message = (Message) data.getSerializableExtra("message");
			fragment3_SchoolMsg.onRefreshReply(message);
		}
	}
}
