/*
 * Builds a filter panel from an inflated layout, with two grids of toggle buttons (kind and level)
 * and two date buttons, and keeps the current choices for callers to read back. The grids first
 * show the maps the caller passes in. The constructor then fires an asynchronous kind/level
 * request, and on success onRequestFinish rebuilds both maps from the JSON, hands them to the
 * listener and swaps in new adapters. Each grid button's id equals its grid position, so onClick
 * uses it both as the selected index and as the map key for the label. Date buttons open a picker
 * bounded by the other button's date, and the chosen date is written back to the button text,
 * which is where the date getters read it.
 */
package com.dorbelor.mobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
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
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.LiebaoKindLevelRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.ui.widget.NoScrollGridView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback for its own request, and as the click listener for both date buttons and
 * for every button the adapters create.
 */
public class LiebaoWarringFilterView implements RequestCallback,OnClickListener {
	private static final String TAG = "LiebaoWarringFilterView";
    
    private NoScrollGridView categoryGridView;
    private NoScrollGridView importGridView;
    
    View filterView = null;
    
    /**
     * Id of the date button that opened the current picker; the date-set listener writes the
     * chosen date back to this button.
     */
    private int selectedDataButtonId;
    
    /**
     * Grid position of the chosen entry, which is also its button id and, as a decimal string, its
     * map key.
     */
    private int selectedKind = 0;
    private int selectedLevel = 0;
    
    /**
     * Label of the chosen entry; the adapters highlight a button only when its text equals this
     * string.
     */
    private String selectedKindStr = "";
    private String selectedLevelStr = "";
    
    CategoryAdapter cAdapter = null;
    
    ImportAdapter iAdapter = null;
    
    /**
     * Kept between clicks so that a click while the picker is showing opens no second one.
     */
    private DatePickDialog dialog = null;
    
    /**
     * Reused across responses and cleared each time, so it holds only the latest server data.
     */
    private Map<String, String> kindMap = null;
    
    private Map<String, String> levelMap = null;
    
    private LiebaoWarringFilterListener listener = null;
	
    public LiebaoWarringFilterView(Context context,Map<String, String> kind,Map<String, String> level,int kindid,
    		int levelid,String kindStr,String levelStr,String startDate,String endDate,LiebaoWarringFilterListener _listener){
    	
    	// Inflated with no parent, so the caller must attach the result of getView() itself.
    	filterView = LayoutInflater.from(context).inflate(R.layout.warning_liebao_filter_view, null);
    	
    	listener = _listener;
    	
        Button startButton = (Button) filterView.findViewById(R.id.startDateButton);
        startButton.setText(startDate);
        startButton.setOnClickListener(this);

        Button endButton = (Button) filterView.findViewById(R.id.endDateButton);
        endButton.setText(endDate);
        endButton.setOnClickListener(this);
        
        selectedKind = kindid;
        selectedLevel = levelid;
        selectedKindStr = kindStr;
        selectedLevelStr = levelStr;
        
        categoryGridView = (NoScrollGridView) filterView.findViewById(R.id.categoryGridView);
        importGridView = (NoScrollGridView) filterView.findViewById(R.id.importantGridView);
        setKind(kind);
        setLevel(level);
        
        // The answer arrives later through onRequestFinish; until then the caller's maps stay on
        // screen.
        this.loadKindLevel();
    }
    
    private void loadKindLevel(){
    	LiebaoKindLevelRequest lkl = new LiebaoKindLevelRequest();
    	lkl.doAsyncRequest(this);
    }
    
    /**
     * Only the button text changes; the date getters read that text back, so they return the new
     * values at once.
     */
    public void setDate(String startDate,String endDate){
    	
    	Button startButton = (Button) filterView.findViewById(R.id.startDateButton);
        startButton.setText(startDate);

        Button endButton = (Button) filterView.findViewById(R.id.endDateButton);
        endButton.setText(endDate);
    	
    }
    
    private void setKind(Map<String, String> kind){
    	   
         cAdapter = new CategoryAdapter(kind);
         categoryGridView.setAdapter(cAdapter);
         categoryGridView.setHorizontalSpacing(12);
         categoryGridView.setVerticalSpacing(12);
    }
    
