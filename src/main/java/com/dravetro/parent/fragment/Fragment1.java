/*
 * Builds the parent home screen: a grid of feature entries and an auto-scrolling banner carousel,
 * both filled from server responses. Three requests started from initData (the microsite address,
 * the two web app addresses and the server button list) each store their result in fields and call
 * refreshGridView, which rebuilds the whole grid list from whatever has arrived so far. Tapping a
 * grid cell is routed by its title to a web view or a native screen, often gated on the member
 * status. Banners are fetched in initLayout and refresh, and a self-reposting Runnable advances
 * the ViewPager every three seconds between onResume and onPause.
 */
package com.dravetro.parent.fragment;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravetro.im.ClassCircleActivity;
import com.dravetro.parent.BaseFragment;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.activity.AttendanceActivity;
import com.dravetro.parent.activity.ClassScheduleActivity;
import com.dravetro.parent.activity.HomeworkActivity;
import com.dravetro.parent.activity.SchoolMsgActivity;
import com.dravetro.parent.activity.WebviewActivity;
import com.dravetro.parent.bean.Banner;
import com.dravetro.parent.moral.MoralTabActivity;
import com.dravetro.parent.resource.ResourcesActivity;
import com.dravetro.parent.shop.ProductListActivity;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.HttpConstant;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.webview.NewWebViewActivity;
import com.dravetro.parent.webview.TWWebViewActivity;
import com.dravetro.util.NullStringToEmptyAdapterFactory;
import com.dravetro.util.Setting;
import com.dravetro.widget.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 首页
 */
public class Fragment1 extends BaseFragment implements AdapterView.OnItemClickListener {

	private GridView gridview;
	/**
	 * Backing list of the grid adapter; refreshGridView clears and refills it, and onItemClick
	 * reads it by the clicked position.
	 */
	private List<Map<String, Object>> gvData = new ArrayList<>();
	private BaseAdapter adapter;
	/**
	 * The URL fields start empty, so their grid entries stay hidden until the matching response
	 * fills them.
	 */
	private String webUrl = "";
	private String smktUrl = "", smktName = "";
	private String smpjUrl = "", smpjName = "";
	/**
	 * Last button list returned by the server; kept so each grid rebuild can append it after the
	 * local entries.
	 */
	private List<Map<String, Object>> appButtons = new ArrayList<>();

	@Override
	public int initData() {
		getSchoolWebUrl(); // 获取学校微官网地址
		getSMUrl(); // 获取数媒课探和数媒评价的访问地址
		getAppButton();
		return R.layout.fragment1;
	}

