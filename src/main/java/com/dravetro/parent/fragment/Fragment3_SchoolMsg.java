/*
 * Shows a paged list of school notices for the current child. Each page is fetched by posting the
 * student id, message type and paging values, and the returned "data" map is handed to the base
 * list fragment. Each row shows the sender, the date, HTML content, an acknowledge button for
 * unread notices, and a grid that merges photos with image and pdf enclosures. Tapping a row opens
 * the detail screen with request code 110 and stores the row index in selectPosition, which
 * onRefreshReply later uses to replace that row. Acknowledging posts to the server and, on
 * success, marks the notice read locally and lowers the app-wide unread count.
 */
package com.dravetro.parent.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.XListViewFragment;
import com.dravetro.parent.activity.Activity_ShowImgContent;
import com.dravetro.parent.activity.DownloadEnclosureActivity;
import com.dravetro.parent.activity.MainActivity;
import com.dravetro.parent.activity.SchoolMsgInfoActivity;
import com.dravetro.parent.bean.Enclosure;
import com.dravetro.parent.bean.Message;
import com.dravetro.parent.bean.ResOrPhoto;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.HtmlImageGetter;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.HttpConstant;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.FileUtils;
import com.dravetro.util.ScreenUtils;
import com.dravetro.util.SubStrUtil;
import com.dravetro.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class Fragment3_SchoolMsg extends XListViewFragment<Message> {
    /**
     * MSGTYPE is sent as msgType in getData; ISREAD and NOREAD are compared with the string form
     * of item.getIsRead().
     */
    private static final String MSGTYPE = "3";
    private static final String ISREAD = "1"; // 已通知
    private static final String NOREAD = "2"; // 未通知

    /**
     * Index of the last tapped row. The row click listener sets it and onRefreshReply reads it, so
     * a refresh before any tap replaces row 0.
     */
    private int selectPosition = 0;

    /**
     * Passing "notShowHead" as name makes setAdapter hide the header bar; any other value, or
     * none, keeps it.
     */
    public static Fragment3_SchoolMsg newInstance(String name) {
        Fragment3_SchoolMsg fragment = new Fragment3_SchoolMsg();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int initData() {
        // Starts the first page request, then returns the header layout resource for the base
        // class.
        getData();
        return R.layout.xlistview_head;
    }

    @Override
    public void getData() {
        AjaxParams params = new AjaxParams();
        params.put("stuId", ChildSP.getId(getActivity()));
        params.put("msgType", MSGTYPE);
        params.put("versionFlag", "1");
        // pageSize and pageNumber are fields of the base class and are sent as text.
        params.put("pageSize", pageSize + "");
        params.put("pageNumber", pageNumber + "");
        Http.post(getActivity(), getString(R.string.APP_QUERYMSG), params, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                // Only success is handled here. The response's "data" map goes to the base class,
                // which builds Message objects from it.
                onFinishgetDate((Map) t.get("data"), Message.class);
            }
        });
    }

    @Override
    public void setAdapter() {
        initTitle("学校通知");
        if (getArguments() != null) {
            String notShowHead = getArguments().getString("name");
            if ("notShowHead".equals(notShowHead)) {
                // The parent of tvBack is treated as the whole title bar, so hiding it removes the
                // header, not just the back button.
                View headBar = (View) tvBack.getParent();
                headBar.setVisibility(View.GONE);
            }
        }
        tvBack.setVisibility(View.GONE);
        lv.setDivider(getResources().getDrawable(R.color.bg_gray));
        // The 10 dp divider is converted to pixels. At density 1.5 this gives 15 px, and at
        // density 2.0 it gives 20 px; the cast drops any fraction.
        lv.setDividerHeight((int) (10 * ScreenUtils.getScreenDensity(getActivity())));
        adapter = new CommonAdapter<Message>(getActivity(), mData, R.layout.item_schoolmsg) {
            @Override
            public void convert(ViewHolder helper, final Message item, final int position) {
                // One listener is shared by the row container and the content text, so a tap on
                // the HTML text also opens the detail screen.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SchoolMsgInfoActivity.class);
                        intent.putExtra("message", item);
                        // When this fragment is nested, the parent fragment starts the activity so
                        // the result comes back to the parent; otherwise the hosting activity
                        // receives it.
                        Fragment parent = getParentFragment();
                        if (parent != null) {
                            parent.startActivityForResult(intent, 110);
                        } else {
                            getActivity().startActivityForResult(intent, 110);
                        }
                        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                        // The index is stored so that onRefreshReply can replace this row with the
                        // updated message.
                        selectPosition = position;
                    }
                };
                helper.getView(R.id.ll).setOnClickListener(listener);
                helper.getView(R.id.tv_content).setOnClickListener(listener);

                // 加载图标
                String icon = Tool.getStringValue(item.getResCenterImage());
                if (!Tool.isEmpty(icon)) {
                    helper.setImageUrl(R.id.iv_teacher_icon, icon);
                } else {
                    helper.setImageResource(R.id.iv_teacher_icon, R.drawable.default_user);
                }
                // 老师姓名
                if (ChildSP.getClassHeadId(mContext).equals(Tool.getStringValue(item.getCreator()))) {
                    helper.setText(R.id.tv_teacher_name, Tool.getStringValue(item.getCreatorName()) + "班主任");
                } else {
                    helper.setText(R.id.tv_teacher_name, Tool.getStringValue(item.getCreatorName()) + "老师");
                }

                // 日期
                helper.setText(R.id.tv_createTime, Tool.getStringValue(item.getCreateTime()));
                // 内容
                String content = Tool.getStringValue(item.getContent());
                // Empty content hides the text view. Visibility is set in both branches, so the
                // result does not depend on the view's earlier state.
                if (Tool.isEmpty(content)) {
                    helper.getView(R.id.tv_content).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                    // Embedded images are loaded through HtmlImageGetter bound to this text view;
                    // no tag handler is given.
                    helper.setText(R.id.tv_content, Html.fromHtml(content, new HtmlImageGetter(getActivity(), helper.getTextView(R.id.tv_content)), null));
                }

				/*
                 * 确认通知（状态1表示已读，状态2表示未读）
				 */
                TextView tv_read = (TextView) helper.getView(R.id.tv_read);
                String isRead = Tool.getStringValue(item.getIsRead());
                // "2" shows the acknowledge button with its handler and "1" hides it; any other
                // value leaves the button's visibility unchanged.
                if (NOREAD.equals(isRead)) {
                    tv_read.setVisibility(View.VISIBLE);
                    tv_read.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setRead(item);
                        }
                    });
                } else if (ISREAD.equals(isRead)) {
                    tv_read.setVisibility(View.GONE);
                }

				/* 图片与附件 */
                GridView gv = (GridView) helper.getView(R.id.gv);

                // Photos come first, followed by enclosures of type img or pdf; other enclosure
                // types are dropped. For example, 2 photos and enclosures [pdf, doc, img] give 4
                // entries: photo, photo, pdf, img.
                final List<ResOrPhoto> gvDatas = new ArrayList<ResOrPhoto>();// 图片和pdf的显示

                // 把附件也加到列表中去
                List<Enclosure> enclosureList = new ArrayList<>();

                // Both lists must be non-null, because addAll throws on a null collection.
                gvDatas.addAll(item.getResOrPhoto());
                enclosureList.addAll(item.getEnclosureList());

                for (Enclosure e : enclosureList) {
                    ResOrPhoto rPhotos = new ResOrPhoto();
                    if ("img".equals(Tool.getStringValue(e.getType()))) {
                        rPhotos.setImgUrl(Tool.getStringValue(e.getEnclosureFile()));
                        rPhotos.setType(Tool.getStringValue(e.getType()));
                        rPhotos.setResName(Tool.getStringValue(e.getResName()));
                        gvDatas.add(rPhotos);

                    } else if ("pdf".equals(Tool.getStringValue(e.getType()))) {
                        rPhotos.setImgUrl(Tool.getStringValue(e.getEnclosureFile()));
                        rPhotos.setType(Tool.getStringValue(e.getType()));
                        rPhotos.setResName(Tool.getStringValue(e.getResName()));
                        // Only pdf entries carry a file size, which the download screen receives.
                        rPhotos.setFileSize(e.getFileSize());
                        gvDatas.add(rPhotos);
                    }
                }


                gv.setAdapter(new CommonAdapter<ResOrPhoto>(getActivity(), gvDatas, R.layout.item_imageview) {
                    @Override
                    public void convert(ViewHolder gvHelper, ResOrPhoto gvItem, int gvPosition) {
                        if ("img".equals(Tool.getStringValue(gvItem.getType()))) {
                            // An img entry with an empty resName loads its URL after
                            // Utils.addImagePixel with "_256_256". An entry with a name loads its
                            // URL unchanged.
                            if (Tool.isEmpty(Tool.getStringValue(gvItem.getResName()))) {
                                gvHelper.setImageUrl(R.id.iv, Utils.addImagePixel(Tool.getStringValue(gvItem.getImgUrl()), "_256_256"));
                            } else {
                                gvHelper.setImageUrl(R.id.iv, Tool.getStringValue(gvItem.getImgUrl()));
                            }

                        } else if ("pdf".equals(Tool.getStringValue(gvItem.getType()))) {
                            TextView tv_title = (TextView) gvHelper.getView(R.id.tv_title);
                            tv_title.setVisibility(View.VISIBLE);
                            tv_title.setText(Tool.getStringValue(gvItem.getResName()));

                            ImageView iv = (ImageView) gvHelper.getView(R.id.iv);
                            iv.setImageResource(R.drawable.icon_document);
                            // The document icon is inset inside the cell so that the title text
                            // fits below it.
                            Utils.setMargins(iv, 40, 20, 40, 45);
                        }
                        TextView tv_more = (TextView) gvHelper.getView(R.id.tv_more);
                        // Only the third cell (index 2) shows the total count, and only when there
                        // are more than three entries. With 5 entries, that cell shows a folder
                        // icon and "5", and every other cell hides tv_more.
                        if (gvDatas.size() > 3 && gvPosition == 2) {
                            tv_more.setVisibility(View.VISIBLE);
                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_folder);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_more.setCompoundDrawables(drawable, null, null, null);
                            tv_more.setText(Tool.getStringValue(gvDatas.size()));
                        } else {
                            tv_more.setVisibility(View.GONE);
                        }

                    }
                });

                // 把图片url列表收集起来
                final ArrayList<Map<String, String>> photos = new ArrayList<>();
                for (ResOrPhoto photo : gvDatas) {
                    if ("img".equals(Tool.getStringValue(photo.getType()))) {
                        Map<String, String> photo_map = new HashMap<>();
                        photo_map.put("url", Tool.getStringValue(photo.getImgUrl()));
                        photos.add(photo_map);
                    }
                }

                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
                        // The type is read without Tool.getStringValue here, so a null type
                        // matches neither branch and only the transition runs.
                        if ("img".equals(gvDatas.get(position).getType())) { // img
                            int index = 0; // 在图片列表中的位置
                            // The img entries before the tapped cell are counted to map the grid
                            // position to an index in photos. For [img, pdf, img], a tap on
                            // position 2 gives index 1.
                            for (int i = 0; i < position; i++) {
                                if ("img".equals(gvDatas.get(i).getType())) {
                                    index++;
                                }
                            }
                            Intent intent = new Intent(getActivity(), Activity_ShowImgContent.class);
                            intent.putExtra("viewList", photos);
                            intent.putExtra("position", index);
                            startActivity(intent);
                        } else if ("pdf".equals(gvDatas.get(position).getType())) { // pdf
                            // The local file name is taken from the URL, and the file is looked up
                            // in the dayangres folder under the SD path. That folder is created
                            // before the existence check.
                            String fileName = new SubStrUtil(gvDatas.get(position).getImgUrl()).getFullName();

                            String pdf = FileUtils.getSDPath() + File.separator + "dayangres" + File.separator + fileName;
                            FileUtils.createFolder(FileUtils.getSDPath() + File.separator + "dayangres");
                            File file = new File(pdf);
                            // An existing local copy opens in MuPDFActivity through ACTION_VIEW.
                            // Otherwise the download screen receives the name, the URL and the
                            // size.
                            if (file.exists()) {
                                Uri path = Uri.parse(pdf);
                                Intent pdfIntent = new Intent(getActivity(), MuPDFActivity.class);
                                pdfIntent.setAction(Intent.ACTION_VIEW);
                                pdfIntent.setData(path);
                                startActivity(pdfIntent);
                            } else {
                                Intent intent = new Intent(getActivity(), DownloadEnclosureActivity.class);
                                intent.putExtra("resName", gvDatas.get(position).getResName());
                                intent.putExtra("imgUrl", gvDatas.get(position).getImgUrl());
                                intent.putExtra("fileSize", gvDatas.get(position).getFileSize());
                                startActivity(intent);
                            }
                        }
                        // The transition is applied after whichever branch ran, including when
                        // neither matched.
                        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    }
                });
            }
        };
        lv.setAdapter(adapter);
    }

    /**
     * Replaces the row recorded by the last row tap. selectPosition must still be a valid index in
     * mData, because List.set throws when it is out of range.
     */
    public void onRefreshReply(Message item) {
        mData.set(selectPosition, item);
        adapter.notifyDataSetChanged();
    }

    // 确认通知
    private void setRead(final Message item) {
        AjaxParams params = new AjaxParams();
        // infId is the notice id converted to a long.
        params.put("infId", Tool.getLongValue(item.getId()));
        params.put("stuId", ChildSP.getId(getActivity()));
        params.put("accountId", UserSP.getAccountId(getActivity()));
        Http.post(getActivity(), getString(R.string.APP_UPDATE_ISREADESTATUS), params, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                // Only the success code is acted on; other codes get no message and leave the row
                // unchanged.
                String code = Tool.getStringValue(((String) t.get("code")));
                if (HttpConstant.CODE_SUCCESS.equals(code)) // 已通知
                {
                    Tool.Toast(getActivity(), "确认成功");
                    // The item is updated in place, so notifying the adapter redraws the row
                    // without the acknowledge button.
                    item.setIsRead(ISREAD);
                    adapter.notifyDataSetChanged();

                    // 更新未读消息数目
                    int count = MyApplication.getInstance().getMsgNotReadCount_SchoolMsg();
                    // The check keeps the shared unread count from going below zero. The badge is
                    // refreshed only when the host is MainActivity.
                    if (count > 0) {
                        MyApplication.getInstance().setMsgNotReadCount_SchoolMsg(count - 1);
                        Activity activity = getActivity();
                        if (activity instanceof MainActivity) {
                            MainActivity main = (MainActivity) activity;
                            main.refreshNotReadMsgCount();
                        }
                    }
                }


            }
        });
    }

}
