package com.echo.holographlibrary;

import java.util.ArrayList;

/**
 * One ring of TextPieGraph with its table: the column headers, the slices (one row each), the
 * total line under the table and, when name is set, the texts in the ring's centre.
 */
public class TextPie {
	private ArrayList<PieSlice> slices = new ArrayList<PieSlice>();
	// Pies that never set the headers carry two-value slices: the state and its share.
	private String[] columnNames = new String[] { "状态", "占比" };
	// Drawn unconditionally under the table, so it never starts null.
	private String totalTime = "";
	private String name;
	private String respTime = "";
	private String state = "";

	public void addPieSlice(PieSlice slice) {
		slices.add(slice);
	}

	public PieSlice getPieSlice(int index) {
		return slices.get(index);
	}

	public int getSize() {
		return slices.size();
	}

	public String[] getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	public String getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRespTime() {
		return respTime;
	}

	public void setRespTime(String respTime) {
		this.respTime = respTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
