/*
 * Checks VersionMdl's forced-update flag. The setup list is split with StringUtil as the app does
 * it, and checkForce then decides isForce from the installed code.
 */
package com.dorbelor.mobile.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dorbelor.mobile.util.StringUtil;

/** The forced-update rule, fed as the app feeds it (the answer's "setup" split by StringUtil). */
public class VersionMdlTest {

	private static VersionMdl version(int code, String setup) {
		VersionMdl mdl = new VersionMdl();
		mdl.setVersionCode(code);
		mdl.setApkForceCode(StringUtil.getSplitStr(setup, ',', ","));
		mdl.checkForce();
		return mdl;
	}

	@Test
	public void installedCodeListedInSetupForcesTheUpdate() {
		// Code 11 still matches despite the spaces and the trailing comma in the list.
		assertTrue(version(11, " 10, 11 ,").getIsForce());
	}

	@Test
	public void otherCodesOrNoListDoNotForce() {
		// 112 contains 12 but does not force 12, so whole entries are compared. With no list set,
		// nothing forces.
		assertFalse(version(12, "10,11,112").getIsForce());
		VersionMdl none = new VersionMdl();
		none.setVersionCode(11);
		none.checkForce();
		assertFalse(none.getIsForce());
	}
}
