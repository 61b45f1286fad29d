/*
 * Shows statistics for one monitored service as a paged pull-to-refresh list, over a day range
 * that starts as today plus the six days before it. Pulling from the top, or confirming a new
 * range in the filter popup, runs reloadData, which resets to page 1 and sends a
 * ServiceStatisticsRequest; pulling from the bottom sends the same request for the next page.
 * onRequestFinish drops stale responses, then chooses a decode method by the host activity's
 * service type. That method copies named JSON fields into string maps and appends them to the
 * matching adapter. Each adapter adds a year-month header row whenever the month changes and draws
 * data rows with a cell layout for its service. The adapter, currentPage and the latest request
 * are state shared by these steps; the page counter moves on only after a page with rows has been
 * decoded.
 */
package com.dorbelor.mobile.ui.service;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.ServiceStatisticsRequest;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the list widgets, the chosen day range, the page counter and the single adapter built for
 * the service type. Every read of the service type, the service id and the popup state casts
 * getActivity() to ServiceActivity, so the fragment depends on being hosted by that activity.
 */
@SuppressLint("SimpleDateFormat")
public class ServiceStatisticsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,
		RequestCallback, View.OnClickListener {
	/**
	 * Log tag passed to CLog by onRequestFinish and by the three onClick branches.
	 */
	private static final String TAG = "ServiceStatisticsFragment";
	/**
	 * Both list fields are replaced each time onCreateView runs; listView is the refreshable view
	 * inside refreshListView and is the one that holds the adapter and the empty view.
	 */
	PullToRefreshListView refreshListView = null;
	ListView listView = null;
	/**
	 * Built lazily by the first reloadData and kept across view recreation, and onCreateView
	 * reattaches it to the new list. The decode methods call it without a null check, which holds
	 * because a response can only follow a reloadData call.
	 */
	StatisticsAdapter adapter = null;
	private WarringFilterView filterView = null;
	private Button filterButton;
	/**
	 * Next page to request. reloadData resets it to 1, and every decode method adds one after
	 * appending a page that had entries. A load-more therefore asks for the page after the last
	 * one that returned rows, and a page that fails to decode leaves the counter where it was, so
	 * the same page is asked for again.
	 */
	int currentPage = 1;
	/**
	 * Range bounds in yyyy.MM.dd form. onCreate sets them, the filter's OK button replaces them,
	 * and both request paths turn them into epoch seconds.
	 */
	String startDay = "";
	String endDay = "";
	/**
	 * This is set once the view is gone, or once the server answers 206. onRequestFinish ignores
	 * every later response until a new view is created, so an in-flight request cannot touch a
	 * dead list view or reopen the exit dialog.
	 */
	boolean isDestoryed = false;

	private boolean isFilterExpand = false;

	/**
	 * The latest request, reload or load-more, is kept here. onRequestFinish drops responses to
	 * any earlier request.
	 */
	ServiceStatisticsRequest request = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
		Date currentDate = new Date();
		// Six days in milliseconds: 1000*60*60*24*6 = 518,400,000, which still fits in an int, so
		// the product needs no long arithmetic. Counting today as the end day, the default range
		// covers seven calendar days.
		long sevenDay = currentDate.getTime() - (1000 * 60 * 60 * 24 * 6);
		Date sevenDate = new Date(sevenDay);
		// Only the day survives formatting. The time of day is added back as 00.00.00 or 23.59.59
		// when a request is built.
		startDay = df.format(sevenDate);
		endDay = df.format(currentDate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must contain statisticsRefreshListView, filterButton and infoTextView,
		// because all three are looked up below without null checks.
		View view = inflater.inflate(R.layout.project_statistics_fragment, container, false);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.statisticsRefreshListView);
		refreshListView.setOnRefreshListener(this);
		// From here on the adapter and the empty view go on this inner ListView, and refresh state
		// goes through refreshListView.
		listView = refreshListView.getRefreshableView();
		isDestoryed = false;
		// Because the adapter outlives the view, rows loaded earlier show at once in a recreated
		// list, before the reload that is scheduled below finishes.
		if (adapter != null) {
			listView.setAdapter(adapter);
		}

		// 设置空数据时显示内容
		ImageView cloudView = new ImageView(getActivity());
		// A plain ImageView serves as the empty view. It starts with no image, reloadData blanks
		// it again before each request, and onRequestFinish sets the no-data drawable after
		// decoding. A ListView shows its empty view only while the adapter has no rows, so the
		// picture appears only after a finished load left the list empty.
		cloudView.setScaleType(ImageView.ScaleType.CENTER);
		listView.setEmptyView(cloudView);

		// 筛选按钮
		filterButton = (Button) view.findViewById(R.id.filterButton);
		// The filter button and the popup's OK and Cancel buttons all report to this fragment's
		// onClick, which switches on the view id.
		filterButton.setOnClickListener(this);

		// 设置日期范围
		TextView infoTextView = (TextView) view.findViewById(R.id.infoTextView);
		// Shows the range as start, a spaced dash, then end. The OK branch of onClick rewrites the
		// same text view whenever the range changes.
		infoTextView.setText(startDay + " - " + endDay);

		// The first load is not started by calling reloadData. After 500 ms the list is put into
		// the refreshing state, the same route the filter's OK button takes when no refresh is
		// running. The Handler is bound to the thread that runs onCreateView, and the runnable
		// reads the refreshListView field only when it fires.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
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

	/**
	 * 重新加载数据
	 */
	private void reloadData() {
		// Reset before sending, so the response is decoded as page 1 and clears the old rows.
		// Those rows stay on screen until that response arrives.
		currentPage = 1;
		// The adapter type is fixed on first use by the service type string. This chain must match
		// the one in onRequestFinish, because each decode method fills exactly the keys its
		// adapter reads. A type not listed gets the Apache adapter here and the Apache decoder
		// there.
		if (adapter == null) {
			if (((ServiceActivity) this.getActivity()).getServiceType().equals("tomcat")) {
				adapter = new StatisticsTomcatAdapter();
			} else if (((ServiceActivity) this.getActivity()).getServiceType().equals("apache")) {
				adapter = new StatisticsApacheAdapter();
			} else if (((ServiceActivity) this.getActivity()).getServiceType().equals("mongodb")) {
				adapter = new StatisticsMongodbAdapter();
			} else if (((ServiceActivity) this.getActivity()).getServiceType().equals("redis")) {
				adapter = new StatisticsRedisAdapter();
			} else if (((ServiceActivity) this.getActivity()).getServiceType().equals("nginx")) {
				adapter = new StatisticsNginxAdapter();
			}else if (((ServiceActivity) this.getActivity()).getServiceType().equals("iis")) {
				adapter = new StatisticsIISAdapter();
			}else if (((ServiceActivity) this.getActivity()).getServiceType().equals("memcache")) {
				adapter = new StatisticsMemcacheAdapter();
			}else if (((ServiceActivity) this.getActivity()).getServiceType().equals("lighttpd")) {
				adapter = new StatisticsLighttpdAdapter();
			}else if (((ServiceActivity) this.getActivity()).getServiceType().equals("sqlserver")) {
				adapter = new StatisticsSqlserverAdapter();
			}else {
				adapter = new StatisticsApacheAdapter();
			}
			// Set only when the adapter is new; an existing one is already on the list through
			// onCreateView.
			listView.setAdapter(adapter);
		}
		// Converts the yyyy.MM.dd days into epoch seconds in the device time zone, the start day
		// at 00.00.00 and the end day at 23.59.59, so the whole end day is included. getTime() is
		// in milliseconds, so dividing by 1000 gives seconds, and appending an empty string turns
		// the long into the text the request takes.
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss");
		String dateStart = "";
		String dateEnd = "";
		// A parse exception is swallowed and the request below is still sent.
		try {
			dateStart = df.parse(startDay + " 00.00.00").getTime() / 1000 + "";
			dateEnd = df.parse(endDay + " 23.59.59").getTime() / 1000 + "";
		} catch (Exception e) {
		}

		// The new request object is stored before it is sent, so onRequestFinish can tell its
		// response apart from any earlier one still in flight. A load-more that is still pending
		// is superseded by it.
		request = new ServiceStatisticsRequest();
		request.doAsyncRequest(((ServiceActivity) this.getActivity()).getServiceId(), dateStart, dateEnd, currentPage,
				this);
		((ImageView) listView.getEmptyView()).setImageBitmap(null);
	}

	/**
	 * tomcat解析
	 */
	void decodeTomcat(JSONObject result, int state) {
		// Acts only on state 200; any other state leaves the list, the page and the pull mode
		// untouched. On page 1 the old rows are cleared first. Each entry with a non-empty
		// check_date has its check_data fields copied under the key names the Tomcat adapter
		// reads, and the entries are appended in the order the server sent them.
		try {
			if (state == 200) {
				if (currentPage == 1) {
					// Clearing here, when the response arrives rather than when the request is
					// sent, keeps the previous rows visible during a reload. clear also forgets
					// the last header, so the first new row gets a header again.
					adapter.clear();
				}
				// getJSONArray, getJSONObject and every getString below throw when a key is
				// missing, which jumps to the catch. Rows appended before that point stay in the
				// adapter's list, but currentPage does not advance and notifyDataSetChanged is
				// skipped.
				JSONArray statisticsArray = result.getJSONArray("response");
				if (statisticsArray.length() > 0) {
					for (int idx = 0; idx < statisticsArray.length(); idx++) {
						JSONObject statistics = statisticsArray.getJSONObject(idx);
						// Entries with an empty check_date are skipped without notice. The value
						// is taken as epoch seconds, and a non-numeric one makes Long.parseLong
						// throw into the catch.
						if (statistics.getString("check_date").length() > 0) {
							JSONObject data = statistics.getJSONObject("check_data");
							HashMap<String, String> values = new HashMap<String, String>();
							// The left-hand keys are the names the adapter's getView reads; the
							// right-hand ones are the server's field names. Each metric brings a
							// min, an avg and a max, kept as the strings the server sent, and
							// seven metrics make 21 values.
							values.put("freeMemoryMin", data.getString("free_memory_min"));
							values.put("freeMemoryAvg", data.getString("free_memory_avg"));
							values.put("freeMemoryMax", data.getString("free_memory_max"));

							values.put("totalMemoryMin", data.getString("total_memory_min"));
							values.put("totalMemoryAvg", data.getString("total_memory_avg"));
							values.put("totalMemoryMax", data.getString("total_memory_max"));
							values.put("maxMemoryMin", data.getString("max_memory_min"));
							values.put("maxMemoryAvg", data.getString("max_memory_avg"));
							values.put("maxMemoryMax", data.getString("max_memory_max"));
							values.put("processMin", data.getString("processing_time_sec_min"));
							values.put("processAvg", data.getString("processing_time_sec_avg"));
							values.put("processMax", data.getString("processing_time_sec_max"));
							values.put("requireMin", data.getString("request_count_sec_min"));
							values.put("requireAvg", data.getString("request_count_sec_avg"));
							values.put("requireMax", data.getString("request_count_sec_max"));
							values.put("netinMin", data.getString("bytes_received_sec_min"));
							values.put("netinAvg", data.getString("bytes_received_sec_avg"));
							values.put("netinMax", data.getString("bytes_received_sec_max"));
							values.put("netoutMin", data.getString("bytes_sent_sec_min"));
							values.put("netoutAvg", data.getString("bytes_sent_sec_avg"));
							values.put("netoutMax", data.getString("bytes_sent_sec_max"));
							// addItem takes seconds, multiplies by 1000 for Date, and may put a
							// header row in front of this data row.
							adapter.addItem(Long.parseLong(statistics.getString("check_date")), values);
						}
					}
					// Advanced once per page that had entries, even when every entry was skipped
					// for an empty check_date.
					currentPage++;
					// BOTH turns pulling up for the next page back on after a page that returned
					// entries.
					refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					// An empty answer to a load-more shows the no-more-data toast. An empty first
					// page shows no toast; the empty view's no-data image covers that case.
					if (currentPage > 1) {
						MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(
								R.string.uprefresh_nomore_data));
					}
					// Once a page comes back empty, pulling up is turned off, and only a decoded
					// page with entries sets BOTH again.
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// Called in both branches, so a cleared first page with no entries redraws as an
				// empty list.
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			// Decode errors are only printed; onRequestFinish has already stopped the refresh
			// indicator.
			e.printStackTrace();
		}
	}

	/**
	 * apache解析
	 */
	void decodeApache(JSONObject result, int state) {
		// Same flow as decodeTomcat with two metrics: rps_* goes to reqMin/reqAvg/reqMax and
		// curr_reqs_* to connMin/connAvg/connMax, the six keys the Apache adapter reads.
		// onRequestFinish also sends any unlisted service type here.
		try {
			if (state == 200) {
				if (currentPage == 1) {
					adapter.clear();
				}
				JSONArray statisticsArray = result.getJSONArray("response");
				if (statisticsArray.length() > 0) {
					for (int idx = 0; idx < statisticsArray.length(); idx++) {
						JSONObject statistics = statisticsArray.getJSONObject(idx);
						if (statistics.getString("check_date").length() > 0) {
							JSONObject data = statistics.getJSONObject("check_data");
							HashMap<String, String> values = new HashMap<String, String>();
							values.put("reqMin", data.getString("rps_min"));
							values.put("reqAvg", data.getString("rps_avg"));
							values.put("reqMax", data.getString("rps_max"));
							values.put("connMin", data.getString("curr_reqs_min"));
							values.put("connAvg", data.getString("curr_reqs_avg"));
							values.put("connMax", data.getString("curr_reqs_max"));
							adapter.addItem(Long.parseLong(statistics.getString("check_date")), values);
						}
					}
					// The page counter and the pull mode follow the same rules as in decodeTomcat.
					currentPage++;
					refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					if (currentPage > 1) {
						MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(
								R.string.uprefresh_nomore_data));
					}
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike decodeTomcat, the state check sits outside the try, so a non-200 state skips the try
	 * entirely. The console line at the end is printed for every call, whatever the state.
	 */
	private void decodeMongodb(JSONObject result, int state) {
		if (state == 200) {
			try {
				if (currentPage == 1) {
					adapter.clear();
				}
				JSONArray statisticsArray = result.getJSONArray("response");
				if (statisticsArray.length() > 0) {
					for (int idx = 0; idx < statisticsArray.length(); idx++) {
						JSONObject statistics = statisticsArray.getJSONObject(idx);
						if (statistics.getString("check_date").length() > 0) {
							JSONObject data = statistics.getJSONObject("check_data");
							HashMap<String, String> values = new HashMap<String, String>();
							// The Mongodb values are stored under the generic freeMemory,
							// totalMemory, maxMemory, process and require key names, the fifteen
							// keys the Mongodb adapter binds to its cell. The netin and netout
							// keys are not filled for this type.
							values.put("freeMemoryMin", data.getString("connections_current_min"));
							values.put("freeMemoryAvg", data.getString("connections_current_avg"));
							values.put("freeMemoryMax", data.getString("connections_current_max"));
							values.put("totalMemoryMin", data.getString("globalLock_ratio_min"));
							values.put("totalMemoryAvg", data.getString("globalLock_ratio_avg"));
							values.put("totalMemoryMax", data.getString("globalLock_ratio_max"));
							values.put("maxMemoryMin", data.getString("page_faults_sec_min"));
							values.put("maxMemoryAvg", data.getString("page_faults_sec_avg"));
							values.put("maxMemoryMax", data.getString("page_faults_sec_max"));
							values.put("processMin", data.getString("indexCounters_missRatio_min"));
							values.put("processAvg", data.getString("indexCounters_missRatio_avg"));
							values.put("processMax", data.getString("indexCounters_missRatio_max"));
							values.put("requireMin", data.getString("indexCounters_btree_accesses_sec_min"));
							values.put("requireAvg", data.getString("indexCounters_btree_accesses_sec_avg"));
							values.put("requireMax", data.getString("indexCounters_btree_accesses_sec_max"));
							// A check_date that is not a number stops the whole loop here, through
							// the catch below.
							adapter.addItem(Long.parseLong(statistics.getString("check_date")), values);
						}
					}
					currentPage++;
					refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					if (currentPage > 1) {
						MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(
								R.string.uprefresh_nomore_data));
					}
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("decodeMongodb");
	}
	/**
	 * Fills all seven key groups the Redis adapter reads, 21 values per entry, with the same
	 * clear, append and page rules as decodeTomcat.
	 */
	private void decodeRedis(JSONObject result, int state) {
		try {
			if (state == 200) {
				if (currentPage == 1) {
					adapter.clear();
				}
				JSONArray statisticsArray = result.getJSONArray("response");
				if (statisticsArray.length() > 0) {
					for (int idx = 0; idx < statisticsArray.length(); idx++) {
						JSONObject statistics = statisticsArray.getJSONObject(idx);
						if (statistics.getString("check_date").length() > 0) {
							JSONObject data = statistics.getJSONObject("check_data");
							HashMap<String, String> values = new HashMap<String, String>();
							// Mapping for this type: connected_sec to freeMemory, keyspace_ratio
							// to totalMemory, used_memory to maxMemory, connected_clients to
							// process, blocked_clients to require, pubsub_channels to netin and
							// pubsub_patterns to netout, each with _min, _avg and _max.
							values.put("freeMemoryMin", data.getString("connected_sec_min"));
							values.put("freeMemoryAvg", data.getString("connected_sec_avg"));
							values.put("freeMemoryMax", data.getString("connected_sec_max"));
							values.put("totalMemoryMin", data.getString("keyspace_ratio_min"));
							values.put("totalMemoryAvg", data.getString("keyspace_ratio_avg"));
							values.put("totalMemoryMax", data.getString("keyspace_ratio_max"));
							values.put("maxMemoryMin", data.getString("used_memory_min"));
							values.put("maxMemoryAvg", data.getString("used_memory_avg"));
							values.put("maxMemoryMax", data.getString("used_memory_max"));
							values.put("processMin", data.getString("connected_clients_min"));
							values.put("processAvg", data.getString("connected_clients_avg"));
							values.put("processMax", data.getString("connected_clients_max"));
							values.put("requireMin", data.getString("blocked_clients_min"));
							values.put("requireAvg", data.getString("blocked_clients_avg"));
							values.put("requireMax", data.getString("blocked_clients_max"));
							values.put("netinMin", data.getString("pubsub_channels_min"));
							values.put("netinAvg", data.getString("pubsub_channels_avg"));
							values.put("netinMax", data.getString("pubsub_channels_max"));
							values.put("netoutMin", data.getString("pubsub_patterns_min"));
							values.put("netoutAvg", data.getString("pubsub_patterns_avg"));
							values.put("netoutMax", data.getString("pubsub_patterns_max"));
							adapter.addItem(Long.parseLong(statistics.getString("check_date")), values);
						}
					}
					// Reached only when the response array had at least one entry.
					currentPage++;
					refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					if (currentPage > 1) {
						MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(
								R.string.uprefresh_nomore_data));
					}
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the same JSON fields as decodeApache, rps_* and curr_reqs_*, but stores them under the
	 * freeMemory* and totalMemory* keys, the two groups the Nginx adapter shows.
	 */
	private void decodeNginx(JSONObject result, int state) {
		if (state == 200) {
			try {
				if (currentPage == 1) {
					adapter.clear();
				}
				JSONArray statisticsArray = result.getJSONArray("response");
				if (statisticsArray.length() > 0) {
					for (int idx = 0; idx < statisticsArray.length(); idx++) {
						JSONObject statistics = statisticsArray.getJSONObject(idx);
						if (statistics.getString("check_date").length() > 0) {
							JSONObject data = statistics.getJSONObject("check_data");
							HashMap<String, String> values = new HashMap<String, String>();
							values.put("freeMemoryMin", data.getString("rps_min"));
							values.put("freeMemoryAvg", data.getString("rps_avg"));
							values.put("freeMemoryMax", data.getString("rps_max"));
							values.put("totalMemoryMin", data.getString("curr_reqs_min"));
							values.put("totalMemoryAvg", data.getString("curr_reqs_avg"));
							values.put("totalMemoryMax", data.getString("curr_reqs_max"));
							adapter.addItem(Long.parseLong(statistics.getString("check_date")), values);
						}
					}
					// Same page and pull-mode handling as the other decoders.
					currentPage++;
					refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					if (currentPage > 1) {
						MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(
								R.string.uprefresh_nomore_data));
					}
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("decodeNginx");
	}
	/**
	 * Two groups per entry: total_requestRate_* under freeMemory* and total_resptime_* under
	 * totalMemory*, matching the six text views the IIS adapter fills.
	 */
	private void decodeIIS(JSONObject result, int state) {
		if (state == 200) {
			try {
				if (currentPage == 1) {
					adapter.clear();
				}
				JSONArray statisticsArray = result.getJSONArray("response");
				if (statisticsArray.length() > 0) {
					for (int idx = 0; idx < statisticsArray.length(); idx++) {
						JSONObject statistics = statisticsArray.getJSONObject(idx);
						if (statistics.getString("check_date").length() > 0) {
							JSONObject data = statistics.getJSONObject("check_data");
							HashMap<String, String> values = new HashMap<String, String>();
							values.put("freeMemoryMin", data.getString("total_requestRate_min"));
							values.put("freeMemoryAvg", data.getString("total_requestRate_avg"));
							values.put("freeMemoryMax", data.getString("total_requestRate_max"));
							values.put("totalMemoryMin", data.getString("total_resptime_min"));
							values.put("totalMemoryAvg", data.getString("total_resptime_avg"));
							values.put("totalMemoryMax", data.getString("total_resptime_max"));
							// The check_date string is parsed a second time here, after the
							// emptiness test above.
							adapter.addItem(Long.parseLong(statistics.getString("check_date")), values);
						}
					}
					currentPage++;
					refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					if (currentPage > 1) {
						MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(
								R.string.uprefresh_nomore_data));
					}
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("decodeiis");
	}
	/**
	 * Five groups, fifteen values per entry: curr_connections, keyspace_ratio, bytes, curr_items
	 * and mem_ratio, stored under freeMemory, totalMemory, maxMemory, process and require, the
	 * keys the Memcache adapter reads.
	 */
	private void decodeMemcache(JSONObject result, int state) {
		if (state == 200) {
			try {
				if (currentPage == 1) {
					adapter.clear();
				}
				JSONArray statisticsArray = result.getJSONArray("response");
				if (statisticsArray.length() > 0) {
					for (int idx = 0; idx < statisticsArray.length(); idx++) {
						JSONObject statistics = statisticsArray.getJSONObject(idx);
						if (statistics.getString("check_date").length() > 0) {
							JSONObject data = statistics.getJSONObject("check_data");
							HashMap<String, String> values = new HashMap<String, String>();
							values.put("freeMemoryMin", data.getString("curr_connections_min"));
							values.put("freeMemoryAvg", data.getString("curr_connections_avg"));
							values.put("freeMemoryMax", data.getString("curr_connections_max"));
							values.put("totalMemoryMin", data.getString("keyspace_ratio_min"));
							values.put("totalMemoryAvg", data.getString("keyspace_ratio_avg"));
							values.put("totalMemoryMax", data.getString("keyspace_ratio_max"));
							values.put("maxMemoryMin", data.getString("bytes_min"));
							values.put("maxMemoryAvg", data.getString("bytes_avg"));
							values.put("maxMemoryMax", data.getString("bytes_max"));
							values.put("processMin", data.getString("curr_items_min"));
							values.put("processAvg", data.getString("curr_items_avg"));
							values.put("processMax", data.getString("curr_items_max"));
							values.put("requireMin", data.getString("mem_ratio_min"));
							values.put("requireAvg", data.getString("mem_ratio_avg"));
							values.put("requireMax", data.getString("mem_ratio_max"));
							adapter.addItem(Long.parseLong(statistics.getString("check_date")), values);
						}
					}
					// Memcache pages advance the shared counter in the same way as the other
					// types.
					currentPage++;
					refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					if (currentPage > 1) {
						MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(
								R.string.uprefresh_nomore_data));
					}
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("decodeMemcache");
	}
	
	/**
	 * The same field-to-key mapping as decodeNginx: rps_* under freeMemory* and curr_reqs_* under
	 * totalMemory*, read by the Lighttpd adapter.
	 */
	private void decodeLighttpd(JSONObject result, int state) {
		if (state == 200) {
			try {
				if (currentPage == 1) {
					adapter.clear();
				}
				JSONArray statisticsArray = result.getJSONArray("response");
				if (statisticsArray.length() > 0) {
					for (int idx = 0; idx < statisticsArray.length(); idx++) {
						JSONObject statistics = statisticsArray.getJSONObject(idx);
						if (statistics.getString("check_date").length() > 0) {
							JSONObject data = statistics.getJSONObject("check_data");
							HashMap<String, String> values = new HashMap<String, String>();
							values.put("freeMemoryMin", data.getString("rps_min"));
							values.put("freeMemoryAvg", data.getString("rps_avg"));
							values.put("freeMemoryMax", data.getString("rps_max"));

							values.put("totalMemoryMin", data.getString("curr_reqs_min"));
							values.put("totalMemoryAvg", data.getString("curr_reqs_avg"));
							values.put("totalMemoryMax", data.getString("curr_reqs_max"));
							
							adapter.addItem(Long.parseLong(statistics.getString("check_date")), values);
						}
					}
					// Shares the page-counter rule with every other decoder.
					currentPage++;
					refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					if (currentPage > 1) {
						MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(
								R.string.uprefresh_nomore_data));
					}
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("decodeLighttpd");
	}
	
	/**
	 * Three groups, nine values per entry: connections, req_m and total_server_memory, stored
	 * under freeMemory, totalMemory and maxMemory for the Sqlserver adapter.
	 */
	private void decodeSqlserver(JSONObject result, int state) {
		if (state == 200) {
			try {
				if (currentPage == 1) {
					adapter.clear();
				}
				JSONArray statisticsArray = result.getJSONArray("response");
				if (statisticsArray.length() > 0) {
					for (int idx = 0; idx < statisticsArray.length(); idx++) {
						JSONObject statistics = statisticsArray.getJSONObject(idx);
						if (statistics.getString("check_date").length() > 0) {
							JSONObject data = statistics.getJSONObject("check_data");
							HashMap<String, String> values = new HashMap<String, String>();
							values.put("freeMemoryMin", data.getString("connections_min"));
							values.put("freeMemoryAvg", data.getString("connections_avg"));
							values.put("freeMemoryMax", data.getString("connections_max"));

							values.put("totalMemoryMin", data.getString("req_m_min"));
							values.put("totalMemoryAvg", data.getString("req_m_avg"));
							values.put("totalMemoryMax", data.getString("req_m_max"));
							
							values.put("maxMemoryMin", data.getString("total_server_memory_min"));
							values.put("maxMemoryAvg", data.getString("total_server_memory_avg"));
							values.put("maxMemoryMax", data.getString("total_server_memory_max"));
							
							adapter.addItem(Long.parseLong(statistics.getString("check_date")), values);
						}
					}
					// The counter moves only after a page with entries, as in the other decoders.
					currentPage++;
					refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					if (currentPage > 1) {
						MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(
								R.string.uprefresh_nomore_data));
					}
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("decodeSQLserver");
	}
	
	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		// Responses after onDestroyView, after a 206, or to a superseded request are dropped
		// entirely, and the refresh indicator is not touched.
		if (!isDestoryed && request == this.request) {
			// Stopped before any decoding, so the indicator clears even when decoding or the
			// message lookup throws.
			refreshListView.onRefreshComplete();
			try {
				// A 9999 response is logged and its message shown as a toast. getString throws
				// into the catch if the result has no message.
				if (state == 9999) {
					// 加载失败
					CLog.v(TAG, "onRequestFinish--------" + "state:9999" + "------" + "message:"
							+ result.getString("message"));
					MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
				} else if (state == 206) {
					// Marked before exitDialog is called; optString's default means a missing
					// message cannot throw in this branch.
					isDestoryed = true;
					((ServiceActivity) getActivity()).exitDialog(result.optString("message", ""));
				} else {
					// Every other state goes to a decoder, and each decoder ignores any state
					// other than 200. A response with some other code, 500 for example, changes no
					// rows but still sets the no-data image on the empty view after the chain.
					if (((ServiceActivity) this.getActivity()).getServiceType().equals("tomcat")) {
						decodeTomcat(result, state);
					} else if (((ServiceActivity) this.getActivity()).getServiceType().equals("apache")) {
						decodeApache(result, state);
					} else if (((ServiceActivity) this.getActivity()).getServiceType().equals("mongodb")) {
						decodeMongodb(result, state);
					} else if (((ServiceActivity) this.getActivity()).getServiceType().equals("redis")) {
						decodeRedis(result, state);
					} else if (((ServiceActivity) this.getActivity()).getServiceType().equals("nginx")) {
						decodeNginx(result, state);
					} else if (((ServiceActivity) this.getActivity()).getServiceType().equals("iis")) {
						decodeIIS(result, state);
					} else if (((ServiceActivity) this.getActivity()).getServiceType().equals("memcache")) {
						decodeMemcache(result, state);
					} else if (((ServiceActivity) this.getActivity()).getServiceType().equals("lighttpd")) {
						decodeLighttpd(result, state);
					} else if (((ServiceActivity) this.getActivity()).getServiceType().equals("sqlserver")) {
						decodeSqlserver(result, state);
					} else {
						decodeApache(result, state);
					}
					((ImageView) listView.getEmptyView()).setImageResource(R.drawable.nodata);
				}
			} catch (Exception e) {
				// Errors are only logged; the refresh indicator was completed above.
				e.printStackTrace();
				CLog.e(TAG, "onRequestFinish------" + "错误信息：" + e.toString());
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The current mode tells which edge was pulled. A pull from the top reloads from page 1;
		// anything else loads currentPage, which already points past the last decoded page. For
		// example, after two pages with entries currentPage is 3, so pulling up asks for page 3.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			reloadData();
		} else {
			// The same conversion from days to epoch seconds as in reloadData, including the
			// swallowed parse failure; both copies must change together.
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss");
			String dateStart = "";
			String dateEnd = "";
			try {
				dateStart = df.parse(startDay + " 00.00.00").getTime() / 1000 + "";
				dateEnd = df.parse(endDay + " 23.59.59").getTime() / 1000 + "";
			} catch (Exception e) {
			}
			// Replacing request here makes any reload response still pending stale, just as a
			// reload makes a pending load-more stale.
			request = new ServiceStatisticsRequest();
			request.doAsyncRequest(((ServiceActivity) this.getActivity()).getServiceId(), dateStart, dateEnd,
					currentPage, this);
		}
	}

	private void setFilterButton(boolean isExpand) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filterButton: {
			try {
				// The popup opens only when getPopupViewState returns false; otherwise the click
				// does nothing.
				if (!((ServiceActivity) getActivity()).getPopupViewState()) {
					ServiceActivity serviceActivity = ((ServiceActivity) getActivity());
					// The filter view is built once and its OK and Cancel buttons are routed back
					// to this onClick. Later openings only load the current range into it with
					// setDate.
					if (filterView == null) {
						filterView = new WarringFilterView(getActivity(), startDay, endDay);
						View view = filterView.getView();
						Button cancelButton = (Button) view.findViewById(R.id.cancelButton);
						cancelButton.setOnClickListener(this);
						Button okButton = (Button) view.findViewById(R.id.okButton);
						okButton.setOnClickListener(this);
					}else{
						filterView.setDate(startDay, endDay);
					}
					// The button height goes to the activity together with the popup's view.
					serviceActivity.popupView(filterView.getView(), v.getHeight());
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onClick-----R.id.filterButton-----" + "错误信息：" + e.toString());
			}
			break;
		}
		case R.id.okButton: {
			try {
				ServiceActivity serviceActivity = ((ServiceActivity) getActivity());
				// Only the start date is validated: dots become dashes and a midnight time is
				// appended, so yyyy.MM.dd becomes yyyy-MM-dd 00:00:00 before the check. The end
				// date is taken as it is.
				if (DateTimeUtil.isValidDateTime(filterView.getStartDate().replace(".", "-") + " 00:00:00")) {
					startDay = filterView.getStartDate();
					endDay = filterView.getEndDate();
					// getView() returns the fragment's root view, so this updates the label that
					// onCreateView filled.
					TextView tv = (TextView) getView().findViewById(R.id.infoTextView);
					tv.setText(startDay + " - " + endDay);
					// While a refresh is running, reloadData is called directly. Otherwise the
					// mode is set to PULL_FROM_START before setRefreshing, so the refresh that
					// follows counts as a pull from the top.
					if (refreshListView.isRefreshing()) {
						reloadData();
					} else {
						refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						refreshListView.setRefreshing();
					}
					// popupView(null, 0) is the same call the Cancel button makes to close the
					// popup.
					serviceActivity.popupView(null, 0);
				} else {
					// An invalid start date leaves the range unchanged and the popup open. The
					// dialog text has its @ replaced by the start date in dashed form.
					DialogManager dm = new DialogManager(getActivity());

					dm.showFilterViewDialog(getActivity().getResources().getString(R.string.filter_view_dialog_content)
							.replace("@", filterView.getStartDate().replace(".", "-") + ""));
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onClick-----R.id.okButton-----" + "错误信息：" + e.toString());
			}

			break;
		}
		case R.id.cancelButton: {
			try {
				((ServiceActivity) getActivity()).popupView(null, 0);
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onClick-----R.id.cancelButton-----" + "错误信息：" + e.toString());
			}
			break;
		}
		}
	}

	/**
	 * 统计适配器
	 */
	abstract class StatisticsAdapter extends BaseAdapter {
		/**
		 * Contract for the nine subclasses below: addItem takes a check_date in epoch seconds and
		 * the decoded metric map, and clear empties the rows and forgets the last header, so the
		 * next item starts a new group.
		 */
		public abstract void addItem(long date, HashMap<String, String> values);

		public abstract void clear();
	}

	/**
	 * tomcat统概适配器
	 */
	class StatisticsTomcatAdapter extends StatisticsAdapter {
		/**
		 * Pixel width of "00:00:00 " drawn with the date view's paint, measured once and then
		 * applied to every row's date view so the date column lines up. Zero means it has not been
		 * measured yet.
		 */
		int width = 0;
		/**
		 * Flat row list that mixes header maps, which hold only a date key with HTML text, and
		 * data maps, which hold a date key plus the metric keys.
		 */
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		/**
		 * Year-month of the last header added. addItem compares against it, so a header is added
		 * only when the month changes.
		 */
		String lastDate = "";

		@Override
		public void addItem(long date, HashMap<String, String> values) {
			// The pattern gives year.month, a space, then the day followed by 日, so split yields
			// two parts: the first names the group and the second labels the row. For example,
			// records on the 3rd and 4th of one month give one header and two rows labelled 03日
			// and 04日, and a record from the next month adds a second header. The device time zone
			// applies.
			SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy.MM dd日", Locale.CHINA);
			String[] dateArray = dateFormate.format(new Date(date * 1000)).split(" ");

			// 日期变化时插入日期标题行
			if (!dateArray[0].equals(lastDate)) {
				lastDate = dateArray[0];
				Map<String, String> map = new HashMap<String, String>();
				// The header text is HTML carrying a font color and size, and getView renders it
				// through Html.fromHtml.
				map.put("date", "<font color=\"#224455\" size=\"24px\">" + lastDate + "</font>");
				list.add(map);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("date", dateArray[1]);
			// The entries of values are copied into the row's own map after date is set, so a
			// values map that also held a date key would replace the day label.
			map.putAll(values);
			list.add(map);
		}

		/*
		 * 清空列表所有内容
		 */
		@Override
		public void clear() {
			// Resetting lastDate gives the first item after a clear a header even when it falls in
			// the same month as before.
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
			// Row ids are positions, so they change whenever the list is cleared and reloaded.
			return position;
		}

		/*
		 * 数据行为 0，日期标题行为 1
		 */
		@Override
		public int getItemViewType(int position) {
			// A map with exactly one entry is a header. This relies on data rows always holding at
			// least one metric key besides date, which every decode method provides.
			Map<String, String> map = list.get(position);
			if (map.size() > 1) {
				return 0;
			} else {
				return 1;
			}
		}

		/*
		 * 视图类型数量
		 */
		@Override
		public int getViewTypeCount() {
			// Two types let the ListView recycle headers and data rows separately, so a
			// convertView handed in always comes from the same layout as the row it is reused for.
			// That matters because getView chooses a layout only when convertView is null.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = list.get(position);
			if (convertView == null) {
				// Data rows use the Tomcat cell and headers use the shared message cell. Both
				// layouts must contain stateView and minSeparateView, which are looked up for
				// every row.
				if (map.size() > 1) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.service_statistic_cell, null);
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.warring_message_cell, null);
				}
				// Measured on whichever view is inflated first, header or data row, and then
				// reused by every later row.
				if (width == 0) {
					TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
					width = (int) dateTextView.getPaint().measureText("00:00:00 ");
				}
			}
			TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
			// Both kinds of row go through Html.fromHtml; for data rows the text is just the plain
			// day label.
			dateTextView.setText(Html.fromHtml(map.get("date")));
			dateTextView.setWidth(width);
			SeparateView view = (SeparateView) convertView.findViewById(R.id.minSeparateView);

			// Header rows hide the state image, blank the content text and give the separator type
			// 1; data rows show the content layout and use type 2. Each branch sets everything it
			// relies on, because a recycled view keeps whatever the previous row of the same type
			// left in it.
			if (map.size() <= 1) {
				convertView.findViewById(R.id.stateImageView).setVisibility(View.GONE);
				TextView contentView = (TextView) convertView.findViewById(R.id.contentTextView);
				contentView.setText("");
				view.setType(1);
			} else {
				LinearLayout llvw = (LinearLayout) convertView.findViewById(R.id.contentLayout);
				// Made visible on every bind instead of relying on the layout's default.
				llvw.setVisibility(View.VISIBLE);

				((TextView) llvw.findViewById(R.id.jvmMemMinTextView)).setText("最小 : "
						+ map.get("freeMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmMemAvgTextView)).setText("平均 : "
						+ map.get("freeMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmMemMaxTextView)).setText("最大 : "
						+ map.get("freeMemoryMax"));

				((TextView) llvw.findViewById(R.id.jvmAllMinTextView)).setText("最小 : "
						+ map.get("totalMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmAllAvgTextView)).setText("平均 : "
						+ map.get("totalMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmAllMaxTextView)).setText("最大 : "
						+ map.get("totalMemoryMax"));

				((TextView) llvw.findViewById(R.id.jvmUsedMinTextView)).setText("最小 : "
						+ map.get("maxMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmUsedAvgTextView)).setText("平均 : "
						+ map.get("maxMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmUsedMaxTextView)).setText("最大 : "
						+ map.get("maxMemoryMax"));

				((TextView) llvw.findViewById(R.id.processMinTextView)).setText("最小 : "
						+ map.get("processMin"));
				((TextView) llvw.findViewById(R.id.processAvgTextView)).setText("平均 : "
						+ map.get("processAvg"));
				((TextView) llvw.findViewById(R.id.processMaxTextView)).setText("最大 : "
						+ map.get("processMax"));

				((TextView) llvw.findViewById(R.id.reqMinTextView)).setText("最小 : "
						+ map.get("requireMin"));
				((TextView) llvw.findViewById(R.id.reqAvgTextView)).setText("平均 : "
						+ map.get("requireAvg"));
				((TextView) llvw.findViewById(R.id.reqMaxTextView)).setText("最大 : "
						+ map.get("requireMax"));

				((TextView) llvw.findViewById(R.id.netInMinTextView)).setText("最小 : "
						+ map.get("netinMin"));
				((TextView) llvw.findViewById(R.id.netInAvgTextView)).setText("平均 : "
						+ map.get("netinAvg"));
				((TextView) llvw.findViewById(R.id.netInMaxTextView)).setText("最大 : "
						+ map.get("netinMax"));

				((TextView) llvw.findViewById(R.id.netOutMinTextView)).setText("最小 : "
						+ map.get("netoutMin"));
				((TextView) llvw.findViewById(R.id.netOutAvgTextView)).setText("平均 : "
						+ map.get("netoutAvg"));
				((TextView) llvw.findViewById(R.id.netOutMaxTextView)).setText("最大 : "
						+ map.get("netoutMax"));
				// Type 2 is the separator style for data rows, set after all 21 text views are
				// filled.
				view.setType(2);
			}
			return convertView;
		}
	}

	/**
	 * apache统概适配器
	 */
	class StatisticsApacheAdapter extends StatisticsAdapter {
		/**
		 * Same structure as the Tomcat adapter; only the cell layout and the six keys read in
		 * getView differ.
		 */
		int width = 0;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String lastDate = "";

		@Override
		public void addItem(long date, HashMap<String, String> values) {
			SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy.MM dd日", Locale.CHINA);
			// Same split as in the Tomcat adapter: the year.month part drives the headers and the
			// day part labels the row.
			String[] dateArray = dateFormate.format(new Date(date * 1000)).split(" ");

			// 日期变化时插入日期标题行
			if (!dateArray[0].equals(lastDate)) {
				lastDate = dateArray[0];
				Map<String, String> map = new HashMap<String, String>();
				map.put("date", "<font color=\"#224455\" size=\"24px\">" + lastDate + "</font>");
				list.add(map);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("date", dateArray[1]);
			map.putAll(values);
			list.add(map);
		}

		/*
		 * 清空列表所有内容
		 */
		@Override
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

		/*
		 * 数据行为 0，日期标题行为 1
		 */
		@Override
		public int getItemViewType(int position) {
			Map<String, String> map = list.get(position);
			// Relies on decodeApache putting six metric keys into each data map, so data maps
			// always have more than one entry.
			if (map.size() > 1) {
				return 0;
			} else {
				return 1;
			}
		}

		/*
		 * 视图类型数量
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = list.get(position);
			if (convertView == null) {
				if (map.size() > 1) {
					// Apache data rows use their own cell, which must define the req and conn min,
					// avg and max text views bound below.
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.apache_statistic_cell, null);
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.warring_message_cell, null);
				}
				if (width == 0) {
					TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
					width = (int) dateTextView.getPaint().measureText("00:00:00 ");
				}
			}
			TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
			dateTextView.setText(Html.fromHtml(map.get("date")));
			dateTextView.setWidth(width);
			SeparateView view = (SeparateView) convertView.findViewById(R.id.minSeparateView);

			if (map.size() <= 1) {
				convertView.findViewById(R.id.stateImageView).setVisibility(View.GONE);
				TextView contentView = (TextView) convertView.findViewById(R.id.contentTextView);
				contentView.setText("");
				view.setType(1);
			} else {
				LinearLayout llvw = (LinearLayout) convertView.findViewById(R.id.contentLayout);
				// Each of the six views gets a Chinese min, avg or max prefix, then the stored
				// string; a missing key would print as null.
				llvw.setVisibility(View.VISIBLE);

				((TextView) llvw.findViewById(R.id.reqMinTextView)).setText("最小 : " + map.get("reqMin"));
				((TextView) llvw.findViewById(R.id.reqAvgTextView)).setText("平均 : " + map.get("reqAvg"));
				((TextView) llvw.findViewById(R.id.reqMaxTextView)).setText("最大 : " + map.get("reqMax"));

				((TextView) llvw.findViewById(R.id.connMinTextView)).setText("最小 : " + map.get("connMin"));
				((TextView) llvw.findViewById(R.id.connAvgTextView)).setText("平均 : " + map.get("connAvg"));
				((TextView) llvw.findViewById(R.id.connMaxTextView)).setText("最大 : " + map.get("connMax"));

				// The separator is switched to the data-row style after the six values are
				// written.
				view.setType(2);
			}
			return convertView;
		}
	}

	/**
	 * mongodb统概适配器
	 */
	class StatisticsMongodbAdapter extends StatisticsAdapter {
		/**
		 * Binds the five generic key groups that decodeMongodb fills; the rest of the row handling
		 * matches the Tomcat adapter.
		 */
		int width = 0;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String lastDate = "";

		@Override
		public void addItem(long date, HashMap<String, String> values) {
			SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy.MM dd日", Locale.CHINA);
			String[] dateArray = dateFormate.format(new Date(date * 1000)).split(" ");

			// 日期变化时插入日期标题行
			if (!dateArray[0].equals(lastDate)) {
				// A header is added before the first item after a clear and each time the
				// year-month changes.
				lastDate = dateArray[0];
				Map<String, String> map = new HashMap<String, String>();
				map.put("date", "<font color=\"#224455\" size=\"24px\">" + lastDate + "</font>");
				list.add(map);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("date", dateArray[1]);
			map.putAll(values);
			list.add(map);
		}

		/*
		 * 清空列表所有内容
		 */
		@Override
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

		/*
		 * 数据行为 0，日期标题行为 1
		 */
		@Override
		public int getItemViewType(int position) {
			Map<String, String> map = list.get(position);
			if (map.size() > 1) {
				return 0;
			} else {
				return 1;
			}
		}

		/*
		 * 视图类型数量
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = list.get(position);
			if (convertView == null) {
				if (map.size() > 1) {
					// mongodb_statistic_cell must provide the jvm, process and req text views used
					// below, fifteen in all.
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.mongodb_statistic_cell, null);
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.warring_message_cell, null);
				}
				if (width == 0) {
					TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
					width = (int) dateTextView.getPaint().measureText("00:00:00 ");
				}
			}
			TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
			dateTextView.setText(Html.fromHtml(map.get("date")));
			dateTextView.setWidth(width);
			SeparateView view = (SeparateView) convertView.findViewById(R.id.minSeparateView);

			if (map.size() <= 1) {
				convertView.findViewById(R.id.stateImageView).setVisibility(View.GONE);
				TextView contentView = (TextView) convertView.findViewById(R.id.contentTextView);
				contentView.setText("");
				view.setType(1);
			} else {
				LinearLayout llvw = (LinearLayout) convertView.findViewById(R.id.contentLayout);
				llvw.setVisibility(View.VISIBLE);

				((TextView) llvw.findViewById(R.id.jvmMemMinTextView)).setText("最小 : "
						+ map.get("freeMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmMemAvgTextView)).setText("平均 : "
						+ map.get("freeMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmMemMaxTextView)).setText("最大 : "
						+ map.get("freeMemoryMax"));

				((TextView) llvw.findViewById(R.id.jvmAllMinTextView)).setText("最小 : "
						+ map.get("totalMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmAllAvgTextView)).setText("平均 : "
						+ map.get("totalMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmAllMaxTextView)).setText("最大 : "
						+ map.get("totalMemoryMax"));

				((TextView) llvw.findViewById(R.id.jvmUsedMinTextView)).setText("最小 : "
						+ map.get("maxMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmUsedAvgTextView)).setText("平均 : "
						+ map.get("maxMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmUsedMaxTextView)).setText("最大 : "
						+ map.get("maxMemoryMax"));

				((TextView) llvw.findViewById(R.id.processMinTextView)).setText("最小 : "
						+ map.get("processMin"));
				((TextView) llvw.findViewById(R.id.processAvgTextView)).setText("平均 : "
						+ map.get("processAvg"));
				((TextView) llvw.findViewById(R.id.processMaxTextView)).setText("最大 : "
						+ map.get("processMax"));

				((TextView) llvw.findViewById(R.id.reqMinTextView)).setText("最小 : "
						+ map.get("requireMin"));
				((TextView) llvw.findViewById(R.id.reqAvgTextView)).setText("平均 : "
						+ map.get("requireAvg"));
				((TextView) llvw.findViewById(R.id.reqMaxTextView)).setText("最大 : "
						+ map.get("requireMax"));

				// Data-row separator style, as in the other adapters.
				view.setType(2);
			}
			return convertView;
		}
	}
	
	/**
	 * redis统计适配器
	 */
	class StatisticsRedisAdapter extends StatisticsAdapter {
		/**
		 * Binds all seven key groups that decodeRedis fills, 21 text views, the same set the
		 * Tomcat adapter reads.
		 */
		int width = 0;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String lastDate = "";

		@Override
		public void addItem(long date, HashMap<String, String> values) {
			SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy.MM dd日", Locale.CHINA);
			String[] dateArray = dateFormate.format(new Date(date * 1000)).split(" ");

			// 日期变化时插入日期标题行
			if (!dateArray[0].equals(lastDate)) {
				lastDate = dateArray[0];
				Map<String, String> map = new HashMap<String, String>();
				map.put("date", "<font color=\"#224455\" size=\"24px\">" + lastDate + "</font>");
				list.add(map);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("date", dateArray[1]);
			map.putAll(values);
			list.add(map);
		}

		/*
		 * 清空列表所有内容
		 */
		@Override
		public void clear() {
			// Called by decodeRedis on page 1 before new entries are added.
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

		/*
		 * 数据行为 0，日期标题行为 1
		 */
		@Override
		public int getItemViewType(int position) {
			Map<String, String> map = list.get(position);
			if (map.size() > 1) {
				return 0;
			} else {
				return 1;
			}
		}

		/*
		 * 视图类型数量
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = list.get(position);
			if (convertView == null) {
				if (map.size() > 1) {
					// redis_statistic_cell must hold all seven groups of views, netIn and netOut
					// included.
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.redis_statistic_cell, null);
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.warring_message_cell, null);
				}
				if (width == 0) {
					TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
					width = (int) dateTextView.getPaint().measureText("00:00:00 ");
				}
			}
			TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
			dateTextView.setText(Html.fromHtml(map.get("date")));
			dateTextView.setWidth(width);
			SeparateView view = (SeparateView) convertView.findViewById(R.id.minSeparateView);

			if (map.size() <= 1) {
				convertView.findViewById(R.id.stateImageView).setVisibility(View.GONE);
				TextView contentView = (TextView) convertView.findViewById(R.id.contentTextView);
				contentView.setText("");
				view.setType(1);
			} else {
				LinearLayout llvw = (LinearLayout) convertView.findViewById(R.id.contentLayout);
				llvw.setVisibility(View.VISIBLE);

				((TextView) llvw.findViewById(R.id.jvmMemMinTextView)).setText("最小 : "
						+ map.get("freeMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmMemAvgTextView)).setText("平均 : "
						+ map.get("freeMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmMemMaxTextView)).setText("最大 : "
						+ map.get("freeMemoryMax"));

				((TextView) llvw.findViewById(R.id.jvmAllMinTextView)).setText("最小 : "
						+ map.get("totalMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmAllAvgTextView)).setText("平均 : "
						+ map.get("totalMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmAllMaxTextView)).setText("最大 : "
						+ map.get("totalMemoryMax"));

				((TextView) llvw.findViewById(R.id.jvmUsedMinTextView)).setText("最小 : "
						+ map.get("maxMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmUsedAvgTextView)).setText("平均 : "
						+ map.get("maxMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmUsedMaxTextView)).setText("最大 : "
						+ map.get("maxMemoryMax"));

				((TextView) llvw.findViewById(R.id.processMinTextView)).setText("最小 : "
						+ map.get("processMin"));
				((TextView) llvw.findViewById(R.id.processAvgTextView)).setText("平均 : "
						+ map.get("processAvg"));
				((TextView) llvw.findViewById(R.id.processMaxTextView)).setText("最大 : "
						+ map.get("processMax"));

				((TextView) llvw.findViewById(R.id.reqMinTextView)).setText("最小 : "
						+ map.get("requireMin"));
				((TextView) llvw.findViewById(R.id.reqAvgTextView)).setText("平均 : "
						+ map.get("requireAvg"));
				((TextView) llvw.findViewById(R.id.reqMaxTextView)).setText("最大 : "
						+ map.get("requireMax"));

				((TextView) llvw.findViewById(R.id.netInMinTextView)).setText("最小 : "
						+ map.get("netinMin"));
				((TextView) llvw.findViewById(R.id.netInAvgTextView)).setText("平均 : "
						+ map.get("netinAvg"));
				((TextView) llvw.findViewById(R.id.netInMaxTextView)).setText("最大 : "
						+ map.get("netinMax"));

				((TextView) llvw.findViewById(R.id.netOutMinTextView)).setText("最小 : "
						+ map.get("netoutMin"));
				((TextView) llvw.findViewById(R.id.netOutAvgTextView)).setText("平均 : "
						+ map.get("netoutAvg"));
				((TextView) llvw.findViewById(R.id.netOutMaxTextView)).setText("最大 : "
						+ map.get("netoutMax"));
				// The data-row separator is set after all seven groups are written.
				view.setType(2);
			}
			return convertView;
		}
	}
	
	/**
	 * nginx统计适配器
	 */
	class StatisticsNginxAdapter extends StatisticsAdapter {
		/**
		 * Binds only the freeMemory and totalMemory groups, the two that decodeNginx fills.
		 */
		int width = 0;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String lastDate = "";

		@Override
		public void addItem(long date, HashMap<String, String> values) {
			SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy.MM dd日", Locale.CHINA);
			String[] dateArray = dateFormate.format(new Date(date * 1000)).split(" ");

			// 日期变化时插入日期标题行
			if (!dateArray[0].equals(lastDate)) {
				lastDate = dateArray[0];
				Map<String, String> map = new HashMap<String, String>();
				map.put("date", "<font color=\"#224455\" size=\"24px\">" + lastDate + "</font>");
				list.add(map);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("date", dateArray[1]);
			map.putAll(values);
			list.add(map);
		}

		/*
		 * 清空列表所有内容
		 */
		@Override
		public void clear() {
			lastDate = "";
			list.clear();
		}

		@Override
		public int getCount() {
			// Headers count as rows, so this is the number of entries plus one header per month
			// group.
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

		/*
		 * 数据行为 0，日期标题行为 1
		 */
		@Override
		public int getItemViewType(int position) {
			Map<String, String> map = list.get(position);
			if (map.size() > 1) {
				return 0;
			} else {
				return 1;
			}
		}

		/*
		 * 视图类型数量
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = list.get(position);
			if (convertView == null) {
				if (map.size() > 1) {
					// nginx_statistic_cell needs only the jvmMem and jvmAll groups of text views.
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.nginx_statistic_cell, null);
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.warring_message_cell, null);
				}
				if (width == 0) {
					TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
					width = (int) dateTextView.getPaint().measureText("00:00:00 ");
				}
			}
			TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
			dateTextView.setText(Html.fromHtml(map.get("date")));
			dateTextView.setWidth(width);
			SeparateView view = (SeparateView) convertView.findViewById(R.id.minSeparateView);

			if (map.size() <= 1) {
				convertView.findViewById(R.id.stateImageView).setVisibility(View.GONE);
				TextView contentView = (TextView) convertView.findViewById(R.id.contentTextView);
				contentView.setText("");
				view.setType(1);
			} else {
				LinearLayout llvw = (LinearLayout) convertView.findViewById(R.id.contentLayout);
				llvw.setVisibility(View.VISIBLE);

				((TextView) llvw.findViewById(R.id.jvmMemMinTextView)).setText("最小 : "+ map.get("freeMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmMemAvgTextView)).setText("平均 : "+ map.get("freeMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmMemMaxTextView)).setText("最大 : "+ map.get("freeMemoryMax"));

				((TextView) llvw.findViewById(R.id.jvmAllMinTextView)).setText("最小 : "+ map.get("totalMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmAllAvgTextView)).setText("平均 : "+ map.get("totalMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmAllMaxTextView)).setText("最大 : "+ map.get("totalMemoryMax"));

				// Data-row separator style.
				view.setType(2);
			}
			return convertView;
		}
	}
	
	
	/**
	 * IIS统计适配器
	 */
	class StatisticsIISAdapter extends StatisticsAdapter {
		/**
		 * Binds the two groups that decodeIIS fills, request rate and response time, stored under
		 * the freeMemory and totalMemory keys.
		 */
		int width = 0;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String lastDate = "";

		@Override
		public void addItem(long date, HashMap<String, String> values) {
			SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy.MM dd日", Locale.CHINA);
			String[] dateArray = dateFormate.format(new Date(date * 1000)).split(" ");

			// 日期变化时插入日期标题行
			if (!dateArray[0].equals(lastDate)) {
				lastDate = dateArray[0];
				Map<String, String> map = new HashMap<String, String>();
				map.put("date", "<font color=\"#224455\" size=\"24px\">" + lastDate + "</font>");
				list.add(map);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("date", dateArray[1]);
			map.putAll(values);
			list.add(map);
		}

		/*
		 * 清空列表所有内容
		 */
		@Override
		public void clear() {
			lastDate = "";
			// Empties the rows without notifying the list; the decoder calls notifyDataSetChanged
			// after appending.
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

		/*
		 * 数据行为 0，日期标题行为 1
		 */
		@Override
		public int getItemViewType(int position) {
			Map<String, String> map = list.get(position);
			if (map.size() > 1) {
				return 0;
			} else {
				return 1;
			}
		}

		/*
		 * 视图类型数量
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = list.get(position);
			if (convertView == null) {
				if (map.size() > 1) {
					// iis_statistic_cell supplies the six min, avg and max views bound below.
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.iis_statistic_cell, null);
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.warring_message_cell, null);
				}
				if (width == 0) {
					TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
					width = (int) dateTextView.getPaint().measureText("00:00:00 ");
				}
			}
			TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
			dateTextView.setText(Html.fromHtml(map.get("date")));
			dateTextView.setWidth(width);
			SeparateView view = (SeparateView) convertView.findViewById(R.id.minSeparateView);

			if (map.size() <= 1) {
				convertView.findViewById(R.id.stateImageView).setVisibility(View.GONE);
				TextView contentView = (TextView) convertView.findViewById(R.id.contentTextView);
				contentView.setText("");
				view.setType(1);
			} else {
				LinearLayout llvw = (LinearLayout) convertView.findViewById(R.id.contentLayout);
				llvw.setVisibility(View.VISIBLE);

				((TextView) llvw.findViewById(R.id.jvmMemMinTextView)).setText("最小 : "+ map.get("freeMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmMemAvgTextView)).setText("平均 : "+ map.get("freeMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmMemMaxTextView)).setText("最大 : "+ map.get("freeMemoryMax"));

				((TextView) llvw.findViewById(R.id.jvmAllMinTextView)).setText("最小 : "+ map.get("totalMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmAllAvgTextView)).setText("平均 : "+ map.get("totalMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmAllMaxTextView)).setText("最大 : "+ map.get("totalMemoryMax"));

				// Data-row separator style.
				view.setType(2);
			}
			return convertView;
		}
	}
	
	/**
	 * Memcache adapter: binds the five key groups that decodeMemcache fills, fifteen text views,
	 * with the same header and recycling rules as the Tomcat adapter.
	 */
	class StatisticsMemcacheAdapter extends StatisticsAdapter {
		int width = 0;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String lastDate = "";

		@Override
		public void addItem(long date, HashMap<String, String> values) {
			SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy.MM dd日", Locale.CHINA);
			String[] dateArray = dateFormate.format(new Date(date * 1000)).split(" ");

			// 日期变化时插入日期标题行
			if (!dateArray[0].equals(lastDate)) {
				lastDate = dateArray[0];
				Map<String, String> map = new HashMap<String, String>();
				map.put("date", "<font color=\"#224455\" size=\"24px\">" + lastDate + "</font>");
				list.add(map);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("date", dateArray[1]);
			map.putAll(values);
			// The data row always follows its header, if one was added, so each group starts with
			// its header.
			list.add(map);
		}

		/*
		 * 清空列表所有内容
		 */
		@Override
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

		/*
		 * 数据行为 0，日期标题行为 1
		 */
		@Override
		public int getItemViewType(int position) {
			Map<String, String> map = list.get(position);
			if (map.size() > 1) {
				return 0;
			} else {
				return 1;
			}
		}

		/*
		 * 视图类型数量
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = list.get(position);
			if (convertView == null) {
				if (map.size() > 1) {
					// memcache_statistic_cell must contain the jvm, process and req view groups.
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.memcache_statistic_cell, null);
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.warring_message_cell, null);
				}
				if (width == 0) {
					TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
					width = (int) dateTextView.getPaint().measureText("00:00:00 ");
				}
			}
			TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
			dateTextView.setText(Html.fromHtml(map.get("date")));
			dateTextView.setWidth(width);
			SeparateView view = (SeparateView) convertView.findViewById(R.id.minSeparateView);

			if (map.size() <= 1) {
				convertView.findViewById(R.id.stateImageView).setVisibility(View.GONE);
				TextView contentView = (TextView) convertView.findViewById(R.id.contentTextView);
				contentView.setText("");
				view.setType(1);
			} else {
				LinearLayout llvw = (LinearLayout) convertView.findViewById(R.id.contentLayout);
				llvw.setVisibility(View.VISIBLE);

				((TextView) llvw.findViewById(R.id.jvmMemMinTextView)).setText("最小 : "+ map.get("freeMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmMemAvgTextView)).setText("平均 : "+ map.get("freeMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmMemMaxTextView)).setText("最大 : "+ map.get("freeMemoryMax"));

				((TextView) llvw.findViewById(R.id.jvmAllMinTextView)).setText("最小 : "+ map.get("totalMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmAllAvgTextView)).setText("平均 : "+ map.get("totalMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmAllMaxTextView)).setText("最大 : "+ map.get("totalMemoryMax"));

				((TextView) llvw.findViewById(R.id.jvmUsedMinTextView)).setText("最小 : "+ map.get("maxMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmUsedAvgTextView)).setText("平均 : "+ map.get("maxMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmUsedMaxTextView)).setText("最大 : "+ map.get("maxMemoryMax"));

				((TextView) llvw.findViewById(R.id.processMinTextView)).setText("最小 : "+ map.get("processMin"));
				((TextView) llvw.findViewById(R.id.processAvgTextView)).setText("平均 : "+ map.get("processAvg"));
				((TextView) llvw.findViewById(R.id.processMaxTextView)).setText("最大 : "+ map.get("processMax"));

				((TextView) llvw.findViewById(R.id.reqMinTextView)).setText("最小 : "+ map.get("requireMin"));
				((TextView) llvw.findViewById(R.id.reqAvgTextView)).setText("平均 : "+ map.get("requireAvg"));
				((TextView) llvw.findViewById(R.id.reqMaxTextView)).setText("最大 : "+ map.get("requireMax"));

				// Data-row separator style.
				view.setType(2);
			}
			return convertView;
		}
	}
	
	/**
	 * Lighttpd adapter: binds the same two key groups as the Nginx adapter, filled by
	 * decodeLighttpd.
	 */
	class StatisticsLighttpdAdapter extends StatisticsAdapter {
		int width = 0;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String lastDate = "";

		@Override
		public void addItem(long date, HashMap<String, String> values) {
			SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy.MM dd日", Locale.CHINA);
			String[] dateArray = dateFormate.format(new Date(date * 1000)).split(" ");

			// 日期变化时插入日期标题行
			if (!dateArray[0].equals(lastDate)) {
				lastDate = dateArray[0];
				Map<String, String> map = new HashMap<String, String>();
				map.put("date", "<font color=\"#224455\" size=\"24px\">" + lastDate + "</font>");
				list.add(map);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("date", dateArray[1]);
			map.putAll(values);
			list.add(map);
		}

		/*
		 * 清空列表所有内容
		 */
		@Override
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

		/*
		 * 数据行为 0，日期标题行为 1
		 */
		@Override
		public int getItemViewType(int position) {
			Map<String, String> map = list.get(position);
			// The size test separates headers from data rows exactly as in the other adapters.
			if (map.size() > 1) {
				return 0;
			} else {
				return 1;
			}
		}

		/*
		 * 视图类型数量
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = list.get(position);
			if (convertView == null) {
				if (map.size() > 1) {
					// lighttpd_statistic_cell needs the jvmMem and jvmAll groups of text views.
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.lighttpd_statistic_cell, null);
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.warring_message_cell, null);
				}
				if (width == 0) {
					TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
					width = (int) dateTextView.getPaint().measureText("00:00:00 ");
				}
			}
			TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
			dateTextView.setText(Html.fromHtml(map.get("date")));
			dateTextView.setWidth(width);
			SeparateView view = (SeparateView) convertView.findViewById(R.id.minSeparateView);

			if (map.size() <= 1) {
				convertView.findViewById(R.id.stateImageView).setVisibility(View.GONE);
				TextView contentView = (TextView) convertView.findViewById(R.id.contentTextView);
				contentView.setText("");
				view.setType(1);
			} else {
				LinearLayout llvw = (LinearLayout) convertView.findViewById(R.id.contentLayout);
				llvw.setVisibility(View.VISIBLE);

				((TextView) llvw.findViewById(R.id.jvmMemMinTextView)).setText("最小 : "+ map.get("freeMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmMemAvgTextView)).setText("平均 : "+ map.get("freeMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmMemMaxTextView)).setText("最大 : "+ map.get("freeMemoryMax"));

				((TextView) llvw.findViewById(R.id.jvmAllMinTextView)).setText("最小 : "+ map.get("totalMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmAllAvgTextView)).setText("平均 : "+ map.get("totalMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmAllMaxTextView)).setText("最大 : "+ map.get("totalMemoryMax"));

				// Data-row separator style.
				view.setType(2);
			}
			return convertView;
		}
	}
	
	/**
	 * Sqlserver adapter: binds the three key groups that decodeSqlserver fills, nine text views in
	 * all.
	 */
	class StatisticsSqlserverAdapter extends StatisticsAdapter {
		int width = 0;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String lastDate = "";

		@Override
		public void addItem(long date, HashMap<String, String> values) {
			SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy.MM dd日", Locale.CHINA);
			String[] dateArray = dateFormate.format(new Date(date * 1000)).split(" ");

			// 日期变化时插入日期标题行
			if (!dateArray[0].equals(lastDate)) {
				lastDate = dateArray[0];
				Map<String, String> map = new HashMap<String, String>();
				map.put("date", "<font color=\"#224455\" size=\"24px\">" + lastDate + "</font>");
				list.add(map);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("date", dateArray[1]);
			map.putAll(values);
			list.add(map);
		}

		/*
		 * 清空列表所有内容
		 */
		@Override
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

		/*
		 * 数据行为 0，日期标题行为 1
		 */
		@Override
		public int getItemViewType(int position) {
			Map<String, String> map = list.get(position);
			// Data maps here hold the date plus nine metric keys, so they always take the data-row
			// branch.
			if (map.size() > 1) {
				return 0;
			} else {
				return 1;
			}
		}

		/*
		 * 视图类型数量
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = list.get(position);
			if (convertView == null) {
				if (map.size() > 1) {
					// sqlserver_statistic_cell must supply the jvmMem, jvmAll and jvmUsed groups
					// of views.
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.sqlserver_statistic_cell, null);
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.warring_message_cell, null);
				}
				if (width == 0) {
					TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
					width = (int) dateTextView.getPaint().measureText("00:00:00 ");
				}
			}
			TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
			dateTextView.setText(Html.fromHtml(map.get("date")));
			dateTextView.setWidth(width);
			SeparateView view = (SeparateView) convertView.findViewById(R.id.minSeparateView);

			if (map.size() <= 1) {
				convertView.findViewById(R.id.stateImageView).setVisibility(View.GONE);
				TextView contentView = (TextView) convertView.findViewById(R.id.contentTextView);
				contentView.setText("");
				view.setType(1);
			} else {
				LinearLayout llvw = (LinearLayout) convertView.findViewById(R.id.contentLayout);
				llvw.setVisibility(View.VISIBLE);

				((TextView) llvw.findViewById(R.id.jvmMemMinTextView)).setText("最小 : "+ map.get("freeMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmMemAvgTextView)).setText("平均 : "+ map.get("freeMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmMemMaxTextView)).setText("最大 : "+ map.get("freeMemoryMax"));

				((TextView) llvw.findViewById(R.id.jvmAllMinTextView)).setText("最小 : "+ map.get("totalMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmAllAvgTextView)).setText("平均 : "+ map.get("totalMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmAllMaxTextView)).setText("最大 : "+ map.get("totalMemoryMax"));

				((TextView) llvw.findViewById(R.id.jvmUsedMinTextView)).setText("最小 : "+ map.get("maxMemoryMin"));
				((TextView) llvw.findViewById(R.id.jvmUsedAvgTextView)).setText("平均 : "+ map.get("maxMemoryAvg"));
				((TextView) llvw.findViewById(R.id.jvmUsedMaxTextView)).setText("最大 : "+ map.get("maxMemoryMax"));

				// The separator is switched to the data-row style after the last of the nine
				// values is written.
				view.setType(2);
			}
			return convertView;
		}
	}
}
