/*
 * Splits the home page app buttons into pages of PAGESIZE, each shown as a five-column grid in the
 * ViewPager, with one bar indicator per page. The constructor appends a "更多" button with key
 * APP_MORE to the caller's list, so it is always the last button, then builds the bars. getCount,
 * the bar builder and the page listener all derive the page total from getPageCount;
 * instantiateItem uses getPageData both to fill the grid and to look up the clicked button. A tap
 * dispatches by key, name, permission flag and URL to the management screen, a debug URL dialog, a
 * permission toast, a web view or a native screen.
 */
package com.dravetro.parent;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dravetro.im.ClassCircleActivity;
import com.dravetro.im.FriendPhotoActivity;
import com.dravetro.parent.activity.AppManagementActivity2;
import com.dravetro.parent.activity.AttendanceActivity;
import com.dravetro.parent.bean.AppButton;
import com.dravetro.parent.resource.ResourcesActivity;
import com.dravetro.parent.shop.ProductListActivity;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.webview.NewWebViewActivity;
import com.dravetro.parent.webview.TWWebViewActivity;
import com.dravetro.util.ScreenUtils;
import com.dravetro.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页应用按钮分页适配器
 *
 */
public class BannerAdapter2 extends PagerAdapter {
	/**
	 * Ten buttons per page in five columns gives at most two rows per page.
	 */
	public static final int PAGESIZE = 10;//每页的大小
	
	private Context context;
	private List<AppButton> appButtons = new ArrayList<AppButton>();
	private LinearLayout ll_banner_point;
	private int bannerCurrentPostion = 0;

	public BannerAdapter2(Context context, List<AppButton> appButtonlist,
			ViewPager vp_banner, LinearLayout ll) {
		this.appButtons = appButtonlist;
		
		//增加一个按钮
		AppButton more = new AppButton();
		more.setAppName("更多");
		more.setAppKey("APP_MORE");
		// Added to the list passed in, not a copy, so the caller's list grows by one.
		appButtonlist.add(more);
		
		this.context = context;
		ll_banner_point = ll;

		setBannerPoint();

		vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				bannerCurrentPostion = position;

				for (int i = 0; i < getPageCount(); i++) {
					View view = ll_banner_point.getChildAt(i);
					if (i == position) {
						view.setBackgroundResource(R.color.green_35be66);
					} else {
						view.setBackgroundResource(R.color.green_d1f5f3);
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
		return  getPageCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView gridView = new GridView(context);
		// 10dp spacing converted to pixels, e.g. 30px at density 3.
		gridView.setVerticalSpacing((int)(10 * ScreenUtils.getScreenDensity(context)));
		gridView.setNumColumns(5);
		gridView.setAdapter(new CommonAdapter<AppButton>(context, getPageData(position), R.layout.item_menu) {
			@Override
			public void convert(ViewHolder helper, AppButton item, int position) {
				String text = item.getAppName();
				String appKey = item.getAppKey();
				if("APP_MORE".equals(appKey)) {
					helper.setImageResource(R.id.iv, R.drawable.icon_app_more);
				} else {
					helper.setImageUrl(R.id.iv, item.getIconUrl());
				}
				
				helper.setText(R.id.tv, text);
				
				int unReadNum = item.getIsUnread();
				final BadgeView bv = helper.getView(R.id.bv);
				bv.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				// The badge shows "99+" above 99 and is hidden when the count is zero or negative.
				bv.setText(unReadNum > 99 ? "99+" : Tool.getStringValue(unReadNum));
				if(unReadNum > 0){
					bv.show();
				} else {
					bv.hide();
				}
			}
		});
		// A fresh list holding the same slice the grid shows, so the click position inside the
		// page indexes the right button.
		final List<AppButton> list = getPageData(position);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				AppButton appButton = list.get(position);
				String actionUrl = appButton.getAppUrl();//跳转路径
				String itemName = appButton.getAppName();
				String appKey = appButton.getAppKey();
				String hasAuth = appButton.getHasAuth();
				String authMsg = appButton.getAuthMsg();
				// Order of checks matters: APP_MORE and the debug entry bypass the permission
				// check, and any hasAuth other than "1", null included, shows authMsg before a URL
				// is ever used.
				if("APP_MORE".equals(appKey)) {
					Tool.Jump(context, AppManagementActivity2.class);
				} else if("H5调试".equals(itemName)) {
					DialogUtil.inputUrlDialog(context);
				} else if(!"1".equals(hasAuth)) {
					Tool.Toast(context, authMsg);
				} else if (!Tool.isEmpty(actionUrl)) {
					Intent intent = null;
					if("RUIZHIKETANG".equals(appKey)) {//如果是瑞知课堂的话这里单独处理
						intent = new Intent(context, TWWebViewActivity.class);
					} else {
						intent = new Intent(context, NewWebViewActivity.class);
					}
					intent.putExtra("title", itemName);
					intent.putExtra("url", actionUrl);
					intent.putExtra("showHead", false);
					context.startActivity(intent);
				} else {//该调原生页面
					if("KEJIANZIYUAN".equals(appKey)) {//课件资源
						Tool.Jump(context, ResourcesActivity.class);
					} else if("APP_GOODS".equals(appKey)) {//积分商城
						Tool.Jump(context, ProductListActivity.class);
					}else if("KETANGDIANMING".equals(appKey)) {//课堂点名
						Tool.Jump(context, AttendanceActivity.class);
					}else if("KAIXUEBAKONGJIAN".equals(appKey)) {//开学吧空间
						Tool.Jump(context, ClassCircleActivity.class);
					}else if("WODEKONGJIAN".equals(appKey)) {//我的空间
						Intent intent = new Intent(context, FriendPhotoActivity.class);
						intent.putExtra("accountId", UserSP.getAccountId(context));
						intent.putExtra("name", ChildSP.getName(context) + ChildSP.getRelation(context));
						context.startActivity(intent);
					}
				}
			}
		});
		
