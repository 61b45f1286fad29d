package com.echo.holographlibrary;

/**
 * A legend entry of TextLineGraph: the line and the legend row it sits in.
 */
public class ListLine {
	private Line line;
	private int lineNum;

	public Line getLine() {
		return line;
	}

	public void setLine(Line line) {
		this.line = line;
	}

	public int getLineNum() {
		return lineNum;
	}

	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}
}
