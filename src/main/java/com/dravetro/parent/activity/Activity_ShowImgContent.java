/*
 * Full-screen pager over a list of images passed in the intent. onCreate reads the "viewList" data
 * and the starting "position", inflates one page view per data entry, and gives both lists to
 * ShowImgContent_PagerAdapter. A counter shows the current page as a one-based index over the
 * total, and onPageSelected updates it. The back key finishes the screen with a slide animation.
 */
package com.dravetro.parent.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravetro.parent.R;
import com.dravetro.parent.widget.ShowImgContent_PagerAdapter;
import com.dravetro.widget.PhotoViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;

public class Activity_ShowImgContent extends FinalActivity {
	private ArrayList<HashMap<String, Object>> dataList;
	private ViewGroup mViewGroup;
	private PhotoViewPager mViewPager;
	private ArrayList<View> viewList;
	private TextView viewpager_textview;
	/**
	 * Zero-based index of the shown page; onCreate overwrites the -1 with the "position" extra,
	 * which defaults to 0.
	 */
	private int curPage = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataList = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("viewList");
		curPage = getIntent().getIntExtra("position", 0);
		mViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.viewpager_imgcontent, null);
		mViewPager = (PhotoViewPager) mViewGroup.findViewById(R.id.ViewPager111);
		viewpager_textview = (TextView) mViewGroup.findViewById(R.id.viewpager_textview);

		// Converts to one-based for display, e.g. position 2 of 5 images shows "3/5".
		viewpager_textview.setText((curPage + 1) + "/" + dataList.size());

		setContentView(mViewGroup);

		viewList = new ArrayList<View>();
		View v = null;
		// One inflated view per data entry, so index i of viewList matches index i of dataList.
		for (int i = 0; i < dataList.size(); i++) {
			v = LayoutInflater.from(this).inflate(R.layout.view_showimgcontent, null);
			viewList.add(v);
		}

		ShowImgContent_PagerAdapter adapter = new ShowImgContent_PagerAdapter(Activity_ShowImgContent.this, viewList, dataList);

		// Keeps up to three pages on each side of the current one alive, so swiping back and forth
		// does not rebuild them.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(adapter);
		// Done after setAdapter, because the pager can only jump to an item once it has the
		// adapter.
		mViewPager.setCurrentItem(curPage);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				// 该方法是当某个页面被选中后，执行的方法，position表示的页面下标，从0开始
				curPage = position;
				viewpager_textview.setText((curPage + 1) + "/" + dataList.size());
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means holding the key closes the screen only once; the method
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
		return false;
	}

}
