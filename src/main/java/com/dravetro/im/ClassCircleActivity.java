/*
 * Shows a class's paged feed of posts fetched from the server. Each post is a map, and its row
 * shows the sender, a body laid out by post type, a praise list, a flattened reply thread, an
 * optional voice clip and a photo or video grid. getData posts the page query, and
 * onFinishgetDate2 merges the result into mData. The row renderer wires buttons to praise,
 * praiseCancel, createReply, createReplyChild, deleteReply and deleteClassCircle, whose success
 * callbacks change the same item maps in place and call notifyDataSetChanged, so every row is
 * rebuilt from the changed data. One shared MediaPlayer plays voice clips, is stopped in onPause
 * and is released in onDestroy. Detail and create screens are opened with REQUEST_CODE, and their
 * result either reloads the feed or replaces the item at selectPosition.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.activity.Activity_ShowImgContent;
import com.dravetro.parent.activity.WebviewActivity;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.HtmlImageGetter;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.HttpConstant;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.widget.PraiseBean;
import com.dravetro.parent.widget.PraiseWidget;
import com.dravetro.parent.widget.XListViewActivity;
import com.dravetro.smallvideo.SmallVideoPlayActivity;
import com.dravetro.util.DateUtil;
import com.dravetro.util.PopupWindowUtil;
import com.dravetro.util.Utils;
import com.dravetro.widget.CircleImageView;
import com.prirario.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 班级圈
 * 
 */
