/*
 * Serializable holder for one reply under a message: who replied to whom, the text, time, class,
 * the comment it belongs to, and its images. replyDate, resCenterImage and replyFileList have
 * getters but no setters in this class.
 */
package com.dravetro.parent.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 对回复的回复
 */
public class MessageReplyTwo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 回复ID **/
	private long id;

	/** 消息ID **/
	private long infId;

	/** 回复人ID **/
	private long replier;

	/** 回复人姓名 **/
	private String replyName;

	/** 回复内容 **/
	private String replyContent;

	/** 回复时间 **/
	private String replyDate;

	/** 回复人头像 **/
	private String resCenterImage;

	/** 回复对象 **/
	private long replyId;

	/** 班级ID **/
	private long replyClassId;

	/** 所属评论的ID, 0表示本身是评论 **/
	private long commentId;

	/** 被回复人姓名 **/
	private String freplyName;

	/** 回复的图片 **/
	private List<MessageReplyPhoto> replyFileList = new ArrayList<MessageReplyPhoto>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getInfId() {
		return infId;
	}

	public void setInfId(long infId) {
		this.infId = infId;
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

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	/**
	 * No setter exists for this field in this class, so callers only read it.
	 */
	public String getReplyDate() {
		return replyDate;
	}


	/**
	 * No setter exists for this field in this class, so callers only read it.
	 */
	public String getResCenterImage() {
		return resCenterImage;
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

	/**
	 * For example, 0 marks a top-level comment, while a reply under comment 42 carries 42.
	 */
	public long getCommentId() {
		return commentId;
	}

	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}

	public String getFreplyName() {
		return freplyName;
	}

	public void setFreplyName(String freplyName) {
		this.freplyName = freplyName;
	}

	/**
	 * Returns the live list, which starts empty. With no setter, adding to this list is the only
	 * way to change the images.
	 */
	public List<MessageReplyPhoto> getReplyFileList() {
		return replyFileList;
	}

}