    private void setLevel(Map<String, String> level){
  	   
        iAdapter = new ImportAdapter(level);
        importGridView.setAdapter(iAdapter);
        importGridView.setHorizontalSpacing(12);
        importGridView.setVerticalSpacing(12);
   }
    
    
    /**
     * Dates change only when both are non-null. The kind label is looked up with kindid as a
     * string key, e.g. kindid 2 reads key "2"; if that key is absent the old label stays.
     */
    public void setFilterView(int kindid,int levelid,String start,String end){
    	if(start != null && end != null){
    		Button startButton = (Button) filterView.findViewById(R.id.startDateButton);
            startButton.setText(start);

            Button endButton = (Button) filterView.findViewById(R.id.endDateButton);
            endButton.setText(end);
    	}
    	selectedKind = kindid;
    	if(cAdapter != null && cAdapter.categoryList != null && cAdapter.categoryList.get(kindid+"") != null){
    		selectedKindStr = cAdapter.categoryList.get(kindid+"");
    	}
    	
    	// Highlighting is decided only in the adapter's getView, so the grid must be redrawn to
    	// show the new choice.
    	if(cAdapter != null){
    		cAdapter.refresh();
    	}
    	
    	CLog.e(TAG, "setFilterView------kind:"+kindid+"-------level:"+levelid);
    }
    
    public View getView(){
    	return filterView;
    }
    
    public int getKindId(){
    
    	return selectedKind;
    }
    
    public int getLevelId(){
    	return selectedLevel;
    }
    
    public String getKindStr(){
    	return selectedKindStr;
    }
    
    public String getLevelStr(){
    	return selectedLevelStr;
    }
    
    public String getStartDate(){
        return ((Button) filterView.findViewById(R.id.startDateButton)).getText().toString();
    }
    
    public String getEndDate(){
    	return ((Button) filterView.findViewById(R.id.endDateButton)).getText().toString();
    }
    
