package com.dravetro.parent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Activity基类：标题栏（返回 tvBack、标题 tvTitle、右侧文字 tv_right、右侧按钮 btnRight）、跳转、控件赋值
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/** 标题栏返回 **/
	public TextView tvBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化标题栏（在setContentView之后调用）
	 */
	public void initTitle(String title) {
		tvBack = (TextView) findViewById(R.id.tvBack);
		if (tvBack != null) {
			tvBack.setOnClickListener(this);
		}
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
		View tvRight = findViewById(R.id.tv_right);
		if (tvRight != null) {
			tvRight.setOnClickListener(this);
		}
		View btnRight = findViewById(R.id.btnRight);
		if (btnRight != null) {
			btnRight.setOnClickListener(this);
		}
	}

	/**
	 * 标题 + 右侧文字按钮
	 */
	public void initTitle(String title, String rightText) {
		initTitle(title);
		TextView tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setText(rightText);
		tvRight.setVisibility(View.VISIBLE);
	}

	/**
	 * 标题 + 右侧图片按钮
	 */
	public void initTitle(String title, int rightDrawable) {
		initTitle(title);
		ImageView btnRight = (ImageView) findViewById(R.id.btnRight);
		btnRight.setImageResource(rightDrawable);
		btnRight.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvBack) {
			back();
		}
	}

	/**
	 * 返回
	 */
	public void back() {
		finish();
	}

	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	public void openActivity(Class<?> pClass, Bundle pBundle, int requestCode) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivityForResult(intent, requestCode);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	public void setText(int id, String text) {
		TextView tv = getView(id);
		tv.setText(text);
	}

	public void setImageUrl(int id, String url) {
		ImageView iv = getView(id);
		ImageLoader.getInstance().displayImage(url, iv);
	}

	public void setImageResource(int id, int resId) {
		ImageView iv = getView(id);
		iv.setImageResource(resId);
	}

	/**
	 * 数据变化后刷新列表
	 */
	public void refreshListview(BaseAdapter adapter) {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 在界面最上层盖一张引导图，点击后移除并回调listener
	 *
	 * @param remember true：由这里记在SharedPreferences中，同一张引导图只显示一次；
	 *                 false：是否显示由调用方判断（如UserSP.isFirstUseBjq）
	 */
	public void addGuideImage(int guideResId, boolean remember, final View.OnClickListener listener) {
		if (remember) {
			SharedPreferences sp = getSharedPreferences("guide", Context.MODE_PRIVATE);
			String key = "guide_" + guideResId;
			if (sp.getBoolean(key, false)) {
				return;
			}
			sp.edit().putBoolean(key, true).commit();
		}
		final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		final ImageView guide = new ImageView(this);
		guide.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		guide.setScaleType(ImageView.ScaleType.FIT_XY);
		guide.setImageResource(guideResId);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content.removeView(guide);
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		content.addView(guide);
	}
}
