/*
 * Shows the fixed fragment_res_describe layout without binding any views.
 */
package com.dravetro.parent.fragment;

import com.dravetro.parent.BaseFragment;
import com.dravetro.parent.R;

public class ResDescibtFragment extends BaseFragment {

	@Override
	public int initData() {
		return R.layout.fragment_res_describe;
	}

	@Override
	public void initLayout() {

	}
	
}
