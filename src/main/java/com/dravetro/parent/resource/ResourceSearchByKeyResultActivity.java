/*
 * Shows the search box pre-filled with the "keyword" extra and hosts a ResourceListByKeyFragment
 * that gets the same extras as arguments. Submitting a new term from the keyboard trims it, cuts
 * it to 30 characters and refreshes the existing fragment instead of opening another screen.
 */
package com.dravetro.parent.resource;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.BaseFragment;
import com.dravetro.parent.R;
import com.dravetro.parent.util.Tool;

public class ResourceSearchByKeyResultActivity extends BaseActivity {
	private EditText et_search_content;
	private ResourceListByKeyFragment fragment;
	private FragmentManager fragmentManager;
	private String keyword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_searchhead);
		fragmentManager = getSupportFragmentManager();

		Bundle bundle = getIntent().getExtras();
		// The extras must hold a non-null "keyword", because initLayout reads its length to put
		// the cursor at the end.
		keyword = bundle.getString("keyword");
		initLayout();
		fragment = new ResourceListByKeyFragment();
		// The fragment receives the whole extras bundle, so it starts with the same keyword.
		fragment.setArguments(bundle);
		replaceFragment(fragment);
	}


	private void initLayout() {
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		et_search_content.setText(keyword);
		et_search_content.setSelection(keyword.length());
		et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//获取软键盘管理器
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				//隐藏软键盘
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				String key = et_search_content.getText().toString().trim();
				// Example: a 45-character entry is sent as its first 30 characters; trimming comes
				// first, so an all-space entry ends up empty and only shows the toast.
				if (key.length() > 30) key = key.substring(0, 30);
				if (Tool.isEmpty(key)) {
					Tool.Toast(ResourceSearchByKeyResultActivity.this, "请输入搜索关键字！");
				} else {
					fragment.onRefresh(key);
				}
				// Returning true consumes every editor action, whichever key triggered it.
				return true;
			}
		});
	}

	private void replaceFragment(BaseFragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, fragment);
		transaction.commit();
	}
}
