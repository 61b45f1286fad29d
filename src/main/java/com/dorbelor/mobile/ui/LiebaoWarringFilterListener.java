/*
 * Declares a callback that receives a kind map and a level map.
 */
package com.dorbelor.mobile.ui;

import java.util.Map;

public interface LiebaoWarringFilterListener {
	public void setKindLevelMap(Map<String, String> kindMap, Map<String, String> levelMap);
}