		container.addView(gridView);
		return gridView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void notifyDataSetChanged() {
		// Resets the highlighted page when the page count shrinks below it, e.g. position 2 after
		// dropping to 2 pages becomes 0.
		if(bannerCurrentPostion > getPageCount() - 1){
			bannerCurrentPostion = 0;
		}
		
		//轮播点
		setBannerPoint();

		super.notifyDataSetChanged();
	}

	private void setBannerPoint() {
		//删除所有点点
		ll_banner_point.removeAllViews();

		int pageCount = getPageCount();
		// 创建LinearLayout点点布局及点点参数
		for (int i = 0; i < pageCount; i++) {
			View view = new View(context);

			// Each bar is 14dp by 2dp with 2dp side margins, e.g. 42 by 6 pixels with 6-pixel
			// margins at density 3.
			float density = ScreenUtils.getScreenDensity(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int)(14 * density), (int)(2 * density));
			params.setMargins((int)(2 * density), 0, (int)(2 * density), 0);
			view.setLayoutParams(params);

			if (i == bannerCurrentPostion) {
				view.setBackgroundResource(R.color.green_35be66);
			} else {
				view.setBackgroundResource(R.color.green_d1f5f3);
			}

			ll_banner_point.addView(view);
		}
	}
	
	/**
	 * 获取页面数量
	 */
	private int getPageCount() {
		// Rounds up with doubles: 21 buttons give ceil(2.1) = 3 pages and 20 give 2; an empty list
		// gives 0, although the constructor always adds one button.
		double size = appButtons.size();
		double pSize = PAGESIZE;
		Double result = Math.ceil(size / pSize);
		return result.intValue();
	}

	/**
	 * 获取当前页面数据
	 */
	private List<AppButton> getPageData(int position) {
		List<AppButton> list = new ArrayList<AppButton>();
		// Page 2 with 21 buttons takes subList(20, 21); a start index equal to the size yields an
		// empty page, and one past the size returns an empty list instead of throwing.
		int formIndex = position * PAGESIZE;
		if(formIndex <= appButtons.size()) {
			int toIndex = (position + 1) * PAGESIZE;
			if(toIndex > appButtons.size()) {
				toIndex = appButtons.size();
			}
			list.addAll(appButtons.subList(formIndex, toIndex));
		}
		return list;
	}

}
