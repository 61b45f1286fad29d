/*
 * Inflates a filter panel with a grid of kind buttons and an optional start/end date row, and
 * keeps the current choices for callers to read. KindAdapter turns the kind map into buttons
 * sorted by key; each button uses its key, parsed as an int, as its view id and sends clicks to
 * this object's onClick. onClick treats ids below 10000 as kind buttons and any other id as a date
 * button, which opens a DatePickDialog bounded by the other date. The getters return the selected
 * kind id and the dates as shown on the buttons.
 */
package com.dorbelor.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LiebaoFilterView implements OnClickListener {
	
	private static final String TAG = "ProjectFilterView";
	
	View filterView = null;
	private KindAdapter  kindAdapter = null;
	private LevelAdapter levelAdapter = null;
	
	/**
	 * Holds the parsed key of the highlighted kind button; it starts at 0, so a kind keyed "0" is
	 * selected at first.
	 */
	private int selectedKind = 0;
	private int selectedLevel = 0;
	
	/**
	 * Records which date button opened the dialog, because the dialog's listener reads it later to
	 * write the chosen date back.
	 */
	private int selectedDataButtonId;
	
	private Context mContext = null;
	private Map<String, String> kindMap = null;
	private Map<String, String> levelMap = null;
	
	
	/**
	 * Kept so that a second tap while the dialog is showing does not open another one.
	 */
	private DatePickDialog dialog = null;
	
	public LiebaoFilterView (
			Context context,
			Map<String, String> kindmap,
			Map<String, String> levelmap,
			String startDate,
			String endDate
			) {
		mContext = context;
		filterView = LayoutInflater.from(mContext).inflate(R.layout.warning_liebao_filter_view, null);
		
		// If either date is null the whole date row is hidden, and the date buttons get no click
		// listener.
		if(startDate!=null&&endDate!=null){
			Button startDateButton = (Button)filterView.findViewById(R.id.startDateButton);
			startDateButton.setText(startDate);
			startDateButton.setOnClickListener(this);
			
			Button endDateButton = (Button)filterView.findViewById(R.id.endDateButton);
			endDateButton.setText(endDate);
			endDateButton.setOnClickListener(this);
		}else{
			filterView.findViewById(R.id.dateLinearLayout).setVisibility(View.GONE);
		}
		
		kindMap = kindmap;
		levelMap = levelmap;
		
		
		// Every kind key must parse as an int, or KindAdapter throws when it builds views.
		kindAdapter = new KindAdapter(kindMap);
		GridView siteGridView = (GridView)filterView.findViewById(R.id.categoryGridView);
		siteGridView.setAdapter(kindAdapter);
		siteGridView.setHorizontalSpacing(12);
		siteGridView.setVerticalSpacing(12);
	}
	
	public View getView() {
		return filterView;
	}
	
	/**
	 * Null dates leave the button text as it is; notifyDataSetChanged makes getView recompute the
	 * highlight from the new selectedKind.
	 */
	public void setMonitorId(int index,String startDate, String endDate) {
		if(startDate!=null&&endDate!=null){
			Button startDateButton = (Button)filterView.findViewById(R.id.startDateButton);
			startDateButton.setText(startDate);
			
			Button endDateButton = (Button)filterView.findViewById(R.id.endDateButton);
			endDateButton.setText(endDate);
		}
		CLog.e(TAG, "setMonitorId-----------");
		selectedKind = index;
		kindAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sets the dates and the kind selection the same way setMonitorId does.
	 */
	public void setFilterView(int index,int index2,String startDate, String endDate) {
		if(startDate!=null&&endDate!=null){
			Button startDateButton = (Button)filterView.findViewById(R.id.startDateButton);
			startDateButton.setText(startDate);
			
			Button endDateButton = (Button)filterView.findViewById(R.id.endDateButton);
			endDateButton.setText(endDate);
		}
		CLog.e(TAG, "setMonitorId-----------");
		selectedKind = index;
		kindAdapter.notifyDataSetChanged();
	}
	
	
		@Override
		public void onClick(View v) {
			// Kind buttons carry their map key as id; anything larger is a date button
			if (v.getId() < 10000) {
				// Repaints the old and new buttons directly instead of notifying the adapter;
				// tapping the kind that is already selected changes nothing.
				if (selectedKind != v.getId()) {
					View view = filterView.findViewById(R.id.siteGridView);
					Button selectedSiteButton = (Button) view.findViewById(selectedKind);
					Button btn = (Button) v;

					if (selectedSiteButton != null) {
						
						selectedSiteButton.setBackgroundResource(R.drawable.bound_button_normal);
						selectedSiteButton.setTextColor(Color.GRAY);
					}
					btn.setBackgroundResource(R.drawable.bound_button_select);
					btn.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.darkBlue));
					
					selectedKind = v.getId();
				}
			}else{
				selectedDataButtonId = v.getId();
				if (dialog == null || !dialog.isShowing()) {
					Button btn = (Button) v;
					// Button text must be three dot-separated numbers in year, month, day order;
					// the month is passed zero-based, so a middle part of 3 becomes 2.
					String[] s = btn.getText().toString().split("\\.");
					dialog = new DatePickDialog(v.getContext(),
							Integer.parseInt(s[0]),
							Integer.parseInt(s[1]) - 1,
							Integer.parseInt(s[2]));
					// The start date is capped by the end button's date, and the end date is
					// floored by the start button's date.
					if (selectedDataButtonId == R.id.startDateButton) {
						Button btn1 = (Button) filterView.findViewById(R.id.endDateButton);
						String[] s1 = btn1.getText().toString().split("\\.");
						dialog.setMaxDate(
								Integer.parseInt(s1[0]),
								Integer.parseInt(s1[1]) - 1,
								Integer.parseInt(s1[2]));
					}else{
						Button btn1 = (Button) filterView.findViewById(R.id.startDateButton);
						String[] s1 = btn1.getText().toString().split("\\.");
						dialog.setMinDate(
								Integer.parseInt(s1[0]),
								Integer.parseInt(s1[1]) - 1,
								Integer.parseInt(s1[2]));
					}
					
					dialog.setOnDateSetListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.datePick.clearFocus();
							
							
							// Writes the date back in the zero-padded dotted form that the parser
							// above expects, adding 1 to the zero-based month.
							Button btn = (Button) filterView.findViewById(selectedDataButtonId);
							btn.setText(String.format(
									"%04d.%02d.%02d",
									dialog.getYear(),
									dialog.getMonth() + 1,
									dialog.getDay()));
							
							dialog.dismiss();
						}
					});
					dialog.show();
				}
				
			}
		}


	/**
	 * Returns the kind's key as an int, not its map value.
	 */
	public int getKindId() {
		return selectedKind;
	}
	
	public int getLevelId() {
		return selectedLevel;
	}
	
	public String getStartDate(){
		Button startDateButton = (Button) filterView.findViewById(R.id.startDateButton);
		return startDateButton.getText().toString();
	}
	
	
	public String getEndDate(){
		Button endDateButton = (Button) filterView.findViewById(R.id.endDateButton);
		return endDateButton.getText().toString();
	}
	

	class KindAdapter extends BaseAdapter {

		Map<String, String> kindList = null;
		List<String> keyList = null;

		public KindAdapter(Map<String, String> monitorList) {
			kindList = monitorList;
			// Keys are sorted as strings, so keys 2, 10 and 1 come out in the order 1, 10, 2.
			Object[] keyArray = monitorList.keySet().toArray();
			keyList = new ArrayList<String>();
			for (int i = 0; i < keyArray.length; i ++) {
				keyList.add((String)keyArray[i]);
			}
			Collections.sort(keyList);
		}

		@Override
		public int getCount() {
			return keyList.size();
		}

		@Override
		public Object getItem(int position) {
			return kindList.get(keyList.get(position));
		}

		@Override
		public long getItemId(int position) {
			return Integer.parseInt(keyList.get(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Button btn;

			// Recycled buttons already carry the listener, so only new buttons get it.
			if (convertView == null) {
				btn = new Button(parent.getContext());
				btn.setOnClickListener(LiebaoFilterView.this);
			} else {
				btn = (Button) convertView;
			}
			CLog.e(TAG, "--------SDF-------");
			btn.setText(kindList.get(keyList.get(position)));
			// The key becomes the view id that onClick compares with selectedKind and uses to find
			// the previously selected button.
			btn.setId(Integer.parseInt(keyList.get(position)));
			btn.setBackgroundResource(
					btn.getId()==selectedKind?
						R.drawable.bound_button_select:
						R.drawable.bound_button_normal);
			btn.setTextColor(
					btn.getId()==selectedKind?
							MainApplication.getInstance().getResources().getColor(R.color.darkBlue):
							Color.GRAY);

			return btn;
		}

	}
	
	/**
	 * Works the same way as KindAdapter over the level map, but highlights against selectedLevel.
	 */
	class LevelAdapter extends BaseAdapter {

		Map<String, String> levelList = null;
		List<String> keyList = null;

		public LevelAdapter(Map<String, String> monitorList) {
			levelList = monitorList;
			Object[] keyArray = monitorList.keySet().toArray();
			keyList = new ArrayList<String>();
			for (int i = 0; i < keyArray.length; i ++) {
				keyList.add((String)keyArray[i]);
			}
			Collections.sort(keyList);
		}

		@Override
		public int getCount() {
			return keyList.size();
		}

		@Override
		public Object getItem(int position) {
			return levelList.get(keyList.get(position));
		}

		@Override
		public long getItemId(int position) {
			return Integer.parseInt(keyList.get(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Button btn;

			if (convertView == null) {
				btn = new Button(parent.getContext());
				btn.setOnClickListener(LiebaoFilterView.this);
			} else {
				btn = (Button) convertView;
			}
			CLog.e(TAG, "--------SDF-------");
			btn.setText(levelList.get(keyList.get(position)));
			btn.setId(Integer.parseInt(keyList.get(position)));
			btn.setBackgroundResource(
					btn.getId()==selectedLevel?
						R.drawable.bound_button_select:
						R.drawable.bound_button_normal);
			btn.setTextColor(
					btn.getId()==selectedLevel?
							MainApplication.getInstance().getResources().getColor(R.color.darkBlue):
							Color.GRAY);

			return btn;
		}

	}

}
