/*
 * Wraps an inflated layout holding a list of site types and fills it from a server reply. The
 * constructor starts SiteTypeRequest with this object as callback, and onRequestFinish builds a
 * SiteTypeAdapter from the reply and attaches it to the list view. getView can therefore be used
 * before the data arrives.
 */
package com.dorbelor.mobile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.mobile.R;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.SiteTypeRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteTypeView implements RequestCallback {
	View siteTypeView;
	
	public SiteTypeView(Context context) {
		super();
		this.siteTypeView = LayoutInflater.from(context).inflate(R.layout.site_type_view, null);
		SiteTypeRequest request = new SiteTypeRequest();
		request.doAsyncRequest(this);
	}
	
	public View getView(){
		return siteTypeView;
	}

	/**
	 * One row: the key from the reply and its title, which is the text shown.
	 */
	class SiteType{
		public String site;
		public String siteDescript;
		public SiteType(String site, String siteDescripte) {
			super();
			this.site = site;
			this.siteDescript = siteDescripte;
		}
	}
	
	class SiteTypeAdapter extends BaseAdapter{
		List<SiteType> siteTypeList = new ArrayList<SiteType>();
		public void addSite(String site, String siteDescript){
			siteTypeList.add(new SiteType(site, siteDescript));
		}

		@Override
		public int getCount() {
			return siteTypeList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return siteTypeList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Rows are plain TextViews made on demand, and a recycled view is cast back to the
		 * TextView made here.
		 */
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			TextView label;
			if (convertView == null) {
				label = new TextView(parent.getContext());
			} else {
				label = (TextView) convertView;
			}

			label.setText(siteTypeList.get(index).siteDescript);
			return (label);
		}
	
	}

	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		try {
			// Any state other than 200 leaves the list view without an adapter.
			if(state == 200){
				JSONObject response = result.getJSONObject("response");
				SiteTypeAdapter adapter = new SiteTypeAdapter();
				// Each key of the response object is a site, and its value must be an object with
				// a title: a key a mapped to an object whose title is A yields one row with site a
				// and text A.
				JSONArray an = response.names();
				for (int i = 0; an != null && i < an.length(); i++) {
					String name = an.getString(i);
					JSONObject siteInfo = response.getJSONObject(name);
					adapter.addSite(name, siteInfo.getString("title"));
				}
				
				ListView siteTypeListView = (ListView)siteTypeView.findViewById(R.id.siteTypeListView);
				// The adapter is attached only after every row is added, since addSite does not
				// notify. If a key has no title, the exception skips this step entirely.
				siteTypeListView.setAdapter(adapter);
				
			}
		} catch (JSONException e) {
			// malformed response: the list stays empty
		}
	}
	
	
}
