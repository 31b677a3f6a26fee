/*
 * Shows one homework message with the feedback replies posted on it, and lets the parent confirm
 * receipt, post more feedback or delete their own feedback. onCreate fills the header from the
 * serialized Message extra and calls getData; the server's reply list is parsed into MessageReply
 * objects and handed to setData. setData builds the reply adapter (each row with its own photo
 * grid and sub-reply list), the homework's attachment grid, and the enabled state and label of the
 * feedback control. The replies list and adapter are then shared by onActivityResult and
 * deleteReply, which change the list and refresh the adapter. setRead marks the message read, and
 * back() returns the message to the caller with result code 210.
 */
package com.dravetro.parent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.bean.Message;
import com.dravetro.parent.bean.MessageReply;
import com.dravetro.parent.bean.MessageReplyPhoto;
import com.dravetro.parent.bean.MessageReplyTwo;
import com.dravetro.parent.bean.ResOrPhoto;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.HtmlImageGetter;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.HttpConstant;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.util.NullStringToEmptyAdapterFactory;
import com.dravetro.util.Utils;
import com.dravetro.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 作业详情
 */

public class HomeWorkInfoActivity extends BaseActivity {
    private TextView activity_homework_info_back;
    private CircleImageView iv_teacher_icon;
    private TextView tv_teacher_name;
    private TextView tv_createTime;
    private TextView tv_content;
    private Button bt_action;
    private ListView lv;
    private TextView tv_reply_count;
    private TextView tv_reply_feedback;
    private BaseAdapter adapter;
    /**
     * Holds the rows shown by the reply adapter; setData points it at the list it builds the
     * adapter over, and later updates mutate that same list in place before notifyDataSetChanged.
     */
    private ArrayList<MessageReply> replies = new ArrayList<>();
    private Message message;
    /**
     * Request code used when opening the feedback screen; onActivityResult only handles results
     * that come back with this code.
     */
    private static final int FEEDBACK_REQUESTCODE = 120;//去发反馈的请求码
    private static final int FEEDBACK_RESULTCODE = 200;//去发反馈的回复码
    private static final int RESULTCODE = 210;//返回fragment3的回复码
    /**
     * Compared against message.getIsRead() to pick read or unread styling; ISREAD is also sent as
     * versionFlag by getData and written back by setRead.
     */
    private static final String ISREAD = "1";
    private static final String NOREAD = "2";
    /**
     * 是否有发送反馈权限
     */
    private static final String HASPERMISSION = "0";
    /**
     * 是否禁止发送反馈
     */
    private static final String COMMENTSTATUS = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step dereferences message, so the starting Intent must carry a serializable
        // "message" extra.
        message = (Message) getIntent().getSerializableExtra("message");
        setContentView(R.layout.activity_homeworkinfo);
        initTitle("作业详情");
        activity_homework_info_back = (TextView) findViewById(R.id.activity_homework_info_back);
        iv_teacher_icon = (CircleImageView) findViewById(R.id.iv_teacher_icon);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_createTime = (TextView) findViewById(R.id.tv_createTime);
        tv_content = (TextView) findViewById(R.id.tv_content);
        bt_action = (Button) findViewById(R.id.bt_action);
        lv = (ListView) findViewById(R.id.lv);
        tv_reply_count = (TextView) findViewById(R.id.tv_reply_count);
        tv_reply_feedback = (TextView) findViewById(R.id.tv_reply_feedback);