	private void getSchoolWebUrl() {
		AjaxParams params = new AjaxParams();
		params.put("accountId", UserSP.getAccountId(getActivity()));
		params.put("versionFlag", "1"); // 版本标识
		params.put("studentId", ChildSP.getId(getActivity()));
		Http.post(getActivity(), getString(R.string.APP_FINDHOMEURL),
				params, new AjaxCallBack<Map<String, Object>>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Map<String, Object> msg) {
						super.onSuccess(msg);
						// The response's data object is read as a string map, and homeUrl becomes
						// the target of the 微官网 entry.
						Map<String, String> data = (Map<String, String>) msg
								.get("data");
						webUrl = data.get("homeUrl");
						refreshGridView();
					}
				});
	}

	private void getSMUrl() {
		AjaxParams params = new AjaxParams();
		params.put("accountId", UserSP.getAccountId(getActivity()));
		params.put("versionFlag", "1"); // 版本标识
		params.put("studentId", ChildSP.getId(getActivity()));
		Http.post(getActivity(), getString(R.string.APP_FIND_APPMANAGE),
				params, new AjaxCallBack<Map<String, Object>>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Map<String, Object> msg) {
						super.onSuccess(msg);
						// The name and URL pairs from the response become two extra grid entries,
						// shown only when their URL is non-empty.
						Map<String, String> data = (Map<String, String>) msg
								.get("data");
						smktUrl = data.get("smktUrl");
						smktName = data.get("smktName");
						smpjUrl = data.get("smpjUrl");
						smpjName = data.get("smpjName");
						refreshGridView();
					}
				});
	}

	private void getAppButton() {
		AjaxParams params = new AjaxParams();
		params.put("accountId", UserSP.getAccountId(getActivity()));
		params.put("versionFlag", "1"); // 版本标识
		params.put("stuAccountId", ChildSP.getStuAccountId(getActivity()));
		params.put("orgId", ChildSP.getSchId(getActivity()));
		// Runs without a progress dialog because it is also called from onResume on every return
		// to this screen.
		Http.postNoProgressDialog(getActivity(), getString(R.string.APP_FIND_APPMANAGEV2), params, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> msg) {
				super.onSuccess(msg);
				List<Map<String, Object>> data = (List<Map<String, Object>>) msg.get("data");
				appButtons.clear();
				appButtons.addAll(data);
				// Adds up isUnread over all server buttons, e.g. values 2, 0 and 5 give 7, and
				// stores the total in the application object as the other unread count.
				int count=0;
				for(Map<String, Object> map:appButtons){
					int isUnread=Tool.getIntValue(map.get("isUnread"));
					count+=isUnread;
				}
				MyApplication.getInstance().setMsgNotReadCount_other(count);
				refreshGridView();
			}
		});
	}

	@Override
	public void initLayout() {
		vp_banner = (ViewPager) view.findViewById(R.id.vp);
		ll_banner_point = (LinearLayout) view.findViewById(R.id.ll_point);
		gridview = (GridView) view.findViewById(R.id.gv_menu);
		// Each cell shows either a local drawable chosen by title, when the item has no iconUrl,
		// or a remote icon, and only remote icon items take their badge count from isUnread.
		gridview.setAdapter(adapter = new CommonAdapter<Map<String, Object>>(getActivity(), gvData, R.layout.item_menu) {
			@Override
			public void convert(ViewHolder helper, Map<String, Object> item, int position) {
				int notReadCount = 0;
				ImageView imageView = helper.getView(R.id.iv);
				BadgeView badgeView = helper.getView(R.id.bv);
				badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				String title = Tool.getStringValue(item.get("appName"));
				String iconImg = Tool.getStringValue(item.get("iconUrl"));
				int isUnread = Tool.getIntValue(item.get("isUnread"));
				helper.setText(R.id.tv, title);
				if (Tool.isEmpty(iconImg)) {
					imageView.setImageResource(getIconByName(title));
				} else {
					notReadCount = isUnread;
					MyApplication.finalBitmap.display(imageView, iconImg);
				}
				// For local entries, 课堂点名 and 德育评价 read their badge counts from the global unread
				// counters in MyApplication; other local entries keep 0 and show no badge.
				if (!"成绩单".equals(title) && !"学校通知".equals(title) && !"家庭作业".equals(title)) {
					if ("课堂点名".equals(title)) {
						notReadCount = MyApplication.getInstance().getMsgNotReadCount_Attendance();
					} else if ("德育评价".equals(title)) {
						notReadCount = MyApplication.getInstance().getMsgNotReadCount_Moral();
					}
				}
				// Counts above 99 are shown as 99+, so 150 displays 99+, while 0 or less hides the
				// badge.
				badgeView.setText(notReadCount > 99 ? "99+" : Tool.getStringValue(notReadCount));
				if (notReadCount > 0) {
					badgeView.show();
				} else {
					badgeView.hide();
				}

				LinearLayout linearLayout = helper.getView(R.id.ll);
				ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
				// Each cell is one third of the grid's current height, so three rows fill the
				// visible grid.
				params.height = gridview.getHeight() / 3;
				linearLayout.setLayoutParams(params);
			}
		});
		gridview.setOnItemClickListener(this);

		vp_banner.setAdapter(bannerAdapter);
		vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				bannerCurrentPostion = position;
				for (int i = 0; i < banners.size(); i++) {
					ImageView point = (ImageView) ll_banner_point.getChildAt(i);
					if (i == position) {
						point.setImageResource(R.drawable.icon_round_press);
					} else {
						point.setImageResource(R.drawable.icon_round_normal);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		vp_banner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Autoplay pauses while a finger is down and restarts on release or cancel;
				// returning false leaves the touch for the ViewPager, so swiping still works.
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					startScrooll();
				} else {
					stopScrooll();
				}
				return false;
			}
		});
		// Autoplay is started before any banner exists; the Runnable skips advancing while the
		// list is empty and just reposts itself.
		startScrooll();
		getSchoolBanner();
	}

	/**
	 * Reloads banners only while the fragment is attached, since the request needs an Activity for
	 * preferences and strings.
	 */
	public void refresh() {
		if (getActivity() != null) {
			getSchoolBanner();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-fetching buttons on resume updates the unread badges after returning from a feature
		// screen.
		getAppButton();
		startScrooll();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopScrooll();
	}

	private void refreshGridView() {
		// The list is rebuilt from scratch on each call, so responses arriving in any order give
		// the same final grid once all are in.
		gvData.clear();
		// Unless the ip string resource contains the fixed host name, an H5调试 entry is put first;
		// onItemClick opens a URL input dialog for it.
		if (!getString(R.string.ip).contains("edu-platform.example")) {
			Map<String, Object> map = new HashMap<>();
			map.put("appName", "H5调试");
			map.put("iconUrl", "http://pics.sc.chinaz.com/Files/pic/icons128/6530/d10.png");
			gvData.add(map);
		}
		// 获取当前用户的模块对应的功能
		String appName = UserSP.getAppManagement(getActivity());
		// Each comma-separated value is a 1-based index into Setting.parent_texts, so "1,3" adds
		// the first and third names; values above the array length are skipped.
		String[] strs = appName.split(",");
		for (int i = 0; i < strs.length; i++) {
			if (Integer.valueOf(strs[i]) <= Setting.parent_texts.length) {
				Map<String, Object> map = new HashMap<>();
				map.put("appName", Setting.parent_texts[Integer.valueOf(strs[i]) - 1]);
				gvData.add(map);
			}
		}
		if (!Tool.isEmpty(smktUrl)) {
			Map<String, Object> map = new HashMap<>();
			map.put("appName", smktName);
			gvData.add(map);
		}
		if (!Tool.isEmpty(smpjUrl)) {
			Map<String, Object> map = new HashMap<>();
			map.put("appName", smpjName);
			gvData.add(map);
		}
		if (!Tool.isEmpty(webUrl)) {
			Map<String, Object> map = new HashMap<>();
			map.put("appName", "微官网");
			gvData.add(map);
		}

		// Server buttons go last and keep their own fields (appUrl, hasAuth, authMsg, iconUrl,
		// isUnread), which the adapter and click handler read.
		if (!appButtons.isEmpty()) {
			gvData.addAll(appButtons);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Missing keys, as on locally built entries, come back through Tool.getStringValue, and
		// those entries then fall through to the title checks below.
		String appUrl = Tool.getStringValue(gvData.get(position).get("appUrl"));
		String title = Tool.getStringValue(gvData.get(position).get("appName"));
		String hasAuth = Tool.getStringValue(gvData.get(position).get("hasAuth"));
		String authMsg = Tool.getStringValue(gvData.get(position).get("authMsg"));
		// The debug entry is checked first, and any entry with a non-empty appUrl comes next, so a
		// server button is never routed by its title alone.
		if ("H5调试".equals(title)) {
			DialogUtil.inputUrlDialog(getActivity());
		} else if (!Tool.isEmpty(appUrl)) {
			// hasAuth "1" opens the URL in a web view with the header hidden, and 睿智课堂 uses its
			// own web view class; otherwise the server's authMsg is shown.
			if ("1".equals(hasAuth)) {
				Intent intent;
				if ("睿智课堂".equals(title)) {
					intent = new Intent(getActivity(), TWWebViewActivity.class);
				} else {
					intent = new Intent(getActivity(), NewWebViewActivity.class);
				}
				intent.putExtra("title", title);
				intent.putExtra("url", appUrl);
				intent.putExtra("showHead", false);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			} else {
				Tool.Toast(getActivity(),authMsg);
			}
		} else if ("家庭作业".equals(title)) { // 家庭作业
			// Several native features open only when the member status is "1"; otherwise a toast
			// tells the user to subscribe in the shop.
			if ("1".equals(UserSP.getMemberStatus(getActivity()))) {
				Tool.Jump(getActivity(), HomeworkActivity.class);
				getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			} else {
				Tool.Toast(getActivity(), "您未订购开学吧业务,请到教育商城订购");
			}
		} else if ("课件资源".equals(title)) {
			if ("1".equals(UserSP.getMemberStatus(getActivity()))) {
				Tool.Jump(getActivity(), ResourcesActivity.class);
				getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			} else {
				Tool.Toast(getActivity(), "您未订购开学吧业务,请到教育商城订购");
			}
		} else if ("学校通知".equals(title)) {
			Tool.Jump(getActivity(), SchoolMsgActivity.class);
			getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if ("教育商城".equals(title)) {
			Tool.Jump(getActivity(), ProductListActivity.class);
			getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if ("班级圈".equals(title)) {
			Tool.Jump(getActivity(), ClassCircleActivity.class);
			getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		} else if ("个人空间".equals(title)) {

		} else if ("课程表".equals(title)) {
			if ("1".equals(UserSP.getMemberStatus(getActivity()))) {
				Tool.Jump(getActivity(), ClassScheduleActivity.class);
				getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			} else {
				Tool.Toast(getActivity(), "您未订购开学吧业务,请到教育商城订购");
			}
		} else if ("成绩单".equals(title)) {
			if ("1".equals(UserSP.getMemberStatus(getActivity()))) {
				// The report card and health check pages are built by appending the child id to a
				// base URL string resource.
				String url = getString(R.string.transcriptUrl) + ChildSP.getId(getActivity());
				Intent i = new Intent(getActivity(), WebviewActivity.class);
				i.putExtra("title", "成绩单");
				i.putExtra("url", url);
				startActivity(i);
				getActivity().overridePendingTransition(
						R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
			} else {
				Tool.Toast(getActivity(), "您未订购开学吧业务,请到教育商城订购");
			}
		} else if ("教育资讯".equals(title)) {

		} else if ("体检单".equals(title)) {
			if ("1".equals(UserSP.getMemberStatus(getActivity()))) {
				String url = getString(R.string.medicalTestUrl) + ChildSP.getId(getActivity());
				Intent i = new Intent(getActivity(), WebviewActivity.class);
				i.putExtra("title", "体检单");
				i.putExtra("url", url);
				startActivity(i);
				getActivity().overridePendingTransition(
						R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
			} else {
				Tool.Toast(getActivity(), "您未订购开学吧业务,请到教育商城订购");
			}
		} else if ("德育评价".equals(title)) {
			if ("1".equals(UserSP.getMemberStatus(getActivity()))) {
				Tool.Jump(getActivity(), MoralTabActivity.class);
				getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			} else {
				Tool.Toast(getActivity(), "您未订购开学吧业务,请到教育商城订购");
			}
		} else if ("微官网".equals(title)) {
			Intent i = new Intent(getActivity(), WebviewActivity.class);
			i.putExtra("title", "微官网");
			i.putExtra("url", webUrl);
			startActivity(i);
			getActivity().overridePendingTransition(
					R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
		} else if (smktName.equals(title)) {// 数媒课探
			Intent i = new Intent(getActivity(), WebviewActivity.class);
			i.putExtra("title", smktName);
			i.putExtra("url", smktUrl);
			startActivity(i);
			getActivity().overridePendingTransition(
					R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
		} else if (smpjName.equals(title)) {// 数媒评价
			Intent i = new Intent(getActivity(), WebviewActivity.class);
			i.putExtra("title", smpjName);
			i.putExtra("url", smpjUrl);
			startActivity(i);
			getActivity().overridePendingTransition(
					R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
		}else if("课堂点名".equals(title)){
			if ("1".equals(UserSP.getMemberStatus(getActivity()))) {
				openActivity(AttendanceActivity.class);
			} else {
				Tool.Toast(getActivity(), "您未订购开学吧业务,请到教育商城订购");
			}
		}
	}


	// BANNER相关代码
	private static final int SCROOLL_TIME = 3000;
	/**
	 * Three local placeholder images; their count sets how many blank banners are shown when the
	 * server sends none, and banner slots cycle through them by position.
	 */
	private int[] defaultBannerImg = {R.drawable.banner_011, R.drawable.banner_022, R.drawable.banner_033,
	};

	private BannerAdapter bannerAdapter = new BannerAdapter();
	private LinearLayout ll_banner_point;
	private ViewPager vp_banner;
	private List<Banner> banners = new ArrayList<>();
	/**
	 * Index of the page autoplay shows; read by the Runnable, the page listener and the dot
	 * builder.
	 */
	private int bannerCurrentPostion = 0;

	private void getSchoolBanner() {
		AjaxParams params = new AjaxParams();
		params.put("schId", ChildSP.getSchId(getActivity()));
		params.put("accountId", UserSP.getAccountId(getActivity()));
		params.put("stuAccountId", ChildSP.getStuAccountId(getActivity()));
		Http.postNoProgressDialog(getActivity(), getString(R.string.APP_FINDAPPBANNER), params, new AjaxCallBack<Map<String, Object>>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Map<String, Object> map) {
				super.onSuccess(map);
				// Banners are replaced only when the code equals the success constant; on any
				// other code the current list and dots stay as they were.
				String resultCode = (String) map.get("code");
				if (HttpConstant.CODE_SUCCESS.equals(resultCode)) {
					banners.clear();
					// A parse failure is swallowed after the list was cleared, so refreshBanner
					// then shows the banners parsed so far, or the placeholders if there are none.
					try {
						List<Map<String, Object>> datas = (List<Map<String, Object>>) map.get("data");
						// Each raw map is serialised back to JSON and read as a Banner through a
						// Gson with the null-to-empty adapter factory registered.
						Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
						for (Map<String, Object> tempData : datas) {
							String data = gson.toJson(tempData);
							Banner banner = gson.fromJson(data, Banner.class);
							banners.add(banner);
						}
					} catch (Exception e) {

					}
					refreshBanner();
				}
			}
		});
	}

	private void refreshBanner() {
		// An empty list gets one blank Banner per placeholder image, three here, so the pager
		// always has pages and instantiateItem draws the local images for them.
		if (banners.isEmpty()) {
			for (int i = 0; i < defaultBannerImg.length; i++) {
				final Banner banner = new Banner();
				banners.add(banner);
			}
		}
		bannerAdapter.notifyDataSetChanged();
	}

	private void startScrooll() {
		// Removing any pending post first keeps only one autoplay chain running even when start is
		// called repeatedly, as from onResume and touch release.
		stopScrooll();
		vp_banner.postDelayed(mBannerAction, SCROOLL_TIME);
	}

	private void stopScrooll() {
		if (mBannerAction != null) {
			vp_banner.removeCallbacks(mBannerAction);
		}
	}

	/**
	 * Moves to the next page and wraps to the first: with three banners the position goes 0, 1, 2,
	 * 0; it then reposts itself, so the loop runs until stopScrooll removes it.
	 */
	private Runnable mBannerAction = new Runnable() {
		public void run() {
			if (vp_banner != null) {
				if (!banners.isEmpty()) {
					if (bannerCurrentPostion < banners.size() - 1) {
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

	class BannerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(((View) object));
		}

		@Override
		public int getCount() {
			return banners.size();
		}


		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Banners without an image URL show a placeholder chosen by position modulo three and
			// get no click handler; those with one load remotely and open their link in a web
			// view.
			final Banner banner = banners.get(position);
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (Tool.isEmpty(banner.getImgUrl())) {
				imageView.setImageResource(defaultBannerImg[position % defaultBannerImg.length]);
			} else {
				MyApplication.finalBitmap.display(imageView, banner.getImgUrl());
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(getActivity(), WebviewActivity.class);
						i.putExtra("title", banner.getTitle());
						i.putExtra("url", banner.getLinkUrl());
						startActivity(i);
						getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
					}
				});
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the ImageViews themselves, so a page matches its object by identity.
			return view == object;
		}

		@Override
		public void notifyDataSetChanged() {
			// Resets the position when the list shrinks, e.g. position 4 with three banners
			// becomes 0, before the dots are rebuilt to match the new count.
			if (bannerCurrentPostion > banners.size() - 1) {
				bannerCurrentPostion = 0;
			}
			setBannerPoint();
			super.notifyDataSetChanged();
		}

		private void setBannerPoint() {
			// Dots are recreated on every data change so their count equals the banner count that
			// onPageSelected indexes into.
			ll_banner_point.removeAllViews();
			for (int i = 0; i < banners.size(); i++) {
				ImageView imageView = new ImageView(getActivity());
				if (i == bannerCurrentPostion) {
					imageView.setImageResource(R.drawable.icon_round_press);
				} else {
					imageView.setImageResource(R.drawable.icon_round_normal);
				}
				ll_banner_point.addView(imageView);
			}
		}
	}

	/**
	 * Maps the titles of local grid entries to drawable ids, including the two web app names, and
	 * returns 0 when no title matches.
	 */
	private int getIconByName(String name) {
		if ("家庭作业".equals(name)) {
			return R.drawable.parents_01;
		} else if ("课件资源".equals(name)) {
			return R.drawable.icon_common_02;
		}else if ("学校通知".equals(name)) {
			return R.drawable.parents_03;
		}else if ("教育商城".equals(name)) {
			return R.drawable.icon_common_04;
		}else if ("班级圈".equals(name)) {
			return R.drawable.parents_05;
		}else if ("个人空间".equals(name)) {
			return R.drawable.parents_06;
		}else if ("课程表".equals(name)) {
			return R.drawable.parents_07;
		}else if ("成绩单".equals(name)) {
			return R.drawable.parents_08;
		}else if ("体检单".equals(name)) {
			return R.drawable.icon_common_09;
		}else if ("德育评价".equals(name)) {
			return R.drawable.home_11;
		}else if ("微官网".equals(name)) {
			return R.drawable.home_10;
		} else if (smktName.equals(name)) {
			return  R.drawable.home_ykt;
		} else if (smpjName.equals(name)) {
			return R.drawable.home_kc;
		}else if ("课堂点名".equals(name)) {
			return R.drawable.icon_common_12;
		}else {
			return 0;
		}
	}
}
