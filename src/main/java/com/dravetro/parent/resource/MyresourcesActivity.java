/*
 * Shows the user's resources screen, opening with the collection list and letting a radio group
 * swap the fragment in one container between the collection list and the bought-resource list.
 * Before wiring the tabs it checks the stored member status, and for non-members it shows a dialog
 * whose button closes the screen.
 */
package com.dravetro.parent.resource;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.BaseFragment;
import com.dravetro.parent.R;
import com.dravetro.parent.fragment.MyBuyResFragment;
import com.dravetro.parent.fragment.MyCollectionResFragment;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.UserSP;

/**
 * 我的资源
 */
public class MyresourcesActivity extends BaseActivity {
	private FragmentManager fragmentManager;
	/**
	 * Only this exact stored value counts as a member; a null or any other value triggers the
	 * dialog.
	 */
	private static final String MEMBERSTATUS = "1";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myresource);
		// Must be set before the first replaceFragment call, which uses it.
		fragmentManager = getSupportFragmentManager();
		MyCollectionResFragment fragment = new MyCollectionResFragment();
		replaceFragment(fragment);
		initLayout();
	}

	private void initLayout() {

		initTitle("我的资源");
		String memberStatus = UserSP.getMemberStatus(this);
		if (!MEMBERSTATUS.equals(memberStatus)) {

			DialogUtil.showComementStatusDialog(this, "您未订购开学吧业务,请到教育商城订购",
					"我知道了", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The slide animation is applied after finish so that it plays on the
							// exit transition.
							finish();
							overridePendingTransition(
									R.anim.slide_in_from_left,
									R.anim.slide_out_to_right);
						}
					});
		}
		RadioGroup group = (RadioGroup) findViewById(R.id.radio);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// 获取当前选中的radioButtonID
				int radioButtonId = arg0.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				// Tabs are matched by their displayed text, so a label that matches neither string
				// leaves the current fragment unchanged.
				if ("我的收藏".equals(rb.getText())) {
					MyCollectionResFragment fragment = new MyCollectionResFragment();
					replaceFragment(fragment);

				} else if ("已学习资源".equals(rb.getText())) {
					MyBuyResFragment fragment = new MyBuyResFragment();
					replaceFragment(fragment);
				}
			}
		});
	}

	private void replaceFragment(BaseFragment f) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// No back stack entry is added, so Back leaves the activity rather than returning to the
		// previous tab.
		transaction.replace(R.id.fragment_container, f);
		transaction.commit();
	}

}
