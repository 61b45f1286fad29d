package com.echo.holographlibrary;

/**
 * One bar of a horizontal bar graph: a name, a colour and a value in milliseconds.
 */
public class Bar {
	private int color;
	// The graphs measure the name, so it never starts null.
	private String name = "";
	private float value;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
