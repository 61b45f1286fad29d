/*
 * Holds one update description: version name and code, update notes, package name and download
 * address, and a list of version codes that must upgrade. checkForce derives isForce from that
 * list, so it must run after versionCode and apkForceCode are set; clone gives a shallow copy.
 */
package com.dorbelor.mobile.model;

import com.dorbelor.mobile.log.CLog;

import java.util.List;

public class VersionMdl implements Cloneable {
	/**
	 * 升级版本Model
	 */
	private String version = "0.0";// 版本名称
	private int versionCode = 0;// 版本号
	private String updateRemark = "";// 更新说明
	private String apkName = "txyc";// 升级包名称（txyc）
	private String apkUrl = "";// 升级包下载地址
	private List<String> apkForceCode = null;// 需要强制升级的版本号列表

	private boolean isForce = false;// 是否需要强制升级

	public VersionMdl() {
		apkForceCode = null;
		isForce = false;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String mVersion) {
		this.version = mVersion;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int mVersionCode) {
		this.versionCode = mVersionCode;
	}

	public String getUpdateRemark() {
		return updateRemark;
	}

	public void setUpdateRemark(String mUpdateRemark) {
		this.updateRemark = mUpdateRemark;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String mApkName) {
		this.apkName = mApkName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String mApkUrl) {
		this.apkUrl = mApkUrl;
	}

	public List<String> getApkForceCode() {
		return apkForceCode;
	}

	public void setApkForceCode(List<String> mApkForceCode) {
		this.apkForceCode = mApkForceCode;
	}

	public boolean getIsForce() {
		return isForce;
	}

	public void setIsForce(boolean mIsForce) {
		this.isForce = mIsForce;
	}

	/**
	 * Recomputes isForce from scratch: it stays false unless some list entry equals versionCode as
	 * a decimal string. For example, versionCode 12 with the list ["10","12"] gives true at the
	 * second entry, and a null list gives false. Any exception, such as one from a null entry,
	 * also leaves it false.
	 */
	public void checkForce() {
		try {
			isForce = false;
			if (apkForceCode == null) {
				return;
			}
			CLog.e("Version", "---------vercode: " + versionCode);
			for (int i = 0; i < apkForceCode.size(); i++) {
				CLog.e("Version", "apkcode: " + apkForceCode.get(i));
				if (apkForceCode.get(i).toString()
						.equals(versionCode + "")) {
					CLog.e("Version", "-------------------true----");
					isForce = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			isForce = false;
		}
	}

	// ------用于实现浅复制
	@Override
	public Object clone() {
		// The copy is shallow and shares the same apkForceCode list. Because the class implements
		// Cloneable, the exception is not thrown and null is not returned.
		Object o = null;
		try {
			o = (VersionMdl) super.clone();// Object 中的clone方法
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

}
