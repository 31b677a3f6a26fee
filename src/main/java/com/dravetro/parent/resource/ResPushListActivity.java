/*
 * Shows a paged list of pushed messages (msgType "1") for the current child, each row with a
 * teacher header, HTML content, a grid of pictures and attachments, and a flattened comment
 * thread. getData posts the paging parameters and hands the response's "data" map to the base list
 * activity. After a successful load, setMsgRead posts a read flag if the unread resource count is
 * positive. setAdapter builds every row, and its click handlers open viewers, the downloader or
 * reply dialogs. createComment and deleteReply post changes, then edit the row's Message reply
 * list in place and refresh the shared adapter so the row is rebuilt.
 */
package com.dravetro.parent.resource;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravetro.parent.CommonAdapter;
import com.dravetro.parent.MyApplication;
import com.dravetro.parent.R;
import com.dravetro.parent.ViewHolder;
import com.dravetro.parent.activity.Activity_ShowImgContent;
import com.dravetro.parent.activity.DownloadEnclosureActivity;
import com.dravetro.parent.activity.MediaPlayPathActivity;
import com.dravetro.parent.bean.Enclosure;
import com.dravetro.parent.bean.FeedBackPojo;
import com.dravetro.parent.bean.Message;
import com.dravetro.parent.bean.MessageReply;
import com.dravetro.parent.bean.MessageReplyTwo;
import com.dravetro.parent.bean.ResOrPhoto;
import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.DialogUtil;
import com.dravetro.parent.util.HtmlImageGetter;
import com.dravetro.parent.util.Http;
import com.dravetro.parent.util.HttpConstant;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;
import com.dravetro.parent.widget.XListViewActivity;
import com.dravetro.util.DateUtil;
import com.dravetro.util.FileUtils;
import com.dravetro.util.NullStringToEmptyAdapterFactory;
import com.dravetro.util.SubStrUtil;
import com.dravetro.util.Utils;
import com.dravetro.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ResPushListActivity extends XListViewActivity<Message> {
	/**
	 * Sent as msgType when querying; marking messages read uses MyApplication.MSG_RESOURCE
	 * instead.
	 */
	private static final String MSGTYPE = "1";
	/**
	 * Holds the most recently opened comment or reply dialog; each new dialog overwrites it, and
	 * createComment cancels it after a successful post.
	 */
	private Dialog answerDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle("推送记录");
		
		// A member status other than "1" shows a dialog whose button finishes the activity;
		// nothing here returns early, so the base class setup is not stopped.
		if (!"1".equals(UserSP.getMemberStatus(this))) {
			DialogUtil.showComementStatusDialog(this, "您未订购开学吧业务,请到教育商城订购", "我知道了", new View.OnClickListener() {
				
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
		ajaxParams.put("versionFlag", "1");
		ajaxParams.put("msgType", MSGTYPE);
		// pageSize and pageNumber are paging fields of the base list activity and are sent as
		// strings.
		ajaxParams.put("pageSize", pageSize+"");
		ajaxParams.put("pageNumber", pageNumber+"");
		Http.post(this, getString(R.string.APP_QUERYMSG), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				// The response's "data" entry is cast to a map and parsed into Message rows by the
				// base class.
				onFinishgetDate((Map<String, Object>)t.get("data"), Message.class);
				// Marks messages read only when the app holds a positive unread resource count, so
				// later page loads skip the request once it is zero.
				if (MyApplication.getInstance().getMsgNotReadCount_Resource()>0) {
					setMsgRead(MyApplication.MSG_RESOURCE);
				}
			}
		});
	}
	
	private void setMsgRead(int msgType) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("studentId", ChildSP.getId(this));
		ajaxParams.put("msgType", msgType+"");
		Http.post(this, getString(R.string.APP_UPDATEMSGISREAD), ajaxParams, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				// The local counter is reset only after the server answers with success; a failed
				// post leaves it positive, so the next successful load sends the request again.
				MyApplication.getInstance().setMsgNotReadCount_Resource(0);
			}
		});
	}

	@Override
	public void setAdapter() {
		adapter = new CommonAdapter<Message>(this, mData, R.layout.item_homework) {

			@Override
			public void convert(ViewHolder helper, final Message item, int position) {
				// An empty image URL falls back to the default avatar drawable.
				String image = Tool.getStringValue(item.getResCenterImage());
				if (!Tool.isEmpty(image)) {
					helper.setImageUrl(R.id.iv_teacher_icon, image);
				}else{
					helper.setImageResource(R.id.iv_teacher_icon, R.drawable.default_user);
				}
				
				//判断是否是班主任
				if(ChildSP.getClassHeadId(mContext).equals(Tool.getStringValue(item.getCreator()))){
					helper.setText(R.id.tv_teacher_name, Tool.getStringValue(item.getCreatorName())+"班主任");
				}else{
					helper.setText(R.id.tv_teacher_name, Tool.getStringValue(item.getCreatorName())+"老师");
				}
				
				helper.setText(R.id.tv_createTime, Tool.getStringValue(item.getCreateTime()));
				// Shows both the raw creation time and a relative form derived from the same
				// string.
				helper.setText(R.id.tv_friendlyTime, DateUtil.friendlyTime(Tool.getStringValue(item.getCreateTime())));
				final String content = Tool.getStringValue(item.getContent());
				if (Tool.isEmpty(content)) {
					helper.getView(R.id.tv_content).setVisibility(View.GONE);
				}else {
					helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
					// Content is rendered as HTML; the image getter receives the target TextView
					// so inline images can be loaded into it.
					helper.setText(R.id.tv_content, Html.fromHtml(content, new HtmlImageGetter(ResPushListActivity.this, helper.getTextView(R.id.tv_content)), null));
				}
				GridView gv = (GridView) helper.getView(R.id.gv);
				//附件也转成图片
				final List<ResOrPhoto> gvDatas = new ArrayList<ResOrPhoto>();
				// The grid list starts with the message's own ResOrPhoto entries, and one entry
				// per enclosure is appended after them. For example, 2 photos plus enclosures
				// [img, pdf] give 4 cells, photos first.
				List<Enclosure> enclosureList = new ArrayList<Enclosure>();
				gvDatas.addAll(item.getResOrPhoto());
				
				enclosureList.addAll(item.getEnclosureList());
				
				// Each enclosure becomes a ResOrPhoto whose imgUrl holds the file URL; non-image
				// types also carry resName and fileSize, which the grid uses as the title and the
				// download screen uses as its size. Unknown types are kept and get the
				// unknown-file icon.
				for (Enclosure enclosure : enclosureList) {
					ResOrPhoto rPhotos=new ResOrPhoto();
					rPhotos.setImgUrl(Tool.getStringValue(enclosure.getEnclosureFile()));
					rPhotos.setType(Tool.getStringValue(enclosure.getType()));
					
				
					if ("img".equals(Tool.getStringValue(enclosure.getType()))) {
						gvDatas.add(rPhotos);
						 
						
					}else if("pdf".equals(Tool.getStringValue(enclosure.getType()))){
						rPhotos.setResName(Tool.getStringValue(enclosure.getResName()));
						rPhotos.setFileSize(enclosure.getFileSize());
					    gvDatas.add(rPhotos);
					}else if("video".equals(Tool.getStringValue(enclosure.getType()))){
						rPhotos.setResName(Tool.getStringValue(enclosure.getResName()));
						rPhotos.setFileSize(enclosure.getFileSize());
						gvDatas.add(rPhotos);
					}else {
						rPhotos.setResName(Tool.getStringValue(enclosure.getResName()));
						rPhotos.setFileSize(enclosure.getFileSize());
						//未知文件
						gvDatas.add(rPhotos);
					}
				}
				gv.setAdapter(new CommonAdapter<ResOrPhoto>(ResPushListActivity.this, gvDatas, R.layout.item_imageview) {

					@Override
					public void convert(ViewHolder helper, ResOrPhoto item, int position) {
						// An image with a nonzero resId is a resource: its title is shown and the
						// image gets a bottom margin of 45 for the caption. A plain photo shows
						// only the picture, and the other types show an icon with margins 40, 20,
						// 40, 45.
						if ("img".equals(Tool.getStringValue(item.getType()))) {
							if (item.getResId() != 0) {
								TextView tv_title = helper.getView(R.id.tv_title);
								tv_title.setVisibility(View.VISIBLE);
								tv_title.setText(Tool.getStringValue(item.getResName()));
								ImageView iv = helper.getView(R.id.iv);
								helper.setImageUrl(iv, Tool.getStringValue(item.getImgUrl()));
								Utils.setMargins(iv, 0, 0, 0, 45);
							}else {
								helper.setImageUrl(R.id.iv, Tool.getStringValue(item.getImgUrl()));
							}
							
						}else if("pdf".equals(Tool.getStringValue(item.getType()))){
							TextView tv_title = helper.getView(R.id.tv_title);
							tv_title.setVisibility(View.VISIBLE);
							tv_title.setText(Tool.getStringValue(item.getResName()));
							ImageView iv = helper.getView(R.id.iv);
							iv.setImageResource(R.drawable.icon_document);
							Utils.setMargins(iv, 40, 20, 40, 45);
						}else if("video".equals(Tool.getStringValue(item.getType()))){
							TextView tv_title = helper.getView(R.id.tv_title);
							tv_title.setVisibility(View.VISIBLE);
							tv_title.setText(Tool.getStringValue(item.getResName()));
							ImageView iv = helper.getView(R.id.iv);
							iv.setImageResource(R.drawable.icon_video);
							Utils.setMargins(iv, 40, 20, 40, 45);
						}else {
							TextView tv_title = helper.getView(R.id.tv_title);
							tv_title.setVisibility(View.VISIBLE);
							tv_title.setText(Tool.getStringValue(item.getResName()));
							ImageView iv = helper.getView(R.id.iv);
							iv.setImageResource(R.drawable.icon_file_unknown);
							Utils.setMargins(iv, 40, 20, 40, 45);
						}
						
						
					}
				}); 
					
				
				// Collects only plain pictures (type img, resId 0) in grid order as {"url": ...}
				// maps, which is the list the image viewer pages through.
				final ArrayList<Map<String, String>> photos = new ArrayList<Map<String, String>>();
				for (ResOrPhoto photoInfo : gvDatas) {
					if ("img".equals(Tool.getStringValue(photoInfo.getType()))) {
						if (photoInfo.getResId() == 0) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("url", Tool.getStringValue(photoInfo.getImgUrl()));
							photos.add(map);
						}
					}
					
				}
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						// Types are compared without getStringValue here, so a null type falls to
						// the last branch and shows the unsupported-attachment dialog.
						if ("img".equals(gvDatas.get(position).getType())) {
							if (gvDatas.get(position).getResId() != 0) {
								Intent intent = new Intent(ResPushListActivity.this, ResourceDetailActivity.class);
								intent.putExtra("resId", Tool.getLongValue(gvDatas.get(position).getResId()));
								startActivity(intent);
								
							}else {
								Intent intent = new Intent(ResPushListActivity.this, Activity_ShowImgContent.class);
								intent.putExtra("viewList", photos);
								// The viewer index comes from indexOf with a singleton map; it
								// matches because map equality compares entries and each HashMap
								// holds only "url". For example, a grid of [resource image, photo
								// P1, photo P2] gives photos [P1, P2], and clicking P2 passes 1.
								// Duplicate URLs resolve to the first match.
								intent.putExtra("position", photos.indexOf(java.util.Collections.singletonMap("url", Tool.getStringValue(gvDatas.get(position).getImgUrl()))));
								startActivity(intent);
							}
						}else if ("pdf".equals(gvDatas.get(position).getType())) {
							// The local copy path is the SD root, then "dayangres", then the file
							// name taken from the URL. An existing file opens in MuPDFActivity
							// with that path as its Uri; otherwise the download screen receives
							// the name, URL and size.
							String target = FileUtils.getSDPath() + File.separator + "dayangres" + File.separator + new SubStrUtil(gvDatas.get(position).getImgUrl()).getFullName();
							// The folder is created before the existence check, so the later
							// download has a directory to write into.
							FileUtils.createFolder(FileUtils.getSDPath() + File.separator + "dayangres");
							File file = new File(target); 
							if (file.exists()) {
								Uri uri = Uri.parse(target);
								Intent intent =  new Intent(ResPushListActivity.this, MuPDFActivity.class);
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(uri);
								startActivity(intent);
							}else {
								Intent intent = new Intent(ResPushListActivity.this, DownloadEnclosureActivity.class);
								intent.putExtra("resName", gvDatas.get(position).getResName());
								intent.putExtra("imgUrl", gvDatas.get(position).getImgUrl());
								intent.putExtra("fileSize", gvDatas.get(position).getFileSize());
								startActivity(intent);
							}
						}else if ("video".equals(gvDatas.get(position).getType())) {
							// Videos go to the player with the attachment URL as the path and the
							// resource name as the title.
							Intent intent = new Intent(ResPushListActivity.this, MediaPlayPathActivity.class);
							intent.putExtra("title", gvDatas.get(position).getResName());
							intent.putExtra("path", gvDatas.get(position).getImgUrl());
							startActivity(intent);
						}else {
							showMessageDialog();
						}
						// The slide transition runs after every branch, including the dialog
						// branch, where no activity is started.
						overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
					}
				});
				
				
				ListView lv = (ListView) helper.getView(R.id.lv);
				// This is the Message's own list; createComment and deleteReply change it in place
				// and rely on this method rebuilding the flattened list on refresh.
				final List<MessageReply> comments = item.getReply();
				
				// Flatten comments and their nested replies into one list
				final List<MessageReplyTwo> replies = new ArrayList<MessageReplyTwo>();
				// Each top-level comment is copied into a MessageReplyTwo with an empty
				// FreplyName, then its nested replies follow it. For example, comment A with
				// replies a1, a2, then comment B gives [A, a1, a2, B]. The empty FreplyName is
				// what marks a top-level entry for both rendering and deletion.
				for (MessageReply comment : comments) {
					MessageReplyTwo mReply = new MessageReplyTwo();
					mReply.setId(comment.getId());
					mReply.setReplier(comment.getReplier());
					mReply.setReplyContent(comment.getReplyContent());
					mReply.setReplyName(comment.getReplyName());
					mReply.setCommentId(comment.getCommentId());
					mReply.setReplyId(comment.getReplyId());
					mReply.setReplyClassId(comment.getReplyClassId());
					mReply.setInfId(comment.getInfId());
					mReply.setFreplyName("");
					replies.add(mReply);
					replies.addAll(comment.getReplyList());
				}
				// The thread is hidden only when there are no top-level comments.
				if (comments.isEmpty()) {
					helper.getView(R.id.lv).setVisibility(View.GONE);
				}else {
					helper.getView(R.id.lv).setVisibility(View.VISIBLE);
				}
				lv.setAdapter(new CommonAdapter<MessageReplyTwo>(ResPushListActivity.this, replies, R.layout.item_class_circle_reply) {

					@Override
					public void convert(ViewHolder helper, MessageReplyTwo item, int position) {
						TextView tv = (TextView) helper.getView(R.id.tv);
						ViewUtil.setNoUnderline(tv);
						tv.setTextColor(getResources().getColor(R.color.gray_font_meddle));
						// Top-level entries render as "name: content", and nested ones render both
						// names with the reply word between them before the content.
						if (Tool.isEmpty(Tool.getStringValue(item.getFreplyName()))) {
							tv.setText(Html.fromHtml("<font color=#2f719a>" + Tool.getStringValue(item.getReplyName()) + ":</font><font color=#666666>" + Tool.getStringValue(item.getReplyContent()) + "</font>", new HtmlImageGetter(ResPushListActivity.this, tv), null));
						}else {
							tv.setText(Html.fromHtml("<font color=#2f719a>" + Tool.getStringValue(item.getReplyName()) + "</font><font color=#666666>回复</font><font color=#2f719a>" + Tool.getStringValue(item.getFreplyName()) + "</font><font color=#666666>:" + Tool.getStringValue(item.getReplyContent()) + "</font>", new HtmlImageGetter(ResPushListActivity.this, tv), null));
						}
					}
				});
				
				helper.getView(R.id.iv_answer).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Commenting on the message itself sends replyId 0 and commentId 0.
						String hint = "评论"+item.getCreatorName();
						answerDialog = DialogUtil.answerDialog(ResPushListActivity.this, item, hint, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Empty text sends nothing and leaves the dialog open.
								if (!Tool.isEmpty(DialogUtil.getStrEditText())) {
									createComment(item, DialogUtil.getStrEditText(), 0, 0);
								}
							}
						});
					}
				});
				
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
						String hint = "回复"+replies.get(position).getReplyName();
						answerDialog = DialogUtil.answerDialog(ResPushListActivity.this, replies.get(position), hint, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (!Tool.isEmpty(DialogUtil.getStrEditText())) {
									// A top-level entry (commentId 0) uses its own id as both
									// replyId and commentId. A nested entry sends its id as
									// replyId and its parent's commentId, so the new reply stays
									// under the same top-level comment. For example, replying to
									// an entry with id 12 and commentId 5 sends 12 and 5.
									if (replies.get(position).getCommentId() == 0) {
										createComment(item, DialogUtil.getStrEditText(), replies.get(position).getId(), replies.get(position).getId());
									}else {
										createComment(item, DialogUtil.getStrEditText(), replies.get(position).getId(), replies.get(position).getCommentId());
									}
								}
							}
						});
					}

				});
				lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
						// The delete option appears only when the entry's replier, converted with
						// getLongValue, equals the stored account id.
						if (UserSP.getAccountId(ResPushListActivity.this).equals(Tool.getLongValue(replies.get(position).getReplier()))) {
							AlertDialog.Builder builder = new AlertDialog.Builder(ResPushListActivity.this);
							builder.setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteReply(item, comments, replies, position);
								}
							});
							builder.show();
						}
						// Returning true consumes the long press whether or not the menu was
						// shown, so no item click follows.
						return true;
					}
				});
			}
		};
		// This lv is the base activity's list view, not the per-row reply list declared inside
		// convert.
		lv.setAdapter(adapter);
	}
	
	private void createComment(final Message item, String reply, long replyId, long commentId) {
		// The pojo carries the message id, the reply target, the comment id, the text and an empty
		// list, and is sent as JSON under "replyPojo".
		FeedBackPojo backpojo = new FeedBackPojo(ResPushListActivity.this, Tool.getLongValue2(item.getId()), replyId, commentId, reply, new ArrayList<>());
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("replyPojo", new Gson().toJson(backpojo));
		Http.post(this, getString(R.string.APP_ADD_REPLY), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> t) {
				// Only the success code clears the input and updates the list; any other code
				// leaves the text and the dialog as they were.
				String code= (String) t.get("code");
				if (HttpConstant.CODE_SUCCESS.equals(code)) {
					DialogUtil.clearEditText();
					// The response data is taken as the full comment list for the message. Each
					// map is round-tripped through JSON into a MessageReply, with the factory
					// registered for null strings.
					Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<MessageReply>()).create();
					ArrayList<MessageReply> messageReply =new ArrayList<MessageReply>();
					List<Map<String, Object>> replyMaps = new ArrayList<>();
					replyMaps=(List<Map<String, Object>>) t.get("data");
					for (Map<String, Object> replyMap : replyMaps) {
						String json = gson.toJson(replyMap);
						MessageReply replyItem = gson.fromJson(json, MessageReply.class);
						messageReply.add(replyItem);
					}
					// The list is replaced in place rather than swapped, so the comments reference
					// captured by the row's handlers stays valid.
					List<MessageReply> replies = item.getReply();
					replies.clear();
					replies.addAll(messageReply);
					adapter.notifyDataSetChanged();
					// The dialog reference is the one opened by the click that led here, because
					// every open overwrites answerDialog.
					answerDialog.cancel();
				}
			}
		});
	}
	
	private void deleteReply(final Message message, final List<MessageReply> comments, final List<MessageReplyTwo> replies, final int position) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("accountId", UserSP.getAccountId(this));
		ajaxParams.put("infId", Tool.getLongValue(message.getId()));
		ajaxParams.put("replyId", Tool.getLongValue(replies.get(position).getId()));
		Http.post(this, getString(R.string.APP_DEL_PAR_REPLYINFO), ajaxParams, new AjaxCallBack<Map<String, Object>>() {

			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				// An empty FreplyName marks a top-level entry, whose removal from comments also
				// drops its nested replies from the next flattening. Otherwise each comment's
				// replyList is searched, and the break after a removal stops the loop from
				// iterating a list it has just changed.
				if (Tool.isEmpty(replies.get(position).getFreplyName())) {
					for (MessageReply mr : comments) {
						if (mr.getId() == replies.get(position).getId()) {
							comments.remove(mr);
							break;
						}
					}
				}else {
					for (MessageReply mr : comments) {
						List<MessageReplyTwo> replyList = mr.getReplyList();
						for (MessageReplyTwo mrt : replyList) {
							if (mrt.getId() == replies.get(position).getId()) {
								replyList.remove(mrt);
								break;
							}
						}
					}
				}
				// Refreshing rebuilds each row's flattened list from the changed comments.
				adapter.notifyDataSetChanged();
			}
		});
	}
 
	private void showMessageDialog() {
		// The dialog's button only dismisses it; unsupported attachments are not opened.
		DialogUtil.showComementStatusDialog(this, "您的手机暂不支持查看该附件，请移步人人通空间查看哦！", "知道了", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}
}