	@Override
	public void onClick(final View view) {
		try{
			
			// grid buttons use their position as id; larger ids are the date buttons
			if(view.getId() < 10000){
				// Both grids number their ids from 0, so the same id can appear in each; the tag
				// tells which grid the click came from.
				if(view.getTag().toString().equals("cate")){
					if(selectedKind != view.getId()){
						GridView siteGridView = (GridView)filterView.findViewById(R.id.categoryGridView);
						// The old choice is found by its position-based id; it is null when no
						// such button exists, and then only the new button is restyled.
						Button prevButton = (Button)siteGridView.findViewById(selectedKind);
						Button curnButton = (Button)view;
						if(prevButton != null){
							  prevButton.setBackgroundResource(R.drawable.bound_button_normal);
			                  prevButton.setTextColor(Color.GRAY);						
						}
						
					    curnButton.setBackgroundResource(R.drawable.bound_button_select);
					    curnButton.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.darkBlue));
					    selectedKind = view.getId();
                        // The new id, as a decimal string, is the map key of the clicked label.
                        selectedKindStr = cAdapter.categoryList.get(selectedKind+"").toString();
                        
                        CLog.e(TAG, "selectedKindStr:"+selectedKindStr);
					}
				}else{
					if(view.getTag().toString().equals("impo")){
						if(selectedLevel != view.getId()){
							GridView importGridView = (GridView)filterView.findViewById(R.id.importantGridView);
							Button prevButton = (Button)importGridView.findViewById(selectedLevel);
							Button curnButton = (Button)view;
							if(prevButton != null){
								  prevButton.setBackgroundResource(R.drawable.bound_button_normal);
				                  prevButton.setTextColor(Color.GRAY);						
							}
							
						    curnButton.setBackgroundResource(R.drawable.bound_button_select);
						    curnButton.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.darkBlue));
						    selectedLevel = view.getId();
						    selectedLevelStr = iAdapter.importList.get(selectedLevel+"").toString();
						}
					}
				}

			}else{
			    selectedDataButtonId = view.getId();
			    
			    // The date button id above is recorded even when the picker is already showing,
			    // but no new picker opens then.
			    if (dialog == null || !dialog.isShowing()) {
			        Button button = (Button) view;
			        // The text must have three dot-separated numeric parts (year, month, day);
			        // anything else throws and is logged by the catch below. The picker takes
			        // months counted from zero, so text month 3 is passed as 2.
			        String[] dateStr = button.getText().toString().split("\\.");
			        dialog = new DatePickDialog(view.getContext(), Integer.parseInt(dateStr[0]),
			                Integer.parseInt(dateStr[1]) - 1, Integer.parseInt(dateStr[2]));
			        
			        // The start picker is capped at the end date and the end picker is floored at
			        // the start date.
			        if (selectedDataButtonId == R.id.startDateButton) {
			            String[] eDateStr = ((Button) filterView.findViewById(R.id.endDateButton)).getText().toString().split("\\.");
			            
			            dialog.setMaxDate(Integer.parseInt(eDateStr[0]), Integer.parseInt(eDateStr[1]) - 1,
			                    Integer.parseInt(eDateStr[2]));
			        } else {
			            String[] sDateStr = ((Button) filterView.findViewById(R.id.startDateButton)).getText().toString().split("\\.");
			            
			            dialog.setMinDate(Integer.parseInt(sDateStr[0]), Integer.parseInt(sDateStr[1]) - 1,
			                    Integer.parseInt(sDateStr[2]));
			        }
			        
			        dialog.setOnDateSetListener(new OnClickListener() {
			            
			            @Override
			            public void onClick(View view) {
			                dialog.datePick.clearFocus();
			                Button button = (Button) filterView.findViewById(selectedDataButtonId);
			                // Reverses the parse above: picker month 0 is written as "01", with a
			                // four-digit year and a two-digit day, so the text can be parsed again
			                // on the next click.
			                button.setText(String.format("%04d.%02d.%02d", dialog.getYear(), dialog.getMonth() + 1, dialog.getDay()));
			                dialog.dismiss();
			            }
			        });
			        dialog.show();
			    }
			}
			
		}catch(Exception ee){
			// Any failure in a click is logged and the click has no further effect.
			ee.printStackTrace();
			CLog.e(TAG, "onClick------错误信息："+ee.toString());
		}
	}
	
	/**
	 * Draws the kind map as a grid of buttons, one per key, with the selected kind highlighted.
	 */
	class CategoryAdapter extends BaseAdapter{

		Map<String, String> categoryList = null;
		
		public CategoryAdapter(Map<String, String> _categoryList){
			categoryList = _categoryList;
		}
		
		@Override
		public int getCount() {
			// Positions 0 to count-1 are looked up as keys, so keys must run without gaps from
			// "0"; handleKindMap builds them that way.
			return categoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return categoryList.get(position+"");
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void refresh(){
			  notifyDataSetChanged();
			  CLog.e(TAG, "kind-----refresh---------");
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Button btn = null;
			try{
				if (convertView == null) {
				    btn = new Button(parent.getContext());
				    // The listener is attached only to new buttons; recycled ones already carry
				    // it.
				    btn.setOnClickListener(LiebaoWarringFilterView.this);
				} else {
					btn = (Button)convertView;
				}
				
				btn.setSingleLine();
				btn.setEllipsize(TruncateAt.MARQUEE);
				btn.setMarqueeRepeatLimit(-1);
				btn.setText(categoryList.get(position+""));
				// Id and tag are set on every bind, because a recycled button may have shown
				// another position.
				btn.setId(position);
				btn.setTag("cate");
				btn.setSingleLine();
				// This call replaces the MARQUEE setting above, so long labels are cut in the
				// middle.
				btn.setEllipsize(TruncateAt.MIDDLE);
				CLog.e(TAG, "kind------index:"+position+"---------kind:"+selectedKind);
				  // The normal style is applied first, so a recycled button does not keep an
				  // earlier highlight.
				  btn.setBackgroundResource(R.drawable.bound_button_normal);
	              btn.setTextColor(Color.GRAY);
				// A label match lights a button only if position and selection agree on being zero
				// or non-zero. With selectedKind 3 and its label at position 3, position 3 lights.
				// A nonzero position carrying the same label as the selected one also lights, but
				// position 0 never does.
				if(categoryList.get(position+"").toString().equals(selectedKindStr)){
					if(selectedKind != 0){
						if(position != 0){
						      btn.setBackgroundResource(R.drawable.bound_button_select);
						      btn.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.darkBlue));
						}
					}else{
						if(position == 0){
						      btn.setBackgroundResource(R.drawable.bound_button_select);
						      btn.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.darkBlue));
						}
					}
				}	
			}catch(Exception ee){
				ee.printStackTrace();
				CLog.e(TAG, "kind-----getView-----错误信息："+ee.toString());
			}
			
			return btn;
		}
		
	}
	
	/**
	 * Mirrors CategoryAdapter for the level map, using the "impo" tag and the level selection.
	 */
	class ImportAdapter extends BaseAdapter{

		Map<String, String> importList = null;
		
		public ImportAdapter(Map<String, String> _importList){
			importList = _importList;
		}
		
		@Override
		public int getCount() {
			return importList.size();
		}

		@Override
		public Object getItem(int position) {
			return importList.get(position+"");
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void refresh(){
			  notifyDataSetChanged();
			  CLog.e(TAG, "level-----refresh---------");
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Button btn = null;
			try{
				if (convertView == null) {
				    btn = new Button(parent.getContext());
				    btn.setOnClickListener(LiebaoWarringFilterView.this);
				} else {
					btn = (Button)convertView;
				}
				

				btn.setSingleLine();
				btn.setEllipsize(TruncateAt.MARQUEE);
				btn.setMarqueeRepeatLimit(-1);
				btn.setText(importList.get(position+""));
				btn.setId(position);
				btn.setTag("impo");
				btn.setSingleLine();
				btn.setEllipsize(TruncateAt.MIDDLE);
				CLog.e(TAG, "level------index:"+position+"---------kind:"+selectedKind);
				 btn.setBackgroundResource(R.drawable.bound_button_normal);
	              btn.setTextColor(Color.GRAY);
				// Same rule as the kind grid, compared against the level selection.
				if(importList.get(position+"").toString().equals(selectedLevelStr)){
					if(selectedLevel != 0){
						if(position != 0){
						      btn.setBackgroundResource(R.drawable.bound_button_select);
						      btn.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.darkBlue));
						}
					}else{
						if(position == 0){
						      btn.setBackgroundResource(R.drawable.bound_button_select);
						      btn.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.darkBlue));
						}
					}
				}
				
			}catch(Exception ee){
				ee.printStackTrace();
				CLog.e(TAG, "Import------getView-----错误信息："+ee.toString());
			}
			
		return btn;
		
		}
		
	}
	
	/**
	 * Rebuilds the kind map: key "0" gets the fixed first label, and JSON element i goes under key
	 * i+1. Three elements give keys "0" to "3". An element that fails to parse is skipped and its
	 * key is left unset.
	 */
	private void handleKindMap(JSONArray kind){
		try{
			if (kindMap == null) {
				kindMap = new HashMap<String, String>();
			}
			kindMap.clear();
			kindMap.put("0", "全部");
			
			if(kind != null && kind.length() > 0){
				for(int i = 0;i< kind.length(); i++){
					try{
						JSONObject item = kind.getJSONObject(i);
						kindMap.put((i+1)+"", item.getString("kind"));
					}catch(JSONException jsone){
						jsone.printStackTrace();
					}
				}
			}
			
			if (listener != null) {
				// The listener hears of kinds and levels in two calls, each with null in place of
				// the other map.
				listener.setKindLevelMap(kindMap,null);
	        }
			
			// A new adapter replaces the old one; the selection fields are kept, so highlighting
			// is matched again by label.
			setKind(kindMap);
			
		}catch(Exception ee){
			ee.printStackTrace();
			CLog.e(TAG, "handleKindMap-------错误信息："+ee.toString());
		}
	}
	
	/**
	 * Same scheme as handleKindMap, reading each element's "level" field.
	 */
	private void handleLevelMap(JSONArray level){
		try{
			if (levelMap == null) {
				levelMap = new HashMap<String, String>();
			}
			levelMap.clear();
			levelMap.put("0", "全部");
			
			if(level != null && level.length() > 0){
				for(int i = 0;i< level.length(); i++){
					try{
						JSONObject item = level.getJSONObject(i);
						levelMap.put((i+1)+"", item.getString("level"));
					}catch(JSONException jsone){
						jsone.printStackTrace();
					}
				}
			}
			
			if (listener != null) {
				// Passes null for kinds so the listener can tell this call from the kind update.
				listener.setKindLevelMap(null,levelMap);
	        }
			
			setLevel(levelMap);
		}catch(Exception ee){
			ee.printStackTrace();
			CLog.e(TAG, "handleKindMap-------错误信息："+ee.toString());
		}
		
	}
	
	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		try{
			// State 9999 only shows the server's message as a toast; neither map is touched.
			if(state == 9999){
				CLog.v(TAG,"onRequestFinish--------state:"+state+"------message:"+result.getString("message"));
		        MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
			}else if (request.getClass() == LiebaoKindLevelRequest.class) {
				if(state == 200){
					// A missing "response", "kind" or "level" throws before either map is rebuilt,
					// leaving the previous grids in place.
					JSONObject resp = result.getJSONObject("response");
					JSONArray kind = resp.getJSONArray("kind");
					JSONArray level = resp.getJSONArray("level");
					handleKindMap(kind);
					handleLevelMap(level);
				}
			}
		}catch(Exception ee){
			ee.printStackTrace();
			CLog.e(TAG, "onRequestFinish---------错误信息："+ee.toString());
		}
	}
}
