/*
 * Wraps a DatePicker in a dialog that opens at the constructor's date and keeps the latest pick in
 * the pre fields, clamped to the optional limits from setMinDate and setMaxDate. onDateChanged
 * receives every change, pushes out-of-range picks back to the nearest limit and records the
 * result. Callers read the result through getYear, getMonth and getDay, typically from the
 * listener attached to the OK button.
 */
package com.dorbelor.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.dorbelor.mobile.R;

import java.util.Calendar;

public class DatePickDialog extends Dialog implements DatePicker.OnDateChangedListener{

	
	/**
	 * Months follow Calendar and DatePicker and count from 0 for January.
	 */
	int year;            //弹出框的时间 初始值
	int month;
	int day;   
	
	int preYear;    //当前选中日期
	int preMonth;
	int preDay; 
	
	public DatePicker datePick;   //时间选择器
	
	/**
	 * Read only once, in onCreate, so setOnDateSetListener must be called before the dialog is
	 * first shown; later calls never reach the button.
	 */
	View.OnClickListener listener;  //okbutton 的监听器
	
	Calendar minDate = null;
	Calendar maxDate = null
	;
	Calendar calendar = Calendar.getInstance();
	
	
	
	public DatePickDialog(Context context,int year,int month,int day) {
		super(context);
		this.year=year;
		this.preYear=year;
		this.month=month;
		this.preMonth=month;
		this.day=day;
		this.preDay=day;
	}
	 
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.date_pick_dialog);    //dialog 布局
		 this.setTitle("日期选择");
		 
		 datePick=(DatePicker)this.findViewById(R.id.datePicker);     //初始化时间选择器
		 // Passing this dialog as the listener routes every user change through onDateChanged.
		 datePick.init(year, month, day, this);

		 Button button=(Button)this.findViewById(R.id.okButton);   //确定按键
		 button.setOnClickListener(listener);
	}


	/**
	 * 获取完毕的监听事件
	 * */
	public void setOnDateSetListener(View.OnClickListener listener)
	{
	   this.listener=listener;
	}
	
	/**
     * 设置最小日期
     */
    public void setMinDate(int year, int month, int day) {
        minDate = Calendar.getInstance();
        minDate.set(year, month, day);
    }

    /**
     * 设置最大日期
     */
    public void setMaxDate(int year, int month, int day) {
        maxDate = Calendar.getInstance();
        maxDate.set(year, month, day);
    }

	@Override
	public void onDateChanged(DatePicker picker, int year, int month, int day) {
		 calendar.set(year, month, day);
		 // Out-of-range picks are pushed back by re-initialising the picker at the nearest limit,
		 // which init does not report, so the limit is also kept as the picked date.
		 if (maxDate != null && calendar.after(maxDate)) {
	            picker.init(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH),
	                    maxDate.get(Calendar.DAY_OF_MONTH), this);
	            year = maxDate.get(Calendar.YEAR); month = maxDate.get(Calendar.MONTH); day = maxDate.get(Calendar.DAY_OF_MONTH);
	        } else if (minDate != null && calendar.before(minDate)) {
	            picker.init(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH),
	                    minDate.get(Calendar.DAY_OF_MONTH), this);
	            year = minDate.get(Calendar.YEAR); month = minDate.get(Calendar.MONTH); day = minDate.get(Calendar.DAY_OF_MONTH);
	        }

		 preYear=year;
		 preMonth=month;
		 preDay=day;
	}
	
	
	
    
    
    public int getYear()
    {
    	// Returns the constructor's year until onDateChanged first runs.
    	return preYear;
    }
    public int getMonth()
    {
    	return preMonth;
    }
    public int getDay()
    {
    	return preDay;
    }
	
}
