package com.dravetro.parent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fragment基类：initData()返回布局id，布局填充到view后调用initLayout()
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/** 根布局 **/
	protected View view;
	/** 标题栏返回 **/
	public TextView tvBack;
	/** 标题栏右侧按钮 btnRight **/
	public ImageView ibtRight;

	/**
	 * 准备数据，返回布局id
	 */
	public abstract int initData();

	/**
	 * 布局填充后初始化控件
	 */
	public abstract void initLayout();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(initData(), container, false);
		initLayout();
		return view;
	}

	/**
	 * 初始化标题栏（在根布局中查找）
	 */
	public void initTitle(String title) {
		tvBack = (TextView) view.findViewById(R.id.tvBack);
		if (tvBack != null) {
			tvBack.setOnClickListener(this);
		}
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
		View tvRight = view.findViewById(R.id.tv_right);
		if (tvRight != null) {
			tvRight.setOnClickListener(this);
		}
		ibtRight = (ImageView) view.findViewById(R.id.btnRight);
		if (ibtRight != null) {
			ibtRight.setOnClickListener(this);
		}
	}

	/**
	 * 标题 + 右侧图片按钮
	 */
	public void initTitle(String title, int rightDrawable) {
		initTitle(title);
		ibtRight.setImageResource(rightDrawable);
		ibtRight.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvBack) {
			getActivity().finish();
		}
	}

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(getActivity(), pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	public void openActivity(Class<?> pClass, Bundle pBundle, int requestCode) {
		Intent intent = new Intent(getActivity(), pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 数据变化后刷新列表
	 */
	public void refreshListview(BaseAdapter adapter) {
		adapter.notifyDataSetChanged();
	}
}
