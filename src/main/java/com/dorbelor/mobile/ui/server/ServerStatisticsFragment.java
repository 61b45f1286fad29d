/*
 * Shows per-day server statistics for a date range as a pull-to-refresh list, with a popup filter
 * for changing the range. Pulling from the start calls reloadData for page 1, and pulling from the
 * end asks for the page in currentPage. Both issue a ServerStatisticsRequest whose reply comes
 * back in onRequestFinish. That handler accepts only the reply to the request stored in the
 * request field, so a newer request makes an older one obsolete. Each accepted reply is turned
 * into one text block per timestamp and added to StatisticsAdapter, which inserts a month header
 * row whenever the month changes. The range lives in startDay and endDay as "yyyy.MM.dd" strings;
 * onCreate sets them and the filter's OK button replaces them.
 */
package com.dorbelor.mobile.ui.server;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.ServerStatisticsRequest;
import com.dorbelor.mobile.ui.DialogManager;
import com.dorbelor.mobile.ui.SeparateView;
import com.dorbelor.mobile.ui.WarringFilterView;
import com.dorbelor.mobile.ui.base.EnhanceTextView;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase.Mode;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase.OnRefreshListener;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;
import com.dorbelor.mobile.util.DateTimeUtil;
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

@SuppressLint("SimpleDateFormat")
public class ServerStatisticsFragment extends Fragment implements
		OnRefreshListener<ListView>, RequestCallback, OnClickListener {
	private static final String TAG = "ServerStatisticsFragment";
	
	/**
	 * Wraps listView. Its mode decides whether pulling up loads more pages (BOTH) or is disabled
	 * (PULL_FROM_START).
	 */
	PullToRefreshListView refreshListView = null;
	ListView listView = null;
	/**
	 * Created lazily by reloadData and kept in the fragment, so it survives view recreation and
	 * onCreateView reattaches it.
	 */
	StatisticsAdapter adapter = null;
	private Button filterButton;
	private WarringFilterView filterView = null;
	
	/**
	 * One-based number of the next page to request. Reset to 1 on reload and advanced only after a
	 * non-empty page.
	 */
	int currentPage = 1;
	String startDay = "";
	String endDay = "";
	/**
	 * Set in onDestroyView and on the 206 reply; onRequestFinish ignores replies while it is true.
	 */
	boolean isDestoryed = false;							//当前界面是否处于销毁状态
	private boolean isFilterExpand = false;
	
	/**
	 * Most recently issued request; onRequestFinish compares against it by identity.
	 */
	ServerStatisticsRequest request = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
		Date currentDate = new Date();
		// 6 days back plus today gives a 7-day range. 6*24*60*60*1000 = 518,400,000, which still
		// fits in int arithmetic.
		long sevenDay = currentDate.getTime() - 6*24*60*60*1000;
		Date sevenDate = new Date(sevenDay);
		startDay = df.format(sevenDate);
		endDay = df.format(currentDate);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.project_statistics_fragment, container, false);
		isDestoryed = false;
		
		refreshListView = (PullToRefreshListView)view.findViewById(R.id.statisticsRefreshListView);
		refreshListView.setOnRefreshListener(this);
		
		listView = refreshListView.getRefreshableView();
		
		// An empty image view serves as the list's empty view; its image is cleared while loading
		// and set to the no-data picture after a reply.
		ImageView cloudView = new ImageView(getActivity());
		cloudView.setScaleType(ScaleType.CENTER);
		listView.setEmptyView(cloudView);
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		
		//查询
		filterButton = (Button)view.findViewById(R.id.filterButton);
		filterButton.setOnClickListener(this);
		
		TextView infoView = (TextView)view.findViewById(R.id.infoTextView);
		infoView.setText(startDay + " - " + endDay);
		
		// Waits 500 ms, then puts the widget into refreshing state; that goes through onRefresh
		// and starts the first load.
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
	 * Restarts from page 1 with the current range. The adapter is cleared only when page 1
	 * arrives, so old rows stay visible until then.
	 */
	private void reloadData() {
		try {
			currentPage = 1;
			if (adapter == null) {
				adapter = new StatisticsAdapter();
				listView.setAdapter(adapter);
			}
			
			//参数处理
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss");
			String dateStart = "";
			String dateEnd = "";
			try {
				// Converts the day bounds to epoch seconds in the device time zone: the start day
				// from 00:00:00 and the end day up to 23:59:59. If parsing fails, the empty
				// strings are sent unchanged.
				dateStart = "" + df.parse(startDay + " 00.00.00").getTime() / 1000;
				dateEnd = "" + df.parse(endDay + " 23.59.59").getTime() / 1000;
			} catch (Exception e) {
			}
			
			//实例请求类并开始请求
			request = new ServerStatisticsRequest();
			// The fragment itself is the callback, and the new request replaces any earlier one,
			// whose late reply will then be dropped.
			request.doAsyncRequest(((ServerActivity)getActivity()).getServerId(), dateStart, dateEnd, currentPage, this);
			
			((ImageView)listView.getEmptyView()).setImageBitmap(null);
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "reloadData------错误信息："+e.toString());
		}
	}
	
	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		// Responses arriving after the view is destroyed, after the 206 exit, or to a superseded
		// request are dropped.
		if (!isDestoryed && request == this.request) {
			refreshListView.onRefreshComplete();
			try {
				// 9999 only toasts the server message. 206 also blocks later replies and lets the
				// activity show an exit dialog. Both skip the no-data image at the end.
				if (state == 9999) {
					CLog.v(TAG, "onRequestFinish--------state:9999------message:" + result.getString("message"));
					MainApplication.getInstance().mToast.showShortToast((String)result.getString("message"));
					return;
				} else if (state == 206) {				
					isDestoryed = true;
					((ServerActivity)getActivity()).exitDialog(result.optString("message", ""));
					return;
				}
				
				if (state == 200) {
					if (currentPage == 1) {
						adapter.clear();
					}
					JSONObject statisticsObject = result.getJSONObject("response");
					if (statisticsObject.length() > 0) {
						// The keys are timestamps in seconds. An insertion sort orders them newest
						// first; for example, keys 3, 5, 1 become [3], then [5, 3], then [5, 3,
						// 1]. An equal key lands after the existing one.
						JSONArray names = statisticsObject.names();
						//根据日期时间戳降序排序
						ArrayList<Long> array = new ArrayList<Long>();
						for (int idx = 0; idx < names.length(); idx++) {
							boolean finded = false;
							Long date = names.getLong(idx);
							for (int i = 0; i < array.size(); i++) {
								if (date > array.get(i)) {
									array.add(i, date);
									finded = true;
									break;
								}
							}
							if (!finded) {
								array.add(date);
							}
						}
						for (int idx = 0; idx < array.size(); idx++) {
							String date = array.get(idx).toString();
							JSONArray statistics = statisticsObject.getJSONArray(date);
							// Indexes the day's entries by task_type; if a type repeats, the last
							// entry wins.
							HashMap<String, JSONObject> dic = new HashMap<String, JSONObject>();
							for (int tmpIdx = 0; tmpIdx < statistics.length(); tmpIdx++) {
								JSONObject statisticsItem = statistics.getJSONObject(tmpIdx);
								dic.put(statisticsItem.getString("task_type"), statisticsItem.getJSONObject("check_data"));
							}
							String content = "";
							//CPU
							JSONObject item = dic.get("cpu");
							JSONObject tmpObject;
							if (item != null) {
								// Assigns rather than appends, so this starts the block; the
								// Windows CPU case below also assigns, replacing it.
								content = "cpu使用率(%)\n";
								content += String.format("最小:%s,平均:%s,最大:%s\n", 
										item.getString("cpu_used_percent_min"), 
										item.getString("cpu_used_percent_avg"), 
										item.getString("cpu_used_percent_max"));
							}
							item = dic.get("cpu_windows");
							if (item != null) {
								content = "cpu使用率(%)\n";
								content += String.format("最小:%s,平均:%s,最大:%s\n", item.getString("cpu_percent_min"), item.getString("cpu_percent_avg"), item.getString("cpu_percent_max"));
							}
							//cpu负载
							item = dic.get("load");
							if (item != null) {
								content += "cpu负载\n";
								// Min and max are parsed and shown with two decimals, for example
								// "0.456" becomes "0.46"; avg is shown as received.
								content += String.format("最小:%.2f,平均:%s,最大:%.2f\n", Double.parseDouble(item.getString("load_min")), item.getString("load_avg"), Double.parseDouble(item.getString("load_max")));
							}
							//内存
							item = dic.get("mem");
							if (item != null) {
								content += "内存使用率(%)\n";
								content += String.format("最小:%s,平均:%s,最大:%s\n", item.getString("used_percent_min"), item.getString("used_percent_avg"), item.getString("used_percent_max"));
							}
							//内存windows
							item = dic.get("mem_windows");
							if (item != null) {
								content += "内存使用率(%)\n";
								content += String.format("最小:%s,平均:%s,最大:%s\n", item.getString("used_percent_min"), item.getString("used_percent_avg"), item.getString("used_percent_max"));
							}
							
							//磁盘IO
							tmpObject = dic.get("diskio");
							JSONObject diskItem;
							if (tmpObject != null) {
								JSONArray tmpNames = tmpObject.names();
								// Each key is a disk name holding optional "wb" (write) and "rb"
								// (read) objects.
								for (int tmpIdx = 0; tmpNames != null && tmpIdx < tmpNames.length(); tmpIdx++) {
									String tmpName = tmpNames.getString(tmpIdx);
									item = tmpObject.getJSONObject(tmpName);
									diskItem = item.optJSONObject("wb");
									if (diskItem != null) {
										content += "磁盘" + tmpName + "(写入KB/s)\n";
										// Cuts the text at the last "KB/s", so "12.5KB/s" shows as
										// "12.5". A value without that suffix makes substring
										// throw, and the catch below ends processing of this
										// reply.
										content += String.format("最小:%s,平均:%s,最大:%s\n", 
												diskItem.getString("min").substring(0, diskItem.getString("min").lastIndexOf("KB/s")), 
												diskItem.getString("avg").substring(0, diskItem.getString("avg").lastIndexOf("KB/s")), 
												diskItem.getString("max").substring(0, diskItem.getString("max").lastIndexOf("KB/s")));
									}
									diskItem = item.optJSONObject("rb");
									if (diskItem != null) {
										content += "磁盘" + tmpName + "(读取KB/s)\n";
										content += String.format("最小:%s,平均:%s,最大:%s\n", 
												diskItem.getString("min").substring(0, diskItem.getString("min").lastIndexOf("KB/s")), 
												diskItem.getString("avg").substring(0, diskItem.getString("avg").lastIndexOf("KB/s")), 
												diskItem.getString("max").substring(0, diskItem.getString("max").lastIndexOf("KB/s")));
									}
								}
							}
							//网络流量
							tmpObject = dic.get("netio");
							if (tmpObject != null) {
								JSONArray tmpNames = tmpObject.names();
								for (int tmpIdx = 0; tmpNames != null && tmpIdx < tmpNames.length(); tmpIdx++) {
									String tmpName = tmpNames.getString(tmpIdx);
									item = tmpObject.getJSONObject(tmpName);
									diskItem = item.optJSONObject("in");
									if (diskItem != null) {
										String ame = tmpName;
										// Interface names longer than 15 characters keep their
										// first 15 plus an ellipsis, so a 20-character name shows
										// 15 characters followed by "…".
										if(tmpName.length() > 15) {
											ame = tmpName.substring(0, 15) + "…";
										}
										content += "网络流量" + ame + "(流入Mbps)\n";
										content += String.format("最小:%s,平均:%s,最大:%s\n", 
												diskItem.getString("min").substring(0, diskItem.getString("min").lastIndexOf("Mbps")), 
												diskItem.getString("avg").substring(0, diskItem.getString("avg").lastIndexOf("Mbps")), 
												diskItem.getString("max").substring(0, diskItem.getString("max").lastIndexOf("Mbps")));
									}
									diskItem = item.optJSONObject("out");
									if (diskItem != null) {
										String ame = tmpName;
										if(tmpName.length() > 15) {
											ame = tmpName.substring(0, 15) + "…";
										}
										content += "网络流量" + ame +"(流出Mbps)\n";
										content += String.format("最小:%s,平均:%s,最大:%s\n", 
												diskItem.getString("min").substring(0, diskItem.getString("min").lastIndexOf("Mbps")), 
												diskItem.getString("avg").substring(0, diskItem.getString("avg").lastIndexOf("Mbps")), 
												diskItem.getString("max").substring(0, diskItem.getString("max").lastIndexOf("Mbps")));
									}
								}
							}
							//磁盘使用率
							tmpObject = dic.get("diskstore");
							if (tmpObject != null) {
								JSONArray tmpNames = tmpObject.names();
								for (int tmpIdx = 0; tmpNames != null && tmpIdx < tmpNames.length(); tmpIdx++) {
									String tmpName = tmpNames.getString(tmpIdx);
									item = tmpObject.getJSONObject(tmpName);
									if (item != null) {
										content += "磁盘使用率("+tmpName+")\n";
										content += String.format("已用:%s,使用率:%s,增长量:%s\n", 
												item.getString("used"),
												item.getString("used_per"),
												item.getString("used_add"));
									}
								}
							}
							//系统进程数
							item = dic.get("procsum");
							if (item != null) {
								content += "系统进程数\n";
								// StringUtil.getRound formats the process counts before display.
								content += String.format("最小:%s,平均:%s,最大:%s\n", 
										StringUtil.getRound(item.getString("sum_min")), 
										StringUtil.getRound(item.getString("sum_avg")), 
										StringUtil.getRound(item.getString("sum_max")));
							}
							
							// The key is parsed back to seconds; addItem multiplies by 1000 for
							// the date.
							adapter.addItem(Long.parseLong(date), content);
						}
						// Only a non-empty page advances the page and enables pulling up for the
						// next one.
						currentPage++;
						
						//设置下拉刷新
						refreshListView.setMode(Mode.BOTH);
					} else {
						// An empty first page just shows the empty view. An empty later page
						// toasts that there is no more data, and pulling up is switched off.
						if (currentPage > 1) {
							MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(R.string.uprefresh_nomore_data));
						}
						//禁用上拉刷新
						refreshListView.setMode(Mode.PULL_FROM_START);
					}
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Rows added before the failure remain and are shown.
				adapter.notifyDataSetChanged();
			}
			((ImageView)listView.getEmptyView()).setImageResource(R.drawable.nodata);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull from the start reloads. Pull from the end fetches currentPage, which was advanced
		// after the last non-empty page.
		if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
			reloadData();
		} else {
			//参数处理
			SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
			String dateStart = "";
			String dateEnd = "";
			try {
				dateStart = "" + df.parse(startDay).getTime() / 1000;
				// Here the end bound is midnight of the end day plus 86,400 seconds, rather than
				// 23:59:59 as in reloadData.
				dateEnd = "" + (df.parse(endDay).getTime() / 1000 + 24*60*60);
			} catch (Exception e) {
			}
			
			//实例请求类并开始请求
			request = new ServerStatisticsRequest();
			request.doAsyncRequest(((ServerActivity)getActivity()).getServerId(), dateStart, dateEnd, currentPage, this);
		}
	}
	
	private void setFilterButton(boolean status) {
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.filterButton:
			try {
				//查询
				if (!((ServerActivity)getActivity()).getPopupViewState()) {
					ServerActivity activity = (ServerActivity)getActivity();
					if (filterView == null) {
						filterView = new WarringFilterView(getActivity(), startDay, endDay);
						View view = filterView.getView();
						
						Button cancelButton = (Button)view.findViewById(R.id.cancelButton);
						cancelButton.setOnClickListener(this);
						Button okButton = (Button)view.findViewById(R.id.okButton);
						okButton.setOnClickListener(this);
					} else {
						filterView.setDate(startDay, endDay);
					}
					activity.popupView(filterView.getView(), arg0.getHeight());
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onClick-----R.id.filterButton-------错误信息："+e.toString());
			}
			break;
		case R.id.okButton:
			try {
				ServerActivity activity = (ServerActivity)getActivity();
				// Only the start date is checked, after turning "yyyy.MM.dd" into "yyyy-MM-dd
				// 00:00:00".
				if (DateTimeUtil.isValidDateTime(filterView.getStartDate().replace(".", "-") + " 00:00:00")) {
					startDay = filterView.getStartDate();
					endDay = filterView.getEndDate();
					//更改label
					TextView infoView = (TextView)getView().findViewById(R.id.infoTextView);
					infoView.setText(startDay + " - " + endDay);
					
					// During a refresh a direct reload issues a new request, so the pending reply
					// is ignored. Otherwise pulling up is disabled and a refresh starts from the
					// top.
					if (refreshListView.isRefreshing()) {
						reloadData();
					} else {
						refreshListView.setMode(Mode.PULL_FROM_START);
						refreshListView.setRefreshing();
					}
					activity.popupView(null, 0);
				} else {
					DialogManager dm = new DialogManager(getActivity());
					String content = getActivity().getResources().getString(R.string.filter_view_dialog_content);
					// The string resource's "@" placeholder is replaced with the rejected start
					// date.
					dm.showFilterViewDialog(content.replace("@", filterView.getStartDate().replace(".", "-")));
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onClick-----R.id.okButton-------错误信息："+e.toString());
			}
			break;
		case R.id.cancelButton:
			try {
				((ServerActivity)getActivity()).popupView(null, 0);
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "onClick-----R.id.cancelButton-------错误信息："+e.toString());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds a flat list of maps. Header rows have only "date", holding HTML markup for the month.
	 * Day rows have a "date" label plus "content" text.
	 */
	class StatisticsAdapter extends BaseAdapter {
		int width = 0;
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		/**
		 * Month of the last added row; clear resets it so the first row after a reload always gets
		 * a header.
		 */
		String lastDate = "";
		
		public void addItem(long date, String content) {
			SimpleDateFormat dateFormate = new SimpleDateFormat("yyyy.MM dd日", Locale.CHINA);
			// The pattern formats as "yyyy.MM dd日". Splitting on the space gives the month part
			// [0], compared for headers, and the day label [1]. Two timestamps in the same month
			// therefore produce one header followed by two day rows.
			String[] dateArray = dateFormate.format(new Date(date * 1000)).split(" ");
			if (!dateArray[0].equals(lastDate)) {
				lastDate = dateArray[0];
				Map<String, String> map = new HashMap<String, String>();
				map.put("date", "<font color=\"#224455\" size=\"18px\">" + lastDate + "</font>");
				list.add(map);
			}
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("date", dateArray[1]);
			map.put("content", content);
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
		public Object getItem(int index) {
			return list.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View contentView, ViewGroup parentView) {
			// A new view is inflated on every call; contentView is not reused.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.server_statistic_cell, null);
			
			// The width of the text "00:00:00 " is measured once and reused for every date label,
			// so labels line up.
			if (width == 0) {
				TextView dateTextView = (TextView)view.findViewById(R.id.stateView);
				width = (int)dateTextView.getPaint().measureText("00:00:00 ");
			}
			Map<String, String> map = list.get(index);
			TextView dateTextView = (TextView)view.findViewById(R.id.stateView);
			// The date goes through Html.fromHtml because header rows carry font markup.
			dateTextView.setText(Html.fromHtml(map.get("date")));
			dateTextView.setWidth(width);
			SeparateView minSeparateView = (SeparateView)view.findViewById(R.id.minSeparateView);
			// Rows with no content (headers) set the separator to type 1.
			if (map.get("content") == null || map.get("content").toString().equals("")) {
				minSeparateView.setType(1);
			}
			EnhanceTextView contentTextView = (EnhanceTextView)view.findViewById(R.id.contentView);
			contentTextView.setText(map.get("content"));
			return view;
		}
	}
}
