/*
 * Serializable holder for one order: goods, price, buyer contact, time stamps, validity period,
 * payment code and proxy-buyer details. Amounts are whole fen, so 1990 means 19.90. Virtual goods
 * keep their contact in name and telphone, while receiverName, tel and address hold delivery
 * details.
 */
package com.dravetro.parent.bean;

import java.io.Serializable;

/**
 * 订单
 */
public class Order implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 订单编号 **/
	private String orderNo;

	/** 商品名称 **/
	private String goodsName;

	/** 金额(分) **/
	private int amount;

	/** 商品类型 0虚拟商品(有有效期) **/
	private Integer goodType;

	/** 收货人(虚拟商品) **/
	private String name;

	/** 联系号码(虚拟商品) **/
	private String telphone;

	/** 收货人 **/
	private String receiverName;

	/** 联系号码 **/
	private String tel;

	/** 收货地址 **/
	private String address;

	/** 下单时间 **/
	private String createTime;

	/** 支付时间 **/
	private String payTime;

	/** 有效期开始日期 **/
	private String durationTime;

	/** 有效天数 **/
	private int dayCount;

	/** 支付方式 0支付宝 1微信 2中国移动 **/
	private int type;

	/** 商品图片 **/
	private String imgUrl;

	/** 代购人ID, 0表示不是代购 **/
	private long buyAcctId;

	/** 代购人 **/
	private String buyName;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	/**
	 * For example, 1990 fen displays as 19.90.
	 */
	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * An Integer rather than an int, so it can be null; unboxing it, for example in goodType == 0,
	 * then throws a NullPointerException.
	 */
	public Integer getGoodType() {
		return goodType;
	}

	public void setGoodType(Integer goodType) {
		this.goodType = goodType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	/**
	 * Raw start string of the validity period; dayCount holds its length in days.
	 */
	public String getDurationTime() {
		return durationTime;
	}

	public void setDurationTime(String durationTime) {
		this.durationTime = durationTime;
	}

	public int getDayCount() {
		return dayCount;
	}

	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}

	/**
	 * An int code; 0, 1 and 2 are the payment methods named on the field.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * 0 means a normal order; any other value identifies the account that bought on the child's
	 * behalf.
	 */
	public long getBuyAcctId() {
		return buyAcctId;
	}

	public void setBuyAcctId(long buyAcctId) {
		this.buyAcctId = buyAcctId;
	}

	public String getBuyName() {
		return buyName;
	}

	public void setBuyName(String buyName) {
		this.buyName = buyName;
	}
}
