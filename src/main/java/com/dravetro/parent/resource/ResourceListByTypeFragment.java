/*
 * Shows one paged list of learning resources, filtered by the category maps passed in the
 * "selTypemap" argument. Each row has a cover, author, title, read count, subject, a type icon and
 * a favorite star. initData unpacks the three maps and starts getData, which picks the endpoint
 * and filter parameters from them and passes the response to the inherited onFinishgetDate.
 * Tapping a row opens ResourceDetailActivity, tapping a star toggles the id in collDatas and posts
 * an add or remove request, and the scroll listener shows or hides a back-to-top button.
 */
package com.dravetro.parent.resource;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AbsListView;

import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.XListViewFragment;
import com.dravetro.parent.bean.SerializableMap;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.ScreenUtils;
import com.dravetro.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ResourceListByTypeFragment extends XListViewFragment<Map<String, Object>> {

	/**
	 * Ids the user starred in this fragment; convert checks membership to pick the star image, and
	 * the star listeners add or remove an id before redrawing.
	 */
	private List<String> collDatas = new ArrayList<String>();    // 存放收藏目录ID
	private View toTopBtn;
	/**
	 * Top-level category taken from getMap1; its "id", "caName" and "type" decide the endpoint and
	 * the categoryId in getData.
	 */
	private Map<String, Object> bigType = new HashMap<String, Object>();
	/**
	 * Second-level category taken from getMap0; only its "id" is read, and it is sent as
	 * "classify" when the top-level type is "1".
	 */
	private Map<String, Object> twoType = new HashMap<String, Object>();
	/**
	 * Finer filters taken from getMap, keyed by "hobby", "grade", "sub", "schoolBook", "lo" or
	 * "other", each value a map holding an "id".
	 */
	private Map<String, Object> selSmallType = new HashMap<String, Object>();

	/**
	 * True only from the start of a touch drag until the next idle or fling state, so onScroll's
	 * show/hide logic runs only while the finger drags.
	 */
	private boolean scrollFlag = false;                          // 标记是否滑动
	/**
	 * Last first-visible row seen by onScroll, compared with the new one to tell the scroll
	 * direction.
	 */
	private int lastVisibleItemPosition = 0;                     // 标记上次滑动位置
	/**
	 * Values of a row's "type" field that select the word, picture or video icon in convert.
	 */
	private static final String WORD = "0";
	private static final String PICTURE = "1";
	private static final String VIDEO = "2";
	/**
	 * Value of the top-level category's "type" that switches getData to the category endpoint and
	 * adds the second-level id.
	 */
	private static final String TYPE = "1";

	@Override
	public int initData() {


		// The argument must be present; a missing "selTypemap" leaves serializableMap null and the
		// next line throws.
		SerializableMap serializableMap = (SerializableMap) getArguments().getSerializable("selTypemap");
		bigType = serializableMap.getMap1();
		twoType = serializableMap.getMap0();
		selSmallType = serializableMap.getMap();

		// The request is asynchronous; its results arrive later through onFinishgetDate.
		getData();
		return R.layout.xlistview_resource;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv:
				// 返回至顶部
				lv.smoothScrollToPosition(0);
				break;

			default:
				break;
		}
	}

	@Override
	public void setAdapter() {

		// onClick reacts to this id by smoothly scrolling the list back to row 0.
		toTopBtn = view.findViewById(R.id.iv);
		toTopBtn.setOnClickListener(this);

		adapter = new CommonAdapter<Map<String, Object>>(getActivity(), mData, R.layout.item_resourcce) {

			@Override
			public void convert(ViewHolder helper, final Map<String, Object> item, int position) {

				// 封面图片
				String imgUrl = Tool.getStringValue(item.get("imgUrl"));
				// Rows without a cover URL fall back to the bundled ke_list image, so a recycled
				// row does not keep another row's cover.
				if (!Tool.isEmpty(imgUrl)) {
					helper.setImageUrl(R.id.iv, imgUrl);
				} else {
					helper.setImageResource(R.id.iv, R.drawable.ke_list);
				}

				// 作者
				helper.setText(R.id.author, "作者：" + Tool.getStringValue(item.get("author")));

				// 课程名
				Spanned resName = Html.fromHtml(Utils.getHtml(Tool.getStringValue(item.get("resName"))));
				// The title goes through Utils.getHtml and Html.fromHtml, so markup in resName is
				// rendered rather than shown as text.
				helper.setText(R.id.tv_course, resName);

				// 已读人数
				helper.setText(R.id.tv_studyCount, "已读：" + Tool.getLongValue(item.get("studyCount")) + "人");

				// 学科
				helper.setText(R.id.tv_subject, "学科：" + Tool.getStringValue(item.get("subName")));

				// 视频
				String type = Tool.getStringValue(item.get("type"));
				// Only "0", "1" and "2" set iv_type; any other value leaves that view's image as
				// this method found it.
				if (VIDEO.equals(type)) {
					helper.setImageResource(R.id.iv_type, R.drawable.video);
				}

				// 图片
				if (PICTURE.equals(type)) {
					helper.setImageResource(R.id.iv_type, R.drawable.picture);
				}

				// word
				if (WORD.equals(type)) {
					helper.setImageResource(R.id.iv_type, R.drawable.word);
				}

				// 是否收藏过
				if (collDatas.contains(Tool.getLongValue(item.get("id")))) {
					helper.setImageResource(R.id.ib_collection, R.drawable.star01);
					helper.getView(R.id.ib_collection).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The local list changes before the request is sent, so
							// notifyDataSetChanged redraws the star at once, whatever the server
							// answers.
							collDatas.remove(Tool.getLongValue(item.get("id")));
							removeFavorites(Tool.getLongValue(item.get("id")));
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					helper.setImageResource(R.id.ib_collection, R.drawable.star02);
					helper.getView(R.id.ib_collection).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Adding mirrors the removal branch: local list first, then the
							// request, then a redraw.
							collDatas.add(Tool.getLongValue(item.get("id")));
							addFavorites(Tool.getLongValue(item.get("id")));
							adapter.notifyDataSetChanged();
						}
					});
				}

				// 查看资源详情
				helper.getView(R.id.ll_resource).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent ii = new Intent(getActivity(), ResourceDetailActivity.class);
						// The detail screen receives the id as the "resId" extra, in the form
						// Tool.getLongValue returns.
						ii.putExtra("resId", Tool.getLongValue(item.get("id")));
						startActivity(ii);
					}
				});
			}
		};

		lv.setAdapter(adapter);

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Dragging sets scrollFlag; idle and fling clear it.
				switch (scrollState) {
					// 手指拖动滑动
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						scrollFlag = true;
						break;
					// 滑动停止
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						scrollFlag = false;
						// 不是初始位置，显示
						if (lv.getFirstVisiblePosition() > 0) {
							toTopBtn.setVisibility(View.VISIBLE);
						}
						// 还原至初始位置，隐藏
						if (lv.getFirstVisiblePosition() == 0) {
							toTopBtn.setVisibility(View.GONE);
						}
						break;
					// 惯性滑动
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						scrollFlag = false;
						break;

					default:
						break;
				}
			}

			/**
			 * @param firstVisibleItem 视图中第一个可见的Item的序号
			 *                         在最后一个Item被完全显示出来时，该firstVisibleItem保持不变，所以不要纠结于firstVisibleItem
			 * @param visibleItemCount 可及的Item的个数，有些Item可能只显示部分，所以一般visibleItemCount的最后一个Item也算上
			 * @param totalItemCount   Item的总数
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollFlag) {
					// 列表未超出屏幕时不处理
					if (ScreenUtils.getScreenViewBottomHeight(lv) < ScreenUtils.getScreenHeight(getActivity())) {

					} else {
						// Example: with lastVisibleItemPosition 2, dragging to first row 5 shows
						// the button and stores 5; dragging back to 4 hides it and stores 4; an
						// unchanged row changes neither.
						if (firstVisibleItem > lastVisibleItemPosition) {
							// 向下滑动---显示
							toTopBtn.setVisibility(View.VISIBLE);
							lastVisibleItemPosition = firstVisibleItem;
						} else if (firstVisibleItem < lastVisibleItemPosition) {
							// 向上滑动---隐藏
							toTopBtn.setVisibility(View.GONE);
							lastVisibleItemPosition = firstVisibleItem;
						}
					}
				}
			}
		});
	}

	@Override
	public void getData() {
		AjaxParams ajaxParams = new AjaxParams();

		// Default endpoint; the three checks below may replace it with APP_GET_RES_BYCATEGORYID.
		String url = getString(R.string.APP_GETRESINFI_BYID);
		ajaxParams.put("categoryId", Tool.getLongValue(bigType.get("id")));//大分类ID
		// categoryId is always sent; this name match and the type check below each switch the
		// endpoint, and only the type check adds the second-level id.
		if ("兴趣爱好".equals(Tool.getStringValue(bigType.get("caName")))) {//如果大分类选择的数据为兴趣爱好的数据，则调用
			url = getString(R.string.APP_GET_RES_BYCATEGORYID);
		}
		if (TYPE.equals(Tool.getStringValue(bigType.get("type")))) {
			url = getString(R.string.APP_GET_RES_BYCATEGORYID);
			ajaxParams.put("classify", Tool.getLongValue(twoType.get("id")));//二级分类ID
		}
		// HashMap iteration order is not fixed, so when "hobby" is present, filters met before it
		// are sent and those after it are skipped by the break.
		Set set = selSmallType.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry mapentry = (Map.Entry) iterator.next();
			String selMapKey = mapentry.getKey() + "";
			Map<String, Object> selMapval = (Map<String, Object>) mapentry.getValue();

			if ("hobby".equals(selMapKey)) {       //兴趣爱好  key 为 hobby
				url = getString(R.string.APP_GET_RES_BYCATEGORYID);
				ajaxParams.put("subClassify", Tool.getLongValue(selMapval.get("id")));//兴趣爱好分类ID
				break;
			} else {
				if ("grade".equals(selMapKey))
					ajaxParams.put("gradeId", Tool.getLongValue(selMapval.get("id")));//年级ID
				if ("sub".equals(selMapKey))
					ajaxParams.put("subId", Tool.getLongValue(selMapval.get("id")));//学科ID
				if ("schoolBook".equals(selMapKey))
					ajaxParams.put("schoolBookId", Tool.getLongValue(selMapval.get("id")));//教材ID
				if ("lo".equals(selMapKey)) {
					// sectionId is sent as the raw value joined to a string, while the other ids
					// go through getLongValue.
					ajaxParams.put("sectionId", "" + selMapval.get("sectionId"));//单元ID
					ajaxParams.put("loId", Tool.getLongValue(selMapval.get("id")));//课时ID
				}
				// "other" puts the same "classify" key as the type "1" branch above.
				if ("other".equals(selMapKey))
					ajaxParams.put("classify", Tool.getLongValue(selMapval.get("id")));//其他类型;二级分类ID
			}
		}


		//分页参数
		ajaxParams.put("pageNumber", "" + pageNumber);
		ajaxParams.put("pageSize", "" + pageSize);

		// Only success is handled here; the parsed map is passed unchanged to onFinishgetDate.
		Http.post(getActivity(), url, ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				onFinishgetDate(t);
			}
		});
	}

	/**
	 * 收藏资源
	 *
	 * @param resId
	 */
	private void addFavorites(String resId) {
		// Both favorite requests send the stored account id and the resource id; only the endpoint
		// and the toast text differ, and a failure shows no message here.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(getActivity()));
		ajaxParams.put("resId", resId);
		Http.post(getActivity(), getString(R.string.APP_COLLECT_RES), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				Tool.Toast(getActivity(), "资源收藏成功");
			}
		});
	}

	/**
	 * 取消收藏
	 *
	 * @param id
	 */
	private void removeFavorites(String id) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(getActivity()));
		ajaxParams.put("resId", id);
		Http.post(getActivity(), getString(R.string.APP_REMOVE_COLLECTRES), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				Tool.Toast(getActivity(), "移除收藏的资源成功");
			}
		});
	}
}
