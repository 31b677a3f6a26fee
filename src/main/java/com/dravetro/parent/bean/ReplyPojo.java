/*
 * Simpler reply payload than FeedBackPojo, with no comment id, reply way or resource list. The
 * constructor takes only the resource id and text and fills the replier id, replier name, class id
 * and student id from stored UserSP and ChildSP data. replyId starts at 0 and changes only through
 * its setter.
 */
package com.dravetro.parent.bean;

import android.content.Context;

import com.dravetro.parent.util.ChildSP;
import com.dravetro.parent.util.Tool;
import com.dravetro.parent.util.UserSP;

/*
 * 回复的实体
 */
public class ReplyPojo {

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
	
	/**
	 * Stored string ids become longs through Tool.parseLong, and the context is not kept after
	 * construction.
	 */
	public ReplyPojo(Context context, long infId, String replyContent) {
		super();
		this.infId = infId;
		this.replyContent = replyContent;
		this.replier = Tool.parseLong(UserSP.getAccountId(context));
		this.replyName = UserSP.getUserName(context);
		// Zero is written out even though it is the default for a long field.
		this.replyId = 0;
		this.replyClassId = Tool.parseLong(ChildSP.getClassId(context));
		this.stuId = Tool.parseLong(ChildSP.getId(context));
	}

	public long getStuId() {
		return stuId;
	}

	public void setStuId(long stuId) {
		this.stuId = stuId;
	}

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
}
