package com.echo.holographlibrary;

/**
 * One slice of a TextPie: a colour, a percentage (0-100) and one text per table column.
 */
public class PieSlice {
	private int color;
	private float value;
	private String[] values = new String[0];

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}
}
