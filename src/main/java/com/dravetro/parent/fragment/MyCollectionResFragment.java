/*
 * Shows a paged list of the resources the current account has collected, using the same endpoint
 * and row layout as the bought list but a different typeId. Each row has two actions. The star
 * calls removeFavorites, which runs getData again once the server reports success. Tapping the row
 * opens the detail screen only when upOrDown is "1"; otherwise a toast says the resource has been
 * taken down. getData also writes the total count into tv1 before passing the response to
 * onFinishgetDate.
 */
package com.dravetro.parent.fragment;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.XListViewFragment;
import com.dravetro.parent.resource.ResourceDetailActivity;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.Utils;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyCollectionResFragment extends
		XListViewFragment<Map<String, Object>> {

	// 文档
	private static final String WORD = "0";

	// 图片
	private static final String PICTURE = "1";

	// 视频
	private static final String VIDEO = "2";

	// 收藏
	private static final String TYPEID = "3";

	// 公共资源
	private static final String RESFLAG = "0";

	// 0:已下架 1：正常
	private static final String ISUNDERCARRIAGE = "1";

	private TextView tv1;

	@Override
	public int initData() {
		getData();
		return R.layout.fragment_collection_res;
	}

	@Override
	public void initLayout() {
		super.initLayout();
		tv1 = (TextView) view.findViewById(R.id.tv1);
	}

	@Override
	public void setAdapter() {
		adapter = new CommonAdapter<Map<String, Object>>(getActivity(), mData,
				R.layout.item_resourcce) {

			@Override
			public void convert(ViewHolder helper, Map<String, Object> item,
					int position) {
				String imgUrl = Tool.getStringValue(item.get("imgUrl"));
				if (!Tool.isEmpty(imgUrl)) {
					helper.setImageUrl(R.id.iv, imgUrl);
				} else {
					helper.setImageResource(R.id.iv, R.drawable.ke_list);
				}
				helper.setText(R.id.author,
						"作者：" + Tool.getStringValue(item.get("author")));
				Spanned resName = Html.fromHtml(Utils.getHtml(Tool
						.getStringValue(item.get("resName"))));
				helper.setText(R.id.tv_course, resName);

				helper.setText(R.id.tv_studyCount, "已读："
						+ Tool.getLongValue(item.get("studyCount")) + "人");
				helper.setText(R.id.tv_subject,
						"学科：" + Tool.getStringValue(item.get("subName")));
				String type = Tool.getStringValue(item.get("type"));
				if (VIDEO.equals(type)) {
					helper.setImageResource(R.id.iv_type, R.drawable.video);
				}
				if (PICTURE.equals(type)) {
					helper.setImageResource(R.id.iv_type, R.drawable.picture);
				}
				if (WORD.equals(type)) {
					helper.setImageResource(R.id.iv_type, R.drawable.word);
				}
				// Unlike the bought list, the star stays visible here because it is the remove
				// action.
				helper.setImageResource(R.id.ib_collection,
						R.drawable.star01);
				
				// 删除收藏
				helper.getView(R.id.ib_collection).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// The row is not removed locally; the list changes only through
								// the getData call made after a successful removal.
								removeFavorites(Tool.getLongValue(item.get("id")));
							}
						});

				helper.getView(R.id.ll_resource).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// 1：正常 未下架
								if (ISUNDERCARRIAGE.equals(Tool
										.getStringValue(item.get("upOrDown")))) {
									Intent ii = new Intent(getActivity(),
											ResourceDetailActivity.class);
									ii.putExtra("resId",
											Tool.getLongValue(item.get("id")));
									startActivity(ii);
									getActivity().overridePendingTransition(
											R.anim.slide_in_from_right,
											R.anim.slide_out_to_left);
								} else {
									Tool.Toast(getActivity(), "该资源已下架");
								}
							}
						});
			}

		};
		lv.setAdapter(adapter);
	}

	@Override
	public void getData() {
		// 获取收藏资源内容
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(getActivity()));
		// "3" selects collected resources on the shared endpoint; the bought list sends "2".
		ajaxParams.put("typeId", TYPEID);
		ajaxParams.put("resFlag", RESFLAG);
		ajaxParams.put("pageNumber", "" + pageNumber);
		ajaxParams.put("pageSize", "" + pageSize);
		Http.post(getActivity(),
				getString(R.string.APP_FINDRESBY_CATEGORYID), ajaxParams,
				new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						// totalRow is expected as a Double and is truncated by intValue before it
						// is formatted into res_collection.
						Map<String, Object> map = (Map<String, Object>) t
								.get("data");
						// 收藏多少个
						tv1.setText(Html.fromHtml(String.format(getResources()
								.getString(R.string.res_collection),
								((Double) map.get("totalRow")).intValue())));
						onFinishgetDate(t);
					}
				});
	}

	/**
	 * 移除收藏的资源
	 * 
	 * @param resId
	 */
	private void removeFavorites(String resId) {
		// Only onSuccess is overridden, so a failed removal shows no toast and leaves the list
		// unchanged.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(getActivity()));
		ajaxParams.put("resId", resId);
		Http.post(getActivity(), getString(R.string.APP_REMOVE_COLLECTRES),
				ajaxParams, new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						Tool.Toast(getActivity(), "移除收藏的资源成功");
						// Reloads with the current pageNumber and pageSize, and also refreshes the
						// count label.
						getData();
					}
				});
	}

}
