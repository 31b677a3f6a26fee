/*
 * Serializable holder for one message, with its sender, HTML content, read and feedback codes, and
 * lists of images, attachments and replies. Because it is serialized whole, every object in those
 * lists must be serializable too. ResOrPhoto is; Enclosure and MessageReply must be as well, or
 * writing the message fails.
 */
package com.dravetro.parent.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息(作业、通知、成绩、考勤、资源推送)的实体
 */
public class Message implements Serializable {
	/**
	 * Keeping this value fixed lets serialized copies from builds with the same field layout still
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 消息ID **/
	private long id;

	/** 发布人ID **/
	private long creator;

	/** 发布人姓名 **/
	private String creatorName;

	/** 发布人头像 **/
	private String resCenterImage;

	/** 发布时间 **/
	private String createTime;

	/** 内容(html) **/
	private String content;

	/** 阅读状态 1已读 2未读 **/
	private String isRead;

	/** 反馈状态 0可以反馈 1禁止反馈 **/
	private String commentStatus;

	/** 图片 **/
	private List<ResOrPhoto> resOrPhoto = new ArrayList<ResOrPhoto>();

	/** 附件 **/
	private List<Enclosure> enclosureList = new ArrayList<Enclosure>();

	/** 回复 **/
	private List<MessageReply> reply = new ArrayList<MessageReply>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getCreator() {
		return creator;
	}

	public void setCreator(long creator) {
		this.creator = creator;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getResCenterImage() {
		return resCenterImage;
	}

	public void setResCenterImage(String resCenterImage) {
		this.resCenterImage = resCenterImage;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * A String code, so compare it with "1" or "2" as text.
	 */
	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getCommentStatus() {
		return commentStatus;
	}

	public void setCommentStatus(String commentStatus) {
		this.commentStatus = commentStatus;
	}

	/**
	 * Returns the live list, which starts empty rather than null; changes made through it alter
	 * this message.
	 */
	public List<ResOrPhoto> getResOrPhoto() {
		return resOrPhoto;
	}

	/**
	 * Stores the given list as is, without copying; passing null makes the getter return null.
	 */
	public void setResOrPhoto(List<ResOrPhoto> resOrPhoto) {
		this.resOrPhoto = resOrPhoto;
	}

	public List<Enclosure> getEnclosureList() {
		return enclosureList;
	}

	public void setEnclosureList(List<Enclosure> enclosureList) {
		this.enclosureList = enclosureList;
	}

	/**
	 * Returns the live reply list, which starts empty rather than null.
	 */
	public List<MessageReply> getReply() {
		return reply;
	}

	public void setReply(List<MessageReply> reply) {
		this.reply = reply;
	}
}
