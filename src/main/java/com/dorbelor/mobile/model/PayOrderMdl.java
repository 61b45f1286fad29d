/*
 * Holds the order being put together: plan description and price with detail rows, the purchase
 * lengths to choose from, the chosen length, the promo code with its tip and usage flag, and the
 * fee breakdown. Text fields start empty, the two int fields start at 0, and isUsedPromo starts
 * false. Both lists are created once and never replaced. Each is refilled by its clear method
 * followed by its add method, and the getters return the lists themselves.
 */
package com.dorbelor.mobile.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The order being built: plan rows, month choices, promo code and fees.
 */
public class PayOrderMdl {
	private String payVerDesc = "";// 版本描述
	private String payVerPrice = "";// 版本价格
	private List<Map<String, String>> payVerDetail = new ArrayList<Map<String, String>>();// 版本详细条目
	private String payTimeTitle = "";// 购买时限标题
	private String payTimeValue = "";// 购买时限
	/**
	 * Month count as a number, kept apart from the display text in payTimeValue. It is 0 until
	 * set.
	 */
	private int payTimeNum;// 购买月数
	private List<Map<String, String>> payTimeList = new ArrayList<Map<String, String>>();// 可选时限（key为月数，value为显示文字）
	private String payCodeTitle = "";// 优惠码标题
	private String payCodeValue = "";// 优惠码
	private int payDiscountNum;// 折扣
	private String payPromoTip = "";// 优惠码提示
	/**
	 * Changed only through setIsUsedPromo. The code text in payCodeValue is not checked against
	 * this flag.
	 */
	private boolean isUsedPromo = false;// 是否使用优惠码
	private String payMonthFee = "";// 月费
	private String payAllMonthFee = "";// 总月费
	private String payDiscountPrice = "";// 折扣减免
	private String payRemainPrice = "";// 余额抵扣
	private String payTotalFee = "";// 合计
	private String paySmsFee = "";// 短信费
	private String payFinalFee = "";// 应付金额

	public String getPayVerDesc() {
		return payVerDesc;
	}

	public void setPayVerDesc(String mPayVerDesc) {
		this.payVerDesc = mPayVerDesc;
	}

	public String getPayVerPrice() {
		return payVerPrice;
	}

	public void setPayVerPrice(String mPayVerPrice) {
		this.payVerPrice = mPayVerPrice;
	}

	public List<Map<String, String>> getPayVerDetail() {
		return payVerDetail;
	}

	public String getPayTimeTitle() {
		return payTimeTitle;
	}

	public void setPayTimeTitle(String mPayTimeTitle) {
		this.payTimeTitle = mPayTimeTitle;
	}

	public String getPayTimeValue() {
		return payTimeValue;
	}

	public void setPayTimeValue(String mPayTimeValue) {
		this.payTimeValue = mPayTimeValue;
	}

	public void setPayTimeNum(int mPayTimeNum) {
		this.payTimeNum = mPayTimeNum;
	}

	/**
	 * Returns the live list, so a caller's changes show up in this order.
	 */
	public List<Map<String, String>> getPayTimeList() {
		return payTimeList;
	}

	public void setPayCodeTitle(String mPayCodeTitle) {
		this.payCodeTitle = mPayCodeTitle;
	}

	public String getPayCodeValue() {
		return payCodeValue;
	}

	public void setPayCodeValue(String mPayCodeValue) {
		this.payCodeValue = mPayCodeValue;
	}

	public void setPayDiscountNum(int mPayDiscountNum) {
		this.payDiscountNum = mPayDiscountNum;
	}

	public String getPayPromoTip() {
		return payPromoTip;
	}

	public void setPayPromoTip(String mPayPromoTip) {
		this.payPromoTip = mPayPromoTip;
	}

	public boolean getIsUsedPromo() {
		return isUsedPromo;
	}

	public void setIsUsedPromo(boolean mIsUsedPromo) {
		this.isUsedPromo = mIsUsedPromo;
	}

	public void setPayMonthFee(String mPayMonthFee) {
		this.payMonthFee = mPayMonthFee;
	}

	public String getPayAllMonthFee() {
		return payAllMonthFee;
	}

	public void setPayAllMonthFee(String mPayAllMonthFee) {
		this.payAllMonthFee = mPayAllMonthFee;
	}

	public String getPayDiscountPrice() {
		return payDiscountPrice;
	}

	public void setPayDiscountPrice(String mPayDiscountPrice) {
		this.payDiscountPrice = mPayDiscountPrice;
	}

	public String getPayRemainPrice() {
		return payRemainPrice;
	}

	public void setPayRemainPrice(String mPayRemainPrice) {
		this.payRemainPrice = mPayRemainPrice;
	}

	public void setPayTotalFee(String mPayTotalFee) {
		this.payTotalFee = mPayTotalFee;
	}

	public void setPaySmsFee(String mPaySmsFee) {
		this.paySmsFee = mPaySmsFee;
	}

	public String getPayFinalFee() {
		return payFinalFee;
	}

	public void setPayFinalFee(String mPayFinalFee) {
		this.payFinalFee = mPayFinalFee;
	}

	public void clearPayVerDetail() {
		// Clears the plan rows only. payTimeList is left as it is.
		payVerDetail.clear();
	}

	public void addPayVerDetailItem(Map<String, String> item) {
		payVerDetail.add(item);
	}

	public void clearPayTimeList() {
		// Call before refilling the length choices. Adding alone keeps the old entries, which
		// doubles the list on reload.
		payTimeList.clear();
	}

	public void addPayTimeListItem(Map<String, String> item) {
		// Stored by reference. A null map is accepted because ArrayList allows it.
		payTimeList.add(item);
	}
}
