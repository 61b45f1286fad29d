/*
 * Describes one task by its number, text, and start and end times; nothing checks that the end
 * comes after the start.
 */
package com.dorbelor.mobile.model;

public class SlaItemMdl {
	/**
	 * Boxed, so it is null until set, while the two time fields are primitives that default to 0.
	 */
	private Integer itemNum;// 每个任务的编号
	private String itemStr;// 每个任务的描述
	private long itemStart;// 每个任务的开始时间
	private long itemEnd;// 每个任务的结束时间

	public Integer getItemNum() {
		return itemNum;
	}

	public void setItemNum(Integer mItemNum) {
		this.itemNum = mItemNum;
	}

	public String getItemStr() {
		return itemStr;
	}

	public void setItemStr(String mItemStr) {
		this.itemStr = mItemStr;
	}

	public long getItemStart() {
		return itemStart;
	}

	public void setItemStart(long mItemStart) {
		this.itemStart = mItemStart;
	}
	
	public long getItemEnd() {
		return itemEnd;
	}

	public void setItemEnd(long mItemEnd) {
		this.itemEnd = mItemEnd;
	}

}
