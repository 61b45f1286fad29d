/*
 * Shows the draw_activity layout, and in init builds an HttpTimeGraph from four fixed sample
 * values; any failure there is logged and ignored.
 */
package com.dorbelor.mobile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.echo.holographlibrary.HttpTimeGraph;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.util.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MonitorTest extends BaseActivity{
	private static final String TAG = "MonitorTest";
	
	HttpTimeGraph mGraph = null;
	
	private LinearLayout mLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draw_activity);
		
		init();
	}

	private void init(){
		try{
			mGraph = new HttpTimeGraph(this);
			List<Double> list = new ArrayList<Double>();
			
			list.add(8.35);
			list.add(12.55);
			list.add(15.65);
			list.add(13.15);
			
			mGraph.setDataList(list);
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "init------错误信息：" + e.toString());
		}
	}
	
	private void addItem(){
		for (int i = 0; i < 8; i++) {      
            View itemView = LayoutInflater.from(this).inflate(R.layout.monitor_detail_cell_item, null);    
            TextView key = (TextView)itemView.findViewById(R.id.monitor_detail_cell_item_txt_key);
            TextView value = (TextView)itemView.findViewById(R.id.monitor_detail_cell_item_txt_value);
            // Rebuilds the key's params as LinearLayout params with the same width and height but
            // weight 1.0, so the key takes the row's spare width beside the value.
            key.setLayoutParams(new LinearLayout.LayoutParams(key.getLayoutParams().width,
            			key.getLayoutParams().height, 1.0f));
            key.setText("key" + i + "：");
            value.setText("valuevaluevaluevaluevaluevaluevaluevaluevaluevaluevaluevaluevaluevaluevaluevaluevalue" + i + "...");
            
            // mLayout must be assigned before addItem runs; the eight rows are labelled key0： to
            // key7：, each with a long sample value.
            mLayout.addView(itemView);
		}
	}

}
