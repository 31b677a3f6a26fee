/*
 * Shows the resource list filtered by one chosen category: the title comes from the "caName" entry
 * of the passed map, and the whole extras bundle is handed to a ResourceListByTypeFragment that
 * replaces the contents of fragment_container.
 */
package com.dravetro.parent.resource;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.R;
import com.dravetro.parent.bean.SerializableMap;
import com.dravetro.parent.util.Tool;

/**
 * 按分类筛选的资源列表: extra "selTypemap"(SerializableMap, 见 SelectResTypeActivity)
 */
public class ResourceSearchByTypeResultActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_list);
		Bundle bundle = getIntent().getExtras();
		SerializableMap selTypemap = (SerializableMap) bundle.getSerializable("selTypemap");
		initTitle(Tool.getStringValue(selTypemap.getMap1().get("caName")));

		ResourceListByTypeFragment fragment = new ResourceListByTypeFragment();
		// Passing the same bundle gives the fragment the selTypemap extra as well, so the filter
		// does not need to be copied separately.
		fragment.setArguments(bundle);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, fragment);
		transaction.commit();
	}
}
