package com.echo.holographlibrary;

import java.util.ArrayList;

/**
 * One line of a line graph: a colour, a legend name and its points.
 */
public class Line {
	private ArrayList<LinePoint> points = new ArrayList<LinePoint>();
	private int color;
	// The graphs compare the name with "", so it never starts null.
	private String name = "";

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

	public ArrayList<LinePoint> getPoints() {
		return points;
	}

	public LinePoint getPoint(int index) {
		return points.get(index);
	}

	public int getSize() {
		return points.size();
	}

	public void addPoint(LinePoint point) {
		points.add(point);
	}

	// Inserts after every point whose x is not greater, so the points stay in ascending x.
	public void addPointSorted(LinePoint point) {
		int i = points.size();
		while (i > 0 && points.get(i - 1).getX() > point.getX()) {
			i--;
		}
		points.add(i, point);
	}

	public void clearPoint() {
		points.clear();
	}

	// The largest y of the points, 0 when there are none.
	public float getMaxYValue() {
		float max = 0;
		for (LinePoint point : points) {
			if (point.getY() > max) {
				max = point.getY();
			}
		}
		return max;
	}
}
