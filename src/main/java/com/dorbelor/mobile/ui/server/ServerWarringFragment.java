/*
 * Shows a paged, pull-to-refresh list of warning messages for the server id that the host
 * ServerActivity supplies, fetched for a day range that defaults to the last seven days and can be
 * changed through a popup filter. Refreshes from the top go through reloadData, which restarts at
 * page 1; pulls from the bottom request the next page. Both paths store the new request in a
 * field, so onRequestFinish applies only the latest response and only while the view is alive.
 * Results feed WarringAdapter, which inserts a day header row whenever the day changes between
 * consecutive messages.
 */
package com.dorbelor.mobile.ui.server;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.WarringListRequest;
import com.dorbelor.mobile.ui.DialogManager;
import com.dorbelor.mobile.ui.SeparateView;
import com.dorbelor.mobile.ui.WarringFilterView;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;
import com.dorbelor.mobile.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ServerWarringFragment extends Fragment implements RequestCallback,PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener{
	private static final String TAG = "ServerWarringFragment";
	PullToRefreshListView refreshListView = null;
	ListView listView = null;
	WarringAdapter adapter = null;
	private Button filterButton;
	private WarringFilterView filterView = null;
	/**
	 * 1-based page to request next; it is reset to 1 on reload and advanced only after a page that
	 * returned items.
	 */
	int currentPage = 1;
	String startDay = "";
	String endDay = "";
	/**
	 * Upper time bound for later pages, taken from the "end" field of the first item on page 1 so
	 * that later pages use the same cutoff as the first.
	 */
	String endPageDay = "";
	/**
	 * Set when the view is torn down, or on state 206, so that late callbacks stop touching views.
	 */
	boolean isDestoryed = false;
	private boolean isFilterExpand = false;
	/**
	 * Latest request sent; responses from any older request are ignored in onRequestFinish.
	 */
	WarringListRequest request = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
		Date currentDate = new Date();
		// Subtracting six days of milliseconds gives a range that covers today plus the six days
		// before it, both formatted as yyyy.MM.dd.
		long sevenDay = currentDate.getTime() - 86400000L * 6L;
		Date sevenDate = new Date(sevenDay);
		startDay = df.format(sevenDate);
		endDay = df.format(currentDate);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.project_warring_fragment,container,false);
		isDestoryed = false;
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.warringRefreshListView);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		
		// This image view is the list's empty view; its picture is cleared while loading and set
		// to the no-data drawable after a response.
		ImageView cloudView = new ImageView(this.getActivity());
		cloudView.setScaleType(ImageView.ScaleType.CENTER);
		listView.setEmptyView(cloudView);
		listView.setDivider(null);
		// The adapter outlives the view, so a recreated view reuses the rows already loaded.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		
		filterButton = (Button) view.findViewById(R.id.filterButton);
		filterButton.setOnClickListener(this);
		TextView txt = (TextView)view.findViewById(R.id.infoTextView);
		txt.setText(new StringBuilder(startDay).append(" - ").append(endDay).toString());
		// Starts the first load shortly after the view is built by triggering the refresh
		// animation, which calls back into onRefresh.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
            	refreshListView.setRefreshing();
            }
        }, 500);
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		isDestoryed = true;
		super.onDestroyView();
	}
	
	private void reloadData(){
		currentPage = 1;
		request = new WarringListRequest();
		// Dates are converted from yyyy.MM.dd to yyyy-MM-dd, and the end day gets 23:59:59 so that
		// the whole last day is included.
		request.doAsyncRequest(((ServerActivity)getActivity()).getServerId(),startDay.replace('.','-'),endDay.replace('.','-') + " 23:59:59", currentPage,this);
		if (adapter == null) {
			adapter = new WarringAdapter();
			listView.setAdapter(adapter);
		}
		// Clears the no-data picture so it doesn't show while the request is pending.
		ImageView cloudView = (ImageView) listView.getEmptyView();
		cloudView.setImageBitmap(null);
	}
	
	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result,int state) {
		// Drops responses that come after the view is gone or that belong to a request which has
		// since been replaced.
		if (!isDestoryed && request == this.request) {
			refreshListView.onRefreshComplete();
			try {
				if (state == 9999) {
					CLog.v(TAG,"onRequestFinish--------state:9999------message:" + result.getString("message"));
					MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
					return;
				} else if(state == 206) {
					isDestoryed = true;
					((ServerActivity) getActivity()).exitDialog(result.optString("message", ""));
					return;
				} else if (state == 200) {
					// A first page replaces the list; later pages append to it.
					if (currentPage == 1) {
						adapter.clear();
					}
					JSONArray messageArray = result.getJSONArray("response");
					if (messageArray.length() > 0) {
						for (int idx = 0; idx < messageArray.length(); idx++) {
							JSONObject warring = messageArray.getJSONObject(idx);
							if (currentPage == 1 && idx == 0) {
								endPageDay = warring.optString("end");
							}
							adapter.addItem(warring.getLong("msg_time"),warring.getString("msg_content"),warring.getString("led"));
						}
						// A non-empty page moves on to the next page and turns on pull-from-end
						// loading.
						currentPage++;
						refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						// An empty page past the first means there is nothing more to load, so the
						// user is told; loading more is then disabled.
						if(currentPage > 1) {
							MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(R.string.uprefresh_nomore_data));
						}
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after every accepted response, even a failed parse, so an empty list shows the
			// no-data picture.
			ImageView cloudView = (ImageView) listView.getEmptyView();
			cloudView.setImageResource(R.drawable.nodata);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull from the top restarts at page 1; any other mode fetches currentPage, bounded by
		// the endPageDay recorded from page 1.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			reloadData();
		}else{
			request = new WarringListRequest();
			request.doAsyncRequest(((ServerActivity)getActivity()).getServerId(),startDay.replace('.','-'), endPageDay, currentPage,this);
		}
	}
	
	private void setFilterButton(boolean collapse) {
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.filterButton:{
			try {
				// Opens the filter only while no popup is showing; the filter view is built once
				// and wired to this fragment's OK and Cancel handling.
				if(!((ServerActivity)getActivity()).getPopupViewState()){
					ServerActivity activity = (ServerActivity)getActivity();
					if(filterView == null){						
						filterView = new WarringFilterView(getActivity(),startDay,endDay);
						View fview = filterView.getView();
						Button cancelButton = (Button)fview.findViewById(R.id.cancelButton);
						cancelButton.setOnClickListener(this);
						Button okButton = (Button)fview.findViewById(R.id.okButton);
						okButton.setOnClickListener(this);
					}else{
						filterView.setDate(startDay, endDay);
					}
					// The filter button's height is passed so the popup is placed below it.
					activity.popupView(filterView.getView(),view.getHeight());
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG,"onClick-----R.id.filterButton-----错误信息：" + e.toString());
			}
		}
			break;
		case R.id.okButton:{
			try {
				ServerActivity activity = (ServerActivity)getActivity();
				// The start date is checked by turning it into a yyyy-MM-dd 00:00:00 timestamp; an
				// invalid date shows a dialog instead of applying the filter.
				if (DateTimeUtil.isValidDateTime(filterView.getStartDate().replace(".","-") + " 00:00:00")) {
					startDay = filterView.getStartDate();
					endDay = filterView.getEndDate();
					TextView txt = (TextView)getView().findViewById(R.id.infoTextView);
					txt.setText(new StringBuilder(startDay).append(" - ").append(endDay).toString());
					// While a refresh is already running, the reload is sent directly and replaces
					// the pending request; otherwise the mode is forced to pull-from-start so the
					// triggered refresh takes the reload branch in onRefresh.
					if (refreshListView.isRefreshing()) {
						reloadData();
					}else{
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						refreshListView.setRefreshing();
					}
					activity.popupView(null, 0);
				} else {
					DialogManager dm = new DialogManager(getActivity());
					String content = getActivity().getResources().getString(
							R.string.filter_view_dialog_content);
					// The "@" in the dialog text is replaced with the rejected start date.
					dm.showFilterViewDialog(content.replace("@", filterView.getStartDate().replace(".", "-")));
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG,	"onClick-----R.id.okButton-----错误信息：" + e.toString());
			}
		}
			break;
		case R.id.cancelButton:{
			try {
				ServerActivity activity = (ServerActivity)getActivity();
				activity.popupView(null, 0);
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG,	"onClick-----R.id.cancelButton-----错误信息：" + e.toString());
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Rows are maps of Spanned values: a day header has only "date", while a message row has
	 * "date", "content" and "state"; getView tells them apart by whether "content" is missing.
	 */
	class WarringAdapter extends BaseAdapter {
		int width = 0;
		List<Map<String, Spanned>> list = new ArrayList<Map<String, Spanned>>();
		SimpleDateFormat dateFormate = new SimpleDateFormat("dd日 yyyy.MM");
		/**
		 * Day label of the last row added, used to start a new header when the day changes; clear
		 * resets it so the first item after a reload gets a header.
		 */
		String lastDate = "";

		public void addItem(long date, String projectContent,
				String projectState) {
			dateFormate.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			// msg_time is in seconds, hence the multiplication to milliseconds; the day label is
			// formatted in GMT+08:00.
			String odate = dateFormate.format(new Date(date * 1000));
			if (!lastDate.equals(odate)) {
				Map<String, Spanned> map = new HashMap<String, Spanned>();
				// The space between the day and the year-month is replaced with a line break so
				// the header shows on two lines.
				map.put("date", Html.fromHtml(odate.replace(" ", "<br>")));
				list.add(map);
				lastDate = odate;
			}

			Map<String, Spanned> map = new HashMap<String, Spanned>();
			// The time of day is computed from the seconds directly with the same +8 hour offset;
			// for example 3661 gives (1+8)%24=9, 61%60=1 and 1, so "09:01:01".
			String date_x = String.format("%02d:%02d:%02d",
					(date / 3600 + 8) % 24, (date / 60) % 60, date % 60);
			map.put("date", Html.fromHtml(date_x));
			map.put("content", Html.fromHtml("<b>" + projectContent + "</b>"));
			map.put("state", Html.fromHtml(projectState));
			list.add(map);
		}

		public void clear() {
			lastDate = "";
			list.clear();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cellView = convertView;

			if (convertView == null) {
				cellView = LayoutInflater.from(ServerWarringFragment.this.getActivity()).inflate(R.layout.warring_message_cell, null);
				// The width of "00:00:00 " is measured once, on the first inflated cell, and
				// applied to every date column so they line up.
				if (width == 0) {
					TextView dateTextView = (TextView) cellView.findViewById(R.id.stateView);
					width = (int) dateTextView.getPaint().measureText("00:00:00 ");
				}
			}

			Map<String, Spanned> map = list.get(position);

			TextView dateTextView = (TextView) cellView.findViewById(R.id.stateView);
			dateTextView.setText(map.get("date"));
			dateTextView.setWidth(width);

			TextView contentTextView = (TextView) cellView.findViewById(R.id.contentTextView);
			SeparateView msSeparateView = (SeparateView) cellView.findViewById(R.id.minSeparateView);
			ImageView stateImageView = (ImageView) cellView.findViewById(R.id.stateImageView);
			// Header rows hide the state icon and use separator type 1; message rows use type 2
			// and choose the icon from the state text, falling back to a neutral icon for any
			// other value.
			if (map.get("content") == null) {
				contentTextView.setText("");
				stateImageView.setVisibility(View.INVISIBLE);
				msSeparateView.setType(1);
			} else {
				stateImageView.setVisibility(View.VISIBLE);
				contentTextView.setText(map.get("content"));
				msSeparateView.setType(2);
				String state = map.get("state").toString();
				if (state.equals("yellow")) {
					stateImageView.setImageResource(R.drawable.wr_y);
				} else if (state.equals("red")) {
					stateImageView.setImageResource(R.drawable.wr_r);
				} else if (state.equals("green")) {
					stateImageView.setImageResource(R.drawable.wr_g);
				} else {
					stateImageView.setImageResource(R.drawable.wr_n);
				}
			}
			return cellView;
		}

	};
}
