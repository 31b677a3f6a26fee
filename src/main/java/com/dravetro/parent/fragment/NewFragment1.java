/*
 * Builds a parent's home screen: a school banner pager, a pager of app buttons and three lists
 * whose rows open web pages. All of them are filled from server requests keyed by the account and
 * child stored in UserSP and ChildSP. initData starts four requests and onResume the fifth. Each
 * success callback fills its list or pager, sets its done flag and calls stopRefreshing, which
 * ends the pull-to-refresh spinner once all five flags are set. Tapping the name lets the user
 * pick another child; after the server records the choice, that child is written to ChildSP and
 * MainActivity is restarted, so every request runs again for that child.
 */
package com.dravetro.parent.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravetro.parent.BannerAdapter;
import com.dravetro.parent.BannerAdapter2;
import com.dravetro.parent.BaseFragment;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.activity.Activity_ShowImgContent;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.bean.AppButton;
import com.dravetro.parent.bean.Banner;
import com.dravetro.parent.bean.Child;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.HtmlImageGetter;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.HttpConstant;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.webview.NewWebViewActivity;
import com.dravetro.util.DateUtil;
import com.dravetro.util.NullStringToEmptyAdapterFactory;
import com.dravetro.util.PopupWindowUtil;
import com.dravetro.util.PushUtil;
import com.dravetro.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class NewFragment1 extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout mSwipeLayout;
	
	private BannerAdapter bannerAdapter;
	/**
	 * Built once in initLayout over jydtList, xxdtList and rmhdList; the request callbacks clear
	 * and refill those same list objects and then notify, so the lists must never be reassigned.
	 */
	private BaseAdapter jydtAdapter,xxdtAdapter,rmhdAdapter;
	private TextView tv_more_jydt,tv_more_xxdt,tv_more_rmhd;
	private ImageView iv_icon;
	private TextView tv_userName;
	/**
	 * Shared with BannerAdapter and BannerAdapter2, which hold these list objects; they are
	 * cleared and refilled in place for the same reason.
	 */
	private List<Banner> banners = new ArrayList<Banner>();
	private List<AppButton> appButtons = new ArrayList<AppButton>();
	private List<Map<String,Object>> jydtList = new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> xxdtList = new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> rmhdList = new ArrayList<Map<String,Object>>();
	/**
	 * Targets of the three "more" links, taken from the "url" field of each section's last
	 * successful response; they stay empty strings until one arrives.
	 */
	private String url_jydt = "",url_xxdt="",url_rmhd="";
	
	/**
	 * One flag per request; stopRefreshing ends the spinner only when all five are true, and
	 * onRefresh resets them before sending the requests again.
	 */
	private boolean isGetSchoolBanner = false,isGetJydt = false,isGetXxdt=false,isGetRmhd=false,isGetAppButton=false;

	@Override
	public void onRefresh() {
		// Flags must be cleared before the requests go out; otherwise a flag left true from the
		// last load would let the spinner stop before the new data arrives.
		isGetSchoolBanner = false;
		isGetJydt = false;
		isGetXxdt = false;
		isGetRmhd = false;
		isGetAppButton = false;
		
		getSchoolBanner();
		getJydt();
		getXxdt();
		getRmhd();
		getAppButton();
		/**刷新头像**/
		String icon_url = UserSP.getUserImage(getActivity());
		if(!Tool.isEmpty(icon_url) && iv_icon!=null ){
			FinalBitmap.create(getActivity()).display(iv_icon, icon_url);
		}
	}
	
	private void stopRefreshing() {
		// Every callback calls this, and the callbacks return in any order; the last of the five
		// to succeed is the one that stops the spinner.
		if(isGetSchoolBanner && isGetJydt && isGetXxdt && isGetRmhd && isGetAppButton){
			mSwipeLayout.setRefreshing(false);
		}
	}
	
	@Override
	public int initData() {
		
		// Only four requests start here; getAppButton runs from onResume instead, so the unread
		// counts are fetched again each time the screen comes back.
		getSchoolBanner();
		getJydt();
		getXxdt();
		getRmhd();
		
		return R.layout.newfragment1;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getAppButton();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each "more" link opens the web view on the URL from its section's last response, with
		// the header hidden.
		switch (v.getId()) {
		case R.id.tv_more_jydt:
			Intent intent;
			intent = new Intent(getActivity(), NewWebViewActivity.class);
			intent.putExtra("url", url_jydt);
			intent.putExtra("showHead", false);
			startActivity(intent);
			break;
		case R.id.tv_more_xxdt:
			Intent intent2 = new Intent(getActivity(),
					NewWebViewActivity.class);
			intent2.putExtra("url", url_xxdt);
			intent2.putExtra("showHead", false);
			startActivity(intent2);
			break;
		case R.id.tv_more_rmhd:
			Intent intent3 = new Intent(getActivity(),
					NewWebViewActivity.class);
			intent3.putExtra("url", url_rmhd);
			intent3.putExtra("showHead", false);
			startActivity(intent3);
			break;
		}
	}

	@Override
	public void initLayout() {

		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		tv_more_jydt = (TextView) view.findViewById(R.id.tv_more_jydt);
		tv_more_xxdt = (TextView) view.findViewById(R.id.tv_more_xxdt);
		tv_more_rmhd = (TextView) view.findViewById(R.id.tv_more_rmhd);

		tv_more_jydt.setOnClickListener(this);
		tv_more_xxdt.setOnClickListener(this);
		tv_more_rmhd.setOnClickListener(this);

		tv_userName = (TextView) view.findViewById(R.id.tv_name);
		// Loads the children saved in the local database; when there is only one, the name's
		// compound drawables are cleared, since no switching is offered.
		List<Child> listChilds = MyApplication.finalDb.findAll(Child.class);
		childs.clear();
		childs.addAll(listChilds);
		if(childs.size() == 1){
			tv_userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// The label is the name followed by the relation, the same joined string that the picker
		// compares against to detect a real change.
		tv_userName.setText(ChildSP.getName(getActivity()) + ChildSP.getRelation(getActivity()));
		
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		String icon_url = UserSP.getUserImage(getActivity());
		if(!Tool.isEmpty(icon_url)){
			FinalBitmap.create(getActivity()).display(iv_icon, icon_url);
		}

		// Same view id as tv_userName, so this listener is on the name label itself.
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {//点击学生名称切换学生
				List<String> list = new ArrayList<String>();
				// The children are read again on every tap, so childs stays in the same order as
				// the labels passed to the popup; popup positions index childs directly.
				List<Child> listChilds = MyApplication.finalDb.findAll(Child.class);
				childs.clear();
				childs.addAll(listChilds);
				for (final Child child : listChilds) {
					list.add(child.getName()+child.getRelationName());
				}
				// With a single child there is nothing to switch to, so no popup opens.
				if(childs.size() > 1){
					PopupWindowUtil.showPopUpSelectChild(getActivity(), v, list, tv_userName, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							String currentName = Tool.getTvString(tv_userName);
							Child child = childs.get(position);
							String name = child.getName();
							String relation = child.getRelationName();
							// Choosing the child already shown sends nothing; any other choice is
							// posted to the server through saveSelectChild.
							if(!currentName.equals(name + relation)){
								saveSelectChild(child);
							}
						}
					});
				}
			}
		});

		ListView lv1 = (ListView) view.findViewById(R.id.lv1);
		ListView lv2 = (ListView) view.findViewById(R.id.lv2);
		ListView lv3 = (ListView) view.findViewById(R.id.lv3);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				Intent intent = new Intent(getActivity(), NewWebViewActivity.class);
				// Row positions index the backing list directly, and each row opens its own "url"
				// field in the web view.
				intent.putExtra("url", Tool.getStringValue(jydtList.get(position).get("url")));
				intent.putExtra("showHead", false);
				startActivity(intent);
			}
		});
		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), NewWebViewActivity.class);
				intent.putExtra("url", Tool.getStringValue(xxdtList.get(position).get("url")));
				intent.putExtra("showHead", false);
				startActivity(intent);
			}
		});
		lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(getActivity(), NewWebViewActivity.class);
				intent.putExtra("url", Tool.getStringValue(rmhdList.get(position).get("url")));
				intent.putExtra("showHead", false);
				startActivity(intent);
			}
		});

		jydtAdapter = new CommonAdapter<Map<String, Object>>(getActivity(),
				jydtList, R.layout.item_main_jydt) {
			@Override
			public void convert(ViewHolder helper, Map<String, Object> item, int position) {
				
				String type = ""+item.get("type");
				TextView tv_zan = helper.getTextView(R.id.tv_zan);
				TextView tv_pinglun = helper.getTextView(R.id.tv_pinglun);
				TextView tv_title = helper.getTextView(R.id.tv_title);
				ImageView imageView = (ImageView) helper.getView(R.id.iv);
				String imgUrl = "";
				@SuppressWarnings("unchecked")
				List<Map<String,String>> list = (List<Map<String, String>>) item.get("photoList");
				if(!list.isEmpty()){
					imgUrl = list.get(0).get("url");
				}
				//图片默认处理
				if("2".equals(type)){
					imageView.setVisibility(View.VISIBLE);
					tv_zan.setVisibility(View.VISIBLE);
					tv_pinglun.setVisibility(View.VISIBLE);
					tv_zan.setText(Tool.getLongValue(item.get("praiseCnt")) + "点赞");
					tv_pinglun.setText(Tool.getLongValue(item.get("commentCnt")) + "评论");
					if(!Tool.isEmpty(imgUrl)){
						FinalBitmap.create(getActivity()).display(imageView, imgUrl);					
					}else{
						imageView.setVisibility(View.GONE);
					}			
				}else if("7".equals(type)){
					imageView.setVisibility(View.VISIBLE);
					tv_zan.setVisibility(View.GONE);
					tv_pinglun.setVisibility(View.GONE);
					FinalBitmap.create(getActivity()).display(imageView, ""+item.get("coverImg"));
				}
				// setTVColor decides between a tinted plain string and HTML rendering from the
				// content's prefix.
				String content = ""+item.get("content");
				setTVColor(content,tv_title);
				helper.setText(R.id.tv_author, ""+item.get("name"));
				
			}
		};

		xxdtAdapter = new CommonAdapter<Map<String, Object>>(getActivity(),
				xxdtList, R.layout.item_main_xxdt) {
			@Override
			public void convert(ViewHolder helper, final Map<String, Object> item, int position) {
				
				helper.setText(R.id.tv_teacher_name, ""+item.get("name"));
				helper.setText(R.id.tv_time, ""+item.get("createTime"));
				TextView tv_content = (TextView) helper.getView(R.id.tv_content);
				// Content is rendered as HTML, with HtmlImageGetter loading any inline images into
				// this TextView.
				tv_content.setText(Html.fromHtml(""+item.get("content"), new HtmlImageGetter(getActivity(), tv_content), null));
				helper.setText(R.id.tv_praise, Tool.getLongValue(item.get("praiseCnt")));
				helper.setText(R.id.tv_reply, Tool.getLongValue(item.get("commentCnt")));
				List<Map<String, Object>> photoList = (List<Map<String, Object>>) item.get("photoList");
				// photos copies every photo for the full-screen viewer, while showPhotos holds at
				// most the first three for the grid.
				final ArrayList<HashMap<String, Object>> photos = new ArrayList<HashMap<String,Object>>();
				ArrayList<HashMap<String, Object>> showPhotos = new ArrayList<HashMap<String,Object>>();
				for (int i = 0; i < photoList.size(); i++) {
					Map<String, Object> map = photoList.get(i);
					HashMap<String, Object> map2 = new HashMap<String, Object>();
					map2.putAll(map);
					photos.add(map2);
					if(i < 3){
						showPhotos.add(map2);
					}
				}
				GridView gv = (GridView) helper.getView(R.id.gv);
				gv.setAdapter(new CommonAdapter<HashMap<String, Object>>(getActivity(), showPhotos, R.layout.item_imageview3) {
					@Override
					public void convert(ViewHolder helper, HashMap<String, Object> itemPho, int position) {
						helper.setImageUrl(R.id.iv, Utils.addImagePixel(Tool.getStringValue(itemPho.get("url")),"_256_256"));
						TextView tv_more = (TextView) helper.getView(R.id.tv_more);
						// The third cell carries the overlay when there are more than three
						// photos. With 5 photos, cells 0 to 2 show images and cell 2 reads "+5",
						// which is the total count, not the remaining two.
						if(photos.size() > 3 && position == 2){
							tv_more.setVisibility(View.VISIBLE);
							tv_more.setText("+"+Tool.getStringValue(photos.size()));
						}else{
							tv_more.setVisibility(View.GONE);
						}
					}
				});
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(getActivity(), Activity_ShowImgContent.class);
						// The viewer gets the full photo list and the tapped grid position; since
						// the grid shows the first three in order, the position matches the full
						// list.
						intent.putExtra("viewList", photos);
						intent.putExtra("position", position);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
					}
				});
				
				// Rows with no headImgPath fall back to the bundled default user image.
				String image = Tool.getStringValue(item.get("headImgPath"));
				if(!Tool.isEmpty(image)){
					helper.setImageUrl(R.id.iv_icon, image);
				}else{
					helper.setImageResource(R.id.iv_icon, R.drawable.default_user);
				}
			}
		};

		rmhdAdapter = new CommonAdapter<Map<String, Object>>(getActivity(),
				rmhdList, R.layout.item_main_rmhd) {
			@Override
			public void convert(ViewHolder helper, Map<String, Object> item,
					int position) {
				helper.setText(R.id.tv_like, Tool.getLongValue(item.get("interestCount")) + "人感兴趣");
				
				String status = ""+item.get("status");
				// hasTime decides only whether the time line is visible; its text is set by the
				// status branch below.
				boolean hasTime = (boolean) item.get("hasTime");
				if(hasTime){
					helper.getView(R.id.tv_end_time).setVisibility(View.VISIBLE);
				}else{
					helper.getView(R.id.tv_end_time).setVisibility(View.GONE);
				}
				// Status "1" shows the time left from endTime and the action view. Status "2"
				// shows the start time and hides the action without giving up its space. Any other
				// status shows the start~end range, also with the action hidden.
				if("1".equals(status)){
					helper.setText(R.id.tv_end_time, "剩余"+ item.get("endTime"));
					helper.setImageResource(R.id.iv_status, R.drawable.icon_jxz);
					helper.getView(R.id.tv_action).setVisibility(View.VISIBLE);
				}else if("2".equals(status)){
					helper.setText(R.id.tv_end_time, item.get("startTime") + "后开始报名");
					helper.setImageResource(R.id.iv_status, R.drawable.icon_wks);
					helper.getView(R.id.tv_action).setVisibility(View.INVISIBLE);
				}else{
					helper.setText(R.id.tv_end_time, item.get("startTime")+ "~" + item.get("endTime"));
					helper.setImageResource(R.id.iv_status, R.drawable.icon_yjs);
					helper.getView(R.id.tv_action).setVisibility(View.INVISIBLE);
				}
				helper.setText(R.id.tv_content, ""+item.get("cname"));
				helper.setText(R.id.tv_action_name, ""+item.get("typeStr"));
				ImageView imageView = (ImageView) helper.getView(R.id.iv);
				FinalBitmap.create(getActivity()).display(imageView, ""+item.get("poster"));
			}
		};

		lv1.setAdapter(jydtAdapter);
		lv2.setAdapter(xxdtAdapter);
		lv3.setAdapter(rmhdAdapter);
	}
	
	/**
	 * Fetches the app buttons, replaces the locally stored copies, sums their unread flags into
	 * the app-wide unread count and rebuilds the button pager.
	 */
	private void getAppButton() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(getActivity()));
		ajaxParams.put("versionFlag", "1");
		ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(getActivity()));
		ajaxParams.put("orgId", ChildSP.getSchId(getActivity()));
		Http.postNoProgressDialog(getActivity(),
				getString(R.string.APP_FIND_ACCOUNTAPP), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						FinalDb finalDb = FinalDb.create(getActivity());
						// The old rows are deleted before begin(), so the deletion is not part of
						// the transaction that saves the new rows.
						finalDb.deleteAll(AppButton.class);
						finalDb.begin();
						int count = 0;
						List<Map<String, Object>> list = (List<Map<String, Object>>) t.get("data");
						appButtons.clear();
						try {
							List<Map<String, Object>> datas = (List<Map<String, Object>>) t.get("data");
							Gson gson = new GsonBuilder()
									.registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<AppButton>())
									.create();
							for (Map<String, Object> map : datas) {
								String json = gson.toJson(map);
								AppButton appButton = gson.fromJson(json, AppButton.class);
								appButtons.add(appButton);
								// Each button's isUnread value is added, so with three buttons
								// flagged 1, 0 and 1 the count is 2.
								int isUnread = appButton.getIsUnread();
								count += isUnread;
								finalDb.save(appButton);
							}
						} catch (Exception e) {
						}
						finalDb.success();
						finalDb.end();
						// Publishes the count on the application object, then asks MainActivity to
						// redraw its badge; this cast requires the fragment to be hosted by
						// MainActivity.
						MyApplication.getInstance().setMsgNotReadCount_other(count);
						((MainActivity) getActivity()).refreshNotReadMsgCount();

						ViewPager vp_banner1 = (ViewPager) view.findViewById(R.id.vp1);
						LinearLayout ll_point1 = (LinearLayout) view.findViewById(R.id.ll_point1);
						// A new BannerAdapter2 is attached on every success, unlike the school
						// banner, which reuses its adapter.
						vp_banner1.setAdapter(new BannerAdapter2(getActivity(), appButtons, vp_banner1, ll_point1));
						
						isGetAppButton = true;
						stopRefreshing();
					}

				});
	}
	
	private static final String MEMBERSTATUS2 = "0";

	/**
	 * Fetches the school banners; the list is replaced only when the response code equals
	 * HttpConstant.CODE_SUCCESS.
	 */
	private void getSchoolBanner() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("schId", ChildSP.getSchId(getActivity()));
		ajaxParams.put("accountId", UserSP.getAccountId(getActivity()));
		ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(getActivity()));
		Http.postNoProgressDialog(getActivity(),
				getString(R.string.APP_FINDAPPBANNER), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						String code = (String) t.get("code");
						if (HttpConstant.CODE_SUCCESS.equals(code)) {
							banners.clear();
							try {
								List<Map<String, Object>> datas = (List<Map<String, Object>>) t
										.get("data");
								Gson gson = new GsonBuilder()
										.registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<Banner>())
										.create();
								for (Map<String, Object> map : datas) {
									String json = gson.toJson(map);
									Banner banner = gson.fromJson(json, Banner.class);
									banners.add(banner);
								}
							} catch (Exception e) {
							}

							ViewPager vp_banner = (ViewPager) view.findViewById(R.id.vp);
							LinearLayout ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
							// The first success creates the adapter over banners; later successes
							// only notify it, because it already holds the same list.
							if (bannerAdapter == null) {
								vp_banner.setAdapter(bannerAdapter = new BannerAdapter(getActivity(), banners, vp_banner, ll_point));
							}else{
								bannerAdapter.notifyDataSetChanged();
							}
						}
						// Set even when the code is not a success, so a rejected banner request
						// does not hold the spinner open.
						isGetSchoolBanner = true;
						stopRefreshing();
					}
				});
	}
	
	private static final int MSG_SET_TAGS = 1002;
	private static final String TAG = "JPush";
	/**
	 * Applies a newly selected child: registers push tags, copies the child's fields into ChildSP,
	 * fills missing user fields, works out the member status and restarts MainActivity so every
	 * screen reloads for that child.
	 */
	private void saveChildAndgetBanner(final Child child) {
		tags.add(Tool.getLongValue(child.getId()));
		tags.add(Tool.getLongValue(child.getClassId()));
		tags.add(Tool.getLongValue(child.getGradeId()));
		tags.add(Tool.getLongValue(child.getSchId()));
		tags.add(UserSP.getAccountId(getActivity()));
		// The tags are the child, class, grade and school ids plus the parent's account id; since
		// tags is a set, equal values collapse into one.
		JPushInterface.setTags(getActivity(), tags, mTagsCallback);
		
		ChildSP.setId(getActivity(), Tool.getLongValue(child.getId()));
		ChildSP.setStuAccountId(getActivity(),Tool.getLongValue(child.getStuAccountId()));
		ChildSP.setName(getActivity(),Tool.getStringValue(child.getName()));
		ChildSP.setClassName(getActivity(),Tool.getStringValue(child.getClassName()));
		ChildSP.setClassId(getActivity(),Tool.getLongValue(child.getClassId()));
		ChildSP.setGradeId(getActivity(),Tool.getLongValue(child.getGradeId()));
		ChildSP.setSchId(getActivity(),Tool.getLongValue(child.getSchId()));
		ChildSP.setGradeName(getActivity(),Tool.getStringValue(child.getGradeName()));
		ChildSP.setOrgName(getActivity(),Tool.getStringValue(child.getOrgName()));
		ChildSP.setImage(getActivity(),Tool.getStringValue(child.getImage()));
		ChildSP.setStuImage(getActivity(),Tool.getStringValue(child.getResCenterImage()));
		ChildSP.setParentId(getActivity(),Tool.getLongValue(child.getParentId()));
		ChildSP.setRelation(getActivity(),Tool.getStringValue(child.getRelationName()));
		ChildSP.setGuardian(getActivity(),Tool.getStringValue(child.getGuardian()));
		ChildSP.setSex(getActivity(), Tool.getStringValue(child.getStuSex()));
		ChildSP.setBirthday(getActivity(), Tool.getStringValue(child.getBirthDate()));
		ChildSP.setNativeplace(getActivity(), Tool.getStringValue(child.getHometown()));
		ChildSP.setBirthplace(getActivity(), Tool.getStringValue(child.getBirthPlace()));
		ChildSP.setNation(getActivity(), Tool.getStringValue(child.getNation()));
		ChildSP.setIdcard(getActivity(), Tool.getStringValue(child.getIdCard()));
		ChildSP.setIsReside(getActivity(), Tool.getStringValue(child.getIsReside()));
		ChildSP.setClassHeadId(getActivity(), Tool.getStringValue(child.getClassHeadId()));

		// Name, email and sex already stored for the user are written back unchanged; only empty
		// ones are filled from the child record.
		if (!TextUtils.isEmpty(UserSP.getUserName(getActivity()))) {
			UserSP.setUserName(getActivity(), UserSP.getUserName(getActivity()));
		}else{
			UserSP.setUserName(getActivity(),Tool.getStringValue(child.getParentName()));
		}
		if (!TextUtils.isEmpty(UserSP.getEmail(getActivity()))) {
			UserSP.setEmail(getActivity(), UserSP.getEmail(getActivity()));
		}else{
			UserSP.setEmail(getActivity(),Tool.getStringValue(child.getEmail()));
		}
		if (!TextUtils.isEmpty(UserSP.getSex(getActivity()))) {
			UserSP.setSex(getActivity(), UserSP.getSex(getActivity()));
		}else{
			UserSP.setSex(getActivity(),Tool.getStringValue(child.getSex()));
		}
		//memberStatus
		if("1".equals(Tool.getStringValue(child.getMemberStatus()))){
			UserSP.setMemberStatus(getActivity(), "1");
		}else{
			// Without member status "1", the user counts as a member only when appFreeSwitches is
			// 1, appFreeEndDate is not empty, and DateUtil.betweenDayOfDay on that end date and
			// loginTime returns zero or more; otherwise "0" is stored.
			if(Tool.getIntValue(child.getAppFreeSwitches())==1){
				if(!"".equals(Tool.getStringValue(child.getAppFreeEndDate())) && DateUtil.betweenDayOfDay(Tool.getStringValue(child.getAppFreeEndDate()),Tool.getStringValue(child.getLoginTime())) >= 0){
					UserSP.setMemberStatus(getActivity(), "1");
				}else{
					UserSP.setMemberStatus(getActivity(), "0");
				}
			}else{
				UserSP.setMemberStatus(getActivity(), "0");
			}		
		}
		// Finishing the host and opening MainActivity again makes every request read the new
		// ChildSP values.
		getActivity().finish();
		openActivity(MainActivity.class);
	}
	
	/**
	 * A field, only added to in this class, so tags from earlier selections in the same fragment
	 * are sent along with the new ones.
	 */
	private Set<String> tags = new LinkedHashSet<String>();
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				break;
			// Only this result code schedules a retry, and only while PushUtil reports a
			// connection; the same tag set is passed along in the message.
			case 6002:
				// 延迟 60 秒后重新设置标签
				if (PushUtil.isConnected(getActivity())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
			}
		}
	};
	/**
	 * Receives the delayed retry message and sends its tags again with the same callback, so one
	 * failure can lead to further retries.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_TAGS:
				// 调用 JPush 接口来设置标签。
				JPushInterface.setAliasAndTags(getActivity(), null, (Set<String>) msg.obj, mTagsCallback);
				break;
			default:
			}
		}
	};
	
	/**
	 * Tells the server which child the parent chose; the local switch happens only after that
	 * request succeeds.
	 */
	private void saveSelectChild(final Child child) {
		final String stuAccountId = Tool.getLongValue(child.getStuAccountId());
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("stuAccountId", stuAccountId);
		ajaxParams.put("parAccountId", UserSP.getAccountId(getActivity()));
		Http.post(getActivity(),
				getString(R.string.SELECTED_STU_STATISTICS), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						saveChildAndgetBanner(child);
					}
				});
	}
	
	private List<Child> childs = new ArrayList<Child>();
	

	/**
	 * Fetches the jydt section, which the server can hide; the section's visibility follows the
	 * response's isShow value.
	 */
	private void getJydt() {
		
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("orgId", ChildSP.getSchId(getActivity()));
		
		Http.postNoProgressDialog(getActivity(),
				getString(R.string.APP_QUERY_KXCIRCLE_DYNAMIC_LIST), ajaxParams, new AjaxCallBack<Map<String, Object>>(){
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						Map<String, Object> map = (Map<String, Object>) t.get("data");
						
						url_jydt = Tool.getStringValue(map.get("url"));
						int isShow = Tool.getIntValue(map.get("isShow"));
						// Only isShow equal to 1 shows the section and replaces its rows;
						// otherwise the section is hidden and the old rows are kept.
						if(isShow == 1){
							view.findViewById(R.id.ll_jydt).setVisibility(View.VISIBLE);
							List<Map<String, Object>> datas = (List<Map<String, Object>>) map.get("data");
							jydtList.clear();
							jydtList.addAll(datas);
							jydtAdapter.notifyDataSetChanged();
						}else{
							view.findViewById(R.id.ll_jydt).setVisibility(View.GONE);
						}
						isGetJydt = true;
						stopRefreshing();
					}});
	}
	
	private void getXxdt() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(getActivity()));
		ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(getActivity()));
		
		Http.postNoProgressDialog(getActivity(),
				getString(R.string.APP_QUERY_DYNAMIC_HOMEPAGE_LIST), ajaxParams, new AjaxCallBack<Map<String, Object>>(){
					@Override
					public void onSuccess(Map<String, Object> t) {
						Map<String, Object> map = (Map<String, Object>) t.get("data");
						
						// This section has no show switch, so every success replaces its rows and
						// updates its "more" URL.
						url_xxdt = Tool.getStringValue(map.get("url"));
						List<Map<String, Object>> datas = (List<Map<String, Object>>) map.get("data");
						xxdtList.clear();
						xxdtList.addAll(datas);
						xxdtAdapter.notifyDataSetChanged();
						isGetXxdt = true;
						stopRefreshing();
					}});
	}
	
	private void getRmhd() {
		
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(getActivity()));
		ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(getActivity()));
		
		Http.postNoProgressDialog(getActivity(),
				getString(R.string.APP_QUERY_ACTIVITY_HOMEPAGE_HOTLIST), ajaxParams, new AjaxCallBack<Map<String, Object>>(){
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						Map<String, Object> map = (Map<String, Object>) t.get("data");
						
						// Each success replaces the rows and the "more" URL, the same way as the
						// xxdt section.
						url_rmhd = Tool.getStringValue(map.get("url"));
						List<Map<String, Object>> datas = (List<Map<String, Object>>) map.get("data");
						rmhdList.clear();
						rmhdList.addAll(datas);
						rmhdAdapter.notifyDataSetChanged();
						isGetRmhd = true;
						stopRefreshing();
					}});
	}
	
	/**
	 * Content starting with the fixed prefix is shown as plain text with a gray tint; anything
	 * else is rendered as HTML with inline images.
	 */
	private void setTVColor(String content, TextView tv_title) {
		if(content.startsWith("引导语")){
			SpannableStringBuilder style = new SpannableStringBuilder(content);
			// The span covers characters 0 to 4, which is the three-character prefix plus the
			// character right after it.
			style.setSpan(new ForegroundColorSpan(
			   getResources().getColor(R.color.time_gray_font)),0 ,4,
			  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_title.setText(style);
		}else{
			tv_title.setText(Html.fromHtml(content, new HtmlImageGetter(getActivity(), tv_title), null));
		}
		
	}
	
}
