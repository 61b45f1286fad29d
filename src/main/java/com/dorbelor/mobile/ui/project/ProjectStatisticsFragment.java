/*
 * Shows a paged list of statistics entries for the monitor chosen in the filter popup. Each entry
 * has an uptime rate, a fault duration and average, min and max response times, and rows are
 * grouped under month headers. Data comes from SiteStatisticsRequest. Pulling from the start goes
 * through reloadData and restarts at page 1, while pulling from the end requests currentPage.
 * onRequestFinish drops replies for a destroyed view or a replaced request; otherwise it fills
 * StatisticsAdapter and switches the refresh mode. The host activity must be a ProjectActivity,
 * because the project id, monitor names and the popup all come from casts to it.
 */
package com.dorbelor.mobile.ui.project;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.dorbelor.mobile.net.SiteStatisticsRequest;
import com.dorbelor.mobile.ui.SeparateView;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase.Mode;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase.OnRefreshListener;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;
import com.dorbelor.mobile.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectStatisticsFragment extends Fragment implements
		RequestCallback, OnRefreshListener<ListView>, OnClickListener {

	private static final String TAG = "ProjectStatisticsFragment";

	PullToRefreshListView refreshListView = null;
	ListView listView = null;
	StatisticsAdapter adapter = null;
	private ProjectFilterView filterView = null;

	/**
	 * Next page to request. reloadData resets it to 1, and it is incremented only after a
	 * non-empty page has been appended.
	 */
	int currentPage = 1;
	/**
	 * Monitor sent with every request; it starts at 0 and changes only when the filter's OK button
	 * is pressed.
	 */
	int monitorId = 0;
	/**
	 * Set when the view is destroyed or a logout reply (206) arrives, so any reply that comes
	 * later is ignored.
	 */
	boolean isDestoryed = false;
	private Button filterButton;
	private boolean isFilterExpand = false;
	/**
	 * Latest request issued; onRequestFinish compares by identity, so replies to older requests
	 * are discarded.
	 */
	SiteStatisticsRequest request = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.project_statistics_fragment, container, false);
		isDestoryed = false;

		try {
			refreshListView = (PullToRefreshListView) view
					.findViewById(R.id.statisticsRefreshListView);
			refreshListView.setOnRefreshListener(this);
			
			listView = refreshListView.getRefreshableView();
			ImageView cloudView = new ImageView(getActivity());
			cloudView.setScaleType(ImageView.ScaleType.CENTER);
			// The empty view's image stays blank while loading; onRequestFinish sets it to the
			// "nodata" drawable once a reply is handled.
			listView.setEmptyView(cloudView);
			
			filterButton = (Button) view.findViewById(R.id.filterButton);
			filterButton.setOnClickListener(this);
			
			TextView infoTextView = (TextView)view.findViewById(R.id.infoTextView);
			// Initial label; pressing OK in the filter replaces it with the selected monitor's
			// name.
			infoTextView.setText("平均");
			
			// Starts the first load half a second after the view is created by putting the list
			// into the refreshing state.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListView.setRefreshing();
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onCreateView----错误信息：" + e.toString());
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		isDestoryed = true;
		super.onDestroyView();
	}

	/**
	 * Restarts from page 1, creating and attaching the adapter only once. Assigning a new request
	 * makes replies to any request still in flight ignored.
	 */
	private void reloadData() {
		currentPage = 1;
		if (adapter == null) {
			adapter = new StatisticsAdapter();
		}
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}
		request = new SiteStatisticsRequest();
		request.doAsyncRequest(((ProjectActivity) getActivity()).getProjectId(),
				monitorId, currentPage, this);
		((ImageView)listView.getEmptyView()).setImageBitmap(null);
	}

	@Override
	public void onRequestFinish(BaseRequest request, JSONObject jsonResult,
			int result) {
		// Only a live view and the most recent request are handled; stale replies neither stop the
		// refresh indicator nor change the list.
		if (!isDestoryed && request == this.request) {
			refreshListView.onRefreshComplete();
			try {
				// A 9999 result shows the server's message as a toast and leaves the list
				// unchanged.
				if (result == 9999) {
					CLog.v(TAG,	"onRequestFinish--------state:9999" + "------message:" + jsonResult.getString("message"));
					MainApplication.getInstance().mToast.showShortToast(jsonResult.getString("message"));
					return;
				} else if (result == 206) {// 退出登录
					// A 206 result marks the fragment destroyed before asking the activity to show
					// its exit dialog, so later replies do nothing.
					isDestoryed = true;
					((ProjectActivity) getActivity()).exitDialog(jsonResult.optString("message", ""));
					return;
				} else if (result == 200) {
					// Page 1 replaces the existing rows, while later pages append to them.
					if (currentPage == 1) {
						adapter.clear();
					}
					JSONArray statisticsArray = jsonResult.getJSONArray("response");
					if (statisticsArray.length() > 0) {
						for (int i = 0; i < statisticsArray.length(); i++) {
							JSONObject statistics = statisticsArray.getJSONObject(i);
							String timeString = statistics.getString("fault_time_str");
							String uprate = statistics.getString("uprate_str");
							
							String timeavg = statistics.getString("resp_time_avg");
							String timemax = statistics.getString("resp_time_max");
							String timemin = statistics.getString("resp_time_min");
							
							// check_date is passed in seconds. Each response time goes through
							// StringUtil.getDoubleExchange with 2 and gets an "ms" suffix.
							adapter.addItem(statistics.getLong("check_date"),uprate, timeString,
									String.valueOf(StringUtil.getDoubleExchange(timeavg, 2)) + "ms",
									String.valueOf(StringUtil.getDoubleExchange(timemax, 2)) + "ms",
									String.valueOf(StringUtil.getDoubleExchange(timemin, 2)) + "ms");
						}
						// A non-empty page advances the page counter and enables pull-from-end so
						// the next page can be fetched.
						currentPage++;
						refreshListView.setMode(Mode.BOTH);
					} else {
						// An empty page after page 1 shows the "no more data" toast; in both cases
						// paging is switched off by allowing only pull-from-start.
						if (currentPage > 1) {
							String toastString = getActivity().getResources().getString(R.string.uprefresh_nomore_data);
							MainApplication.getInstance().mToast.showShortToast(toastString);
						}
						refreshListView.setMode(Mode.PULL_FROM_START);
					}

					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onRequestFinish-------错误信息：" + e.toString());
			}
			((ImageView) listView.getEmptyView()).setImageResource(R.drawable.nodata);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		try {
			// Pull-from-start reloads from the top. Any other mode fetches currentPage, which the
			// last successful reply already advanced.
			if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
				reloadData();
			} else {

				request = new SiteStatisticsRequest();
				request.doAsyncRequest(((ProjectActivity) getActivity()).getProjectId(), monitorId, currentPage, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onRefresh------错误信息：" + e.toString());
		}
	}

	private void setFilterButton(boolean isFilterExpand) {
	}


	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.filterButton:
			try {
				// Opens only when the activity reports no popup showing. The filter view is built
				// once with its OK and Cancel buttons wired back to onClick, and later openings
				// just reset its selection to the current monitorId.
				if (!((ProjectActivity)getActivity()).getPopupViewState()) {
					ProjectActivity activity = (ProjectActivity) getActivity();
					
					if (filterView == null) {
						filterView = new ProjectFilterView(getActivity(),
								activity.getMontiorMap(), null, null);
						View view = filterView.getView();

						Button cancelButton = (Button) view
								.findViewById(R.id.cancelButton);
						cancelButton.setOnClickListener(this);
						Button okButton = (Button) view
								.findViewById(R.id.okButton);
						okButton.setOnClickListener(this);
					} else {
						filterView.setMonitorId(monitorId, null, null);
					}

					activity.popupView(filterView.getView(),
							clickedView.getHeight());
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onClick-------R.id.filterButton------错误信息："
						+ e.toString());
			}
			break;
		case R.id.okButton:
			try {
				ProjectActivity activity = (ProjectActivity) getActivity();
				monitorId = filterView.getMonitorId();
				TextView infoTextView = (TextView) getView().findViewById(R.id.infoTextView);
				// The monitor map is keyed by the monitor id as a string, e.g. id 12 is looked up
				// as "12".
				infoTextView.setText((CharSequence) ((ProjectActivity) getActivity()).getMontiorMap().get(monitorId+""));

				// If a refresh is already running, reloading directly replaces its request.
				// Otherwise switching to pull-from-start and setting refreshing starts a fresh
				// load from page 1.
				if (refreshListView.isRefreshing()) {
					reloadData();
				} else {
					refreshListView.setMode(Mode.PULL_FROM_START);
					refreshListView.setRefreshing();
				}
				activity.popupView(null, 0);
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onClick-------R.id.okButton------错误信息："
						+ e.toString());
			}
			break;
		case R.id.cancelButton:
			try {
				((ProjectActivity) getActivity()).popupView(null, 0);
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onClick-------R.id.cancelButton------错误信息："
						+ e.toString());
			}
			break;
		}
		
	}

	/**
	 * Holds a flat list of maps: header rows have only a "date" entry, and data rows have "date"
	 * (day label) and "content".
	 */
	class StatisticsAdapter extends BaseAdapter {
		int width = 0;
		List<Map<String, Spanned>> list = new ArrayList<Map<String, Spanned>>();
		/**
		 * Month text of the last header added. Two items from the same month produce one header
		 * and two rows, and an item from a different month adds a new header first.
		 */
		String lastDate = "";

		public void addItem(long timeStr, String precent, String datelength,
				String avg_length, String max_length,String min_length) {
			
			// The pattern gives "month day" separated by a space: part 0 becomes the header and
			// part 1 the row's day label.
			SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy.MM dd日",Locale.CHINA);
			
			// Seconds are multiplied by 1000 because Date expects milliseconds.
			String message[] = dateFormate.format(new Date(timeStr*1000)).split(" ");

			if(!message[0].equals(lastDate)){
				lastDate = message[0];
				Map<String, Spanned> map = new HashMap<String, Spanned>();
				map.put("date",Html.fromHtml("<font color=\"#224455\" size=\"24px\">" + lastDate + "</font>"));
				list.add(map);
			}

			Map<String, Spanned> dataMap = new HashMap<String, Spanned>();
			dataMap.put("date", Html.fromHtml(message[1]));
			dataMap.put("content",
					Html.fromHtml("<b>可用率：</b><font color=\""
							+ MainApplication
									.getInstance()
									.getResources()
									.getColor(R.color.resp_time_min_color)
							+ "\">" + precent + "</font>故障时长：" + datelength+"<br>"
							+ "平均响应：<font color=\""
							+ MainApplication.getInstance().getResources()
									.getColor(R.color.resp_time_avg_color)
							+ "\">" + avg_length+"</font>"
							+ "<br>最小响应：<font color=\""
							+ MainApplication.getInstance().getResources()
							.getColor(R.color.resp_time_min_color)
					+ "\">" + min_length + "</font>"
					+ "<br>最大响应：<font color=\""
					+ MainApplication.getInstance().getResources()
							.getColor(R.color.resp_time_max_color)
					+ "\">" + max_length + "</font>"));
			list.add(dataMap);

		}

		/**
		 * Resetting lastDate ensures the first item after a reload gets a header again.
		 */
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
		public View getView(int position, View contentView, ViewGroup parent) {
			try {
				ViewHolder mHolder;
				if (contentView == null) {
					contentView = LayoutInflater.from(getActivity()).inflate(
							R.layout.warring_message_cell, null);

					mHolder = new ViewHolder();

					mHolder.dateTextView = (TextView) contentView
							.findViewById(R.id.stateView);
					mHolder.contentTextView = (TextView) contentView
							.findViewById(R.id.contentTextView);
					mHolder.separateView = (SeparateView) contentView
							.findViewById(R.id.minSeparateView);
					mHolder.img_state = (ImageView) contentView
							.findViewById(R.id.stateImageView);
					mHolder.img_search = (ImageView) contentView
							.findViewById(R.id.img_search);

					// The label width is measured once, from the text "00:00:00 " with the date
					// view's paint, and applied to every row so the labels line up.
					if (width == 0) {
						width = (int) mHolder.dateTextView.getPaint()
								.measureText("00:00:00 ");
					}

					mHolder.img_search.setVisibility(View.GONE);
					mHolder.img_state.setVisibility(View.GONE);
					contentView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) contentView.getTag();
				}

				final Map<String, Spanned> map = list.get(position);

				mHolder.dateTextView.setText(map.get("date"));
				mHolder.dateTextView.setWidth(width);

				// Hidden again on every bind because recycled cells are reused.
				mHolder.img_search.setVisibility(View.GONE);
				mHolder.img_state.setVisibility(View.GONE);

				// Header rows have no content, so they get empty text and separator type 1; data
				// rows use type 2.
				if (map.get("content") == null) {
					mHolder.contentTextView.setText("");
					mHolder.separateView.setType(1);
				} else {
					mHolder.contentTextView.setText(map.get("content"));
					mHolder.separateView.setType(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "getView--------错误信息：" + e.toString());
			}
			return contentView;
		}

		class ViewHolder {
			TextView dateTextView;
			ImageView img_state;
			ImageView img_search;
			TextView contentTextView;
			SeparateView separateView;
		}
	}
}
