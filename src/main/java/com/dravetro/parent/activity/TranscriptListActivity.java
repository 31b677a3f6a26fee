/*
 * Lists pushed score messages for the selected child, each row with the teacher's avatar, name and
 * role, two forms of the time, the text, a reply list and a photo grid. onCreate shows a dialog
 * that finishes the screen when the member status is not "1". getData posts the account, child,
 * class, type and paging values, hands the "data" part of the reply on as Message items, and marks
 * score messages read when the app-wide counter is above zero. Long-pressing a reply offers copy,
 * plus delete for the user's own replies. createReply and deleteReply change a row's reply list in
 * place after server success and then refresh the outer adapter.
 */
package com.dravetro.parent.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.bean.Message;
import com.dravetro.parent.bean.MessageReply;
import com.dravetro.parent.bean.ReplyPojo;
import com.dravetro.parent.bean.ResOrPhoto;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.HttpConstant;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.widget.XListViewActivity;
import com.dravetro.util.DateUtil;
import com.dravetro.util.NullStringToEmptyAdapterFactory;
import com.dravetro.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TranscriptListActivity extends XListViewActivity<Message> {

    private static final String MSGTYPE = "5";//推送的成绩消息

    /**
     * Kept as a field so createReply's success path can close the dialog the reply was typed in;
     * it is reassigned on each tap of the answer icon, so only the latest dialog is cancelled.
     */
    private Dialog answerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("成绩推送");
        // Any other status, including null, shows the dialog, since "1".equals(null) is false; its
        // button calls finish.
        if (!"1".equals(UserSP.getMemberStatus(this))) {
            DialogUtil.showComementStatusDialog(this, "您未订购开学吧业务,请到教育商城订购",
                    "我知道了", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();

                        }
                    });
        }
    }

    @Override
    public void getData() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        ajaxParams.put("stuId", ChildSP.getId(this));
        ajaxParams.put("classId", ChildSP.getClassId(this));
        ajaxParams.put("msgType", MSGTYPE);
        ajaxParams.put("pageSize", pageSize + "");
        ajaxParams.put("pageNumber", pageNumber + "");

        Http.post(this, getString(R.string.APP_GETRECEVIEMSG_BYACCOUNTID), ajaxParams, new AjaxCallBack<Map<String,
                Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);

                // The list payload sits under the "data" key of the reply and is passed on
                // together with Message.class as the item type.
                onFinishgetDate(((Map<String, Object>) t.get("data")), Message.class);

                // Marking read is skipped when the shared counter is zero, so a reload with
                // nothing unread sends just the query.
                if (MyApplication.getInstance().getMsgNotReadCount_Transcript() > 0) {
                    setMsgRead(MyApplication.MSG_TRANSCRIPT);
                }
            }
        });
    }


    /**
     * 设置推送消息已读
     */
    private void setMsgRead(int msgType) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        ajaxParams.put("studentId", ChildSP.getId(this));
        ajaxParams.put("msgType", msgType + "");

        Http.post(this, getString(R.string.APP_UPDATEMSGISREAD), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);
                // The counter is reset only on success; a failed request leaves it above zero, so
                // the next load sends the request again.
                MyApplication.getInstance().setMsgNotReadCount_Transcript(0);
            }
        });
    }

    @Override
    public void setAdapter() {
        adapter = new CommonAdapter<Message>(this, mData, R.layout.item_homework) {

            @Override
            public void convert(final ViewHolder helper, final Message item, final int position) {
                String image = item.getResCenterImage();
                // An empty image URL falls back to the default_user drawable, so a recycled row
                // never keeps the previous teacher's picture.
                if (!Tool.isEmpty(image)) {
                    helper.setImageUrl(R.id.iv_teacher_icon, item.getResCenterImage());
                } else {
                    helper.setImageResource(R.id.iv_teacher_icon, R.drawable.default_user);
                }
                // Compares the child's class-head id with the creator id as strings: a match
                // appends the head-teacher suffix to the name, anything else appends the plain
                // teacher suffix.
                if (ChildSP.getClassHeadId(mContext).equals(Tool.getStringValue(item.getCreator()))) {
                    helper.setText(R.id.tv_teacher_name, Tool.getStringValue(item.getCreatorName()) + "班主任");
                } else {
                    helper.setText(R.id.tv_teacher_name, Tool.getStringValue(item.getCreatorName()) + "老师");
                }

                helper.setText(R.id.tv_createTime, Tool.getStringValue(item.getCreateTime()));
                // The same creation-time string is shown twice, raw and as DateUtil.friendlyTime
                // gives it.
                helper.setText(R.id.tv_friendlyTime,
                        DateUtil.friendlyTime(Tool.getStringValue(item.getCreateTime())));
                String content = Tool.getStringValue(item.getContent());
                // Rows are recycled, so the VISIBLE branch must reset visibility; without it a row
                // reused after an empty-text message would stay hidden.
                if (Tool.isEmpty(content)) {
                    helper.getView(R.id.tv_content).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_content, content);
                    helper.getView(R.id.tv_content).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // The transcriptUrl resource is joined directly with the child id,
                            // with no separator added, and opened in WebviewActivity under a fixed
                            // title.
                            String url = getString(R.string.transcriptUrl) + ChildSP.getId(TranscriptListActivity.this);
                            Intent i = new Intent(TranscriptListActivity.this, WebviewActivity.class);
                            i.putExtra("title", "成绩单");
                            i.putExtra("url", url);
                            startActivity(i);
                        }
                    });
                }

                // Final so that the long-click and delete callbacks below hold the same list
                // object the Message holds; adding or removing through it changes the row's data
                // itself.
                final List<MessageReply> replies = item.getReply();
                if (replies.isEmpty()) {
                    helper.getView(R.id.lv).setVisibility(View.GONE);//集合无元素时隐藏评论框
                } else {
                    helper.getView(R.id.lv).setVisibility(View.VISIBLE);//集合有元素时显示评论框
                }
                helper.getView(R.id.lv).setVisibility(View.GONE);
                helper.getView(R.id.iv_answer).setVisibility(View.GONE);
                // This local lv shadows the activity's list field only inside convert; the outer
                // list is still set through the field at the end of setAdapter.
                ListView lv = (ListView) helper.getView(R.id.lv);//回复框布局
                lv.setAdapter(new CommonAdapter<MessageReply>(TranscriptListActivity.this, replies, R.layout
                        .item_class_circle_reply) {
                    @Override
                    public void convert(ViewHolder helper, MessageReply item, int position) {
                        // replyName replyContent replier replyTime
                        TextView tv = ((TextView) helper.getView(R.id.tv));
                        // Sets a base color for the whole text; the font tags then color the name
                        // part and the content part on their own.
                        tv.setTextColor(getResources().getColor(R.color.gray_font_meddle));//设置全局文字颜色
                        // Builds "name:" in one color followed by the content in another; a reply
                        // by A with content B shows as A:B with the colon in the name's color.
                        helper.setText(R.id.tv, Html.fromHtml("<font color=#2f719a>" +
                                Tool.getStringValue(item.getReplyName())
                                + ":</font><font color=#666666>" + Tool
                                .getStringValue(item.getReplyContent())
                                + "</font>"));

                        ViewUtil.setNoUnderline((TextView) helper.getView(R.id.tv));

                    }
                });

                lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long
                            id) {
                        //判断留言是否时自己发的，如果是显示复制和删除，如果不是显示复制
                        if (UserSP.getAccountId(TranscriptListActivity.this).equals(Tool.getLongValue((replies.get
                                (position)).getReplier()))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setItems(new String[]{"复制", "删除"}, new DialogInterface
                                    .OnClickListener() {//要显示的列表。
                                @SuppressLint("NewApi")
                                @TargetApi(11)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        // Only levels above 11 use ClipData with the content
                                        // ClipboardManager; level 11 itself and below take the
                                        // older android.text ClipboardManager and its setText.
                                        if (Build.VERSION.SDK_INT > 11) {
                                            ClipboardManager cManager = (ClipboardManager) mContext
                                                    .getSystemService(CLIPBOARD_SERVICE);
                                            cManager.setPrimaryClip(ClipData.newPlainText("Label", replies.get
                                                    (position).getReplyContent()));
                                        } else {
                                            android.text.ClipboardManager cManager = (android.text.ClipboardManager) mContext
                                                    .getSystemService
                                                            (CLIPBOARD_SERVICE);
                                            cManager.setText(replies.get(position).getReplyContent());
                                        }
                                    } else if (which == 1) {
                                        // item here is the row's Message from the outer convert,
                                        // whose id becomes infId of the delete request.
                                        deleteReply(replies,
                                                position, item);
                                    }
                                }

                            });

                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            });

                            builder.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
                                //要显示的列表。
                                @SuppressLint("NewApi")
                                @TargetApi(11)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT > 11) {
                                        ClipboardManager cManager = (ClipboardManager) mContext
                                                .getSystemService(CLIPBOARD_SERVICE);
                                        cManager.setPrimaryClip(ClipData.newPlainText("Label", replies.get
                                                (position).getReplyContent()));
                                    } else {
                                        android.text.ClipboardManager cManager = (android.text.ClipboardManager) mContext
                                                .getSystemService
                                                        (CLIPBOARD_SERVICE);
                                        cManager.setText(replies.get(position).getReplyContent());
                                    }
                                }

                            });

                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            });

                            builder.show();
                        }
                        // Returning false reports the long press as not consumed to the
                        // AdapterView.
                        return false;
                    }

                });

                helper.getView(R.id.iv_answer).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is built around the row's Message; its confirm handler reads
                        // the typed text back through DialogUtil.getStrEditText.
                        answerDialog = DialogUtil.answerDialog(TranscriptListActivity.this, item, "", new
                                View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Empty input sends nothing and leaves the dialog open;
                                        // any other text goes to createReply with the row's
                                        // Message.
                                        if (Tool.isEmpty(DialogUtil.getStrEditText())) {

                                        } else {
                                            createReply(item, DialogUtil.getStrEditText());
                                        }


                                    }
                                });
                    }
                });

                // 获取数据源


                GridView gv = (GridView) helper.getView(R.id.gv);
                // The same list feeds the grid adapter and the photos list below, so grid position
                // n always matches photos entry n.
                final List<ResOrPhoto> gvDatas = item.getResOrPhoto();
                gv.setAdapter(new CommonAdapter<ResOrPhoto>(TranscriptListActivity.this,
                        gvDatas, R.layout.item_imageview) {
                    @Override
                    public void convert(ViewHolder helper, ResOrPhoto item, int position) {
                        helper.setImageUrl(R.id.iv, Tool.getStringValue(item.getImgUrl()));
                    }
                });
                // Each photo becomes a one-entry map under the key "url", the form sent as the
                // "viewList" extra; a message with three photos gives three such maps in grid
                // order.
                final ArrayList<Map<String, String>> photos = new ArrayList<Map<String, String>>();
                for (final ResOrPhoto resOrPhoto : gvDatas) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("url", Tool.getStringValue(resOrPhoto.getImgUrl()));
                    photos.add(map);
                }

                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                            long arg3) {
                        Intent intent = new Intent(TranscriptListActivity.this,
                                Activity_ShowImgContent.class);
                        intent.putExtra("viewList", photos);
                        // The tapped grid index goes along with the full list, so the viewer
                        // receives every image and the one that was tapped.
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }

                });
            }

        };
        // This is the activity's list field, not the inner reply list that shares its name inside
        // convert.
        lv.setAdapter(adapter);
    }

    private void createReply(final Message item, String reply) {
        // The reply is wrapped in a ReplyPojo built from this activity, the message id and the
        // text, then sent as JSON in one "replyPojo" parameter.
        ReplyPojo replyPojo = new ReplyPojo(TranscriptListActivity.this, item.getId(), reply);
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("replyPojo", new Gson().toJson(replyPojo));

        Http.post(TranscriptListActivity.this, getString(R.string.APP_REPLYMSG), ajaxParams,
                new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        // Only a code equal to HttpConstant.CODE_SUCCESS counts; any other code
                        // leaves the list unchanged and the dialog open.
                        String code = (String) t.get("code");
                        if (HttpConstant.CODE_SUCCESS.equals(code)) {
                            Tool.Toast(TranscriptListActivity.this, "回复成功");
                            DialogUtil.clearEditText();
                            List<MessageReply> replies = item.getReply();
                            Map<String, Object> msgMap = (Map<String, Object>) t.get("data");
                            // The loose response map is written back to JSON and then parsed as a
                            // MessageReply with NullStringToEmptyAdapterFactory registered,
                            // turning it into a typed reply.
                            String strJson = new GsonBuilder().enableComplexMapKeySerialization()
                                    .create()
                                    .toJson(msgMap);
                            Gson gson = new GsonBuilder().registerTypeAdapterFactory(
                                    new NullStringToEmptyAdapterFactory())
                                    .create();

                            MessageReply messageReply = gson.fromJson(strJson,
                                    MessageReply.class);
                            // The new reply goes into the Message's own list, the same list the
                            // row's inner adapter holds, so notifyDataSetChanged shows it without
                            // reloading the page.
                            replies.add(messageReply);
                            adapter.notifyDataSetChanged();
                            // answerDialog was set when the answer icon was tapped; the dialog is
                            // closed only after the reply was stored and the row redrawn.
                            answerDialog.cancel();
                        }

                    }
                });
    }

    /**
     * 删除回复
     */
    private void deleteReply(final List<MessageReply> replies, final int position, Message
            message) {
        // Both the reply id and the message id pass through Tool.getLongValue before being sent.
        final String replyId = Tool.getLongValue(replies.get(position).getId());

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("infId", Tool.getLongValue(message.getId()));
        ajaxParams.put("replyId", replyId);

        Http.post(TranscriptListActivity.this, getString(R.string.APP_DEL_REPLYINFO), ajaxParams, new
                AjaxCallBack<Map<String,
                        Object>>() {
            @Override
            public void onSuccess(Map<String, Object> t) {
                super.onSuccess(t);

                // Removes by the index captured at long press from the same list object the row's
                // inner adapter shows, then asks the outer adapter to redraw the rows.
                replies.remove(position);
                adapter.notifyDataSetChanged();

            }
        });
    }
}