public class ClassCircleActivity extends XListViewActivity<Map<String, Object>> {
	/**
	 * Shared by every row; playVoice resets it before each clip, so starting a new clip ends the
	 * one already playing.
	 */
	private MediaPlayer player;
	/**
	 * Index into mData of the post last opened from the feed list, derived as list position minus
	 * 2; onActivityResult writes the returned item back at this index.
	 */
	private int selectPosition=0;
	/**
	 * The comment or reply dialog opened most recently; each new dialog overwrites it, and the
	 * reply success callbacks cancel whichever one it holds.
	 */
	private Dialog answerDialog;
	/**
	 * Sent with the feed query, with post deletion and to the create screen, and added to the news
	 * detail URL.
	 */
	private String classId;
	/**
	 * Used for both the create-post screen and the detail screens, so onActivityResult tells them
	 * apart only by result code.
	 */
	private static final int	REQUEST_CODE=100;
	/**
	 * Result code that makes onActivityResult reload the whole feed.
	 */
	private static final int	RESULT_CODE=200;
	/**
	 * Result code whose intent carries an updated post map under "data", which replaces the entry
	 * at selectPosition.
	 */
	private static final int	RESULT_INFO=201;
	/**
	 * The class id from the intent wins; if it is empty, the stored class id is used. It is
	 * resolved ahead of super.onCreate so it is already set if the base class loads data while it
	 * is being created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		classId = getIntent().getStringExtra("classId");
		if (Tool.isEmpty(classId)) {
			classId =  ChildSP.getClassId(this);
		}
		super.onCreate(savedInstanceState);
		initTitle("班级圈", R.drawable.add);
		// The completion listener below does nothing, so a finished clip just stays in the
		// player's completed state until the next reset.
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
	}

	/**
	 * Builds the row adapter over mData, adds the header showing the current user, and routes taps
	 * on feed rows to a detail screen chosen by post type.
	 */
	@Override
	public void setAdapter() {
		adapter = new CommonAdapter<Map<String, Object>>(this, mData, com.dravetro.parent.R.layout.item_bjq) {
			// Renders one post. Rows are recycled, so every view whose state depends on the post
			// must be set on each branch, or it keeps the previous post's state.
			@Override
			public void convert(final ViewHolder helper, final Map<String, Object> item, final int position) {
				// conversion image
				String image = Tool.getStringValue(item.get("headImgPath")); 
				// An empty avatar URL falls back to the default user picture.
				if (!Tool.isEmpty(image)) {
					helper.setImageUrl(com.dravetro.parent.R.id.iv_icon, image);
				} else {
					helper.setImageResource(com.dravetro.parent.R.id.iv_icon, com.dravetro.parent.R.drawable.default_user);
				}
				//judgment can delete
				String createAcount=Tool.getLongValue(item.get("creator"));
				// Only the post's creator sees the delete button. Both ids are compared as
				// strings, so the formats returned by Tool.getLongValue and UserSP must match.
				if (createAcount.equals(UserSP.getAccountId(ClassCircleActivity.this))) {
					helper.getView(com.dravetro.parent.R.id.tv_delete).setVisibility(View.VISIBLE);
					helper.getView(com.dravetro.parent.R.id.tv_delete).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							DialogUtil.showDeleteClassCircle(ClassCircleActivity.this, "确定删除这条动态吗？", new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The row position is captured at bind time, and
									// deleteClassCircle removes mData at that index once the
									// server succeeds.
									deleteClassCircle(Tool.getLongValue(item.get("id")),position);
								}
							});
						}
					});
				}else{

					// INVISIBLE keeps the button's space in the layout. It must be set explicitly
					// because a recycled row may have shown it for an own post.
					helper.getView(com.dravetro.parent.R.id.tv_delete).setVisibility(View.INVISIBLE);
				}
				
				// open the creator's picture album
				OnClickListener openListener = new OnClickListener() {
					@Override
					public void onClick(View view) {
						String type = Tool.getStringValue(item.get("type"));
						if (!"5".equals(type)) {
							Intent intent = new Intent(ClassCircleActivity.this, FriendPhotoActivity.class);
							intent.putExtra("accountId", Tool.getLongValue(item.get("creator")));
							intent.putExtra("name", Tool.getStringValue(item.get("name")) + Tool.getStringValue(item.get("identity")));
							startActivity(intent);
						}
					}
				};
				// header data of the item
				helper.setText(com.dravetro.parent.R.id.tv_teacher_name, Tool.getStringValue(item.get("name")));
				helper.getView(com.dravetro.parent.R.id.tv_teacher_name).setOnClickListener(openListener);
				helper.setText(com.dravetro.parent.R.id.tv_title, Tool.getStringValue(item.get("identity")));
				helper.setText(com.dravetro.parent.R.id.tv_time, Tool.getStringValue(item.get("createTime")));
				
				// A view count of "0" hides the counter; any other value is shown through
				// DateUtil.getFriendCountStr.
				if ("0".equals(Tool.getLongValue(item.get("viewCnt")))){
                    helper.getView(com.dravetro.parent.R.id.tv_read_count).setVisibility(View.GONE);
				} else {
					helper.getView(com.dravetro.parent.R.id.tv_read_count).setVisibility(View.VISIBLE);
                    helper.setText(com.dravetro.parent.R.id.tv_read_count ,"浏览 " + DateUtil.getFriendCountStr(Tool.getLongValue2(item.get("viewCnt"))));
				}
				
				
				final String content = Tool.getStringValue(item.get("content"));
				final String type = Tool.getStringValue(item.get("type")); // dynamic type
				final TextView tv_content = (TextView) helper.getView(R.id.tv_content);  // according to the different type
				tv_content.setMaxLines(Integer.MAX_VALUE); // a recycled row may still hold a long post's limit
				final TextView tv_content2 = (TextView) helper.getView(com.dravetro.parent.R.id.tv_content2);
				final TextView tv_reply = (TextView) helper.getView(com.dravetro.parent.R.id.tv_reply);
				final TextView tv_praise = (TextView) helper.getView(com.dravetro.parent.R.id.tv_praise);
				final TextView tv_title = (TextView) helper.getView(com.dravetro.parent.R.id.tv_title);
				// Resets the title styling that the type "5" branch applies, so a recycled row
				// doesn't carry the blue frame over to a normal post.
				tv_title.setBackgroundResource(0); // the background of set null
				tv_title.setTextColor(getResources().getColor(R.color.gray_font_light));
				
				// photoList is read as is, while the video and media lists are copied into fresh
				// lists, so a missing videoList or mediaList key just yields an empty list.
				final List<Map<String, Object>> photoList = (List) item.get("photoList");
				Object videoListObj = item.get("videoList");
				final List<Map<String, Object>> videoList = new ArrayList<Map<String, Object>>();
				if(videoListObj != null){
					videoList.addAll((List)videoListObj);
				}
				Object mediaListObj = item.get("mediaList");
				final List<Map<String, Object>> mediaList = new ArrayList<Map<String, Object>>();
				if(mediaListObj != null){
					mediaList.addAll((List)mediaListObj);
				}
				
				// Type "5" (news) shows the title in tv_content2, plus a repost line when
				// actionType is "2". It hides replies, and replaces the identity label with the
				// school name or a fixed fallback.
				if ("5".equals(type)) { // information type
					String actionType = Tool.getStringValue(item.get("actionType"));
					String schoolBaseName = Tool.getStringValue(item.get("schoolBaseName")); // information types
					if (Tool.isEmpty(schoolBaseName)) {
						schoolBaseName = "课程资讯";
					}
					final TextView tv_content_expand = (TextView) helper.getView(com.dravetro.parent.R.id.tv_content_expand);
					tv_content_expand.setVisibility(View.GONE);
					tv_content2.setText(Tool.getStringValue(item.get("title"))); // title
					if ("2".equals(actionType)) {
						tv_content.setVisibility(View.VISIBLE);  //according to the different types of repost
						tv_content.setText(Tool.getStringValue(item.get("name")) + Tool.getStringValue(item.get("identity")) + "转载了文章");
					} else {
						tv_content.setVisibility(View.GONE);  //according to the different types of repost
					}
					tv_content2.setVisibility(View.VISIBLE);// title
					tv_reply.setVisibility(View.GONE); // comments
					tv_praise.setVisibility(View.VISIBLE); // praise

					tv_title.setText(schoolBaseName); // title
					tv_title.setBackgroundResource(com.dravetro.parent.R.drawable.frame_shape_round_blue);
					tv_title.setTextColor(getResources().getColor(R.color.blue_font_2f));
					// Hidden here even for the user's own post, overriding the delete check made
					// above.
					helper.getView(com.dravetro.parent.R.id.tv_delete).setVisibility(View.INVISIBLE);
				} else if ("1".equals(type)) { // articles type
					String actionType = Tool.getStringValue(item.get("actionType"));
					final TextView tv_content_expand = (TextView) helper.getView(com.dravetro.parent.R.id.tv_content_expand);
					tv_content_expand.setVisibility(View.GONE);
					tv_content2.setText(Tool.getStringValue(item.get("title"))); // title
					if ("2".equals(actionType)) {
						tv_content.setVisibility(View.VISIBLE);  // repost
						tv_content.setText(Tool.getStringValue(item.get("name")) + Tool.getStringValue(item.get("identity")) + "转载了文章");
					} else {
						tv_content.setVisibility(View.GONE);  // repost
					}

					tv_content2.setVisibility(View.VISIBLE);  // title
					tv_praise.setVisibility(View.VISIBLE); // praise
					tv_reply.setVisibility(View.VISIBLE); // comments
				} else if ("3".equals(type)) {  //Text type
					final TextView tv_content_expand = (TextView) helper.getView(com.dravetro.parent.R.id.tv_content_expand);
					tv_content_expand.setVisibility(View.GONE);

					tv_content.setVisibility(View.VISIBLE);
					tv_content2.setVisibility(View.GONE);

					tv_content.setText(Html.fromHtml(content));
					tv_praise.setVisibility(View.GONE); // praise
					tv_reply.setVisibility(View.GONE); // comments
				} 
				else if("2".equals(type)){   //picture type
					tv_content.setVisibility(View.VISIBLE);
					tv_content2.setVisibility(View.GONE);
					if (Tool.isEmpty(content)) {
						tv_content.setVisibility(View.GONE);
					} else {
						tv_content.setVisibility(View.VISIBLE);
						tv_content.setText(
								Html.fromHtml(content, new HtmlImageGetter(ClassCircleActivity.this, tv_content), null));
					}
					final TextView tv_content_expand = (TextView) helper.getView(com.dravetro.parent.R.id.tv_content_expand);
					if (tv_content.getVisibility() == View.VISIBLE && !Tool.isEmpty(content)) {
						// The line count is only known after layout, so the listener waits for a
						// layout with at least one line, removes itself, and then decides. For
						// example, 7 lines sets maxLines to 5 and shows the "全文" label, while 3
						// lines hides the label.
						tv_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								int count = tv_content.getLineCount();
								if (count > 0) {
									tv_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
									if (count > 5) {
										tv_content_expand.setVisibility(View.VISIBLE);
										tv_content_expand.setText("全文");
										tv_content.setMaxLines(5);
									} else {
										tv_content_expand.setVisibility(View.GONE);
									}
								}
							}
						});
					}
					tv_praise.setVisibility(View.VISIBLE); // praise
					tv_reply.setVisibility(View.VISIBLE); // comments
				}
				
				// display hidden list
				if (((List<Map<String, Object>>) item.get("childrenList")).isEmpty()) {
					helper.getView(com.dravetro.parent.R.id.lv).setVisibility(View.GONE);
				} else {
					helper.getView(com.dravetro.parent.R.id.lv).setVisibility(View.VISIBLE);
				}
				
				//reply button
				helper.getView(com.dravetro.parent.R.id.tv_reply).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						//Dialog
						String hint="评论"+item.get("name")+Tool.getStringValue(item.get("identity"));
						answerDialog = DialogUtil.answerDialog2(ClassCircleActivity.this, item,
								hint, new OnClickListener() {
									@Override
									public void onClick(View view) {
										if (!Tool.isEmpty(DialogUtil.getStrEditText())) {
											createReply(item, DialogUtil.getStrEditText());
										}
									}
								});
					}
				});
				//judge the current praise status
				String loginerPraiseCnt=Tool.getLongValue(item.get("loginerPraiseCnt"));
				if ("0".equals(loginerPraiseCnt)) {
					tv_praise.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_praise_normal, 0, 0, 0);
				}else{
					tv_praise.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_praise_pressed, 0, 0, 0);
				}


				
				//sponsor endorsement
				helper.getView(com.dravetro.parent.R.id.tv_praise).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						//current praise status
						String loginerPraiseCnt=Tool.getLongValue(item.get("loginerPraiseCnt"));
						String type = Tool.getStringValue(item.get("type"));
						String contentId = Tool.getStringValue(item.get("contentId"));
						String id=Tool.getLongValue(item.get("id"));
						// Picture posts send an empty article id, which sends praise to the
						// dynamic endpoint. Article and news posts send contentId, which uses the
						// blog endpoint. Other types, and counts other than "0" or "1", do
						// nothing.
						if ("0".equals(loginerPraiseCnt)) {
							if("2".equals(type)){
								praise(id, "",item);
							}else if ("1".equals(type) || "5".equals(type)) {
								praise(id, contentId,item);
							}
						}else if ("1".equals(loginerPraiseCnt)) {
							if("2".equals(type)){
								praiseCancel(id, "",item);
							}else if ("1".equals(type) || "5".equals(type)) {
								praiseCancel(id, contentId,item);
							}
						}
					}
				});
				
				List<Map<String, Object>> praiseList = (List<Map<String, Object>>) item.get("praiseList");
				//封装PraiseBean
				ArrayList<PraiseBean> praiseBeans =new ArrayList<PraiseBean>();
				for(Map<String, Object> map:praiseList){
					PraiseBean bean=new PraiseBean();
					// The display name joins name and identity, each passed through the same
					// replaceStr substitution used throughout this screen.
					bean.userNick=Utils.replaceStr(Tool.getStringValue(map.get("name")), "班主任", "老师")+Utils.replaceStr(Tool.getStringValue(map.get("identity")), "班主任", "老师");
					bean.userId=Tool.getLongValue(map.get("creator"));
					praiseBeans.add(bean);
				}
				//will display data to widget 
				PraiseWidget praiseTextView=(PraiseWidget) helper.getView(com.dravetro.parent.R.id.tv_praise_list);
				praiseTextView.setDataByArray(praiseBeans);
				// The praise button text is the praise count, left blank when there are none.
				if (praiseList.size()==0) {
					helper.setText(com.dravetro.parent.R.id.tv_praise, "");
				}else {
					helper.setText(com.dravetro.parent.R.id.tv_praise, DateUtil.getFriendCountStr(praiseList.size()));
				}
				//reply content
				final List<Map<String, Object>> replies = (List) item.get("childrenList");
				// Flattens the thread into one list: each top-level reply is followed by its
				// children, and each child gets the parent's id under "parentId". For example,
				// [A(B, C), D] becomes [A, B, C, D], with B and C holding A's id. That key later
				// tells children from top-level entries.
				final List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
				for(Map<String, Object> map:replies){
					list.add(map);
					List<Map<String, Object>> childrenList = (List) map.get("childrenList");
					for(Map<String, Object> map2:childrenList){
						map2.put("parentId", Tool.getLongValue2(map.get("id")));
						list.add(map2);
					}
				}
				// The counter shows top-level replies only, so the example above shows 2, not 4.
				if (list.size()==0) {
					helper.setText(com.dravetro.parent.R.id.tv_reply,"");
				}else {
					helper.setText(com.dravetro.parent.R.id.tv_reply, DateUtil.getFriendCountStr(replies.size()));
				}
				
				ListView lv = (ListView) helper.getView(com.dravetro.parent.R.id.lv);
				// Each reply row is drawn twice: a clickable HTML version in tv and a colour-only
				// version in tv2.
				lv.setAdapter(new CommonAdapter<Map<String, Object>>(ClassCircleActivity.this, list, com.dravetro.parent.R.layout.item_class_circle_reply) {
					@Override
					public void convert(final ViewHolder helper, final Map<String, Object> itemRep, final int position) {
						// easy reply list
						final String toName = Utils.replaceStr(Tool.getStringValue(itemRep.get("byReplyName")), "班主任", "老师");
						final String name = Utils.replaceStr(Tool.getStringValue(itemRep.get("name")), "班主任", "老师");
						final String identity = Utils.replaceStr(Tool.getStringValue(itemRep.get("identity")), "班主任", "老师");
						final String replyName = Utils.replaceStr(Tool.getStringValue(itemRep.get("replyName")), "班主任", "老师");
						String replyContent = Tool.getStringValue(itemRep.get("content"));
						// When the entry has a reply target, its replyName is shown as the
						// speaker; otherwise the speaker is name plus identity.
						String name2 ="";
						if (!Tool.isEmpty(toName)) {
							name2=replyName;
						}else{
							name2=name+identity;
						}
						// clickable version: name, optional reply target, content
					    StringBuilder stringBuilder = new StringBuilder();
						// The href values "name", "toName" and "content" are markers, not links.
						// They are later swapped for FeedTextViewURLSpan, whose colour and click
						// action depend on that string.
						stringBuilder.append("<a style=\"text-decoration:none;\" href='name' >" + name2 + "</a>");//name
						if(!Tool.isEmpty(toName)){
							stringBuilder.append("回复");  //reply
							stringBuilder.append("<a style=\"text-decoration:none;\" href='toName'>" + toName + "</a>"); //to name
						}
						stringBuilder.append("<a style=\"text-decoration:none;\" href='content'>:"+replyContent+" </a>");//reply content

						// colored version: name, optional reply target, content
						StringBuilder stringBuilder2 = new StringBuilder();
						stringBuilder2.append("<font color='#2f719a'>" + name2 + "</font>");//name
						if(!Tool.isEmpty(toName)){
							stringBuilder2.append("回复");  //reply
							stringBuilder2.append("<font color='#2f719a'>" + toName + "</font>"); //to name
						}
						stringBuilder2.append("<a style=\"text-decoration:none;\" >:"+replyContent+" </a>");//reply content

						TextView txt_comment=(TextView) helper.getView(com.dravetro.parent.R.id.tv);
						txt_comment.setText(
								Html.fromHtml(stringBuilder.toString(), new HtmlImageGetter(ClassCircleActivity.this, txt_comment), null));
						TextView txt_comment2=(TextView) helper.getView(com.dravetro.parent.R.id.tv2);
						txt_comment2.setText(Html.fromHtml(stringBuilder2.toString(), new HtmlImageGetter(ClassCircleActivity.this, txt_comment2), null));
					    // Needed for ClickableSpan taps to register. It also makes the TextView
					    // keep its text as a Spannable, which the cast below relies on.
					    txt_comment.setMovementMethod(LinkMovementMethod.getInstance());//make this a linktext
					    CharSequence text = txt_comment.getText();
					    int ends = text.length();
					    Spannable spannable = (Spannable) txt_comment.getText();
					    URLSpan[] urlspan = spannable.getSpans(0, ends, URLSpan.class);
					    //style here
					    SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(text);
					    stylesBuilder.clearSpans();//should clear old spans
					    // The same map as itemRep; each span needs it to know which reply it
					    // belongs to and which post to reply under.
					    Map<String, Object> reply = list.get(position);
					    for(URLSpan url : urlspan){
					      FeedTextViewURLSpan myURLSpan = new FeedTextViewURLSpan(url.getURL(), ClassCircleActivity.this,reply,item);
					      stylesBuilder.setSpan(myURLSpan, spannable.getSpanStart(url), 
					                            spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//adapt the style
					    }
					    txt_comment.setText(stylesBuilder);
					    txt_comment.setClickable(false);  
					}
				});
				// Tapping a reply row opens a reply dialog. Top-level entries (no parentId) are
				// addressed by name plus identity, and children by replyName. Sending goes through
				// createReplyChild for that entry.
				lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						String hint = "";
						Map<String, Object> map = list.get(position);
						if (Tool.isEmpty(Tool.getStringValue(map.get("parentId")))) {
							hint = "回复"+ Utils.replaceStr(Tool.getStringValue(map.get("name")), "班主任", "老师")+
									Utils.replaceStr(Tool.getStringValue(map.get("identity")), "班主任", "老师");
						}else {
							hint = "回复"+Utils.replaceStr(Tool.getStringValue(map.get("replyName")), "班主任", "老师");
						}
						//Dialog 
						answerDialog = DialogUtil.answerDialog2(ClassCircleActivity.this, list.get(position),
			                      hint, new OnClickListener() {
									
									@Override
									public void onClick(View view) {
										if (!Tool.isEmpty(DialogUtil.getStrEditText())) {
											createReplyChild(item,list.get(position),DialogUtil.getStrEditText());
										}
									}
								});
				  }
				});
				// Long press shows a popup with a delete action only for the user's own reply, and
				// a popup without it otherwise. Returning true consumes the press, so no item
				// click follows.
				lv.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
					@Override
				    public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
						Map<String, Object> rep=list.get(position);
						String itemAccountId=Tool.getLongValue(rep.get("creator"));
						String itemContent= Tool.getStringValue(rep.get("content"));
						String accountId = UserSP.getAccountId(ClassCircleActivity.this);
						if (itemAccountId.equals(accountId)) {
							PopupWindowUtil.showPopUp2(ClassCircleActivity.this, view, itemContent,list,new OnClickListener() {
								@Override
								public void onClick(View v) {
									deleteReply(replies, list, position,item);
								}
							});
						}else {
							PopupWindowUtil.showPopUp3(ClassCircleActivity.this, view, itemContent,list);
						}
						return true;
					}
				});
				
				// voice
				final View view = helper.getView(com.dravetro.parent.R.id.iv_record_content);
				TextView tv_record_content = (TextView) helper.getView(com.dravetro.parent.R.id.tv_record_content);
				// Only the first media entry is used: its duration is shown as the label, and
				// tapping the label plays its url.
				if (!mediaList.isEmpty()) {
					view.setVisibility(View.VISIBLE);
					tv_record_content.setText(Tool.getLongValue(mediaList.get(0).get("duration")));
					tv_record_content.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							playVoice(Tool.getStringValue(mediaList.get(0).get("url")));
						}
					});
				} else {
					view.setVisibility(View.GONE);
				}
				// content picture or video
				GridView gv = (GridView) helper.getView(com.dravetro.parent.R.id.gv);
				// The grid shows photos only when the post has no videos; if any video exists, the
				// photos are not shown.
				if (videoList.isEmpty()) {
					// photos keeps every picture for the full-screen viewer, while showPhotos
					// holds at most the first 9 for the grid.
					final ArrayList<HashMap<String, Object>> photos = new ArrayList<HashMap<String, Object>>();
					ArrayList<HashMap<String, Object>> showPhotos = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < photoList.size(); i++) {
						Map<String, Object> map = photoList.get(i);
						HashMap<String, Object> map2 = new HashMap<String, Object>();
						map2.putAll(map);
						photos.add(map2);
						if(i<9){
							showPhotos.add(map2);
						}
					}
					gv.setAdapter(new CommonAdapter<HashMap<String, Object>>(ClassCircleActivity.this, showPhotos, com.dravetro.parent.R.layout.item_imageview) {
						@Override
						public void convert(final ViewHolder helper, final HashMap<String, Object> itemPho, int position) {
							helper.setImageUrl(R.id.iv, Utils.addImagePixel(Tool.getStringValue(itemPho.get("url")), "_256_256"));
							// picture number more than 9
					        final TextView tv_more = (TextView) helper.getView(R.id.tv_more);
							// With more than 9 photos, the ninth tile shows the total count. For
							// example, 12 photos shows 9 tiles, and the last is labelled 12.
							if (photos.size()>9 && position==8) {
								tv_more.setVisibility(View.VISIBLE);
								tv_more.setText(Tool.getStringValue(photos.size()));
							}else {
								tv_more.setVisibility(View.GONE);
							}
						}
					});
					gv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(ClassCircleActivity.this, Activity_ShowImgContent.class);
							// The viewer gets the full list. The grid position is a valid index
							// into it because the shown tiles are its first entries in the same
							// order.
							intent.putExtra("viewList", photos);
							intent.putExtra("position", position);
							startActivity(intent);
						}
					});
				} else {
					// Each video tile shows the play marker and a thumbnail loaded from the video
					// url; tapping it plays that url.
					gv.setAdapter(new CommonAdapter<Map<String, Object>>(ClassCircleActivity.this, videoList, com.dravetro.parent.R.layout.item_imageview) {
						@Override
						public void convert(final ViewHolder helper, final Map<String, Object> itemVideo, final int position) {
							ImageView iv = (ImageView) helper.getView(R.id.iv);
							final ImageView iv_video = (ImageView) helper.getView(com.dravetro.parent.R.id.iv_video);
							String path = Tool.getStringValue(videoList.get(position).get("url"));
							// show the video thumbnail
							iv_video.setVisibility(View.VISIBLE);
							Utils.setNetVideoBitmap(iv, path);
						}
					});
					
					gv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							String path = Tool.getStringValue(videoList.get(position).get("url"));
							Intent intent = new Intent(ClassCircleActivity.this, SmallVideoPlayActivity.class);
							intent.putExtra("path", path);
							startActivity(intent);
						}
					});
				}

				// The praise and reply container shows if either exists, the divider only when
				// both exist, and the praise block only when there are praises.
				if (praiseList.size() + replies.size()>0) {
					helper.getView(com.dravetro.parent.R.id.ll).setVisibility(View.VISIBLE);  //display or gone
				}else {
					helper.getView(com.dravetro.parent.R.id.ll).setVisibility(View.GONE);
				}
				if (praiseList.size()>0 && replies.size()>0) { 
					helper.getView(com.dravetro.parent.R.id.line).setVisibility(View.VISIBLE);  //display or gone
				}else {
					helper.getView(com.dravetro.parent.R.id.line).setVisibility(View.GONE);
				}
				if (praiseList.size()>0) {
					helper.getView(com.dravetro.parent.R.id.ll_praise_list).setVisibility(View.VISIBLE);  //display or gone
				}else {
					helper.getView(com.dravetro.parent.R.id.ll_praise_list).setVisibility(View.GONE);
				}

				helper.getView(com.dravetro.parent.R.id.iv_icon).setOnClickListener(openListener);
			}
		};

		// The header shows the current child's name and relation and the user's avatar. The avatar
		// click is handled by this activity's onClick under its iv_icon case.
		View headView = LayoutInflater.from(this).inflate(com.dravetro.parent.R.layout.head_bjq, null);
		TextView tv_name = (TextView) headView.findViewById(R.id.tv_name);
		CircleImageView iv_icon = (CircleImageView) headView.findViewById(com.dravetro.parent.R.id.iv_icon);
		iv_icon.setOnClickListener(this);

		tv_name.setText(ChildSP.getName(this) + ChildSP.getRelation(this));
		String userImage = UserSP.getUserImage(this);
		if (!Tool.isEmpty(userImage)) {
			iv_icon.setImageURL(userImage);
		}
		// The header is added before the adapter is set, an order that older ListView versions
		// require.
		lv.addHeaderView(headView);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are treated as header rows, so list position 2 maps to mData
				// index 0.
				if (position > 1) {
					selectPosition=position-2;
					Bundle bundle = new Bundle();
					Map<String, Object> oldItem = mData.get(selectPosition);
					Gson gson = new Gson();
					// The Gson round trip gives a HashMap copy that can go into the bundle.
					// Numbers in the copy come back as Double.
					HashMap<String, Object> item  = gson.fromJson(gson.toJson(oldItem), new TypeToken<HashMap<String, Object>>(){}.getType());
					// Articles and news open a web page built from the server address, contentId
					// and post id, and news also adds classId. Every other type opens
					// DynamicInfoActivity with the copied map.
					if ("1".equals(Tool.getStringValue(oldItem.get("type")))) {
						bundle.putSerializable("title", " 文章详情");
						bundle.putSerializable("url", getString(com.dravetro.parent.R.string.ip) + "/dynamic/showBolgInfo?contentId=" + Tool.getLongValue(oldItem.get("contentId"))
							+ "&dynamicId=" + Tool.getLongValue(oldItem.get("id")));
						openActivity(WebviewActivity.class, bundle, REQUEST_CODE);
					} else if ("5".equals(Tool.getStringValue(oldItem.get("type")))) {
						bundle.putSerializable("title", " 资讯详情");
						bundle.putSerializable("url", getString(com.dravetro.parent.R.string.ip) + "/dynamic/showSchoolTitleInfo?contentId=" + Tool.getLongValue(oldItem.get("contentId"))
								+ "&dynamicId=" + Tool.getLongValue(oldItem.get("id")) + "&classId=" + classId);
						openActivity(WebviewActivity.class, bundle, REQUEST_CODE);
						
					} else {
						bundle.putSerializable("data", item);
						openActivity(DynamicInfoActivity.class, bundle, REQUEST_CODE);
					}
				}
			}
		});
	}

	@Override
	public void getData() {
		// Page number and size come from the base list class, which advances them for load-more
		// and resets them on refresh.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("classId", classId);
		ajaxParams.put("pageNumber", "" + pageNumber);
		ajaxParams.put("pageSize", "" + pageSize);
		Http.post(this, getString(com.dravetro.parent.R.string.APP_QUERY_DYNAMIC), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				// The guide image is added after the list is filled, and only when the first-use
				// check for this screen reports true. Tapping it opens the user's own album.
				onFinishgetDate2(t);
				// dynamic guide
				if (UserSP.isFirstUseBjq(getApplicationContext(), false)) {
					addGuideImage(R.drawable.icon_guide_page_022, false, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ClassCircleActivity.this, FriendPhotoActivity.class);
							intent.putExtra("accountId", UserSP.getAccountId(ClassCircleActivity.this));
							intent.putExtra("name", ChildSP.getName(ClassCircleActivity.this) + ChildSP.getRelation(ClassCircleActivity.this));
							startActivity(intent);
							overridePendingTransition(com.dravetro.parent.R.anim.slide_in_from_right, com.dravetro.parent.R.anim.slide_out_to_left);
						}
					});
				}
			}

		});
	}

	@Override
    public void onFinishgetDate2(Map<String, Object> t) {
		// A refresh replaces the list; a load-more appends the new page to it.
		if (!isLoadMore) {
			mData.clear();
		}
		Map<String, Object> map = (Map<String, Object>) t.get("data");
		// totalPage is cast to Double, the type Gson uses for JSON numbers in an untyped map, and
		// is truncated to an int page count.
		pageCount = ((Double) map.get("totalPage")).intValue();
		List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("list");
		mData.addAll(list);
		adapter.notifyDataSetChanged();
		// Tells the base class that loading finished, after the adapter has been notified.
		onLoaded();
	}

	// click events
	@Override
	public void onClick(View v) {
		// The base class handles its own views first; this switch only adds the avatar and the
		// title's right button.
		super.onClick(v);
		switch (v.getId()) {
		case com.dravetro.parent.R.id.iv_icon: // personal picture album
			Intent intent = new Intent(this, FriendPhotoActivity.class);
			intent.putExtra("accountId", UserSP.getAccountId(this));
			intent.putExtra("name", ChildSP.getName(this) + ChildSP.getRelation(this));
			startActivity(intent);
			overridePendingTransition(com.dravetro.parent.R.anim.slide_in_from_right, com.dravetro.parent.R.anim.slide_out_to_left);
			break;
		// The create screen returns RESULT_CODE to trigger a full reload through onActivityResult.
		case R.id.btnRight:  // release dynamics
			Intent intent2 = new Intent(this, ClassCircleCreateActivity.class);
			intent2.putExtra("classId", classId);
			startActivityForResult(intent2, REQUEST_CODE);
			overridePendingTransition(com.dravetro.parent.R.anim.slide_in_from_right, com.dravetro.parent.R.anim.slide_out_to_left);
			break;
		}
	}
	
	/**
	 * Results from both the create and detail screens arrive here under REQUEST_CODE. RESULT_CODE
	 * reloads the feed, and RESULT_INFO replaces the item at selectPosition with the returned map.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
			case RESULT_CODE:
				onRefresh();
				break;
			case RESULT_INFO:
				HashMap<String, Object> item = (HashMap<String, Object>) data.getSerializableExtra("data");
				mData.remove(selectPosition);
				mData.add(selectPosition, item);
				adapter.notifyDataSetChanged();
				
				break;
			}
		}
	}
	
	/**
	 * Entries without byReplyName are top-level comments: they are deleted through the comment
	 * endpoint and dropped from replies. Other entries are child replies: they are deleted through
	 * the reply endpoint and dropped from their parent's childrenList. The same id is sent as both
	 * commentId and replyId.
	 */
	private void deleteReply(final List<Map<String, Object>> replies,final List<Map<String, Object>> list,int position,final Map<String, Object> item) {
		Map<String, Object> deleteReply = list.get(position);
		String byReplyName = Tool.getStringValue(deleteReply.get("byReplyName"));
		final String id=Tool.getLongValue(deleteReply.get("id"));
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("dynamicId", Tool.getLongValue(item.get("id")));
		ajaxParams.put("commentId", id);
		ajaxParams.put("type", Tool.getStringValue(item.get("type")));
		ajaxParams.put("replyId", id);
		if (Tool.isEmpty(byReplyName)) {
			Http.post(this, getString(com.dravetro.parent.R.string.APP_DEL_COMMENT), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
				@Override
				public void onSuccess(Map<String, Object> t) {
					super.onSuccess(t);
					for(Map<String, Object> map:replies){
						String mapId=Tool.getLongValue(map.get("id"));
						if (mapId.equals(id)) {
							// Stops right after removing, because continuing a for-each loop over
							// a list changed this way would throw ConcurrentModificationException.
							replies.remove(map);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				}
			});
		}else {
			Http.post(this, getString(com.dravetro.parent.R.string.APP_DEL_REPLY), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
				@Override
				public void onSuccess(Map<String, Object> t) {
					super.onSuccess(t);
					for(Map<String, Object> map:replies){
						List<Map<String, Object>> childReplies= (List<Map<String, Object>>) map.get("childrenList");
						for(Map<String, Object> map2:childReplies){
							String mapId=Tool.getLongValue(map2.get("id"));
							if (mapId.equals(id)) {
								childReplies.remove(map2);
								break;
							}
						}
					}
					// Rows are rebuilt from the post map, so this refreshes the flattened thread
					// and the reply count.
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	
	/**
	 * Replies under an existing thread entry. For a top-level target, commentId is its own id with
	 * replyFlag "1", and creatorStuAcctId falls back to stuAccountId when it is empty. For a child
	 * target, commentId is the parentId set during flattening, with replyFlag "2" and replyId set
	 * to the child's id.
	 */
	private void createReplyChild(final Map<String, Object> item,final Map<String, Object> reply, String conent) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("dynamicId", Tool.getLongValue(item.get("id")));
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("content", conent);
		ajaxParams.put("versionFlag", "1");
		ajaxParams.put("type", Tool.getStringValue(item.get("type")));
		String byReplyName = Tool.getStringValue(reply.get("byReplyName"));
		if (Tool.isEmpty(byReplyName)) {
			ajaxParams.put("commentId", Tool.getLongValue(reply.get("id")));
			ajaxParams.put("replyFlag", "1");
			if (Tool.isEmpty(Tool.getLongValue(reply.get("creatorStuAcctId")))) {
				ajaxParams.put("creatorStuAcctId", Tool.getLongValue(reply.get("stuAccountId")));
			}else {
				ajaxParams.put("creatorStuAcctId", Tool.getLongValue(reply.get("creatorStuAcctId")));
			}
		}else {
			ajaxParams.put("commentId", Tool.getLongValue(reply.get("parentId")));
			ajaxParams.put("replyFlag", "2");
			ajaxParams.put("replyId", Tool.getLongValue(reply.get("id")));
			ajaxParams.put("creatorStuAcctId", Tool.getLongValue(reply.get("stuAccountId")));
		}
		ajaxParams.put("replyCreator", Tool.getLongValue(reply.get("creator")));
		ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
		ajaxParams.put("contentId", Tool.getLongValue(item.get("contentId")));
		Http.post(this, getString(com.dravetro.parent.R.string.APP_CREATEDYNAMIC_REPLY), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				// Only a success code updates the UI. Otherwise the dialog stays open with its
				// text.
				String code=(String) t.get("code");
				if (HttpConstant.CODE_SUCCESS.equals(code)) {
					Tool.Toast(getApplicationContext(),"回复成功");
					DialogUtil.clearEditText();
					List<Map<String, Object>> childrenList = (List<Map<String, Object>>) t.get("data");
					// The server's returned thread replaces the post's whole childrenList, so the
					// local copy matches the server after each reply.
					item.put("childrenList",childrenList);
					adapter.notifyDataSetChanged();
					answerDialog.cancel();
				}
			}
		});
	}
		
		/**
		 * Posts a top-level comment on the post. Success is handled like createReplyChild: the
		 * returned thread replaces childrenList, then the input is cleared and the dialog
		 * cancelled.
		 */
		private void createReply(final Map<String, Object> item, String content) {
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("dynamicId", Tool.getLongValue(item.get("id")));
			ajaxParams.put("accountId", UserSP.getAccountId(this));
			ajaxParams.put("content", content);
			ajaxParams.put("versionFlag", "1");
			ajaxParams.put("type", Tool.getStringValue(item.get("type")));
			ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
			ajaxParams.put("contentId", Tool.getLongValue(item.get("contentId")));
			Http.post(this, getString(com.dravetro.parent.R.string.APP_CREATE_COMMENT), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

				@Override
				public void onSuccess(Map<String, Object> t) {
					String code=(String) t.get("code");
					if (HttpConstant.CODE_SUCCESS.equals(code)) {
						Tool.Toast(getApplicationContext(),"评论成功");
						DialogUtil.clearEditText();
						List<Map<String, Object>> childrenList = (List<Map<String, Object>>) t.get("data");
						item.put("childrenList",childrenList);

						adapter.notifyDataSetChanged();
						answerDialog.cancel();
					}
				}
			});
			
		}
		

	/**
	 * Deletes a post with isDelEntity "false". On success, the entry at the row position captured
	 * when the delete button was bound is removed.
	 */
	private void deleteClassCircle(String id, final int position) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("dynamicId", id);
		ajaxParams.put("isDelEntity", "false");
		ajaxParams.put("classId", classId);
		
		Http.post(this, getString(com.dravetro.parent.R.string.APP_DEL_DYNAMIC), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				Tool.Toast(getApplicationContext(), "删除成功!");
				mData.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
	}
		

	/**
	 * An empty articleId sends the praise to the dynamic endpoint, otherwise to the blog endpoint.
	 * Both success paths mark the post as praised and put a praise entry built from the stored
	 * user info first in praiseList, so the row redraws without a refetch.
	 */
	private void praise(String id,String articleId, final Map<String, Object> item) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("dynamicId", id);
		ajaxParams.put("versionFlag", "1");
		ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
		ajaxParams.put("articleId", articleId);//articleId
		ajaxParams.put("type", Tool.getStringValue(item.get("type")));
		if (Tool.isEmpty(articleId)) {
			Http.post(this, getString(com.dravetro.parent.R.string.APP_PRAISE_DYNAMIC), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

				@Override
				public void onSuccess(Map<String, Object> t) {
					super.onSuccess(t);
					Tool.Toast(getApplicationContext(), "点赞成功");
					item.put("loginerPraiseCnt", 1l);
					List<Map<String, Object>> praiseList = (List<Map<String, Object>>) item.get("praiseList");
					Map<String,Object> map=new HashMap<String, Object>();
					map.put("name",Utils.replaceStr( Tool.getStringValue(ChildSP.getName(ClassCircleActivity.this)),"班主任", "老师"));
					map.put("identity",Utils.replaceStr( Tool.getStringValue(ChildSP.getRelation(ClassCircleActivity.this)),"班主任", "老师"));
					map.put("headImgPath", UserSP.getUserImage(ClassCircleActivity.this));
					map.put("creator",UserSP.getAccountId(ClassCircleActivity.this));
					praiseList.add(0, map);
					adapter.notifyDataSetChanged();
				}
			});
		}else {
			Http.post(this, getString(com.dravetro.parent.R.string.APP_PRAISE_BLOG), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

				@Override
				public void onSuccess(Map<String, Object> t) {
					super.onSuccess(t);
					Tool.Toast(getApplicationContext(), "点赞成功");
					item.put("loginerPraiseCnt", 1l);
					List<Map<String, Object>> praiseList = (List<Map<String, Object>>) item.get("praiseList");
					Map<String,Object> map=new HashMap<String, Object>();
					map.put("name",Utils.replaceStr( Tool.getStringValue(ChildSP.getName(ClassCircleActivity.this)),"班主任", "老师"));
					map.put("identity",Utils.replaceStr( Tool.getStringValue(ChildSP.getRelation(ClassCircleActivity.this)),"班主任", "老师"));
					map.put("headImgPath", UserSP.getUserImage(ClassCircleActivity.this));
					map.put("creator",UserSP.getAccountId(ClassCircleActivity.this));
					praiseList.add(0, map);
					adapter.notifyDataSetChanged();
				}
			});
		}
		
	}
	
	
	/**
	 * Mirrors praise. On success it marks the post as not praised and removes the first praiseList
	 * entry whose creator matches the current account, stopping there so the loop never continues
	 * over a changed list.
	 */
	private void praiseCancel(String id,String articleId, final Map<String, Object> item) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("dynamicId", id);
		ajaxParams.put("versionFlag", "1");
		ajaxParams.put("stuAccountId", ChildSP.getStuAccountId(this));
		ajaxParams.put("articleId", articleId);//articleId
		ajaxParams.put("type", Tool.getStringValue(item.get("type")));
		if (Tool.isEmpty(articleId)) {
			Http.post(this, getString(com.dravetro.parent.R.string.APP_CANCEL_DYNAMICPRAISE), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

				@Override
				public void onSuccess(Map<String, Object> t) {
					super.onSuccess(t);
					Tool.Toast(getApplicationContext(), "取消点赞成功");
					item.put("loginerPraiseCnt", 0l);
					List<Map<String, Object>> praiseList = (List<Map<String, Object>>) item.get("praiseList");
					String accountId = UserSP.getAccountId(ClassCircleActivity.this);
					for (Map<String, Object> map:praiseList) {
						if (accountId.equals(Tool.getLongValue(map.get("creator")))) {
							praiseList.remove(map);
							break;
						}
					}
					
					adapter.notifyDataSetChanged();
					
				}
			});
		}else {
			Http.post(this, getString(com.dravetro.parent.R.string.APP_CANCEL_BLOGPRAISE), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

				@Override
				public void onSuccess(Map<String, Object> t) {
					super.onSuccess(t);
					Tool.Toast(getApplicationContext(), "取消点赞成功");
					item.put("loginerPraiseCnt", 0l);
					List<Map<String, Object>> praiseList = (List<Map<String, Object>>) item.get("praiseList");
					String accountId = UserSP.getAccountId(ClassCircleActivity.this);
					for (Map<String, Object> map:praiseList) {
						if (accountId.equals(Tool.getLongValue(map.get("creator")))) {
							praiseList.remove(map);
							break;
						}
					}
					
					adapter.notifyDataSetChanged();
					
				}
			});
		}
		
	}

	/**
	 * Stops any playing clip when the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		stopVoice();
		super.onPause();
	}

	/**
	 * Releases the shared player; it can't be used after this.
	 */
	@Override
	protected void onDestroy() {
		player.release();
		super.onDestroy();
	}
	// play voice
	private void playVoice(String s) {
		// reset returns the player to idle so setDataSource is accepted even while a clip plays.
		// prepareAsync loads the source off the UI thread, and playback starts once it is
		// prepared. Exceptions are only printed.
		try {
			player.reset();
			player.setDataSource(s);
			player.prepareAsync();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		// stop voice
	private void stopVoice() {
		// Acts only while a clip is playing: it rewinds to the start and stops, leaving the player
		// ready for the next reset.
		if (player != null) {
			if (player.isPlaying()) {
				player.seekTo(0);
				player.stop();
			}
		}
	}

	//click listen 
	class FeedTextViewURLSpan extends ClickableSpan {
		/**
		 * Replaces the HTML link spans in a reply row. clickString holds the href marker, and it
		 * alone decides the span's colour and click action.
		 */
		private String clickString;
		private Context context;
		private Map<String, Object> reply;
		private Map<String, Object> item;

	  public FeedTextViewURLSpan(String clickString, Context context,Map<String, Object> reply,Map<String, Object> item){
	    this.clickString = clickString;
	    this.context = context;
	    this.reply=reply;
	    this.item=item;
	  }
	  /**
	   * Removes the underline and colours the name markers blue. For "content" the paint colour is
	   * left unchanged, so the reply text keeps the TextView's own colour.
	   */
	  @Override
	  //style of regulation、
	  public void updateDrawState(TextPaint ds) {
	    ds.setUnderlineText(false);
	    if(clickString.equals("toName")){
	      ds.setColor(context.getResources().getColor(R.color.blue_font_2f));
	    }else if(clickString.equals("name")){
		  ds.setColor(context.getResources().getColor(R.color.blue_font_2f));
	    }
	  }
	  //clickListen where to go
	  @Override
	  public void onClick(View widget) {
	    // "toName" opens the album of the replied-to account. "name" opens the speaker's album,
	    // using name plus identity or replyName when that is empty. "content" opens the same reply
	    // dialog as tapping the row.
	    if(clickString.equals("toName")){
	    	//A reply B，click B to B album
	    	Intent intent = new Intent(ClassCircleActivity.this, FriendPhotoActivity.class);
			intent.putExtra("accountId", Tool.getLongValue(reply.get("byReplyActId")));
			intent.putExtra("name", Utils.replaceStr(Tool.getStringValue(reply.get("byReplyName")),"班主任", "老师"));
			startActivity(intent);
	    }else if(clickString.equals("name")){
	      //A reply B，click A to A album
	    	String name=Utils.replaceStr(Tool.getStringValue(reply.get("name")),"班主任", "老师")+Utils.replaceStr(Tool.getStringValue(reply.get("identity")),"班主任", "老师");
	    	if (Tool.isEmpty(name)) {
				name=Utils.replaceStr(Tool.getStringValue(reply.get("replyName")),"班主任", "老师");
			}
	    	Intent intent = new Intent(ClassCircleActivity.this, FriendPhotoActivity.class);
			intent.putExtra("accountId", Tool.getLongValue(reply.get("creator")));
			intent.putExtra("name", name);
			startActivity(intent);
	    }else if(clickString.equals("content")){
	    	String hint="";
			if (Tool.isEmpty(Tool.getStringValue(reply.get("parentId")))) {
				hint = "回复"+Utils.replaceStr(Tool.getStringValue(reply.get("name")),"班主任", "老师")+
						Utils.replaceStr(Tool.getStringValue(reply.get("identity")),"班主任", "老师");
			}else {
				hint = "回复"+Utils.replaceStr(Tool.getStringValue(reply.get("replyName")),"班主任", "老师");
			}
			//Dialog
			answerDialog = DialogUtil.answerDialog2(ClassCircleActivity.this, reply,
                 hint, new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if (!Tool.isEmpty(DialogUtil.getStrEditText())) {
							createReplyChild(item,reply,DialogUtil.getStrEditText());
						}
					}
				});
	    }
	  }
	}
}
