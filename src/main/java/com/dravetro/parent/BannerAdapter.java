/*
 * Pages banner images in a ViewPager, with a row of dot indicators and an automatic advance every
 * SCROOLL_TIME milliseconds. The constructor pads an empty list with placeholder banners, draws
 * the dots, starts the self-reposting scroll runnable and listens for page changes to re-highlight
 * the dots. bannerCurrentPostion is shared by the listener, the runnable and the dot builder, and
 * the dot count always follows mBanners.size(). Banners with an image URL open their link in a web
 * view when tapped.
 */
package com.dravetro.parent;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravetro.parent.activity.WebviewActivity;
import com.dravetro.parent.bean.Banner;
import com.dravetro.parent.util.Tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页可滚动图片实现类
 *
 */
public class BannerAdapter extends PagerAdapter {
	private Context context;
	private List<Banner> mBanners = new ArrayList<Banner>();
	private ViewPager vp_banner;
	private LinearLayout ll_banner_point;
	private int bannerCurrentPostion = 0;
	private int[] defaultBannerImg = {R.drawable.banner_011,
			R.drawable.banner_022, R.drawable.banner_033};

	public BannerAdapter(Context context, List<Banner> banners,
			ViewPager vp_banner, LinearLayout ll) {
		// The caller's list object is kept by reference, so the placeholder banners added below
		// also appear in the caller's list.
		this.mBanners = banners;
		if (mBanners.isEmpty()) {
			for (int i = 0; i < defaultBannerImg.length; i++) {
				Banner banner = new Banner();
				mBanners.add(banner);
			}
		}
		this.context = context;
		this.vp_banner = vp_banner;
		this.ll_banner_point = ll;

		setBannerPoint();

		// The runnable reposts itself only while the pager has a window token, so the chain stops
		// once the pager is detached.
		vp_banner.postDelayed(mBannerAction, SCROOLL_TIME);

		vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				bannerCurrentPostion = position;

				// Relies on one dot child per banner, which setBannerPoint builds from the same
				// list size.
				for (int i = 0; i < mBanners.size(); i++) {
					ImageView iv = (ImageView) ll_banner_point.getChildAt(i);
					if (i == position) {
						iv.setImageResource(R.drawable.icon_round_press);
					} else {
						iv.setImageResource(R.drawable.icon_round_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return mBanners.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Banner banner = mBanners.get(position);

		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// A banner without an image URL, such as a placeholder, gets a default drawable chosen by
		// position modulo 3, so position 4 shows banner_022; only banners with a URL get a click
		// handler.
		if (Tool.isEmpty(banner.getImgUrl())) {
			iv.setImageResource(defaultBannerImg[position % defaultBannerImg.length]);

		} else {
			MyApplication.finalBitmap.display(iv, banner.getImgUrl());

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebviewActivity.class);
					intent.putExtra("title", banner.getTitle());
					intent.putExtra("url", banner.getLinkUrl());
					context.startActivity(intent);
				}
			});
		}

		container.addView(iv);
		return iv;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void notifyDataSetChanged() {
		// Placeholders are added again if the list was emptied, and the current position is reset
		// when it falls off the end, e.g. position 4 after the list shrinks to 3 banners becomes
		// 0.
		if (mBanners.isEmpty()) {
			for (int i = 0; i < defaultBannerImg.length; i++) {
				Banner banner = new Banner();
				mBanners.add(banner);
			}
		}

		if(bannerCurrentPostion > mBanners.size() - 1){
			bannerCurrentPostion = 0;
		}
		
		//轮播点
		setBannerPoint();

		super.notifyDataSetChanged();
	}

	/**
	 * 设置轮播图下面的点
	 */
	private void setBannerPoint() {
		ll_banner_point.removeAllViews();
		for (int i = 0; i < mBanners.size(); i++) {
			ImageView iv = new ImageView(context);
			if (i == bannerCurrentPostion) {
				iv.setImageResource(R.drawable.icon_round_press);
			} else {
				iv.setImageResource(R.drawable.icon_round_normal);
			}
			ll_banner_point.addView(iv);
		}
	}

	/**
	 * 自动滚动
	 */
	private static final int SCROOLL_TIME = 3000;
	private Runnable mBannerAction = new Runnable() {
		@Override
		public void run() {
			if (vp_banner != null && vp_banner.getWindowToken() != null) {
				if (!mBanners.isEmpty()) {
					// Wraps around: with 3 banners, position 2 goes back to 0, so the pager jumps
					// to the first page.
					if (bannerCurrentPostion < mBanners.size() - 1) {
						bannerCurrentPostion++;
					} else {
						bannerCurrentPostion = 0;
					}
					vp_banner.setCurrentItem(bannerCurrentPostion);
				}
				vp_banner.postDelayed(mBannerAction, SCROOLL_TIME);
			}
		}
	};

}
