/*
 * Stand-in for the Easemob chat demo's chat screen (the chat service can't be had here): names
 * the partner ("userId"), shows the conversation kept in memory, and keeps what is typed there;
 * nothing is sent. "forward_msg_id" (a message to forward) is named on the screen; a long press on a
 * message forwards it through the app's MyForwardMessageActivity, as the demo's chat screen does.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

public class ChatActivity extends Activity {

	public static ChatActivity activityInstance;

	private EMConversation conversation;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		String userId = getIntent().getStringExtra("userId");
		String forwardMsgId = getIntent().getStringExtra("forward_msg_id");
		conversation = EMChatManager.getInstance().getConversation(userId);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tvTitle = new TextView(this);
		tvTitle.setText("与 " + userId + " 聊天");
		root.addView(tvTitle);
		TextView tvHint = new TextView(this);
		tvHint.setText("即时通讯服务不可用，消息只存于本机，未发送");
		root.addView(tvHint);
		if (forwardMsgId != null) {
			TextView tvForward = new TextView(this);
			tvForward.setText("转发消息：" + forwardMsgId);
			root.addView(tvForward);
		}
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, conversation.getAllMessages());
		listView.setAdapter(adapter);
		// as in the chat demo: a long press on a message forwards it through the app's contact picker
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClassName(ChatActivity.this, "com.dravetro.im.MyForwardMessageActivity");
				intent.putExtra("forward_msg_id", adapter.getItem(position));
				startActivity(intent);
				return true;
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		final EditText etMessage = new EditText(this);
		bar.addView(etMessage, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button btnSend = new Button(this);
		btnSend.setText("发送");
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etMessage.getText().toString();
				if (text.length() > 0) {
					conversation.addMessage(text);
					adapter.notifyDataSetChanged();
					etMessage.setText("");
				}
			}
		});
		bar.addView(btnSend);
		root.addView(bar);
		setContentView(root);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this) {
			activityInstance = null;
		}
	}
}