        // getClassHeadId is called with equals, so it must return non-null; a creator equal to the
        // class head gets the 班主任 suffix, anyone else gets 老师.
        String classHeadId = ChildSP.getClassHeadId(this);
        String creator = Tool.getStringValue(message.getCreator());
        if (classHeadId.equals(creator)) {
            tv_teacher_name.setText(Tool.getStringValue(message.getCreatorName()) + "班主任");
        } else {
            tv_teacher_name.setText(Tool.getStringValue(message.getCreatorName()) + "老师");
        }
        tv_createTime.setText(Tool.getStringValue(message.getCreateTime()));
        // The image getter is bound to tv_content so images inside the HTML body load into that
        // same view.
        tv_content.setText(Html.fromHtml(Tool.getStringValue(message.getContent()), new HtmlImageGetter(this, tv_content), null));
        iv_teacher_icon.setImageURL(Tool.getStringValue(message.getResCenterImage()));
        activity_homework_info_back.setOnClickListener(this);
        bt_action.setOnClickListener(this);
        tv_reply_feedback.setOnClickListener(this);
        //禁止反馈则不展示反馈按钮
        //只要有禁止反馈就会隐藏反馈布局
        if (COMMENTSTATUS.equals(Tool.getStringValue(message.getCommentStatus()))) {
            tv_reply_feedback.setVisibility(View.GONE);
            findViewById(R.id.v_line).setVisibility(View.GONE);
        }
        // Replies appear only after the server answers; until getData succeeds, adapter stays null
        // and the reply list is empty.
        getData(Tool.getLongValue(message.getId()), ChildSP.getClassId(this), UserSP.getAccountId(this), ISREAD);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_homework_info_back:
                back();
                break;
            case R.id.tv_reply_feedback:
                // Opened for result with request code 120; the reply list it sends back is applied
                // in onActivityResult.
                Intent intent = new Intent(HomeWorkInfoActivity.this, HomeWorkFeedBackActivity.class);
                intent.putExtra("feedback", "feedback");
                intent.putExtra("message", message);
                startActivityForResult(intent, FEEDBACK_REQUESTCODE);
                break;
            case R.id.bt_action:
                //确认作业按钮
                setRead(Tool.getLongValue(message.getId()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 200 from the feedback screen is handled; its "messagereply" extra is a
        // JSON string whose "data" array holds the full reply list, which replaces the current
        // rows.
        if (requestCode == FEEDBACK_REQUESTCODE) {
            switch (resultCode) {
                case FEEDBACK_RESULTCODE:
                    String message_reply = data.getStringExtra("messagereply");
                    // Gson first parses into generic maps, so each map is written back to JSON and
                    // read again as a MessageReply; the factory converts null strings to empty
                    // ones.
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                    Map<String, Object> mp = gson.fromJson(message_reply, new TypeToken<Map<String, Object>>() {
                    }.getType());
                    ArrayList<MessageReply> messageReply = new ArrayList<MessageReply>();
                    List<Map<String, Object>> messageReply_mp = new ArrayList<>();
                    messageReply_mp = (List<Map<String, Object>>) mp.get("data");
                    for (Map<String, Object> map2 : messageReply_mp) {
                        String json = gson.toJson(map2);
                        MessageReply item = gson.fromJson(json, MessageReply.class);
                        messageReply.add(item);
                    }
                    replies.clear();
                    replies.addAll(messageReply);
                    // adapter is null when getData never succeeded, so setData builds it here;
                    // otherwise the mutated list only needs a refresh.
                    if (adapter == null) {// 反馈查询未成功时还没有适配器
                        setData(replies);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    // For example, three replies show as "共3条反馈".
                    tv_reply_count.setText("共" + replies.size() + "条反馈");
                    // 已发反馈，设置文本为继续反馈
                    tv_reply_feedback.setText("继续反馈");
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void back() {
        // The message may carry an isRead flag updated by setRead; HomeworkActivity reacts only to
        // result code 210, which is set here.
        Intent intent = new Intent();
        intent.putExtra("message", message);
        setResult(RESULTCODE, intent);
        finish();
        overridePendingTransition(
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    // 赋值适配器
    private void setData(ArrayList<MessageReply> replies1) {
        // Replaces the field with the given list so onActivityResult and deleteReply mutate the
        // same list the adapter shows.
        replies = replies1;
        adapter = new CommonAdapter<MessageReply>(this, replies, R.layout.item_homeworkinfo) {
            @Override
            public void convert(ViewHolder helper, MessageReply item, int position) {
                String classHeadId = ChildSP.getClassHeadId(HomeWorkInfoActivity.this);
                String replier = Tool.getStringValue(item.getReplier());
                // Replies from the class head have their name passed through Utils.replaceStr with
                // 老师 and 班主任, so they are labelled as class head like the message header.
                if (classHeadId.equals(replier)) {
                    helper.setText(R.id.tv_name, Utils.replaceStr(Tool.getStringValue(item.getReplyName()), "老师", "班主任"));
                } else {
                    helper.setText(R.id.tv_name, Tool.getStringValue(item.getReplyName()));
                }
                helper.setText(R.id.tv_content, Html.fromHtml(Tool.getStringValue(item.getReplyContent()), new HtmlImageGetter(HomeWorkInfoActivity.this, helper.getTextView(R.id.tv_content)), null));
                helper.setText(R.id.tv_createTime, Tool.getStringValue(item.getReplyDate()));
                ImageView iv = helper.getView(R.id.iv);
                helper.setImageUrl(iv, Tool.getStringValue(item.getResCenterImage()));
                GridView gv = helper.getView(R.id.gv);
                final List<MessageReplyPhoto> gvDatas = item.getFeedBackFileList();
                gv.setAdapter(new CommonAdapter<MessageReplyPhoto>(HomeWorkInfoActivity.this, gvDatas, R.layout.item_imageview) {
                    @Override
                    public void convert(ViewHolder helper, MessageReplyPhoto item, int position) {
                        // Thumbnails request the path with "_256_256" added, while the photo list
                        // below keeps the plain path for full-size viewing.
                        helper.setImageUrl(R.id.iv, Utils.addImagePixel(item.getFilePath(), "_256_256"));
                    }
                });
                // Built in the same order as gvDatas, so a tapped grid position is also the
                // starting index in the image viewer.
                final ArrayList<Map<String, String>> photos = new ArrayList<>();
                for (MessageReplyPhoto resOrPhoto : gvDatas) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("url", Tool.getStringValue(resOrPhoto.getFilePath()));
                    photos.add(map);
                }
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The viewer gets every photo of this reply plus the tapped position to
                        // open at.
                        Intent intent = new Intent(HomeWorkInfoActivity.this, Activity_ShowImgContent.class);
                        intent.putExtra("viewList", photos);
                        intent.putExtra("position", position);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                    }
                });
                // Second-level replies to this feedback are rendered with the same name, content,
                // avatar and photo-grid rules as the outer row.
                ListView lv = (ListView) helper.getView(R.id.item_homework_lv);
                List<MessageReplyTwo> data = item.getReplyList();
                lv.setAdapter(new CommonAdapter<MessageReplyTwo>(HomeWorkInfoActivity.this, data, R.layout.item_homeworkinfo_v2) {
                    @Override
                    public void convert(ViewHolder helper, MessageReplyTwo item, int position) {
                        String classHeadId = ChildSP.getClassHeadId(HomeWorkInfoActivity.this);
                        String replier = Tool.getStringValue(item.getReplier());
                        if (classHeadId.equals(replier)) {
                            helper.setText(R.id.tv_name, Utils.replaceStr(Tool.getStringValue(item.getReplyName()), "老师", "班主任"));
                        } else {
                            helper.setText(R.id.tv_name, Tool.getStringValue(item.getReplyName()));
                        }
                        helper.setText(R.id.tv_content, Html.fromHtml(Tool.getStringValue(item.getReplyContent()), new HtmlImageGetter(HomeWorkInfoActivity.this, helper.getTextView(R.id.tv_content)), null));
                        helper.setText(R.id.tv_createTime, Tool.getStringValue(item.getReplyDate()));
                        ImageView iv = helper.getView(R.id.iv);
                        helper.setImageUrl(iv, Tool.getStringValue(item.getResCenterImage()));
                        GridView gv = helper.getView(R.id.gv);
                        // Sub-reply photos come from getReplyFileList, whereas top-level feedback
                        // photos come from getFeedBackFileList.
                        final List<MessageReplyPhoto> gvDatas = item.getReplyFileList();
                        gv.setAdapter(new CommonAdapter<MessageReplyPhoto>(HomeWorkInfoActivity.this, gvDatas, R.layout.item_imageview) {
                            @Override
                            public void convert(ViewHolder helper, MessageReplyPhoto item, int position) {
                                helper.setImageUrl(R.id.iv, Utils.addImagePixel(item.getFilePath(), "_256_256"));
                            }
                        });
                        final ArrayList<Map<String, String>> photos = new ArrayList<>();
                        for (MessageReplyPhoto resOrPhoto : gvDatas) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("url", Tool.getStringValue(resOrPhoto.getFilePath()));
                            photos.add(map);
                        }
                        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                Intent intent = new Intent(HomeWorkInfoActivity.this, Activity_ShowImgContent.class);
                                intent.putExtra("viewList", photos);
                                intent.putExtra("position", position);
                                startActivity(intent);
                            }
                        });
                    }
                });
            }
        };
        // Assigning here is what makes adapter non-null for onActivityResult and deleteReply.
        lv.setAdapter(adapter);
        // 长按监听,判断点击对象是否为家长自身,自身才可以删除反馈
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
                // Delete is offered only when the row's replier equals the logged-in account id
                // and the reply has no sub-replies; in every case the long press is consumed by
                // returning true.
                if (UserSP.getAccountId(HomeWorkInfoActivity.this).equals(Tool.getLongValue(replies.get(position).getReplier())) && replies.get(position).getReplyList().size() == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeWorkInfoActivity.this);
                    String[] items = new String[]{"删除"};
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The captured position and the shared replies list are passed so
                            // deleteReply can remove that row after the server call.
                            HomeWorkInfoActivity.this.deleteReply(replies, position);
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    builder.show();
                }
                return true;
            }
        });
        // Grid of the homework's own attachments, using the same thumbnail-versus-full-path split
        // as the reply grids.
        GridView gv = (GridView) findViewById(R.id.homeworkinfo_gv);
        final List<ResOrPhoto> gvDatas = message.getResOrPhoto();
        gv.setAdapter(new CommonAdapter<ResOrPhoto>(this, gvDatas, R.layout.item_imageview) {
            @Override
            public void convert(ViewHolder helper, ResOrPhoto item, int position) {
                helper.setImageUrl(R.id.iv, Utils.addImagePixel(item.getImgUrl(), "_256_256"));
            }
        });
        final ArrayList<Map<String, String>> photos = new ArrayList<>();
        for (ResOrPhoto resOrPhoto : gvDatas) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("url", Tool.getStringValue(resOrPhoto.getImgUrl()));
            photos.add(map);
        }
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(HomeWorkInfoActivity.this,
                        Activity_ShowImgContent.class);
                intent.putExtra("viewList", photos);
                intent.putExtra("position", position);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left);
            }
        });
        // Unread ("2") greys and disables the feedback control and shows the confirm button; read
        // ("1") does the reverse; any other value leaves both as they are.
        String isRead = Tool.getStringValue(message.getIsRead());
        // 阅读状态
        if(NOREAD.equals(isRead)){
            // 未读
            tv_reply_feedback.setTextColor(Color.parseColor("#999999"));
            tv_reply_feedback.setEnabled(false);
            bt_action.setVisibility(View.VISIBLE);
        }else if(ISREAD.equals(isRead)){
            bt_action.setVisibility(View.GONE);
            tv_reply_feedback.setTextColor(Color.parseColor("#87ccc2"));
            tv_reply_feedback.setEnabled(true);
        }
        // 反馈权限
        boolean hasPermission = HASPERMISSION.equals(Tool.getStringValue(message.getCommentStatus()));
        if(hasPermission){
            if(NOREAD.equals(isRead)){
                // 未读
                tv_reply_feedback.setTextColor(Color.parseColor("#999999"));
                tv_reply_feedback.setEnabled(false);
            }else{
                // 图标变亮
                tv_reply_feedback.setTextColor(Color.parseColor("#87ccc2"));
                tv_reply_feedback.setEnabled(true);
            }
            tv_reply_count.setVisibility(View.VISIBLE);
            // 可以发送反馈
            tv_reply_feedback.setOnClickListener(this);
            // With no replies the count reads "暂无反馈" and the control reads "作业反馈".
            if (replies.isEmpty()) {
                tv_reply_count.setText("暂无反馈");
                tv_reply_feedback.setText("作业反馈");
            } else {
                tv_reply_count.setText("共" + replies.size() + "条反馈");
                // 判断家长是否反馈过,设置按钮文本
                // 默认为"作业反馈"
                boolean hasReplied = false;
                // Scans every reply; a single row whose replier equals the current account id
                // switches the label to "继续反馈".
                for (int k = 0; k < replies.size(); k++) {
                    if (UserSP.getAccountId(this).equals(Tool.getLongValue(replies.get(k).getReplier()))) {
                        hasReplied = true;
                    }
                }
                if (hasReplied) {
                    //已发反馈 按钮显示"继续反馈"
                    tv_reply_feedback.setText("继续反馈");
                } else {
                    //显示作业反馈
                    tv_reply_feedback.setText("作业反馈");
                }
            }
        }else {
            // 不可以发送反馈
            // 设置权限文本
            tv_reply_feedback.setTextColor(Color.parseColor("#999999"));
            tv_reply_feedback.setEnabled(false);
            // Without permission the reply count is hidden entirely, whatever the list holds.
            tv_reply_count.setVisibility(View.GONE);
            // 未读时显示确认收到按钮
            if (NOREAD.equals(isRead)) {
                bt_action.setVisibility(View.VISIBLE);
            }
            // 按钮文本"点击确认收到"
            bt_action.setText("点击确认收到");
        }
    }

    // 获取回复的内容
    private void getData(String infId, String classId, String accountId, String versionFlag) {
        // Sends the message id, class id, account id and version flag to the feedback-query
        // endpoint.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("infId", infId);
        ajaxParams.put("classId", classId);
        ajaxParams.put("accountId", accountId);
        ajaxParams.put("versionFlag", versionFlag);
        Http.post(HomeWorkInfoActivity.this, getString(R.string.APP_QUERY_FEEDBACK),
                ajaxParams, new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        super.onSuccess(t);
                        // Only a success code is parsed; any other response leaves the screen
                        // without replies and adapter null.
                        if (HttpConstant.CODE_SUCCESS.equals(t.get("code"))) {
                            List<Map<String, Object>> list = (List<Map<String, Object>>) t.get("data");
                            ArrayList<MessageReply> listReply = new ArrayList<MessageReply>();
                            // Same map-to-JSON-to-MessageReply round trip as onActivityResult, so
                            // both paths yield objects with empty strings instead of null.
                            Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<MessageReply>()).create();
                            for (Map<String, Object> map : list) {
                                String json = gson.toJson(map);
                                MessageReply item = gson.fromJson(json,
                                        MessageReply.class);
                                listReply.add(item);
                            }
                            setData(listReply);
                        }
                    }
                });
    }

    /**
     * Posts the read confirmation for this message together with the current child's id and the
     * account id.
     */
    private void setRead(String infId) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("infId", infId);
        ajaxParams.put("stuId", ChildSP.getId(HomeWorkInfoActivity.this));
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        Http.post(HomeWorkInfoActivity.this, getString(R.string.APP_UPDATE_ISREADESTATUS),
                ajaxParams, new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        String code = (String) t.get("code");
                        if (HttpConstant.CODE_SUCCESS.equals(code)) {
                            Tool.Toast(getApplicationContext(), "确认成功");
                            // The confirm button is hidden only after the server reports success.
                            bt_action.setVisibility(View.GONE);
                            // 设置已读
                            String hasPermission = Tool.getStringValue(Tool.getStringValue(message.getCommentStatus()));
                            // With commentStatus "0" the feedback control is enabled and its click
                            // listener registered again; otherwise it stays greyed and disabled.
                            if (HASPERMISSION.equals(hasPermission)) {
                                tv_reply_feedback.setTextColor(Color.parseColor("#87ccc2"));
                                tv_reply_feedback.setEnabled(true);
                                tv_reply_feedback.setOnClickListener(HomeWorkInfoActivity.this);
                            } else {
                                // 无反馈权限
                                tv_reply_feedback.setTextColor(Color.parseColor("#999999"));
                                tv_reply_feedback.setEnabled(false);
                            }
                            // Recording the read state on message lets back() return it, so the
                            // list screen can update that entry.
                            message.setIsRead(ISREAD);
                            int notReadCount = MyApplication.getInstance().getMsgNotReadCount_Homework();
                            // The shared unread homework count is decremented only when positive,
                            // e.g. 3 becomes 2 while 0 stays 0.
                            if (notReadCount > 0) {
                                MyApplication.getInstance().setMsgNotReadCount_Homework(--notReadCount);
                                Activity activity = HomeWorkInfoActivity.this;
                                if (activity instanceof MainActivity) {
                                    MainActivity mainActivity = (MainActivity) activity;
                                    mainActivity.refreshNotReadMsgCount();
                                }
                            }
                        }
                    }
                });

    }

    /**
     * 删除反馈
     *
     * @param replies
     * @param position
     */
    private void deleteReply(final List<MessageReply> replies, final int position) {
        // The id of the tapped reply, plus the account and message ids, tells the server which
        // feedback to delete.
        String replyId = Tool.getLongValue(replies.get(position).getId());
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        ajaxParams.put("infId", Tool.getLongValue(message.getId()));
        ajaxParams.put("replyId", replyId);
        Http.post(HomeWorkInfoActivity.this, getString(R.string.APP_DEL_PAR_REPLYINFO), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                //设置显示的文本
                replies.remove(position);
                adapter.notifyDataSetChanged();
                if (replies.size() != 0) {
                    tv_reply_count.setText("共" + replies.size() + "条反馈");
                } else {
                    tv_reply_count.setText("暂无反馈");
                }
                // Recomputes the label with the same scan as setData: "继续反馈" if any remaining
                // reply belongs to this account, otherwise "作业反馈".
                boolean hasReplied = false;
                for (int k = 0; k < replies.size(); k++) {
                    if (UserSP.getAccountId(HomeWorkInfoActivity.this).equals(Tool.getLongValue(replies.get(k).getReplier()))) {
                        hasReplied = true;
                    }
                }
                if (hasReplied) {
                    tv_reply_feedback.setText("继续反馈");
                } else {
                    tv_reply_feedback.setText("作业反馈");
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rv;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key goes through back() so the result and message are always set before
                // finishing; returning true stops default handling.
                back();
                rv = true;
                break;

            default:
                rv = super.onKeyDown(keyCode, event);
                break;
        }
        return rv;
    }
}
