/*
 * Holds one upgrade plan offered for purchase: display name, button text, plan code, description,
 * price and detail rows. Text fields start empty and the detail list is created once. Rows can
 * only be appended through addPayVerDetailItem, and there is no clear method, so a reused instance
 * keeps its old rows.
 */
package com.dorbelor.mobile.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One upgrade plan: name, button text, code, description, price and detail rows (maps with "key" and "value").
 */
public class PayVerMdl {
	private String payVerName = "";// 版本名称
	private String payVerBtnName = "";// 按钮文字
	private String payVerCode = "";// 版本代码
	private String payVerDesc = "";// 版本描述
	private String payVerPrice = "";// 价格
	private List<Map<String, String>> payVerDetail = new ArrayList<Map<String, String>>();// 详细条目

	public String getPayVerName() {
		return payVerName;
	}

	public void setPayVerName(String mPayVerName) {
		this.payVerName = mPayVerName;
	}

	public String getPayVerBtnName() {
		return payVerBtnName;
	}

	public void setPayVerBtnName(String mPayVerBtnName) {
		this.payVerBtnName = mPayVerBtnName;
	}

	public String getPayVerCode() {
		return payVerCode;
	}

	public void setPayVerCode(String mPayVerCode) {
		this.payVerCode = mPayVerCode;
	}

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
		// Returns the live list, so callers that edit it change this plan.
		return payVerDetail;
	}

	public void addPayVerDetailItem(Map<String, String> item) {
		payVerDetail.add(item);
	}
}
