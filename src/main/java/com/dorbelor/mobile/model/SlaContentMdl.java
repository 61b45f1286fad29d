/*
 * Plain data holder for one SLA list entry: image address, task name and type, uptime, fault time
 * and count, star count, and text fields for time, result and class. Every value except the star
 * count is kept as a string, so uptime and fault figures are stored exactly as received, with no
 * parsing or checking.
 */
package com.dorbelor.mobile.model;

public class SlaContentMdl {
	private String slaImgUrl;// 图片地址
	private String slaTaskSummary;// 任务名称
	private String slaTaskType;
	private String slaTaskUprate;// 正常运行时间
	private String slaFaultTime;// 故障时间
	private String slaFaultCount;// 故障次数
	/**
	 * Boxed Integer, so it stays null until set, and unboxing the getter's result throws when
	 * nothing was set.
	 */
	private Integer slaStarNum;// 星级数
	private String slaTimeStr;
	private String slaResTxt;
	private String slaClass;

	public String getSlaImgUrl() {
		return slaImgUrl;
	}

	public void setSlaImgUrl(String mImgUrl) {
		this.slaImgUrl = mImgUrl;
	}

	public String getSlaTaskSummary() {
		return slaTaskSummary;
	}

	public void setSlaTaskSummary(String mTaskSummary) {
		this.slaTaskSummary = mTaskSummary;
	}

	public String getSlaTaskType() {
		return slaTaskType;
	}

	public void setSlaTaskType(String mTaskType) {
		this.slaTaskType = mTaskType;
	}

	public String getSlaTaskUprate() {
		return slaTaskUprate;
	}

	public void setSlaTaskUprate(String mTaskUprate) {
		this.slaTaskUprate = mTaskUprate;
	}

	public String getSlaFaultTime() {
		return slaFaultTime;
	}

	public void setSlaFaultTime(String mFaultTime) {
		this.slaFaultTime = mFaultTime;
	}

	public String getSlaFaultCount() {
		return slaFaultCount;
	}

	public void setSlaFaultCount(String mFaultCount) {
		this.slaFaultCount = mFaultCount;
	}

	public Integer getSlaStarNum() {
		return slaStarNum;
	}

	public void setSlaStarNum(Integer mStarNum) {
		this.slaStarNum = mStarNum;
	}

	public String getSlaTimeStr() {
		return slaTimeStr;
	}

	public void setSlaTimeStr(String mTimeStr) {
		this.slaTimeStr = mTimeStr;
	}

	public String getSlaResTxt() {
		return slaResTxt;
	}

	public void setSlaResTxt(String mResTxt) {
		this.slaResTxt = mResTxt;
	}

	public String getSlaClass() {
		return slaClass;
	}

	public void setSlaClass(String mClass) {
		this.slaClass = mClass;
	}

}
