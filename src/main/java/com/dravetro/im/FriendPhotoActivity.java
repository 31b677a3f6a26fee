/*
 * Shows a paged feed of posts for the account passed in the intent, plus a header with that
 * account's name and avatar. When that account is the signed-in user, a second header with a
 * camera button opens a menu for creating photo, video, article or album posts. getData asks the
 * server for one page and passes the reply to the inherited onFinishgetDate2, while
 * getUseInfoByAccId fetches the avatar separately. The detail and create screens are all started
 * with REQUEST_CODE, and onActivityResult either removes a deleted row in place or reloads the
 * whole feed.
 */
package com.dravetro.im;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.HtmlImageGetter;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.widget.XListView2Activity;
import com.dravetro.util.DateUtil;
import com.dravetro.util.Utils;
import com.dravetro.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FriendPhotoActivity extends XListView2Activity<Map<String, Object>> {

	private TextView tv_name;
	private CircleImageView iv_icon;
	private String face;
	private String accountId;
	private String name;
	private boolean isSelf = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		accountId = getIntent().getStringExtra("accountId");
		name = getIntent().getStringExtra("name");
		// The accountId extra is required, because a missing one throws NullPointerException here.
		// isSelf is decided before super.onCreate, so it is already set by the time initLayout and
		// setAdapter read it.
		isSelf = accountId.equals(UserSP.getAccountId(this));
		super.onCreate(savedInstanceState);
		initLayout();
		getUseInfoByAccId(accountId);

	}

	private final static int REQUEST_CODE = 100;
	public final static int RESULT_CODE_REFRESH = 200;
	private final static int RESULT_CODE_DELETE = 201;

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_CODE_DELETE) {
				// position is the mData index that the item-click handler put into the detail
				// intent, with the header offset already subtracted. The default of 0 would remove
				// the first row.
				int position = data.getIntExtra("position", 0);
				String action = data.getStringExtra("action");
				if ("delete".equals(action)) {
					mData.remove(position);
					adapter.notifyDataSetChanged();
				}
			} else if (resultCode == RESULT_CODE_REFRESH) {
				 // A refresh result reloads the feed through the inherited onRefresh instead of
				 // editing mData.
				 onRefresh();
			}
		} 
	}

	/** 初始化固定布局 */
	private void initLayout() {
		if (isSelf) {
			initTitle("我的动态");
		} else {
			initTitle(name);
		}

		View headView = LayoutInflater.from(this).inflate(R.layout.head_bjq, null);
		tv_name = ((TextView) headView.findViewById(com.prirario.R.id.tv_name));
		iv_icon = ((CircleImageView) headView.findViewById(R.id.iv_icon));
		iv_icon.setOnClickListener(this);
		tv_name.setText(name);
		// During onCreate, face is still unset because getUseInfoByAccId only runs after
		// initLayout. So this is skipped on first layout, and the avatar is set in that request's
		// callback instead.
		if (!Tool.isEmpty(face)) {
			iv_icon.setImageURL(face);
		}
		lv.addHeaderView(headView);
		if (isSelf) {
			View headView_Camera = LayoutInflater.from(this).inflate(R.layout.head_myphoto, null);
			headView_Camera.findViewById(R.id.iv_camera).setOnClickListener(this);
			lv.addHeaderView(headView_Camera);
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on header rows are ignored. The offset is one more than the headers added
				// here (one, or two for the signed-in user), so the list is expected to carry one
				// further leading row. For example, for the signed-in user, a tap at position 4
				// opens mData index 1.
				if (position >= (isSelf ? 3 : 2)) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.putAll(mData.get(position - (isSelf ? 3 : 2)));
					Intent intent = new Intent(FriendPhotoActivity.this, ClassCircleInfoActivity.class);
					intent.putExtra("dynamicId", Tool.getLongValue(map.get("id")));
					// The index is sent to the detail screen so that a delete result can remove
					// the same row in onActivityResult.
					intent.putExtra("position", position - (isSelf ? 3 : 2));
					intent.putExtra("isSelf", isSelf);
					startActivityForResult(intent, REQUEST_CODE);
					overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_camera:
			// Every option dismisses the dialog first. tv_cancel matches no case, so it only
			// dismisses.
			final Dialog dialog = DialogUtil.createDialogBottom(this, R.layout.dialog_bjq_write_mode);
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					switch (v.getId()) {
					case R.id.tv_photo:
						Intent intent2 = new Intent(FriendPhotoActivity.this, ClassCircleCreateActivity.class);
						 startActivityForResult(intent2, REQUEST_CODE);
						overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
						break;

					case R.id.tv_video:
						Intent intent3 = new Intent(FriendPhotoActivity.this, ClassCircleCreateVideoActivity.class);
						 startActivityForResult(intent3, REQUEST_CODE);
						overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
						break;
					case R.id.tv_article:
						// These are opened with the same REQUEST_CODE, so their results also go
						// through onActivityResult.
						openActivity(ArticleCreateActivity.class, null, REQUEST_CODE);
						break;
					case R.id.tv_albums:
						openActivity(AlbumCreateActivity.class, null, REQUEST_CODE);
						break;
					}
				}
			};
			dialog.findViewById(R.id.tv_photo).setOnClickListener(clickListener);
			dialog.findViewById(R.id.tv_video).setOnClickListener(clickListener);
			dialog.findViewById(R.id.tv_albums).setOnClickListener(clickListener);
			dialog.findViewById(R.id.tv_article).setOnClickListener(clickListener);
			dialog.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
			dialog.show();
			break;
		}

	}

	@Override
	public void setAdapter() {
		adapter = new CommonAdapter<Map<String, Object>>(this, mData, R.layout.item_myphoto) {
			@Override
			public void convert(ViewHolder helper, Map<String, Object> item, int position) {
				// photoList must be present, since size() is called on it below. videoList and
				// mediaList may be absent and are then left as empty lists.
				List<Map<String, Object>> photoList = (List<Map<String, Object>>) item.get("photoList");
				Object videoListObj = item.get("videoList");
				List<Map<String, Object>> videoList = new ArrayList<Map<String, Object>>();
				if (videoListObj != null) {
					videoList.addAll((List<Map<String, Object>>) videoListObj);
				}
				Object mediaListObj = item.get("mediaList");
				List<Map<String, Object>> mediaList = new ArrayList<Map<String, Object>>();
				if (mediaListObj != null) {
					mediaList.addAll((List<Map<String, Object>>) mediaListObj);
				}

				final ImageView iv_video = (ImageView) helper.getView(R.id.iv_video);
				// The video overlay is hidden by default and only shown when the item has a video.
				iv_video.setVisibility(View.GONE);

				// The photo count picks the grid: 1 uses iv1; 2 uses iv1 and iv3; 3 uses iv1, iv3
				// and iv4; 4 or more fills all four slots from the first four photos. Each
				// thumbnail URL gets the "_256_256" size suffix.
				switch (photoList.size()) {
				case 0:
					// 数据源中没有图片
					helper.getView(R.id.ll_iv_all).setVisibility(View.GONE);
					break;
				case 1:
					helper.getView(R.id.ll_iv_all).setVisibility(View.VISIBLE);
					helper.getView(R.id.ll_iv_right).setVisibility(View.GONE);
					helper.getView(R.id.iv1).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv2).setVisibility(View.GONE);
					helper.getView(R.id.iv3).setVisibility(View.GONE);
					helper.getView(R.id.iv4).setVisibility(View.GONE);
					helper.setImageUrl(R.id.iv1, Utils.addImagePixel(Tool.getStringValue(photoList.get(0).get("url")), "_256_256"));
					break;
				case 2:
					helper.getView(R.id.ll_iv_all).setVisibility(View.VISIBLE);
					helper.getView(R.id.ll_iv_right).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv1).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv2).setVisibility(View.GONE);
					helper.getView(R.id.iv3).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv4).setVisibility(View.GONE);
					helper.setImageUrl(R.id.iv1, Utils.addImagePixel(Tool.getStringValue(photoList.get(0).get("url")), "_256_256"));
					helper.setImageUrl(R.id.iv3, Utils.addImagePixel(Tool.getStringValue(photoList.get(1).get("url")), "_256_256"));
					break;
				case 3:
					helper.getView(R.id.ll_iv_all).setVisibility(View.VISIBLE);
					helper.getView(R.id.ll_iv_right).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv1).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv2).setVisibility(View.GONE);
					helper.getView(R.id.iv3).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv4).setVisibility(View.VISIBLE);
					helper.setImageUrl(R.id.iv1, Utils.addImagePixel(Tool.getStringValue(photoList.get(0).get("url")), "_256_256"));
					helper.setImageUrl(R.id.iv3, Utils.addImagePixel(Tool.getStringValue(photoList.get(1).get("url")), "_256_256"));
					helper.setImageUrl(R.id.iv4, Utils.addImagePixel(Tool.getStringValue(photoList.get(2).get("url")), "_256_256"));
					break;
				default:
					helper.getView(R.id.ll_iv_all).setVisibility(View.VISIBLE);
					helper.getView(R.id.ll_iv_right).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv1).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv2).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv3).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv4).setVisibility(View.VISIBLE);
					helper.setImageUrl(R.id.iv1, Utils.addImagePixel(Tool.getStringValue(photoList.get(0).get("url")), "_256_256"));
					helper.setImageUrl(R.id.iv2, Utils.addImagePixel(Tool.getStringValue(photoList.get(1).get("url")), "_256_256"));
					helper.setImageUrl(R.id.iv3, Utils.addImagePixel(Tool.getStringValue(photoList.get(2).get("url")), "_256_256"));
					helper.setImageUrl(R.id.iv4, Utils.addImagePixel(Tool.getStringValue(photoList.get(3).get("url")), "_256_256"));
					break;
				}

				// A video overrides the photo grid set above. Only iv1 stays visible, showing a
				// frame taken from the first video's url, with the overlay on top.
				if (!videoList.isEmpty()) {
					helper.getView(R.id.ll_iv_all).setVisibility(View.VISIBLE);
					helper.getView(R.id.ll_iv_right).setVisibility(View.GONE);
					helper.getView(R.id.iv1).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv2).setVisibility(View.GONE);
					helper.getView(R.id.iv3).setVisibility(View.GONE);
					helper.getView(R.id.iv4).setVisibility(View.GONE);
					iv_video.setVisibility(View.VISIBLE);

					final ImageView iv1 = (ImageView) helper.getView(R.id.iv1);
					String path = Tool.getStringValue(videoList.get(0).get("url"));
					// 加载网络视频截图
					Utils.setNetVideoBitmap(iv1, path);
				}
				String content = Tool.getStringValue(item.get("content"));
				String title = Tool.getStringValue(item.get("title"));
				String type = Tool.getStringValue(item.get("type"));
				TextView tv_content = ((TextView) helper.getView(com.prirario.R.id.tv_content));
				// The left drawable is cleared first. A reused row could still carry the voice
				// icon from an earlier item, and it is only re-added below when mediaList is
				// non-empty.
				tv_content.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				// Type "1" overrides both the photo and video layouts. iv1 shows a fixed drawable
				// and the text shows the title instead of the HTML content.
				if ("1".equals(type)) {
					helper.getView(R.id.ll_iv_all).setVisibility(View.VISIBLE);
					helper.getView(R.id.ll_iv_right).setVisibility(View.GONE);
					helper.getView(R.id.iv1).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv2).setVisibility(View.GONE);
					helper.getView(R.id.iv3).setVisibility(View.GONE);
					helper.getView(R.id.iv4).setVisibility(View.GONE);
					helper.setImageResource(R.id.iv1, com.prirario.R.drawable.browser);
					tv_content.setText(title);
				} else {
					// The content is parsed as HTML, and HtmlImageGetter resolves any embedded
					// images for tv_content.
					tv_content.setText(Html.fromHtml(content, new HtmlImageGetter(FriendPhotoActivity.this, tv_content), null));
					if (!mediaList.isEmpty()) {
						tv_content.setCompoundDrawablesWithIntrinsicBounds(com.prirario.R.drawable.icon_yuyin, 0, 0, 0);
					}
				}

				TextView tv_photo_count = ((TextView) helper.getView(R.id.tv_photo_count));
				// The count label uses the item's photoCount rather than photoList.size(). The
				// grid shows at most four photos, so the label can report more than are visible.
				String photoCount = Tool.getLongValue(item.get("photoCount"));
				// The row background is white when there is at least one photo or a video, and
				// gray for text-only posts.
				if (photoList.size() > 0) {
					tv_photo_count.setVisibility(View.VISIBLE);
					tv_photo_count.setText("共" + photoCount + "张");
					helper.getView(R.id.ll).setBackgroundResource(com.prirario.R.color.white);
				} else {
					tv_photo_count.setVisibility(View.GONE);
					if (!videoList.isEmpty()) {
						helper.getView(R.id.ll).setBackgroundResource(com.prirario.R.color.white);
					} else {
						helper.getView(R.id.ll).setBackgroundResource(R.color.bg_gray);
					}
				}

				String actionType = Tool.getStringValue(item.get("actionType"));
				// actionType "2" marks a repost and shows a banner built from the page owner's
				// name and the item's identity.
				if ("2".equals(actionType)) {
					helper.getView(R.id.tv_zhuan).setVisibility(View.VISIBLE);
					helper.setText(R.id.tv_zhuan, name + Tool.getStringValue(item.get("identity")) + "转载了文章");
				} else {
					helper.getView(R.id.tv_zhuan).setVisibility(View.GONE);
				}

				// The date column appears only on the first row of each day. Each row compares its
				// month and day with the previous mData entry. For example, if rows 3 and 4 share
				// a day, row 4 hides its date. INVISIBLE is used so the column keeps its width.
				String month = DateUtil.getDateMonth2(Tool.getStringValue(item.get("createTime")));
				String day = DateUtil.getDateDay2(Tool.getStringValue(item.get("createTime")));
				if (position > 0) {
					Map<String, Object> lastItem = mData.get(position - 1);
					String lastMonth = DateUtil.getDateMonth2(Tool.getStringValue(lastItem.get("createTime")));
					String lastDay = DateUtil.getDateDay2(Tool.getStringValue(lastItem.get("createTime")));
					if (lastMonth.equals(month) && lastDay.equals(day)) {
						helper.getView(R.id.tv_month).setVisibility(View.INVISIBLE);
						helper.getView(R.id.tv_day).setVisibility(View.INVISIBLE);
						helper.getView(R.id.iv_camera).setVisibility(View.INVISIBLE);
					} else {
						helper.getView(R.id.tv_day).setVisibility(View.VISIBLE);
						helper.getView(R.id.iv_camera).setVisibility(View.VISIBLE);
						// When the day label is "今天", the month is hidden and only the day label
						// shows.
						if ("今天".equals(day)) {
							helper.getView(R.id.tv_month).setVisibility(View.GONE);
						} else {
							helper.getView(R.id.tv_month).setVisibility(View.VISIBLE);
						}

					}
				} else {
					helper.getView(R.id.tv_day).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv_camera).setVisibility(View.VISIBLE);
					if ("今天".equals(day)) {
						helper.getView(R.id.tv_month).setVisibility(View.GONE);
					} else {
						helper.getView(R.id.tv_month).setVisibility(View.VISIBLE);
					}
				}
				helper.setText(R.id.tv_day, day);
				helper.setText(R.id.tv_month, month);

			}
		};
		lv.setAdapter(adapter);
	}

	@Override
	public void getData() {
		// The request carries the viewer's own account, the profile being viewed, and the paging
		// counters kept by the base list activity.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("targetAccountId", accountId);
		ajaxParams.put("pageNumber", pageNumber + "");
		ajaxParams.put("pageSize", pageSize + "");
		Http.post(this, getString(R.string.APP_QUERY_PERSONAL), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				onFinishgetDate2(t);
				// After a page loads, a guide image is overlaid whenever isFirstUseBjq returns
				// true. Its click listener does nothing.
				if(UserSP.isFirstUseBjq(getApplicationContext(), true)){
        			addGuideImage(com.prirario.R.drawable.icon_guide_page_011, false, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
        		}
			}

		});
	}

	/**
	 * Only the avatar URL is taken from this reply, because the displayed name comes from the
	 * intent. The reply must contain a "data" map.
	 */
	private void getUseInfoByAccId(String id) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", id);
		Http.post(this, getString(R.string.APP_QUERYUSERINFO_ACCTID), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				Map<String, Object> map = (Map<String, Object>) t.get("data");
				face = Tool.getStringValue(map.get("face"));
				if (!Tool.isEmpty(face)) {
					iv_icon.setImageURL(face);
				}
			}

		});

	}

}
