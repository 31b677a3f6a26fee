/*
 * Stand-in for the Easemob chat demo's conversation list (the chat service can't be had here):
 * lists the conversations with messages held in memory by EMChatManager; a tap opens ChatActivity.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

public class ChatAllHistoryFragment extends Fragment {

	private final List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private final List<String> items = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView tvEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		tvEmpty = new TextView(getActivity());
		tvEmpty.setText("暂无会话");
		root.addView(tvEmpty);
		ListView listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("userId", conversationList.get(position).getUserName());
				startActivity(intent);
			}
		});
		root.addView(listView);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** Reloads the conversations. */
	public void refresh() {
		if (adapter == null) {
			return;
		}
		conversationList.clear();
		items.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			List<String> messages = conversation.getAllMessages();
			if (!messages.isEmpty()) {
				conversationList.add(conversation);
				items.add(conversation.getUserName() + "：" + messages.get(messages.size() - 1));
			}
		}
		tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}
}
