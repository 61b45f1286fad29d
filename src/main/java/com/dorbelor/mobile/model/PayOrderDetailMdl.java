/*
 * Holds one purchase record for display: plan name and price, plan detail rows, order id, status,
 * month count and the fee breakdown. Every field is a string that starts empty, so fees are kept
 * as text and no sum is worked out here. The detail list is created once and never swapped.
 * Callers rebuild it with clearPayVerDetail and then addPayVerDetailItem, and getPayVerDetail
 * hands out that same list.
 */
package com.dorbelor.mobile.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One purchase record: plan rows, month count, status and fees.
 */
public class PayOrderDetailMdl {
	private String payVerName = "";// 版本名称
	private String payVerPrice = "";// 版本价格
	private List<Map<String, String>> payVerDetail = new ArrayList<Map<String, String>>();// 版本详细条目
	/**
	 * Raw status value, kept apart from payStatusStr, which holds the text shown for it.
	 */
	private String payStatus = "";// 支付状态
	private String payStatusStr = "";// 支付状态文字
	private String payPurID = "";// 订单号
	private String payPurTime = "";// 下单时间
	private String payTime = "";// 支付时间
	private String payMonthFee = "";// 月费
	private String payMonthNum = "";// 购买月数
	private String payMonthTotalFee = "";// 总月费
	private String payDiscountFee = "";// 折扣减免
	private String payRemainFee = "";// 余额抵扣
	private String payPromoFee = "";// 优惠码减免
	private String payTotalFee = "";// 合计
	private String payExtraFee = "";// 额外费用
	private String payFinalFee = "";// 应付金额
	private String payAccountBalance = "";// 账户余额

	public String getPayVerName() {
		return payVerName;
	}

	public void setPayVerName(String mPayVerName) {
		this.payVerName = mPayVerName;
	}

	public String getPayVerPrice() {
		return payVerPrice;
	}

	public void setPayVerPrice(String mPayVerPrice) {
		this.payVerPrice = mPayVerPrice;
	}

	/**
	 * Returns the live list, not a copy, so a caller's edits change this record.
	 */
	public List<Map<String, String>> getPayVerDetail() {
		return payVerDetail;
	}

	public void setPayStatus(String mPayStatus) {
		this.payStatus = mPayStatus;
	}

	public String getPayStatusStr() {
		return payStatusStr;
	}

	public void setPayStatusStr(String mPayStatusStr) {
		this.payStatusStr = mPayStatusStr;
	}

	public String getPayPurID() {
		return payPurID;
	}

	public void setPayPurID(String mPayPurID) {
		this.payPurID = mPayPurID;
	}

	public void setPayPurTime(String mPayPurTime) {
		this.payPurTime = mPayPurTime;
	}

	public void setPayTime(String mPayTime) {
		this.payTime = mPayTime;
	}

	public void setPayMonthFee(String mPayMonthFee) {
		this.payMonthFee = mPayMonthFee;
	}

	public String getPayMonthNum() {
		return payMonthNum;
	}

	public void setPayMonthNum(String mPayMonthNum) {
		this.payMonthNum = mPayMonthNum;
	}

	public String getPayMonthTotalFee() {
		return payMonthTotalFee;
	}

	public void setPayMonthTotalFee(String mPayMonthTotalFee) {
		this.payMonthTotalFee = mPayMonthTotalFee;
	}

	public String getPayDiscountFee() {
		return payDiscountFee;
	}

	public void setPayDiscountFee(String mPayDiscountFee) {
		this.payDiscountFee = mPayDiscountFee;
	}

	public String getPayRemainFee() {
		return payRemainFee;
	}

	public void setPayRemainFee(String mPayRemainFee) {
		this.payRemainFee = mPayRemainFee;
	}

	public String getPayPromoFee() {
		return payPromoFee;
	}

	public void setPayPromoFee(String mPayPromoFee) {
		this.payPromoFee = mPayPromoFee;
	}

	public void setPayTotalFee(String mPayTotalFee) {
		this.payTotalFee = mPayTotalFee;
	}

	public void setPayExtraFee(String mPayExtraFee) {
		this.payExtraFee = mPayExtraFee;
	}

	public String getPayFinalFee() {
		return payFinalFee;
	}

	public void setPayFinalFee(String mPayFinalFee) {
		this.payFinalFee = mPayFinalFee;
	}

	public void setPayAccountBalance(String mPayAccountBalance) {
		this.payAccountBalance = mPayAccountBalance;
	}

	public void clearPayVerDetail() {
		// Clear before refilling. Adding alone appends after the old rows, so reloading without
		// this call doubles them.
		payVerDetail.clear();
	}

	public void addPayVerDetailItem(Map<String, String> item) {
		// The map is stored by reference, and a null map is accepted because ArrayList allows it.
		payVerDetail.add(item);
	}
}
