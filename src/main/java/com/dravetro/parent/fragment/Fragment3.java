/*
 * Runs the home-school information screen, with a homework tab and a school-notice tab shown as
 * child fragments in one container. initLayout picks the first tab from the stored member status:
 * "1" opens homework, any other value checks and shows the notice tab instead. Choosing homework
 * later is checked against the same status, and non-members get a toast and are sent back to
 * notices. Child fragments are created on first display and reloaded only when their data list is
 * empty. onActivityResult passes results of started activities on to the matching child fragment.
 */
package com.dravetro.parent.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravetro.parent.BaseFragment;
import com.dravetro.parent.R;
import com.dravetro.parent.bean.Message;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;

/**
 * 家校信息
 *
 * 
 */
public class Fragment3 extends BaseFragment {
	/**
	 * 1 means homework, 2 school notices; initLayout always overwrites it before the first
	 * display.
	 */
	private int currentTabIndex = 1;
	private Fragment3_Homework fragment3_Homework;
	private Fragment3_SchoolMsg fragment3_SchoolMsg;
	FragmentManager childFragmentManager;
	@Override
	public int initData() {
		return R.layout.fragment3;
	}

	private RadioGroup group;
	private RadioButton btn_0;
	private RadioButton btn_1;
	/**
	 * Read from UserSP both at start and on each homework tap, so a changed status takes effect on
	 * the next tap.
	 */
	private final static String MEMBERSTATUS = "1";// 1已开通业务
	@Override
	public void initLayout() {
		childFragmentManager = getChildFragmentManager();
		initTitle("家校信息");
		tvBack.setVisibility(View.GONE);
		group = (RadioGroup) view.findViewById(R.id.radio);
		
		btn_0 = (RadioButton) view.findViewById(R.id.btn_0);
		btn_1 = (RadioButton) view.findViewById(R.id.btn_1);
		
		if(MEMBERSTATUS.equals(UserSP.getMemberStatus(getActivity()))){
			currentTabIndex = 1;
		}else{
			currentTabIndex = 2;
			// These checks happen before the listener is attached below, so they fire no callback;
			// the single replaceChildFragment call that follows does the first display.
			btn_0.setChecked(false);
			btn_1.setChecked(true);
		}
	
		replaceChildFragment();
		
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radio_button_checked = group.getCheckedRadioButtonId();
				RadioButton view = (RadioButton) Fragment3.this.view.findViewById(radio_button_checked);
				if("家庭作业".equals(view.getText())){
					if(MEMBERSTATUS.equals(UserSP.getMemberStatus(getActivity()))){
						currentTabIndex = 1;
						replaceChildFragment();
					}else{
						Tool.Toast(getActivity(),"您未订购开学吧业务,请到教育商城订购");
						// Checking btn_1 fires the listener again, which matches "学校通知" and shows
						// the notice fragment.
						btn_1.setChecked(true);
					}
				}else if("学校通知".equals(view.getText())){
					currentTabIndex = 2;
					replaceChildFragment();
				}			
			}
		});
	}

	private void replaceChildFragment() {
		FragmentTransaction transaction = childFragmentManager
				.beginTransaction();
		switch (currentTabIndex) {
		case 1:
			if (fragment3_Homework == null) {
				fragment3_Homework = new Fragment3_Homework();
			} else {
				// A tab that already holds items is shown as it is; only an empty list triggers
				// onRefresh.
				if(fragment3_Homework.getmData().isEmpty()){
					fragment3_Homework.onRefresh();
				}
			}
			transaction.replace(R.id.fragment_container,  fragment3_Homework);
			break;
		case 2:
			if (fragment3_SchoolMsg == null) {
				fragment3_SchoolMsg = new Fragment3_SchoolMsg();
			} else {
				if(fragment3_SchoolMsg.getmData().isEmpty()){
					fragment3_SchoolMsg.onRefresh();
				}
			}
			transaction.replace(R.id.fragment_container, fragment3_SchoolMsg);
			break;
		default:
			break;
		}
		// Every switch adds an unnamed back-stack entry.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 110 with result 210 hands the returned Message to the homework list and 220 to
		// the notice list; request 120 with result 200 reloads homework.
		if (requestCode == 110 && resultCode == 210) {// 作业
			Message message = (Message) data.getSerializableExtra("message");
			fragment3_Homework. onRefreshReply(message);
		} else if (requestCode == 110 && resultCode == 220) {// 学校通知
			Message message = (Message) data.getSerializableExtra("message");
			fragment3_SchoolMsg.onRefreshReply(message);
		}else if(requestCode == 120 && resultCode ==200 ){
			fragment3_Homework.onRefresh();
		}
	}




}
