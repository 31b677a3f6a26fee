/*
 * Shows paged search results for a keyword and lets the user favourite rows or open a row's detail
 * screen. initData reads the keyword from the arguments, sends the first page request and returns
 * the layout. getData posts the keyword with the base class's page fields and hands the response
 * to onFinishgetDate. setAdapter binds each row, picks the star and its click action from the
 * local collDatas list, and runs a scroll listener that shows or hides a back-to-top button.
 */
package com.dravetro.parent.resource;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;

import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.XListViewFragment;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.ScreenUtils;
import com.dravetro.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ResourceListByKeyFragment extends XListViewFragment<Map<String, Object>> {

    /**
     * Favourited ids as this fragment sees them. The list starts empty and is changed only by star
     * taps here.
     */
    private List<String> collDatas = new ArrayList<>();//收藏资源
    private String keyword;
    private View toTopBtn;

    /**
     * True only while the user is dragging the list, so onScroll ignores flings and programmatic
     * scrolls.
     */
    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * The first visible row at the last counted scroll, compared in onScroll to tell the scroll
     * direction.
     */
    private int lastVisibleItemPosition = 0;// 标记上次滑动位置

    @Override
    public int initData() {
        // getArguments() must contain "keyword". The first request goes out before the layout id
        // is returned.
        keyword=getArguments().getString("keyword");
        getData();
        return R.layout.xlistview_resource;
    }
    public void onRefresh(String keyword) {
        // The new keyword is stored before delegating, so the next request built by getData
        // carries it.
        this.keyword=keyword;
        super.onRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv:
                // Only toTopBtn is given this listener in this fragment, so R.id.iv here means the
                // back-to-top button.
                lv.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void setAdapter() {
        // The fragment layout's R.id.iv is the back-to-top button; inside rows the same id is the
        // cover image.
        toTopBtn = view.findViewById(R.id.iv);
        toTopBtn.setOnClickListener(this);
        adapter = new CommonAdapter<Map<String, Object>>(getActivity(), mData, R.layout.item_resourcce) {
            @Override
            public void convert(ViewHolder helper, final Map<String, Object> item, int position) {
                String imgUrl = Tool.getStringValue(item.get("imgUrl"));
                if (!Tool.isEmpty(imgUrl)) {
                    helper.setImageUrl(R.id.iv, imgUrl);
                } else {
                    helper.setImageResource(R.id.iv, R.drawable.ke_list);
                }
                helper.setText(R.id.author,"作者："+Tool.getStringValue(item.get("author")));
                // The name is cleaned by Utils.getHtml, rendered by Html.fromHtml, and reduced to
                // plain text with toString.
                helper.setText(R.id.tv_course, Html.fromHtml(Utils.getHtml(Tool.getStringValue(item.get("resName")))).toString());
                helper.setText(R.id.tv_studyCount, "已读：" + Tool.getLongValue(item.get("studyCount")) + "人");
                helper.setText(R.id.tv_subject, "学科：" + Tool.getStringValue(item.get("subName")));
                // The icon is chosen from the text label in "resType" here, not from the numeric
                // "type" used on the detail screen.
                String type = Tool.getStringValue(item.get("resType"));
                if ("视频".equals(type)) {
                    helper.setImageResource(R.id.iv_type,R.drawable.video);
                }
                if ("图片".equals(type)) {
                    helper.setImageResource(R.id.iv_type,R.drawable.picture);
                }
                if ("文档".equals(type)) {
                    helper.setImageResource(R.id.iv_type,R.drawable.word);
                }
                // The star image and its click listener are set again on every bind because row
                // views are reused for other items.
                if (collDatas.contains(Tool.getLongValue(item.get("resId")))) {
                    helper.setImageResource(R.id.ib_collection,R.drawable.star01);
                    helper.getView(R.id.ib_collection).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            collDatas.remove(Tool.getLongValue(item.get("resId")));
                            removeFavorites(Tool.getLongValue(item.get("resId"))+"");
                            // Redrawing the list makes the tapped row rebind, so it switches to
                            // the other star and the other action.
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    helper.setImageResource(R.id.ib_collection,R.drawable.star02);
                    helper.getView(R.id.ib_collection).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            collDatas.add(Tool.getLongValue(item.get("resId"))+"");
                            addFavorites(Tool.getLongValue(item.get("resId"))+"");
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                helper.getView(R.id.ll_resource).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent ii = new Intent(getActivity(), ResourceDetailActivity.class);
                        // The id is passed under "resId", the key the detail activity reads.
                        ii.putExtra("resId", Tool.getLongValue(item.get("resId")));
                        startActivity(ii);
                    }
                });
            }
        };
        lv.setAdapter(adapter);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // At rest, the button is shown when the list is scrolled past the first row
                    // and hidden at the top.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        if (lv.getFirstVisiblePosition() > 0) {
                            toTopBtn.setVisibility(View.VISIBLE);
                        }
                        if (lv.getFirstVisiblePosition() == 0) {
                            toTopBtn.setVisibility(View.GONE);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Direction is tracked only while dragging and while the list's bottom reaches at
                // least the screen height. Moving from first row 3 to 5 shows the button, and
                // moving back to 2 hides it.
                if (scrollFlag// 滑动中
                        && ScreenUtils.getScreenViewBottomHeight(lv) >= ScreenUtils.getScreenHeight(getActivity()))// 非底部
                {
                    if (firstVisibleItem > lastVisibleItemPosition) {// 上滑
                        toTopBtn.setVisibility(View.VISIBLE);
                    } else if (firstVisibleItem < lastVisibleItemPosition) {// 下滑
                        toTopBtn.setVisibility(View.GONE);
                    }
                    // Updated only when the condition above holds, so scrolls outside it do not
                    // count as a previous position.
                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });
    }
    @Override
    public void getData() {
        AjaxParams ajaxParams = new AjaxParams();
        // pageNumber and pageSize are fields of the base class, read at the moment the request is
        // built.
        ajaxParams.put("key", keyword);
        ajaxParams.put("pageNumber", pageNumber + "");
        ajaxParams.put("pageSize", pageSize + "");
        Http.post(getActivity(), getString(R.string.APP_SEARCHRESBYKEY), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                onFinishgetDate(t);
            }
        });
    }
    /**
     * Sends the account id and the row's resId. Only success is handled, with a toast; the star
     * has already switched in the row's click handler.
     */
    private void addFavorites(String resId) {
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
     * 移除收藏的资源
     * @param resId resId
     */
    private void removeFavorites(String resId) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId", UserSP.getAccountId(getActivity()));
        ajaxParams.put("resId", resId);
        Http.post(getActivity(), getString(R.string.APP_REMOVE_COLLECTRES), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                Tool.Toast(getActivity(), "移除收藏的资源成功");
            }
        });
    }
}
