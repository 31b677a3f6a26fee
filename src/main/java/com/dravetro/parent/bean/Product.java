/*
 * Serializable holder for one shop item: id, name, price in fen, image, HTML description and
 * validity days. Because it is serializable it can be passed between screens as an extra.
 */
package com.dravetro.parent.bean;

import java.io.Serializable;

/**
 * 商城的商品
 */
public class Product implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 商品ID **/
	private long id;

	/** 商品名称 **/
	private String name;

	/** 价格(分) **/
	private int amount;

	/** 图片 **/
	private String imgUrl;

	/** 描述(html) **/
	private String desc;

	/** 有效天数 **/
	private int dayCount;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Whole fen, so 990 means 9.90.
	 */
	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * HTML text, so it must be rendered rather than shown as plain text.
	 */
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * The number of days a purchase of this item stays valid.
	 */
	public int getDayCount() {
		return dayCount;
	}

	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}
}
