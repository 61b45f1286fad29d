/*
 * Holds one named group of rows, each a string map, with an empty constructor for filling fields
 * one by one.
 */
package com.dorbelor.mobile.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一组任务类型（site / service / server）：每行含 name（类型键）、title（显示名）、count（数量）。
 */
public class ProjectGroupData {
	public String name;
	public ArrayList<HashMap<String, String>> list;

	public ProjectGroupData() {
	}
}
