/*
 * Plain holder for one liebao alarm list row, filled through setters and read through matching
 * getters. The string fields start as empty strings, so their getters return "" rather than null
 * until set. warnDate stays null until it is set. A row with warnIsTitle true is a date heading,
 * not an alarm.
 */
package com.dorbelor.mobile.model;

import android.text.Spanned;

/**
 * One liebao alarm record row; a title row (old list) carries only its date text.
 */
public class LiebaoWarnMdl {
	private String warnMsgId = "";// 告警消息ID
	private String warnMsg = "";// 告警内容
	private String warnKind = "";// 告警类型
	private String warnLevel = "";// 告警级别
	private long warnCreateTime;// 创建时间
	private long warnSendTime;// 发送时间（秒）
	private boolean warnIsTitle;// 是否为日期标题行
	private int warnHasRead;// 1已读，0未读
	/**
	 * Spanned lets the shown date keep any text styling.
	 */
	private Spanned warnDate;// 显示的日期/时间

	public String getWarnMsgId() {
		return warnMsgId;
	}

	public void setWarnMsgId(String mWarnMsgId) {
		this.warnMsgId = mWarnMsgId;
	}

	public String getWarnMsg() {
		return warnMsg;
	}

	public void setWarnMsg(String mWarnMsg) {
		this.warnMsg = mWarnMsg;
	}

	public String getWarnKind() {
		return warnKind;
	}

	public void setWarnKind(String mWarnKind) {
		this.warnKind = mWarnKind;
	}

	public String getWarnLevel() {
		return warnLevel;
	}

	public void setWarnLevel(String mWarnLevel) {
		this.warnLevel = mWarnLevel;
	}

	public long getWarnCreateTime() {
		return warnCreateTime;
	}

	public void setWarnCreateTime(long mWarnCreateTime) {
		this.warnCreateTime = mWarnCreateTime;
	}

	public long getWarnSendTime() {
		return warnSendTime;
	}

	public void setWarnSendTime(long mWarnSendTime) {
		this.warnSendTime = mWarnSendTime;
	}

	/**
	 * The boolean getter is named get rather than is, so callers must use this name.
	 */
	public boolean getWarnIsTitle() {
		return warnIsTitle;
	}

	public void setWarnIsTitle(boolean mWarnIsTitle) {
		this.warnIsTitle = mWarnIsTitle;
	}

	public int getWarnHasRead() {
		return warnHasRead;
	}

	public void setWarnHasRead(int mWarnHasRead) {
		this.warnHasRead = mWarnHasRead;
	}

	public Spanned getWarnDate() {
		return warnDate;
	}

	public void setWarnDate(Spanned mWarnDate) {
		this.warnDate = mWarnDate;
	}
}
