/*
 * Holds two private string fields, an empty monitored name and a package constant, and has no
 * methods.
 */
package com.dorbelor.mobile.services;

public class Watcher {
	private String mMonitoredService = "";
	
	private final static String PACKAGE="com.dorbelor.mobile";
	
}
