/*
 * Base for screens with a horizontal tab strip above a fragment ViewPager. onCreate stores the
 * screen width and then calls the subclass's initData; initTabbar reads mTabItems, and
 * initViewPager wraps mFragments, so these arrays must be filled before those calls. Tapping a tab
 * selects the page at the same index through onClick, and selecting a page recolours every tab and
 * scrolls the strip so the chosen tab sits near the centre. mPreSelectItem keeps the last page so
 * the scroll check knows the direction of movement.
 */
package com.dravetro.parent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravetro.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabTopActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	public ViewPager mViewPager;
	public ViewGroup mViewGroup;
	public MyFragmentPagerAdapter viewpageAdapter;
	public List<Fragment> mFragments = new ArrayList<Fragment>();
	public String[] mTabItems;
	public String[] mTabItemIDs;
	public int mPreSelectItem;
	public int screenWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = ScreenUtils.getScreenWidth(this);
		
		initData();
	}
	
	public abstract void initData();
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(mViewGroup != null) {
			for (int i = 0; i < mViewGroup.getChildCount(); i++) {
				// Child index equals page index because initTabbar adds one TextView per tab
				// label, in order.
				if (v == mViewGroup.getChildAt(i)) {
					mViewPager.setCurrentItem(i);
					return;
				}
			}
		}
	}
	
	public void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.vp_tabtop);
		viewpageAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),mFragments);
		mViewPager.setAdapter(viewpageAdapter);
		mViewPager.setOnPageChangeListener(this);
	}
	
	public void initTabbar() {
		mViewGroup = (ViewGroup) findViewById(R.id.ll_tabtop);
		
		int childCount = mTabItems.length;
		int twoScreenWidth = screenWidth * 2;
		int allContentWidth = 0;//全部内容宽度
		TextView measureTv = new TextView(this);
		measureTv.setTextSize(18);
		for (String item : mTabItems) {
			// Estimates the total strip width using 18sp text plus 30dp of padding per tab.
			allContentWidth += (int) (measureTv.getPaint().measureText(item) + 30 * ScreenUtils.getScreenDensity(this));
		}
		for (int i = 0; i < childCount; i++) {
			TextView tv = new TextView(this);
			tv.setText(mTabItems[i]);
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER);
			
			int contentWidth = (int) (tv.getPaint().measureText(mTabItems[i]) + 30 * ScreenUtils.getScreenDensity(this));
			
			// When every tab fits, the screen is split evenly, e.g. 1080px across 4 tabs gives
			// 270px each; otherwise each tab keeps its own width and the strip scrolls.
			if(allContentWidth < screenWidth){//如果全部内容宽度小于屏幕宽度
				tv.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/childCount, LinearLayout.LayoutParams.MATCH_PARENT));
			} else {
				tv.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, LinearLayout.LayoutParams.MATCH_PARENT)); 
			}
			tv.setOnClickListener(this);

			// Only the first tab starts highlighted, matching page 0 of the pager.
			if (i == 0) {// 默认第一项背景色
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setBackgroundResource(R.drawable.tab01);
			}

			mViewGroup.addView(tv);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int selectPosition) {
		moveTitleLabel(selectPosition);
	}
	
	/**
	 * 移动标题栏
	 * @param selectPosition 被选中position
	 */
	public void moveTitleLabel(int selectPosition) {
		// Measured widths are only set after layout, so before that they read as 0.
		int layoutWidth = mViewGroup.getMeasuredWidth();//标签栏总宽度
		int selectWidth = mViewGroup.getChildAt(selectPosition).getMeasuredWidth();//被选中的宽度
		
		//被选中项左边相邻项目的宽度
		int leftItemWidth = selectPosition > 0 ? (selectPosition == mViewGroup.getChildCount() - 1  ?
				0 : mViewGroup.getChildAt(selectPosition - 1).
				getMeasuredWidth()) : 0;
		
		int offSetX = 0;//被选中项左边所有项的宽度
		
		for (int i = 0; i < mViewGroup.getChildCount(); i++) {
			TextView textView = (TextView) mViewGroup.getChildAt(i);
			int itemWidth = textView.getMeasuredWidth();
			
			if (i < selectPosition) {
				offSetX += itemWidth;//可视区域内不包括被选中项的宽度
				textView.setTextColor(getResources().getColor(R.color.gray_font_deep));
				textView.setBackgroundResource(R.drawable.tab02);
			} else if (i == selectPosition) {
				textView.setTextColor(getResources().getColor(R.color.white));
				textView.setBackgroundResource(R.drawable.tab01);
			} else if (i > selectPosition) {
				textView.setTextColor(getResources().getColor(R.color.gray_font_deep));
				textView.setBackgroundResource(R.drawable.tab02);
			}
		}
		
		// E.g. 600px of tabs before the selection, a 200px selected tab and a 1080px screen give
		// 600 - 440 = 160; negative results for early tabs are clamped to 0 by
		// HorizontalScrollView.scrollTo.
		int moveX = offSetX - (screenWidth - selectWidth)/2;//使被选中项居中的水平滚动距离
		
		// Moving right, the strip scrolls only once the selected tab and its left neighbour reach
		// past half the screen; moving left or staying put, it scrolls only while at least half a
		// screen of tabs lies from the selection's start to the end.
		if(mPreSelectItem < selectPosition){
			if((offSetX + selectWidth + leftItemWidth) >= screenWidth/2){
				// Requires the tab container's direct parent to be a HorizontalScrollView, or this
				// cast throws.
				HorizontalScrollView horizontalScrollView = (HorizontalScrollView) mViewGroup.getParent();
				horizontalScrollView.scrollTo(moveX,0);
			}
		} else {
			if(layoutWidth - offSetX >= screenWidth/2){
				HorizontalScrollView horizontalScrollView = (HorizontalScrollView) mViewGroup.getParent();
				horizontalScrollView.scrollTo(moveX,0);
			}
		} 
		
		this.mPreSelectItem = selectPosition;
	}
}
