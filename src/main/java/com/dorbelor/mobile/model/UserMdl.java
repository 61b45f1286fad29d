/*
 * Plain holder for a user's name, account, edition code, edition name and a token string; the
 * setters store values unchanged with no checks, so any field not set stays null.
 */
package com.dorbelor.mobile.model;

public class UserMdl {
	/**
	 * 用户信息Model
	 */
	private String usrName;// 用户姓名
	private String usrAccount;// 账号
	private String usrEdition;// 监控宝版本
	private String usrEditionStr;// 监控宝版本名称
	/**
	 * Nothing in this class links this value to BaseRequest.token; it is only stored and returned.
	 */
	private String usrToken;

	public String getUsrName() {
		return usrName;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}

	public String getUsrAccount() {
		return usrAccount;
	}

	public void setUsrAccount(String usrAccount) {
		this.usrAccount = usrAccount;
	}

	public String getUsrEdition() {
		return usrEdition;
	}

	public void setUsrEdition(String usrEdition) {
		this.usrEdition = usrEdition;
	}

	public String getUsrEditionStr() {
		return usrEditionStr;
	}

	public void setUsrEditionStr(String usrEditionStr) {
		this.usrEditionStr = usrEditionStr;
	}

	public String getUsrToken() {
		return usrToken;
	}

	public void setUsrToken(String usrToken) {
		this.usrToken = usrToken;
	}

}
