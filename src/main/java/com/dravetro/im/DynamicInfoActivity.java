/*
 * Shows the detail page of one post passed in as a serialized map under the "data" extra, and lets
 * the user like it, comment on it, reply to comments and delete their own comments. show()
 * rebuilds every view from the shared item map. Each success callback (praise, praiseCancel,
 * createReply, createReplyChild, deleteReply) first changes item or one of its nested lists and
 * then calls show() again, so item holds all page state. Comment rows are flattened from the
 * two-level childrenList tree into one list, and each child is tagged with its parent's id so
 * later replies and deletions can tell the levels apart. On exit the changed item is returned to
 * the caller, and one MediaPlayer plays the voice clip from onCreate until onDestroy.
 */
package com.dravetro.im;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravetro.parent.BaseActivity;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.activity.Activity_ShowImgContent;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.HtmlImageGetter;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.HttpConstant;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.smallvideo.SmallVideoPlayActivity;
import com.dravetro.util.DateUtil;
import com.dravetro.util.PopupWindowUtil;
import com.dravetro.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DynamicInfoActivity extends BaseActivity {
    /**
     * Result code passed to setResult in exit(); the caller receives it together with the updated
     * item.
     */
    private static final int RESULT_INFO = 201;
    /**
     * The post being shown, taken from the launching intent. show() reads it, the request
     * callbacks change it in place, and exit() sends it back.
     */
    private HashMap<String, Object> item;
    /**
     * Created in onCreate after show() and reused for every voice clip through reset(). It is
     * stopped on pause and released on destroy.
     */
    private MediaPlayer player;
    /**
     * Holds the most recently opened reply dialog. The success callbacks of createReply and
     * createReplyChild cancel whatever this field holds.
     */
    private Dialog answerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamicinfo);
        initTitle("详情");
        // The cast expects a HashMap in the extra. show() then casts nested values such as
        // childrenList and praiseList and calls methods on them directly, so those keys must be
        // present.
        item = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
        // show() runs before the player exists; this works because the player is only used when
        // the voice label is tapped.
        show();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {
            }
        });
    }
    //实体
    private void show(){
        //头像
        String image = Tool.getStringValue(item.get("headImgPath"));
        // Falls back to the bundled default avatar when the post has no head image path.
        if (!Tool.isEmpty(image)) {
            setImageUrl(R.id.iv_icon, image);
        } else {
            setImageResource(R.id.iv_icon,R.drawable.default_user);
        }
        // Opens the author's photo page. The name extra joins name and identity, e.g. name "A" and
        // identity "B" give "AB". The iv_icon listener at the end of show() builds the same
        // extras.
        View.OnClickListener openListener=new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DynamicInfoActivity.this, FriendPhotoActivity.class);
                intent.putExtra("accountId", Tool.getLongValue(item.get("creator")));
                intent.putExtra("name", Tool.getStringValue(item.get("name")) + Tool.getStringValue(item.get("identity")));
                startActivity(intent);
            }
        };
        //老师姓名
        setText(R.id.tv_teacher_name, Tool.getStringValue(item.get("name")));
        // Only the name label uses this listener; the avatar gets its own equivalent listener
        // further down.
        getView(R.id.tv_teacher_name).setOnClickListener(openListener);
        //岗位
        setText(R.id.tv_title, Tool.getStringValue(item.get("identity")));
        //发布时间
        setText(R.id.tv_time, Tool.getStringValue(item.get("createTime")));
        //浏览数
        if("0".equals(Tool.getLongValue(item.get("viewCnt")))) {
            getView(R.id.tv_read_count).setVisibility(View.GONE);
        } else {
            getView(R.id.tv_read_count).setVisibility(View.VISIBLE);
            setText(R.id.tv_read_count, "浏览"+ DateUtil.getFriendCountStr(Tool.getLongValue2(item.get("viewCnt"))));
        }
        final String content = Tool.getStringValue(item.get("content"));
        final String type = Tool.getStringValue(item.get("type"));
        // photoList is used later without a null check whenever there are no videos. videoList and
        // mediaList are copied into new lists and stay empty when their keys are missing.
        final List<Map<String, Object>> photoList = (List<Map<String, Object>>) item.get("photoList");
        final List<Map<String, Object>> videoList = new ArrayList<Map<String, Object>>();
        if(item.get("videoList") != null) {
            videoList.addAll((List<Map<String, Object>>) item.get("videoList"));
        }
        final List<Map<String, Object>> mediaList = new ArrayList<Map<String, Object>>();
        if(item.get("mediaList") != null) {
            mediaList.addAll((List<Map<String, Object>>) item.get("mediaList"));
        }
        final TextView tv_content = (TextView) getView(com.prirario.R.id.tv_content);
        final TextView tv_content2 = (TextView) getView(R.id.tv_content2);
        // Type "1" shows the content as plain text in tv_content2. Type "2" parses it as HTML with
        // an image getter that fills inline images into tv_content. Any other type parses the HTML
        // without images.
        if ("1".equals(type)){
            tv_content2.setText(content);
            tv_content.setVisibility(View.GONE);
            tv_content2.setVisibility(View.VISIBLE);
        } else if("2".equals(type)){
            tv_content.setText(Html.fromHtml(content, new HtmlImageGetter(DynamicInfoActivity.this, tv_content), null));
            tv_content.setVisibility(View.VISIBLE);
            tv_content2.setVisibility(View.GONE);
        } else {
            tv_content.setText(Html.fromHtml(content));
            tv_content.setVisibility(View.VISIBLE);
            tv_content2.setVisibility(View.GONE);
        }
        // Hides the comment list when there are no top-level comments; the ll_reply block further
        // down applies the same test.
        if(((List<Map<String, Object>>)item.get("childrenList")).isEmpty()){
            getView(R.id.lv).setVisibility(View.GONE);
        }else{
            getView(R.id.lv).setVisibility(View.VISIBLE);
        }
        // Fills a second avatar view with the same head image path, but without the default-image
        // fallback used for iv_icon.
        setImageUrl(R.id.iv_teacher_icon, Tool.getStringValue(item.get("headImgPath")));
        getView(R.id.tv_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a top-level comment dialog. Its send button calls createReply only when
                // the text read through DialogUtil is not empty.
                String hint = "评论" + String.valueOf(item.get("name")) + String.valueOf(item.get("identity"));
                answerDialog = DialogUtil.answerDialog2(DynamicInfoActivity.this, item, hint, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Tool.isEmpty(DialogUtil.getStrEditText())) {
                            createReply(item, DialogUtil.getStrEditText());
                        }
                    }
                });
            }
        });
        //login者点赞数
        TextView tv_praise = (TextView)getView(R.id.tv_praise);
        // The like icon shows whether the logged-in user has liked the post: "0" shows the normal
        // icon, anything else the pressed one.
        String loginerPraiseCnt = Tool.getLongValue(item.get("loginerPraiseCnt"));
        if("0".equals(loginerPraiseCnt)){
            tv_praise.setCompoundDrawablesWithIntrinsicBounds(com.prirario.R.drawable.icon_praise_normal, 0, 0, 0);
        } else {
            tv_praise.setCompoundDrawablesWithIntrinsicBounds(com.prirario.R.drawable.icon_praise_pressed, 0, 0, 0);
        }
        getView(R.id.tv_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read from item again on every tap, so the state written by praise or
                // praiseCancel is picked up. Type "2" sends an empty article id, which routes to
                // the dynamic endpoints. Type "1" sends contentId, which routes to the blog
                // endpoints unless contentId is empty. Other types, or a count other than "0" or
                // "1", do nothing.
                String loginerPraiseCnt = Tool.getLongValue(item.get("loginerPraiseCnt"));
                String type = Tool.getStringValue(item.get("type"));
                String contentId = Tool.getStringValue(item.get("contentId"));
                String id = Tool.getLongValue(item.get("id"));
                if ("0".equals(loginerPraiseCnt)) {
                    if ("2".equals(type)) {
                        praise(id, "", item);
                    } else if ("1".equals(type)) {
                        praise(id, contentId, item);
                    }
                } else if ("1".equals(loginerPraiseCnt)) {
                    if ("2".equals(type)) {
                        praiseCancel(id, "", item);
                    } else if ("1".equals(type)) {
                        praiseCancel(id, contentId, item);
                    }
                }
            }
        });
        //点赞list
        final List<Map<String, Object>> praiseList = (List<Map<String, Object>>) item.get("praiseList");
        //回复list
        final List<Map<String, Object>> replies = (List<Map<String, Object>>) item.get("childrenList");

        // The like button's text doubles as the like counter. With no likes the text is cleared so
        // only the icon shows.
        if(praiseList.size() == 0){
            setText(R.id.tv_praise, "");
        } else {
            // The count comes from praiseList's size, not from a server field, so the local
            // inserts and removals in praise and praiseCancel show up here after show().
            setText(R.id.tv_praise, DateUtil.getFriendCountStr(praiseList.size()));
        }

        GridView gv_praise  = (GridView) getView(R.id.gv_praise_list);

        // One avatar per liker. Tapping one opens that user's photo page, using the same index
        // into praiseList.
        gv_praise.setAdapter(new CommonAdapter<Map<String, Object>>(this, praiseList, R.layout.item_imageview) {
            @Override
            public void convert(ViewHolder helper, Map<String, Object> itemPraise, int position) {
                helper.setImageUrl(com.prirario.R.id.iv, Tool.getStringValue(itemPraise.get("headImgPath")));
            }
        });
        gv_praise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DynamicInfoActivity.this,FriendPhotoActivity.class);
                intent.putExtra("accountId", Tool.getLongValue(praiseList.get(position).get("creator")));
                intent.putExtra("name", Tool.getStringValue(praiseList.get(position).get("name")) + Tool.getStringValue(praiseList.get(position).get("identity")));
                startActivity(intent);
            }
        });
        //回复list展开
        final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for(Map<String, Object> map : replies){
            list.add(map);
            for(Map<String, Object> mapp : (List<Map<String, Object>>)map.get("childrenList")){
                // The child maps are shared with item, so this tag stays in item as well. The
                // click handlers and FeedTextViewURLSpan treat an empty parentId as a top-level
                // row, and createReplyChild sends parentId as commentId for nested replies.
                mapp.put("parentId",Tool.getLongValue2(map.get("id")));
                list.add(mapp);
            }
        }
        // The emptiness test uses the flattened list, but the counter shows only the number of
        // top-level comments. With rows A, a1, a2, B it shows getFriendCountStr(2).
        if(list.size() == 0){
            setText(R.id.tv_reply, "");
        } else {
            setText(R.id.tv_reply, DateUtil.getFriendCountStr(replies.size()));
        }
        //评论
        final ListView lv = (ListView)getView(R.id.lv);
        // Each row is built twice, as linked HTML in tv and as colored HTML in tv2, and both come
        // from the same row map.
        lv.setAdapter(new CommonAdapter<Map<String, Object>>(DynamicInfoActivity.this, list, R.layout.item_class_circle_reply) {
            @Override
            public void convert(ViewHolder helper, Map<String, Object> itemRep, int position) {
                // Every name shown in a row first has "班主任" replaced by "老师". A row whose
                // byReplyName is set is a reply to someone and shows replyName, "回复", then
                // byReplyName. Any other row shows name followed by identity.
                String toName = Utils.replaceStr(Tool.getStringValue(itemRep.get("byReplyName")), "班主任", "老师");
                String name = Utils.replaceStr(Tool.getStringValue(itemRep.get("name")), "班主任", "老师");
                String identity = Utils.replaceStr(Tool.getStringValue(itemRep.get("identity")), "班主任", "老师");
                String replyName = Utils.replaceStr(Tool.getStringValue(itemRep.get("replyName")), "班主任", "老师");
                String replyContent = Tool.getStringValue(itemRep.get("content"));

                if (!Tool.isEmpty(toName)) {
                    name = replyName;
                } else {
                    name = name + identity;
                }
                StringBuilder stringBuilder = new StringBuilder();
                // The anchors use the hrefs "name", "toName" and "content" as action keys. Further
                // down they become FeedTextViewURLSpan actions and are never opened as URLs.
                stringBuilder.append("<a style=\"text-decoration:none;\" " + "href='name' >" + name + "</a>");
                if (!Tool.isEmpty(toName)) {
                    stringBuilder.append("回复");
                    stringBuilder.append("<a style=\"text-decoration:none;\" " + "href='toName'>" + toName + "</a>");
                }
                stringBuilder.append("<a style=\"text-decoration:none;\"" + " href='content'>" + ":" + replyContent + " </a>");

                // Builds the same text with colored names instead of name links, for display in
                // tv2.
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("<font color='#2f719a'>" + name + "</font>");

                if (!Tool.isEmpty(toName)) {
                    stringBuilder2.append("回复");
                    stringBuilder2.append("<font color='#2f719a'>" + toName + "</font>");
                }

                stringBuilder2.append("<a style=\"text-decoration:none;\" >" + ":" + replyContent + " </a>");

                final TextView txt_comment = (TextView) helper.getView(R.id.tv);

                // Html.fromHtml turns each anchor into a URLSpan covering its text.
                // LinkMovementMethod, set below, lets taps on spans reach their onClick.
                txt_comment.setText(Html.fromHtml(stringBuilder.toString(), new HtmlImageGetter(DynamicInfoActivity.this, txt_comment), null));

                TextView txt_comment2 = (TextView) helper.getView(R.id.tv2);
                txt_comment2.setText(Html.fromHtml(stringBuilder2.toString(), new HtmlImageGetter(DynamicInfoActivity.this, txt_comment2), null));

                txt_comment.setMovementMethod(LinkMovementMethod.getInstance());
                CharSequence text = txt_comment.getText();
                int ends = text.length();
                // The cast works because the setMovementMethod call just above makes the TextView
                // store its text as a Spannable.
                Spannable sp = (Spannable) txt_comment.getText();
                URLSpan[] urlspan = sp.getSpans(0, ends, URLSpan.class);
                // Copies the text and strips all spans, then adds one FeedTextViewURLSpan over
                // each anchor's original range. A tap then runs the span's action for this row
                // instead of following a link.
                SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
                stylesBuilder.clearSpans();

                // This is the same map as itemRep; the span uses it to find the ids and names for
                // this row.
                Map<String, Object> mapRep = list.get(position);

                for (URLSpan url : urlspan) {
                    FeedTextViewURLSpan myURLSpan = new FeedTextViewURLSpan(url.getURL(), DynamicInfoActivity.this, mapRep, item);
                    stylesBuilder.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                txt_comment.setText(stylesBuilder);
                txt_comment.setClickable(false);
            }

        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A row tap opens a reply dialog. A top-level row (no parentId) puts name and
                // identity in the hint, a nested row puts replyName. Sending calls
                // createReplyChild with that row.
                Map<String, Object> map = list.get(position);
                String hint = "";
                if (Tool.isEmpty(Tool.getStringValue(map.get("parentId")))) {
                    hint = "回复" + Utils.replaceStr(Tool.getStringValue(map.get("name")), "班主任", "老师") + Utils.replaceStr(Tool.getStringValue(map.get("identity")), "班主任", "老师");
                } else {
                    hint = "回复" + Utils.replaceStr(Tool.getStringValue(map.get("replyName")), "班主任", "老师");
                }
                answerDialog = DialogUtil.answerDialog2(DynamicInfoActivity.this, list.get(position), hint, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Tool.isEmpty(DialogUtil.getStrEditText())) {
                            createReplyChild(item, list.get(position), DialogUtil.getStrEditText());
                        }
                    }
                });
            }
        });
        // A long press on a row the logged-in user wrote shows a popup that offers deletion
        // through deleteReply. Any other row shows showPopUp3 with the content. Returning true
        // consumes the event so the item click does not also fire.
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                Map<String,Object> rep = list.get(position);
                String itemAccountId = Tool.getLongValue(rep.get("creator"));
                String itemContent = Tool.getStringValue(rep.get("content"));
                String accountId = UserSP.getAccountId(DynamicInfoActivity.this);
                if(itemAccountId.equals(accountId)){
                    // deleteReply receives both the tree (replies) and the flat rows: it looks up
                    // the row by position in list and removes the entry from the tree.
                    PopupWindowUtil.showPopUp2(DynamicInfoActivity.this,view,itemContent,list, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteReply(replies,list,position, item);
                        }
                    });
                }else{
                    PopupWindowUtil.showPopUp3(DynamicInfoActivity.this,view,itemContent,list);
                }
                return true;
            }
        });
        //声音
        View view = findViewById(R.id.iv_record_content);
        final TextView tv_record_content = (TextView) findViewById(R.id.tv_record_content);
        if (!mediaList.isEmpty()) {
            view.setVisibility(View.VISIBLE);
            tv_record_content.setText(Tool.getLongValue(mediaList.get(0).get("duration")));
            tv_record_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVoice(Tool.getStringValue(mediaList.get(0).get("url")));
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
        //图片
        GridView gv = (GridView) findViewById(R.id.gv);
        // Videos take precedence. When videoList has any entry, the grid shows video thumbnails
        // and photoList is not displayed.
        if (videoList.isEmpty()) {
            // Copies each photo map into a HashMap so the whole list can go into the intent as a
            // Serializable ArrayList for the image viewer.
            final ArrayList<HashMap<String,Object>> photos=new ArrayList<>();
            for(int i = 0;i < photoList.size();i ++) {
                Map<String,Object> map = photoList.get(i);
                HashMap<String,Object> map2 = new HashMap<>();
                map2.putAll(map);
                photos.add(map2);
            }
            gv.setAdapter(new CommonAdapter<HashMap<String,Object>>(DynamicInfoActivity.this, photos, R.layout.item_imageview) {
                @Override
                public void convert(com.dravetro.parent.ViewHolder helper, final HashMap<String,Object> itemPho, int position) {
                    // Thumbnails request a resized url built by Utils.addImagePixel with the
                    // suffix "_256_256".
                    helper.setImageUrl(com.prirario.R.id.iv, Utils.addImagePixel(Tool.getStringValue(itemPho.get("url")),"_256_256"));
                    TextView tv_more = (TextView) helper.getView(com.prirario.R.id.tv_more);
                    // With more than nine photos, cell 8 (the ninth) shows the total count over
                    // its thumbnail, e.g. 12 photos put "12" on that cell. Every other cell hides
                    // the label.
                    if(photos.size() > 9 && position == 8){
                        tv_more.setVisibility(View.VISIBLE);
                        tv_more.setText(Tool.getStringValue(photos.size()));
                    }else {
                        tv_more.setVisibility(View.GONE);
                    }
                }
            });
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(DynamicInfoActivity.this, Activity_ShowImgContent.class);
                    intent.putExtra("viewList", photos);
                    // The viewer receives the full photo list and the index of the tapped cell.
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        } else {
            gv.setAdapter(new CommonAdapter<Map<String, Object>>(DynamicInfoActivity.this, videoList, R.layout.item_imageview) {
                @Override
                public void convert(com.dravetro.parent.ViewHolder helper, Map<String, Object> itemVideo, int position) {
                    ImageView iv = (ImageView) helper.getView(com.prirario.R.id.iv);
                    // Every video cell shows the iv_video view, and its thumbnail is taken from
                    // the video url by Utils.setNetVideoBitmap.
                    ImageView iv_video = (ImageView) helper.getView(R.id.iv_video);
                    String path = Tool.getStringValue(videoList.get(position).get("url"));
                    iv_video.setVisibility(View.VISIBLE);
                    Utils.setNetVideoBitmap(iv, path);
                }
            });

            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The url is read from videoList by the tapped position, matching the order of
                    // the grid cells.
                    String path = Tool.getStringValue(videoList.get(position).get("url"));
                    Intent intent = new Intent(DynamicInfoActivity.this, SmallVideoPlayActivity.class);
                    intent.putExtra("path", path);
                    startActivity(intent);
                }
            });
        }

        // The panel shows when either list has entries; the divider shows only when both do. For
        // example, 3 likes and 0 comments show ll and ll_praise_list without the line.
        if(praiseList.size() + replies.size() > 0){
            getView(R.id.ll).setVisibility(View.VISIBLE);
        }else{
            getView(R.id.ll).setVisibility(View.GONE);
        }
        if(praiseList.size() > 0){
            getView(R.id.ll_praise_list).setVisibility(View.VISIBLE);
        }else{
            getView(R.id.ll_praise_list).setVisibility(View.GONE);
        }
        if(replies.size() > 0){
            getView(R.id.ll_reply).setVisibility(View.VISIBLE);
        }else{
            getView(R.id.ll_reply).setVisibility(View.GONE);
        }
        if(replies.size() > 0 && praiseList.size() > 0){
            getView(R.id.line).setVisibility(View.VISIBLE);
        }else{
            getView(R.id.line).setVisibility(View.GONE);
        }
        // Posts of type "3" hide the like control.
        if ("3".equals(type)) {
            getView(R.id.ll_praise).setVisibility(View.GONE);
        } else {
            getView(R.id.ll_praise).setVisibility(View.VISIBLE);
        }

        // Tapping the avatar opens the author's photo page with the same extras as tapping the
        // name.
        getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = Tool.getLongValue(item.get("creator"));
                Intent intent = new Intent(DynamicInfoActivity.this, FriendPhotoActivity.class);
                intent.putExtra("accountId", Tool.getLongValue(item.get("creator")));
                intent.putExtra("name", Tool.getStringValue(item.get("name")) + Tool.getStringValue(item.get("identity")));
                startActivity(intent);
            }
        });
    }
    /**
     * Click action for one anchor in a comment row, chosen by its href. "name" opens the writer's
     * page, "toName" opens the page of the user being replied to (byReplyActId), and "content"
     * opens a reply dialog for this row. reply is the row map and item the post, so a reply sent
     * from here goes through createReplyChild, just like a row tap.
     */
    class FeedTextViewURLSpan extends ClickableSpan {

        private String clickString;
        private Context context;
        private Map<String, Object> reply;
        private Map<String, Object> item;

        public FeedTextViewURLSpan(String clickString,Context context,Map<String, Object> reply, Map<String, Object> item) {
            this.clickString=clickString;
            this.context=context;
            this.reply=reply;
            this.item = item;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            if(clickString.equals("toName")){
                ds.setColor(context.getResources().getColor(com.prirario.R.color.blue_font_2f));
            }else if(clickString.equals("name")){
                ds.setColor(context.getResources().getColor(com.prirario.R.color.blue_font_2f));
            }
        }

        @Override
        public void onClick(View widget) {
            if(clickString.equals("toName")){
                Intent intent = new Intent(DynamicInfoActivity.this,FriendPhotoActivity.class);
                intent.putExtra("accountId", Tool.getLongValue(reply.get("byReplyActId")));
                intent.putExtra("name", Utils.replaceStr(Tool.getStringValue(reply.get("byReplyName")), "班主任", "老师"));
                startActivity(intent);
            }else if(clickString.equals("name")) {
                // The name passed on is name plus identity, or replyName when both of those are
                // empty.
                String name = Utils.replaceStr(Tool.getStringValue(reply.get("name")), "班主任", "老师") + Utils.replaceStr(Tool.getStringValue(reply.get("identity")), "班主任", "老师");
                if (Tool.isEmpty(name)) {
                    name = Utils.replaceStr(Tool.getStringValue(reply.get("replyName")), "班主任", "老师");
                }
                Intent intent = new Intent(DynamicInfoActivity.this, FriendPhotoActivity.class);
                intent.putExtra("accountId", Tool.getLongValue(reply.get("creator")));
                intent.putExtra("name", name);
                startActivity(intent);
            }else if(clickString.equals("content")){
                String hint = "";
                // Same hint rule as the row tap in show(): an empty parentId marks a top-level
                // comment.
                if (Tool.isEmpty(Tool.getStringValue(reply.get("parentId")))) {
                    hint = "回复" + Utils.replaceStr(Tool.getStringValue(reply.get("name")), "班主任", "老师") + Utils.replaceStr(Tool.getStringValue(reply.get("identity")), "班主任", "老师");
                } else {
                    hint = "回复" + Utils.replaceStr(Tool.getStringValue(reply.get("replyName")), "班主任", "老师");
                }
                answerDialog = DialogUtil.answerDialog2(DynamicInfoActivity.this,reply,hint, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Tool.isEmpty(DialogUtil.getStrEditText())) {
                            createReplyChild(item,reply, DialogUtil.getStrEditText());
                        }
                    }
                });
            }
        }
    }
    /**
     * Deletes the comment at this position in the flattened list. A row without byReplyName is
     * treated as a top-level comment: it is sent to APP_DEL_COMMENT and, on success, removed from
     * replies. Any other row goes to APP_DEL_REPLY and is removed from whichever child list holds
     * its id. Both requests send the same id as commentId and replyId.
     */
    private void deleteReply(final List<Map<String, Object>> replies,List<Map<String, Object>> list, int position, Map<String, Object> item){
        Map<String,Object> deleteReply = list.get(position);
        String byReplyName = Tool.getStringValue(deleteReply.get("byReplyName"));
        final String id = Tool.getLongValue(deleteReply.get("id"));
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        ajaxParams.put("dynamicId", Tool.getLongValue(item.get("id")));
        ajaxParams.put("commentId",id);
        ajaxParams.put("type", Tool.getStringValue(item.get("type")));
        ajaxParams.put("replyId", id);
        if(Tool.isEmpty(byReplyName)){
            Http.post(DynamicInfoActivity.this, getString(R.string.APP_DEL_COMMENT), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> result) {
                    super.onSuccess(result);
                    //删除本条数据
                    for(Map<String,Object> map : replies){
                        String mapId = Tool.getLongValue(map.get("id"));
                        if(mapId.equals(id)){
                            replies.remove(map);
                            break;
                        }
                    }
                    show();
                }
            });
        }else {
            Http.post(DynamicInfoActivity.this, getString(R.string.APP_DEL_REPLY), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> result) {
                    super.onSuccess(result);
                    //删除本条数据
                    for(Map<String,Object> map : replies){
                        List<Map<String, Object>> childReplies = (List<Map<String, Object>>)map.get("childrenList");
                        for(Map<String,Object> mapp : childReplies){
                            String mapId = Tool.getLongValue(mapp.get("id"));
                            if(mapId.equals(id)){
                                childReplies.remove(mapp);
                                break;
                            }
                        }
                    }
                    show();
                }
            });
        }
    }

    /**
     * Sends a reply to a comment row. A row without byReplyName uses its own id as commentId with
     * replyFlag "1". Any other row uses its parentId as commentId, replyFlag "2", and its id as
     * replyId. On a success code, the server's data replaces item's childrenList, show() redraws
     * the page, and answerDialog is closed.
     */
    private void createReplyChild(final Map<String, Object> item, Map<String, Object> reply, String conent){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("dynamicId", Tool.getLongValue(item.get("id")));
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        ajaxParams.put("content", conent);
        ajaxParams.put("versionFlag","1");
        ajaxParams.put("type",Tool.getStringValue(item.get("type")));
        String byReplyName = Tool.getStringValue(reply.get("byReplyName"));
        if(Tool.isEmpty(byReplyName)){
            ajaxParams.put("commentId",Tool.getLongValue(reply.get("id")));
            ajaxParams.put("replyFlag","1");
        }else{
            ajaxParams.put("commentId",Tool.getLongValue(reply.get("parentId")));
            ajaxParams.put("replyFlag","2");
            ajaxParams.put("replyId",Tool.getLongValue(reply.get("id")));
        }
        ajaxParams.put("replyCreator",Tool.getLongValue(reply.get("creator")));
        ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
        ajaxParams.put("contentId", Tool.getStringValue(item.get("contentId")));
        // When creatorStuAcctId is empty, the row's stuAccountId is sent instead.
        String creatorStuAcctId = Tool.getLongValue(reply.get("creatorStuAcctId"));
        if(Tool.isEmpty(creatorStuAcctId)){
            creatorStuAcctId = Tool.getLongValue(reply.get("stuAccountId"));
        }
        ajaxParams.put("creatorStuAcctId", creatorStuAcctId);
        Http.post(DynamicInfoActivity.this, getString(R.string.APP_CREATEDYNAMIC_REPLY), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                // Only a code equal to HttpConstant.CODE_SUCCESS updates the page. For any other
                // code the dialog stays open with its text.
                String code = (String)result.get("code");
                if(HttpConstant.CODE_SUCCESS.equals(code)){
                    Tool.Toast(getApplicationContext(), "回复成功");
                    DialogUtil.clearEditText();
                    List<Map<String, Object>> childrenList = (List<Map<String, Object>>)result.get("data");
                    // Replacing childrenList lets show() rebuild the whole comment tree from the
                    // server's copy rather than patching it locally.
                    item.put("childrenList", childrenList);
                    show();
                    answerDialog.cancel();
                }
            }
        });
    }

    /**
     * Posts a top-level comment on the post. Success is handled as in createReplyChild: the
     * returned data becomes item's childrenList, then the page is redrawn and the dialog closed.
     */
    private void createReply(final Map<String, Object> item, String content){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("dynamicId", Tool.getLongValue(item.get("id")));
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        ajaxParams.put("content", content);
        ajaxParams.put("versionFlag","1");
        ajaxParams.put("type", Tool.getStringValue(item.get("type")));
        ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
        ajaxParams.put("contentId",Tool.getLongValue(item.get("contentId")));
        Http.post(DynamicInfoActivity.this, getString(R.string.APP_CREATE_COMMENT), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                // As in createReplyChild, only the success code changes the page; the dialog text
                // is cleared only in that case.
                String code = (String)result.get("code");
                if(HttpConstant.CODE_SUCCESS.equals(code)){
                    Tool.Toast(getApplicationContext(), "评论成功");
                    DialogUtil.clearEditText();
                    List<Map<String, Object>> childrenList = (List<Map<String, Object>>)result.get("data");
                    item.put("childrenList",childrenList);
                    show();
                    answerDialog.cancel();
                }
            }
        });
    }

    /**
     * Likes the post. An empty articleId selects the dynamic endpoint, otherwise the blog
     * endpoint. Both success paths set loginerPraiseCnt to 1 and insert a local liker entry at the
     * head of praiseList, built from the stored name, relation, avatar and account id. show() then
     * updates the icon, the counter and the avatar grid without reloading.
     */
    private void praise(String id, String articleId, final Map<String, Object> item){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        ajaxParams.put("dynamicId", id);
        ajaxParams.put("versionFlag","1");
        ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
        ajaxParams.put("articleId",articleId);
        ajaxParams.put("type", Tool.getStringValue(item.get("type")));

        if(Tool.isEmpty(articleId)){
            Http.post(DynamicInfoActivity.this, getString(R.string.APP_PRAISE_DYNAMIC), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> result) {
                    super.onSuccess(result);
                    Tool.Toast(getApplicationContext(), "点赞成功");
                    // Stored as a Long, so Tool.getLongValue yields "1" and the like button treats
                    // the post as already liked.
                    item.put("loginerPraiseCnt", 1l);
                    List<Map<String, Object>> praiseList = (List<Map<String, Object>>) item.get("praiseList");
                    Map<String, Object> map = new HashMap<String,Object>();
                    map.put("name", Utils.replaceStr(Tool.getStringValue(ChildSP.getName(DynamicInfoActivity.this)), "班主任", "老师"));
                    map.put("identity", Utils.replaceStr(Tool.getStringValue(ChildSP.getRelation(DynamicInfoActivity.this)), "班主任", "老师"));
                    map.put("headImgPath", UserSP.getUserImage(DynamicInfoActivity.this));
                    // creator holds the account id as a long; praiseCancel compares it with the
                    // stored account id through Tool.getLongValue.
                    map.put("creator",Tool.parseLong(UserSP.getAccountId(DynamicInfoActivity.this)));
                    praiseList.add(0,map);
                    show();
                }
            });
        } else {
            Http.post(DynamicInfoActivity.this, getString(R.string.APP_PRAISE_BLOG), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> result) {
                    super.onSuccess(result);
                    Tool.Toast(getApplicationContext(), "点赞成功");
                    // Same local update as the dynamic branch; only the endpoint differs.
                    item.put("loginerPraiseCnt", 1l);
                    List<Map<String, Object>> praiseList = (List<Map<String, Object>>) item.get("praiseList");
                    Map<String, Object> map = new HashMap<String,Object>();
                    map.put("name", Utils.replaceStr(Tool.getStringValue(ChildSP.getName(DynamicInfoActivity.this)), "班主任", "老师"));
                    map.put("identity", Utils.replaceStr(Tool.getStringValue(ChildSP.getRelation(DynamicInfoActivity.this)), "班主任", "老师"));
                    map.put("headImgPath", UserSP.getUserImage(DynamicInfoActivity.this));
                    map.put("creator",Tool.parseLong(UserSP.getAccountId(DynamicInfoActivity.this)));
                    praiseList.add(0,map);
                    show();
                }
            });
        }
    }
    /**
     * Reverses praise() with the same parameters and endpoint choice. On success it sets
     * loginerPraiseCnt to 0, removes the first praiseList entry whose creator equals the logged-in
     * account id, and redraws.
     */
    private void praiseCancel(String id,String articleId,final Map<String, Object> item){
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("accountId", UserSP.getAccountId(this));
        ajaxParams.put("dynamicId", id);
        ajaxParams.put("versionFlag","1");
        ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
        ajaxParams.put("articleId",articleId);
        ajaxParams.put("type", Tool.getStringValue(item.get("type")));

        if(Tool.isEmpty(articleId)){
            Http.post(DynamicInfoActivity.this, getString(R.string.APP_CANCEL_DYNAMICPRAISE), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> result) {
                    super.onSuccess(result);
                    Tool.Toast(getApplicationContext(), "取消点赞成功");
                    item.put("loginerPraiseCnt", 0l);
                    List<Map<String, Object>> praiseList = (List<Map<String, Object>>)item.get("praiseList");
                    String accountId = UserSP.getAccountId(DynamicInfoActivity.this);
                    // The break right after remove ends the loop before the changed list is
                    // iterated again, and removes at most one entry.
                    for (Map<String, Object> map : praiseList) {
                        if (accountId.equals(Tool.getLongValue(map.get("creator")))) {
                            praiseList.remove(map);
                            break;
                        }
                    }
                    show();
                }
            });
        }else {
            Http.post(DynamicInfoActivity.this, getString(R.string.APP_CANCEL_BLOGPRAISE), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> result) {
                    super.onSuccess(result);
                    Tool.Toast(getApplicationContext(), "取消点赞成功");
                    item.put("loginerPraiseCnt", 0l);
                    List<Map<String, Object>> praiseList = (List<Map<String, Object>>)item.get("praiseList");
                    String accountId = UserSP.getAccountId(DynamicInfoActivity.this);
                    // Same removal rule as the dynamic branch: the first entry created by the
                    // logged-in account.
                    for (Map<String, Object> map : praiseList) {
                        if (accountId.equals(Tool.getLongValue(map.get("creator")))) {
                            praiseList.remove(map);
                            break;
                        }
                    }
                    show();
                }
            });
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through exit() so the changed item is returned to the caller.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's back view takes the same exit path as the back key.
            case com.prirario.R.id.tvBack:
                exit();
                break;
            default:
                break;
        }
    }

    private void exit(){
        Intent intent = new Intent();
        // Returns item with any likes, comments and deletions made on this page; the caller
        // receives it with RESULT_INFO.
        intent.putExtra("data", item);
        setResult(RESULT_INFO, intent);
        finish();
        // Runs after finish() to replace the default closing animation with a slide to the right.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void onPause() {
        // Stops any playing clip when the page leaves the foreground.
        stopVoice();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player; it must not be used after this point.
        player.release();
        super.onDestroy();
    }

    private void playVoice(String path) {
        try {
            // reset() puts the shared player back in its idle state so a new source can be set,
            // whether the previous clip was playing, stopped or finished. prepareAsync prepares in
            // the background, and the prepared listener starts playback. Any exception from the
            // path or the player state is printed and nothing plays.
            player.reset();
            player.setDataSource(path);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopVoice() {
        // The player is rewound and stopped only while it is playing; after stop(), the next
        // playVoice call resets it before setting a new source.
        if (player !=null && player.isPlaying()) {
            player.seekTo(0);
            player.stop();
        }
    }
}
