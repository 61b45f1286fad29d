/*
 * Builds a filter panel whose start and end date buttons hold their dates as yyyy.MM.dd text and
 * open a DatePickDialog when tapped. The button text is the only store of the dates: setDate
 * writes it, getStartDate and getEndDate read it back, and onClick parses it to seed the dialog.
 * Tapping the start button sets the end date as the dialog's max date, and tapping the end button
 * sets the start date as its min date. The dialog's listener writes the picked date back into the
 * tapped button.
 */
package com.dorbelor.mobile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorbelor.mobile.R;

public class WarringFilterView implements android.view.View.OnClickListener {
	
	View filterView = null;
	
	private DatePickDialog dialog = null;
	
	/**
	 * Id of the last tapped date button; the dialog's listener reads it to know which button
	 * receives the picked date.
	 */
	int selectedDataButtonId;
	 
	public WarringFilterView(Context context,String startDate,String endDate) {
		filterView =  LayoutInflater.from(context).inflate(R.layout.warring_filter_view, null);
		
		Button button = (Button)filterView.findViewById(R.id.startDateButton);
		button.setText(startDate);
		button.setOnClickListener(this);
		
		button = (Button)filterView.findViewById(R.id.endDateButton);
		button.setText(endDate);
		button.setOnClickListener(this);
	
	}
	 
	public void setDate(String startDate,String endDate){
		
		Button button = (Button)filterView.findViewById(R.id.startDateButton);
		button.setText(startDate);
		button = (Button)filterView.findViewById(R.id.endDateButton);
		button.setText(endDate);
		
	}
	
	 
	public View getView() {
		return filterView;
	}

	@Override
	public void onClick(View arg0) {
		
		this.selectedDataButtonId = arg0.getId();
		
		// While a dialog is on screen, another tap does not open a second one.
		if(dialog != null && dialog.isShowing())
			return;
		
		Button button = (Button)arg0;
		// The text splits on the literal dot into year, month and day; the month goes to the
		// dialog one lower, so text 03 becomes 2, and the listener adds 1 back.
		String dateStr[] = button.getText().toString().split("\\.");
		
		dialog = new DatePickDialog(arg0.getContext(),Integer.parseInt(dateStr[0]),Integer.parseInt(dateStr[1])-1,Integer.parseInt(dateStr[2]));
		
		// The start date is bounded above by the end button's date, and the end date below by the
		// start button's date.
		if(selectedDataButtonId == R.id.startDateButton ){
			String dateStr1[] = ((Button)filterView.findViewById(R.id.endDateButton)).getText().toString().split("\\.");
			dialog.setMaxDate(Integer.parseInt(dateStr1[0]), Integer.parseInt(dateStr1[1])-1, Integer.parseInt(dateStr1[2]));
		}
		else{
			String dateStr1[] = ((Button)filterView.findViewById(R.id.startDateButton)).getText().toString().split("\\.");
			dialog.setMinDate(Integer.parseInt(dateStr1[0]), Integer.parseInt(dateStr1[1])-1, Integer.parseInt(dateStr1[2]));
		}
		
		dialog.setOnDateSetListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.datePick.clearFocus();
				Button button = (Button)filterView.findViewById(selectedDataButtonId);
				// Writing in the same yyyy.MM.dd form keeps the text parseable by the next tap and
				// by the getters; dialog month 2 is written as 03.
				button.setText(String.format("%04d.%02d.%02d", dialog.getYear(),dialog.getMonth()+1,dialog.getDay()));
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

	public String getStartDate(){
		return ((Button)filterView.findViewById(R.id.startDateButton)).getText().toString();
	}
	
	public String getEndDate(){
		return ((Button)filterView.findViewById(R.id.endDateButton)).getText().toString();
	}

}
