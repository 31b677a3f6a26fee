/*
 * Runs a two-tab messaging screen in which a radio group swaps a conversation-history child
 * fragment and a contact child fragment into one container. initData takes the child fragment
 * manager, shows the tab chosen by currentTabIndex (1 at start, so conversations) and returns the
 * layout id; initLayout sets the title and wires the radio group. Each child fragment is created
 * the first time its tab is shown, then reused and refreshed on later showings.
 */
package com.dravetro.parent.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.dravetro.im.ContactFragment;
import com.dravetro.parent.BaseFragment;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;

public class Fragment2 extends BaseFragment{
	/**
	 * 1 selects the conversation tab and 2 the contacts tab; any other value makes
	 * replaceChildFragment commit a transaction that replaces nothing.
	 */
	private int currentTabIndex = 1;
	// 会话列表fragment
	private ChatAllHistoryFragment chatAllHistoryFragment;
	private ContactFragment contactFragment;
	private FragmentManager childFragmentManager;
	@Override
	public int initData() {
		// Assigned before the next call because replaceChildFragment opens its transaction on this
		// manager.
		childFragmentManager = getChildFragmentManager();
		replaceChildFragment();
		return R.layout.fragment2;
	}

	@Override
	public void initLayout() {
		initTitle("即时通讯");
		tvBack.setVisibility(View.GONE);
		
		RadioGroup mRadioGroup = (RadioGroup) view.findViewById(R.id.radio);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radio_button_checked = group.getCheckedRadioButtonId();
				RadioButton view2 = (RadioButton) view.findViewById(radio_button_checked);
				// The tab is picked by the checked button's displayed text, not its id, so these
				// strings must match the labels in the layout.
				if("会话".equals(view2.getText())){
					currentTabIndex = 1;
					replaceChildFragment();
				}else if("通讯录".equals(view2.getText())){
					currentTabIndex = 2;
					replaceChildFragment();
				}			
			}
		});
	}
	public ChatAllHistoryFragment getChatAllHistoryFragment() {
		return chatAllHistoryFragment;
	}
	/**
	 * Conversation list gets refresh() when shown again; contacts get initData() again only when
	 * MyApplication.contactsAuth is not -1.
	 */
	private void replaceChildFragment() {
		FragmentTransaction transaction = childFragmentManager
				.beginTransaction();
		switch (currentTabIndex) {
		case 1:
			if (chatAllHistoryFragment == null) {
				chatAllHistoryFragment = new ChatAllHistoryFragment();
			} else {
				chatAllHistoryFragment.refresh();
			}
			transaction.replace(R.id.fragment_container, chatAllHistoryFragment);
			break;
		case 2:
			if (contactFragment == null) {
				contactFragment = new ContactFragment();
			} else {
				if(MyApplication.contactsAuth != -1)
					contactFragment.initData();
			}
			transaction.replace(R.id.fragment_container, contactFragment);
			break;
		default:
			break;
		}
		// Each tab switch, including the first one from initData, pushes an unnamed back-stack
		// entry.
		transaction.addToBackStack(null);
		transaction.commit();
	}

}
