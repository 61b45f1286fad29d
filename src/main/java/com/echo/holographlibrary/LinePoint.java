package com.echo.holographlibrary;

import android.graphics.Rect;

/**
 * One point of a Line: x is a timestamp, y the value (-1 marks a slot with no data), name the
 * x-axis label and yStr the tooltip text. bounds is the touch box the graph sets when it draws.
 */
public class LinePoint {
	private long x;
	private float y;
	private String name = "";
	private String yStr = "";
	private Rect bounds = new Rect();

	public long getX() {
		return x;
	}

	public void setX(long x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getYStr() {
		return yStr;
	}

	public void setYStr(String yStr) {
		this.yStr = yStr;
	}

	public Rect getBounds() {
		return bounds;
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}
}
