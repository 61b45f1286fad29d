/*
 * Orders SLA items by item number.
 */
package com.dorbelor.mobile.util;

import java.util.Comparator;

import com.dorbelor.mobile.model.SlaItemMdl;

/**
 * SLA 时间项按编号升序排列（年、季度、月从小到大）。
 */
public class SortComparator implements Comparator<SlaItemMdl> {
	@Override
	public int compare(SlaItemMdl a, SlaItemMdl b) {
		// The order is the natural order of the getItemNum values, a before b for ascending.
		return a.getItemNum().compareTo(b.getItemNum());
	}
}
