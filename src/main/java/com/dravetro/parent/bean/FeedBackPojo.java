/*
 * Reply payload built mostly from stored session data. The constructor takes the resource id, the
 * reply target, the id of the reply being answered, the text and a list of attached resources from
 * the caller. It reads the replier's account id and name from UserSP and the student and class ids
 * from ChildSP. replyWay is always "2" when built, and every field can still be overwritten
 * through its setter.
 */
package com.dravetro.parent.bean;

import android.content.Context;

import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;

import java.util.List;

/*
 * 回复的实体
 */
public class FeedBackPojo {
	
	/** 资源中心ID **/
	private long infId;

	/** 回复的内容 **/
	private String replyContent;
	
	/** 回复人id **/
	private long replier;

	/** 回复人姓名 **/
	private String replyName;
	
	/** 回复对象 **/
	private long replyId;
	
	/** 班级ID **/
	private long replyClassId;
	
	/** 学生ID **/
	private long stuId;
	
	/** 回复方式 **/
	private String replyWay;
	
	/** 如果更回复别人的回复时,别人回复的ID **/
	private long commentId;
	
	/**
	 * Stored string ids become longs through Tool.parseLong. The context is used only here and is
	 * not kept in the object.
	 */
	public FeedBackPojo(Context context, long infId, long replyId, long commentId, String replyContent, List<FeedBackImagePojo> replyResList) {
		super();
		this.infId = infId;
		this.replyContent = replyContent;
		this.replier = Tool.parseLong(UserSP.getAccountId(context));
		this.replyName = UserSP.getUserName(context);
		this.stuId = Tool.parseLong(ChildSP.getId(context));
		this.replyId = replyId;
		this.commentId = commentId;
		// The same fixed value is set for every instance built by this constructor.
		this.replyWay = "2";
		this.replyClassId = Tool.parseLong(ChildSP.getClassId(context));
		// The caller's list reference is stored directly, so later changes to that list show up in
		// this object.
		this.replyResList = replyResList;
	}
	
	/** 回复的资源 **/
	private List<FeedBackImagePojo> replyResList;

	public long getInfId() {
		return infId;
	}

	public void setInfId(long infId) {
		this.infId = infId;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public long getReplier() {
		return replier;
	}

	public void setReplier(long replier) {
		this.replier = replier;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getReplyWay() {
		return replyWay;
	}

	public void setReplyWay(String replyWay) {
		this.replyWay = replyWay;
	}

	public long getReplyId() {
		return replyId;
	}

	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}

	public long getReplyClassId() {
		return replyClassId;
	}

	public void setReplyClassId(long replyClassId) {
		this.replyClassId = replyClassId;
	}

	public List<FeedBackImagePojo> getReplyResList() {
		return replyResList;
	}

	public void setReplyResList(List<FeedBackImagePojo> replyResList) {
		this.replyResList = replyResList;
	}

	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public long getStuId() {
		return stuId;
	}

	public void setStuId(long stuId) {
		this.stuId = stuId;
	}
}
