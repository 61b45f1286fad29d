/*
 * Shows one monitoring point's result for one task run, fetched over the network and drawn as a
 * detail card that depends on the task type. Intent extras supply the task, the point id m_id, the
 * check time and the type. Each pull-to-refresh sends a MonitorListRequest, and onRequestFinish
 * passes the JSON response to one of eight set...Detail methods chosen by task_type. Each of those
 * fills the shared detailView from data_list[m_id], counts the sections it filled, and either
 * attaches detailView to layout_content or calls setEmpty to show the no-data image. detailView
 * and the header name text are reused and overwritten on every refresh.
 */
package com.dorbelor.mobile.ui.project;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.echo.holographlibrary.HttpTimeGraph;
import com.echo.holographlibrary.HttpTimeTwoGraph;
import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.MonitorListRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshScrollView;
import com.dorbelor.mobile.util.BaseActivity;
import com.dorbelor.mobile.util.DateTimeUtil;
import com.dorbelor.mobile.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看监测信息类
 * */
public class ProjectMonitorDetailActivity extends BaseActivity implements RequestCallback {

	private static final String TAG = "ProjectMonitorDetailActivity";
	private ImageButton monitor_detail_imgbtn_back;
	private TextView monitor_detail_txt_title, monitor_detail_txt_name;
	/**
	 * Set from the launching Intent in init. getStringExtra returns null for an absent extra, so
	 * these "" defaults only remain if init fails before assigning them. m_id is both the key
	 * looked up in data_list and, wrapped in brackets, the point list sent with the request.
	 */
	private String task_id = "", task_name = "", site_name = "", site_ip = "", task_time = "", m_id = "", task_type = "";
	/**
	 * Inflated lazily by initView for the current task_type and reused on every refresh. It stays
	 * null when task_type matches none of the eight names handled there.
	 */
	private View detailView = null;
	/**
	 * Holds detailView while there is data. setEmpty clears and hides it and shows img_nodata in
	 * its place.
	 */
	private LinearLayout layout_content = null;
	private PullToRefreshScrollView refreshScrollView = null;
	private ImageView img_nodata = null;
	/**
	 * Set in onDestroy and checked in onRequestFinish, so a response that arrives after the
	 * activity is destroyed touches no views.
	 */
	boolean isDestoryed = false;
	private int currentPage = 1;
	/**
	 * Passed unchanged as the first argument of every MonitorListRequest; this class never
	 * modifies it.
	 */
	private Integer key = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before init, because init looks up every view with findViewById
		// on this layout.
		setContentView(R.layout.project_monitor_detail);
		init();
	}

	/**
	 * 初始化对象
	 * */
	private void init() {
		// Any exception while reading extras or wiring views is logged and swallowed. The
		// listeners set after the failing line are then never attached, so the screen stays inert.
		try {
			task_id = getIntent().getStringExtra("task_id");
			task_name = getIntent().getStringExtra("task_name");
			site_name = getIntent().getStringExtra("site_name");
			site_ip = getIntent().getStringExtra("site_ip");
			task_time = getIntent().getStringExtra("task_time");
			m_id = getIntent().getStringExtra("m_id");
			task_type = getIntent().getStringExtra("task_type");
			monitor_detail_imgbtn_back = (ImageButton) findViewById(R.id.monitor_detail_imgbtn_back);
			monitor_detail_txt_title = (TextView) findViewById(R.id.monitor_detail_txt_title);
			monitor_detail_txt_name = (TextView) findViewById(R.id.monitor_detail_txt_name);
			layout_content = (LinearLayout) findViewById(R.id.layout_content);
			img_nodata = (ImageView) findViewById(R.id.img_nodata);
			refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);

			// The second header line starts blank; setNameIp fills it later from the summary of
			// the response.
			monitor_detail_txt_title.setText(task_name);
			monitor_detail_txt_name.setText("");

			// Pulling the scroll view down is the path that sends the monitor request. Each pull
			// sends a new request, and onRequestFinish ends the refresh animation when the answer
			// comes back.
			refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					monitorRequest();
				}
			});
			monitor_detail_imgbtn_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			// Puts the scroll view into its refreshing state 500 ms after init. Within this class
			// monitorRequest is reached only from the onRefresh listener above, so the first load
			// relies on the refresh view invoking that listener.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshScrollView.setRefreshing();
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "init-------错误信息：" + e.toString());
		}
	}

	@Override
	public void onDestroy() {
		// The flag is raised before super.onDestroy, so it is already true for any request
		// callback that is delivered afterwards.
		isDestoryed = true;
		super.onDestroy();
	}

	/**
	 * 请求监测详情
	 * */
	private void monitorRequest() {
		// A fresh request object is made for each refresh. m_id is wrapped in square brackets, so
		// m_id "7" is sent as "[7]". Passing this activity as the callback routes the answer to
		// onRequestFinish.
		MonitorListRequest mlr = new MonitorListRequest();
		mlr.doAsyncRequest(key, task_id, "[" + m_id + "]", task_time, this);
	}

	/**
	 * Builds a row map with exactly the keys "key" and "value", which every row-rendering loop
	 * below reads back. Snapshot and header rows pass "" as the key, so only the value column
	 * shows text.
	 */
	private Map<String, String> returnMap(String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		map.put("value", value);
		return map;
	}

	/**
	 * 初始化布局
	 * */
	private void initView() {
		// Inflation happens once per activity and later refreshes reuse the same tree. That reuse
		// is why every filler clears its section containers before adding rows. The tree is
		// inflated with a null parent and gets its place only when added to layout_content.
		if (detailView == null) {
			// The type names here match those dispatched in onRequestFinish, so each set...Detail
			// method finds the layout whose ids it looks up.
			if (task_type.equals("http")) {
				detailView = LayoutInflater.from(this).inflate(R.layout.monitor_http_detail_cell, null);
			} else if (task_type.equals("ping")) {
				detailView = LayoutInflater.from(this).inflate(R.layout.monitor_ping_detail_cell, null);
			} else if (task_type.equals("dns")) {
				detailView = LayoutInflater.from(this).inflate(R.layout.monitor_dns_detail_cell, null);
			} else if (task_type.equals("ftp")) {
				detailView = LayoutInflater.from(this).inflate(R.layout.monitor_ftp_detail_cell, null);
			} else if (task_type.equals("tcp")) {
				detailView = LayoutInflater.from(this).inflate(R.layout.monitor_tcp_detail_cell, null);
			} else if (task_type.equals("udp")) {
				detailView = LayoutInflater.from(this).inflate(R.layout.monitor_udp_detail_cell, null);
			} else if (task_type.equals("smtp")) {
				detailView = LayoutInflater.from(this).inflate(R.layout.monitor_smtp_detail_cell, null);
			} else if (task_type.equals("traceroute")) {
				detailView = LayoutInflater.from(this).inflate(R.layout.monitor_traceroute_detail_cell, null);
			}
		}
	}

	/**
	 * When bl (the point's is_agent flag) is true, only the name is shown. Otherwise the ip is
	 * appended in parentheses unless it is empty: name "N" and ip "X" give "N(X)", and ip "" gives
	 * "N". ip must be non-null; every caller passes optString with a "" fallback.
	 */
	private void setNameIp(boolean bl, String name, String ip) {
		try {
			if (bl) {
				monitor_detail_txt_name.setText(name);
			} else {
				if (ip.equals("")) {
					monitor_detail_txt_name.setText(name);
				} else {
					monitor_detail_txt_name.setText(name + "(" + ip + ")");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setIpName------错误信息：" + e.toString());
		}
	}

	/**
	 * 赋值Http详情
	 * */
	private void setMonitorHttpDetail(JSONObject json) {
		// Fills up to three sections: summary, response-time graph and HTTP header lines. Each
		// section has its own try, so a malformed part hides only that section while the others
		// still render.
		try {
			initView();
			// getJSONObject throws if data_list is missing or is not an object. The outer catch
			// then logs the error and calls setEmpty.
			JSONObject data_list = json.getJSONObject("data_list");
			if (data_list.length() > 0) {
				if (!data_list.isNull(m_id)) {
					// detailView has to be detached before it is added again at the end, because a
					// view can have only one parent and a second addView while attached would
					// throw.
					layout_content.removeAllViews();
					// The lay_* views are section wrappers whose visibility is toggled. The
					// layout_* views are the inner containers that receive rows or the graph.
					LinearLayout lay_overview = (LinearLayout) detailView.findViewById(R.id.layout_overview);
					LinearLayout lay_time = (LinearLayout) detailView.findViewById(R.id.layout_time);
					LinearLayout lay_http = (LinearLayout) detailView.findViewById(R.id.layout_http);
					LinearLayout layout_overview = (LinearLayout) detailView.findViewById(R.id.monitor_detail_http_layout_overview);
					LinearLayout layout_time = (LinearLayout) detailView.findViewById(R.id.monitor_detail_http_layout_time);
					LinearLayout layout_time_picture = (LinearLayout) detailView.findViewById(R.id.monitor_detail_http_layout_picture);
					LinearLayout layout_http = (LinearLayout) detailView.findViewById(R.id.monitor_detail_http_layout_http);
					// Clears rows left from the previous refresh; without this, each pull would
					// append another copy beneath the old one.
					layout_overview.removeAllViews();
					layout_time.removeAllViews();
					layout_http.removeAllViews();
					layout_time_picture.removeAllViews();
					// Counts the sections that received content. A total of zero at the end means
					// setEmpty instead of attaching detailView.
					int count = 0;

					layout_content.setVisibility(View.VISIBLE);
					img_nodata.setVisibility(View.GONE);
					// 解析当前监测点的信息
					JSONObject detail = data_list.getJSONObject(m_id);
					// Defaults to false and is set only by the summary section. If summary is
					// absent or fails, the time section draws the four-segment graph.
					boolean is_agent = false;

					// 开始解析概述
					try {
						// optString returns the fallback "null" for a missing key and the text
						// "null" for a JSON null, so this single test skips both cases.
						if (!detail.optString("summary", "null").toString().equals("null")) {
							lay_overview.setVisibility(View.VISIBLE);
							CLog.v(TAG, "setMonitorHttpDetail------m_id------开始解析概述--------");
							JSONObject summary = detail.getJSONObject("summary");
							List<Map<String, String>> sumlist = new ArrayList<Map<String, String>>();

							// The header name comes from this summary, so a response without a
							// summary leaves the header line blank.
							setNameIp(summary.optBoolean("is_agent", false), summary.optString("name", ""), summary.optString("m_ip", ""));
							sumlist.add(returnMap("检查时间：", DateTimeUtil.getDateToMinute(task_time)));
							sumlist.add(returnMap("结果：", summary.optString("re", "")));
							sumlist.add(returnMap("状态：", summary.optString("st", "")));
							// A resp of "-" (or a missing resp) shows "0.00ms". Any other value
							// goes through StringUtil.getDoubleExchange with 2 and is suffixed
							// with "ms".
							sumlist.add(returnMap("响应时间：", summary.optString("resp", "-").equals("-") ? "0.00ms" : (StringUtil.getDoubleExchange(summary.optString("resp", ""), 2) + "ms")));
							sumlist.add(returnMap("响应服务器IP：", summary.optString("ip", "-").equals("-") ? "" : summary.optString("ip", "").replace("http://", "")));
							is_agent = summary.optBoolean("is_agent", false);
							// Agent points get no download rows, so their overview has five rows
							// instead of seven.
							if (!is_agent) {
								sumlist.add(returnMap("下载字节数：", (summary.optString("size_d", "-").equals("-")) ? "" : (summary.optString("size_d", "") + "KB")));
								sumlist.add(returnMap("下载速度：", summary.optString("speed_d", "-").equals("-") ? "" : (summary.optString("speed_d", "") + "KB/s")));
							}
							// Turns each collected pair into one inflated two-column row, appended
							// in list order.
							for (int i = 0; i < sumlist.size(); i++) {
								View view = (View) LayoutInflater.from(this).inflate(R.layout.monitor_detail_cell_item, null);
								TextView key = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_key);
								TextView value = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value);
								// Rebuilding the LayoutParams with weight 1 on both TextViews,
								// keeping their inflated width and height, lets key and value
								// share the leftover width of the row.
								key.setLayoutParams(new LinearLayout.LayoutParams(key.getLayoutParams().width, key.getLayoutParams().height, 1));
								value.setLayoutParams(new LinearLayout.LayoutParams(value.getLayoutParams().width, value.getLayoutParams().height, 1));
								value.setGravity(Gravity.RIGHT);
								key.setText(sumlist.get(i).get("key").toString());
								value.setText(sumlist.get(i).get("value").toString());
								layout_overview.addView(view);
							}
							sumlist.clear();
							count++;
						} else {
							lay_overview.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.e(TAG, "setMonitorHttpDetail-----summary-----错误信息：" + e.toString());
						// A failure hides only this section and does not raise count; the time and
						// header sections still run.
						lay_overview.setVisibility(View.GONE);
					}

					// 开始解析时间报告
					try {
						if (!detail.optString("respreport", "null").toString().equals("null")) {
							lay_time.setVisibility(View.VISIBLE);
							CLog.v(TAG, "setMonitorHttpDetail------m_id------开始解析响应时间报告--------");
							JSONObject report = detail.getJSONObject("respreport");
							List<Map<String, String>> time = new ArrayList<Map<String, String>>();
							// Offsets are read from respreport; any missing field defaults to 0.
							double dns_time = report.optDouble("dnsnamelookup_time", 0);
							double conn_time = report.optDouble("connect_time", 0);
							double true_time = report.optDouble("pretransfer_time", 0);
							double star_time = report.optDouble("starttransfer_time", 0);
							double total_time = report.optDouble("total_time", 0);
							// The non-agent graph gets four segments, computed as differences of
							// cumulative times: dns, connect−dns, starttransfer−connect and
							// total−starttransfer. For dns 0.1, connect 0.3, starttransfer 0.8 and
							// total 1.0 the list is 0.1, 0.2, 0.5, 0.2, which sums to the 1.0
							// passed to setTotal.
							if (!is_agent) {
								HttpTimeGraph httpGraph = new HttpTimeGraph(this);
								httpGraph.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
								List<Double> list = new ArrayList<Double>();
								list.add(dns_time);
								list.add(conn_time - dns_time);
								list.add(star_time - conn_time);
								list.add(total_time - star_time);
								httpGraph.setDataList(list);
								httpGraph.setTotal(total_time);
								layout_time_picture.addView(httpGraph);
							} else {
								// The agent graph gets only two values, dns and
								// total−starttransfer. With the numbers above that is 0.1 and 0.2,
								// drawn against a total of 1.0.
								HttpTimeTwoGraph httpGraph = new HttpTimeTwoGraph(this);
								httpGraph.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
								List<Double> list = new ArrayList<Double>();
								list.add(dns_time);
								list.add(total_time - star_time);
								httpGraph.setDataList(list);
								httpGraph.setTotal(total_time);
								layout_time_picture.addView(httpGraph);
							}
							
							count++;
						} else {
							lay_time.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.v(TAG, "setMonitorHttpDetail------report------错误信息：" + e.toString());
						lay_time.setVisibility(View.GONE);
					}

					// 开始解析HTTP头
					try {
						// http_header is expected to be an array of header lines, each shown as a
						// value-only row.
						if (!detail.optString("http_header", "null").equals("null")) {
							lay_http.setVisibility(View.VISIBLE);
							CLog.v(TAG, "setMonitorHttpDetail------m_id------开始解析HTTP响应头信息--------");
							// optJSONArray returns null when the value is not an array.
							// http.length() then throws, and the catch hides the section.
							JSONArray http = detail.optJSONArray("http_header");
							List<Map<String, String>> httplist = new ArrayList<Map<String, String>>();
							for (int i = 0; i < http.length(); i++) {
								httplist.add(returnMap("", http.getString(i)));
							}
							for (int i = 0; i < httplist.size(); i++) {
								View view = (View) LayoutInflater.from(this).inflate(R.layout.monitor_detail_cell_item, null);
								TextView key = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_key);
								TextView value = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value);
								key.setText(httplist.get(i).get("key").toString());
								value.setText(httplist.get(i).get("value").toString());
								layout_http.addView(view);
							}
							httplist.clear();
							count++;
						} else {
							lay_http.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.v(TAG, "setMonitorHttpDetail------http_header------错误信息：" + e.toString());
						lay_http.setVisibility(View.GONE);
					}

					// Attaches the card only if at least one section got content; otherwise the
					// no-data image replaces it.
					if (count == 0) {
						setEmpty();
					} else {
						layout_content.addView(detailView);
					}
				} else {
					// Reached when m_id is absent from data_list or maps to a JSON null.
					setEmpty();
				}
			} else {
				// Reached when data_list is an empty object.
				setEmpty();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setMonitorDetail-------错误信息：" + e.toString());
			setEmpty();
		}
	}

	/**
	 * 赋值Ping详情
	 * */
	private void setMonitorPingDetail(JSONObject json) {
		// Fills three sections: summary, ping snapshot and traceroute snapshot. Each section has
		// its own try, so one malformed part hides only itself.
		try {
			initView();
			JSONObject data_list = json.getJSONObject("data_list");
			if (data_list.length() > 0) {
				if (!data_list.isNull(m_id)) {
					layout_content.removeAllViews();
					LinearLayout lay_overview = (LinearLayout) detailView.findViewById(R.id.layout_overview);
					LinearLayout lay_ping = (LinearLayout) detailView.findViewById(R.id.layout_ping);
					LinearLayout lay_traceroute = (LinearLayout) detailView.findViewById(R.id.layout_traceroute);
					LinearLayout layout_overview = (LinearLayout) detailView.findViewById(R.id.monitor_detail_ping_layout_overview);
					LinearLayout layout_ping = (LinearLayout) detailView.findViewById(R.id.monitor_detail_ping_layout_ping);
					LinearLayout layout_traceroute = (LinearLayout) detailView.findViewById(R.id.monitor_detail_ping_layout_traceroute);
					layout_overview.removeAllViews();
					layout_ping.removeAllViews();
					layout_traceroute.removeAllViews();
					int count = 0;

					layout_content.setVisibility(View.VISIBLE);
					img_nodata.setVisibility(View.GONE);
					// 解析当前监测点的信息
					JSONObject detail = data_list.getJSONObject(m_id);

					// 开始解析概述
					try {
						if (!detail.optString("summary", "null").toString().equals("null")) {
							lay_overview.setVisibility(View.VISIBLE);
							CLog.v(TAG, "setMonitorPingDetail------m_id------开始解析概述--------");
							JSONObject summary = detail.getJSONObject("summary");
							List<Map<String, String>> sumlist = new ArrayList<Map<String, String>>();

							// The header line is updated from the summary before the rows are
							// built, exactly as in the HTTP filler.
							setNameIp(summary.optBoolean("is_agent", false), summary.optString("name", ""), summary.optString("m_ip", ""));
							sumlist.add(returnMap("检查时间：", DateTimeUtil.getDateToMinute(task_time)));
							sumlist.add(returnMap("结果：", summary.optString("re", "")));
							sumlist.add(returnMap("状态：", summary.optString("st", "")));
							// Unlike the HTTP summary, resp has no "-" case here; the raw string
							// goes straight to getDoubleExchange.
							sumlist.add(returnMap("响应时间：", (StringUtil.getDoubleExchange(summary.optString("resp", ""), 2) + "ms")));
							sumlist.add(returnMap("主机IP：", summary.optString("ip", "").replace("http://", "")));
							sumlist.add(returnMap("数据包大小：", summary.optString("bytes_per_request", "")));
							sumlist.add(returnMap("TTL：", summary.optString("ttl", "")));
							// A "-" count shows "0", and a missing key also falls back to "0".
							// Loss works the same way with a percent sign: "-" shows "0%" and "12"
							// shows "12%".
							sumlist.add(returnMap("发送的包数：", summary.optString("transmitted", "0").equals("-") ? "0" : summary.optString("transmitted", "0")));
							sumlist.add(returnMap("收到的包数：", summary.optString("received", "0").equals("-") ? "0" : summary.optString("received", "0")));
							sumlist.add(returnMap("丢包率：", summary.optString("loss", "0").equals("-") ? "0%" : (summary.optString("loss", "0") + "%")));

							for (int i = 0; i < sumlist.size(); i++) {
								View view = (View) LayoutInflater.from(this).inflate(R.layout.monitor_detail_cell_item, null);
								TextView key = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_key);
								TextView value = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value);
								key.setLayoutParams(new LinearLayout.LayoutParams(key.getLayoutParams().width, key.getLayoutParams().height, 1));
								value.setLayoutParams(new LinearLayout.LayoutParams(value.getLayoutParams().width, value.getLayoutParams().height, 1));
								value.setGravity(Gravity.RIGHT);
								key.setText(sumlist.get(i).get("key").toString());
								value.setText(sumlist.get(i).get("value").toString());
								layout_overview.addView(view);
							}
							sumlist.clear();
							count++;
						} else {
							lay_overview.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.e(TAG, "setMonitorHttpDetail-----summary-----错误信息：" + e.toString());
						lay_overview.setVisibility(View.GONE);
					}

					// 开始解析Ping快照
					try {
						if (!detail.optString("ping_sna", "null").equals("null")) {
							lay_ping.setVisibility(View.VISIBLE);
							CLog.v(TAG, "setMonitorPingDetail------m_id------开始解析Ping快照--------");
							// getJSONArray throws if ping_sna is present but is not an array; the
							// catch then hides this section.
							JSONArray ping = detail.getJSONArray("ping_sna");
							List<Map<String, String>> pinglist = new ArrayList<Map<String, String>>();

							// Drops entries that are empty or only spaces. Kept lines are shown
							// with their original spacing, so "  64 bytes" keeps its leading
							// spaces.
							for (int i = 0; i < ping.length(); i++) {
								String str = ping.get(i).toString();
								String strr = str.replace(" ", "");
								if (!strr.equals("")) {
									pinglist.add(returnMap("", str));
								}
							}
							for (int i = 0; i < pinglist.size(); i++) {
								View view = (View) LayoutInflater.from(this).inflate(R.layout.monitor_detail_cell_item, null);
								TextView key = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_key);
								TextView value = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value);
								key.setText(pinglist.get(i).get("key").toString());
								value.setText(pinglist.get(i).get("value").toString());
								layout_ping.addView(view);
							}
							pinglist.clear();
							count++;
						} else {
							lay_ping.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.v(TAG, "setMonitorHttpDetail------http_header------错误信息：" + e.toString());
						lay_ping.setVisibility(View.GONE);
					}

					// 开始解析Traceroute快照
					try {
						// Uses the key traceroute_sna, which is distinct from the "traceroute" key
						// read by the traceroute-type filler.
						if (!detail.optString("traceroute_sna", "null").equals("null")) {
							lay_traceroute.setVisibility(View.VISIBLE);
							CLog.v(TAG, "setMonitorPingDetail------m_id------开始解析Traceroute快照--------");
							JSONArray tra = detail.getJSONArray("traceroute_sna");
							List<Map<String, String>> tralist = new ArrayList<Map<String, String>>();

							// Applies the same blank-line filter as the ping snapshot; each kept
							// line becomes one value-only row.
							for (int i = 0; i < tra.length(); i++) {
								String str = tra.get(i).toString();
								String strr = str.replace(" ", "");
								if (!strr.equals("")) {
									tralist.add(returnMap("", str));
								}
							}

							for (int i = 0; i < tralist.size(); i++) {
								View view = (View) LayoutInflater.from(this).inflate(R.layout.monitor_detail_cell_item, null);
								TextView key = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_key);
								TextView value = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value);
								key.setText(tralist.get(i).get("key").toString());
								value.setText(tralist.get(i).get("value").toString());
								layout_traceroute.addView(view);
							}
							tralist.clear();
							count++;
						} else {
							lay_traceroute.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.v(TAG, "setMonitorHttpDetail------traceroute------错误信息：" + e.toString());
						lay_traceroute.setVisibility(View.GONE);
					}

					// count ranges from 0 to 3 here, one for each section that filled.
					if (count == 0) {
						setEmpty();
					} else {
						layout_content.addView(detailView);
					}
				} else {
					setEmpty();
				}
			} else {
				setEmpty();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setMonitorPingDetail-------错误信息：" + e.toString());
			setEmpty();
		}
	}

	/**
	 * 赋值DNS详情
	 * */
	private void setMonitorDnsDetail(JSONObject json) {
		// Fills a summary and a table of DNS records. Both sections are made visible only after
		// their rows were added, so a failure partway through leaves them hidden.
		try {
			initView();
			JSONObject data_list = json.getJSONObject("data_list");
			if (data_list.length() > 0) {
				if (!data_list.isNull(m_id)) {
					layout_content.removeAllViews();
					LinearLayout lay_overview = (LinearLayout) detailView.findViewById(R.id.layout_overview);
					LinearLayout lay_result = (LinearLayout) detailView.findViewById(R.id.layout_result);
					LinearLayout layout_overview = (LinearLayout) detailView.findViewById(R.id.monitor_detail_dns_layout_overview);
					LinearLayout layout_result = (LinearLayout) detailView.findViewById(R.id.monitor_detail_dns_layout_result);
					layout_overview.removeAllViews();
					layout_result.removeAllViews();
					int count = 0;

					layout_content.setVisibility(View.VISIBLE);
					img_nodata.setVisibility(View.GONE);
					// 解析当前监测点的信息
					JSONObject dnsjson = data_list.getJSONObject(m_id);

					// 开始解析概述
					try {
						if (!dnsjson.optString("summary", "null").equals("null")) {
							JSONObject summary = dnsjson.getJSONObject("summary");
							List<Map<String, String>> sumlist = new ArrayList<Map<String, String>>();

							setNameIp(summary.optBoolean("is_agent", false), summary.optString("name", ""), summary.optString("m_ip", ""));
							sumlist.add(returnMap("检查时间：", DateTimeUtil.getDateToMinute(task_time)));
							sumlist.add(returnMap("结果：", summary.optString("re", "")));
							sumlist.add(returnMap("状态：", summary.optString("st", "")));
							// As in ping, resp has no "-" case and is formatted directly.
							sumlist.add(returnMap("响应时间：", (StringUtil.getDoubleExchange(summary.optString("resp", ""), 2) + "ms")));
							sumlist.add(returnMap("DNS解析服务器：", summary.optString("ip", "").replace("http://", "")));

							for (int i = 0; i < sumlist.size(); i++) {
								View view = (View) LayoutInflater.from(this).inflate(R.layout.monitor_detail_cell_item, null);
								TextView key = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_key);
								TextView value = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value);
								key.setLayoutParams(new LinearLayout.LayoutParams(key.getLayoutParams().width, key.getLayoutParams().height, 1));
								value.setLayoutParams(new LinearLayout.LayoutParams(value.getLayoutParams().width, value.getLayoutParams().height, 1));
								value.setGravity(Gravity.RIGHT);
								key.setText(sumlist.get(i).get("key").toString());
								value.setText(sumlist.get(i).get("value").toString());
								layout_overview.addView(view);
							}
							sumlist.clear();
							count++;
							lay_overview.setVisibility(View.VISIBLE);
						} else {
							lay_overview.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.e(TAG, "setMonitorDnsDetail-----summary-----错误信息：" + e.toString());
						lay_overview.setVisibility(View.GONE);
					}

					// 开始解析dnsresult
					try {
						// has_mx is read once for the point, not per record. optString turns a
						// JSON boolean true into "true", so both a boolean and a string value pass
						// the test below.
						String has_mx = dnsjson.optString("has_mx", "false");
						if (!dnsjson.optString("dnsresult", "null").equals("null")) {
							JSONArray result = dnsjson.getJSONArray("dnsresult");
							// An empty array hides the section and does not raise count.
							if (result.length() > 0) {
								List<Map<String, String>> resultlist = new ArrayList<Map<String, String>>();
								// All records are parsed into maps before any row is built. A
								// failure in any item therefore leaves no partial rows, because
								// layout_result was already cleared.
								for (int i = 0; i < result.length(); i++) {
									JSONObject item = result.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("name", item.optString("name", ""));
									map.put("type", item.optString("type", ""));
									map.put("mx", item.optString("preference", ""));
									map.put("ttl", item.optString("ttl", ""));
									// getJSONObject throws if an item lacks a "record" object; the
									// catch then hides the whole result section.
									JSONObject rec = item.getJSONObject("record");
									// Joins five optional fields with no separator. A record that
									// carries only cname "c" shows "c"; if two fields were present
									// they would run together.
									map.put("record",
											rec.optString("address", "") + rec.optString("exchange", "") + rec.optString("nsdname", "") + rec.optString("cname", "") + rec.optString("text", ""));
									resultlist.add(map);
								}

								for (int i = 0; i < resultlist.size(); i++) {
									// Each record uses the five-column DNS row layout rather than
									// the two-column cell used by the other sections.
									View view = (View) LayoutInflater.from(this).inflate(R.layout.monitor_detail_dns_cell_item, null);
									TextView name = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value_name);
									TextView type = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value_type);
									TextView record = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value_value);
									TextView mx = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value_mx);
									TextView ttl = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value_ttl);
									LinearLayout layout_mx = (LinearLayout) view.findViewById(R.id.layout_mx);

									// The MX column is shown on every row when has_mx is "true"
									// and hidden on every row otherwise, keeping the columns
									// aligned.
									if (has_mx.equals("true")) {
										layout_mx.setVisibility(View.VISIBLE);
										mx.setText(resultlist.get(i).get("mx").toString());
									} else {
										layout_mx.setVisibility(View.GONE);
										mx.setText("");
									}
									name.setText(resultlist.get(i).get("name").toString());
									type.setText(resultlist.get(i).get("type").toString());
									record.setText(resultlist.get(i).get("record").toString());
									ttl.setText(resultlist.get(i).get("ttl").toString());
									layout_result.addView(view);
								}
								resultlist.clear();
								count++;
								lay_result.setVisibility(View.VISIBLE);
							} else {
								lay_result.setVisibility((View.GONE));
							}
						} else {
							lay_result.setVisibility((View.GONE));
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.e(TAG, "setMonitorDnsDetail-----dnsresult-----错误信息：" + e.toString());
						lay_result.setVisibility((View.GONE));
					}

					// count ranges from 0 to 2 here.
					if (count > 0) {
						layout_content.addView(detailView);
					} else {
						setEmpty();
					}
				} else {
					setEmpty();
				}
			} else {
				setEmpty();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setMonitorDnsDetail--------错误信息：" + e.toString());
			setEmpty();
		}
	}

	/**
	 * 赋值FTP详情
	 * */
	private void setMonitorFtpDetail(JSONObject json) {
		// Has only a summary section, so count ends as 0 or 1 and a failed summary always leads to
		// setEmpty.
		try {
			initView();
			JSONObject data_list = json.getJSONObject("data_list");
			if (data_list.length() > 0) {
				if (!data_list.isNull(m_id)) {
					JSONObject ftpjson = data_list.getJSONObject(m_id);
					layout_content.removeAllViews();
					LinearLayout lay_overview = (LinearLayout) detailView.findViewById(R.id.layout_overview);
					LinearLayout layout_overview = (LinearLayout) detailView.findViewById(R.id.monitor_detail_ftp_layout_overview);
					layout_overview.removeAllViews();
					layout_content.setVisibility(View.VISIBLE);
					img_nodata.setVisibility(View.GONE);
					int count = 0;

					// 开始解析概述
					try {
						if (!ftpjson.optString("summary", "null").equals("null")) {
							JSONObject summary = ftpjson.getJSONObject("summary");
							List<Map<String, String>> sumlist = new ArrayList<Map<String, String>>();

							setNameIp(summary.optBoolean("is_agent", false), summary.optString("name", ""), summary.optString("m_ip", ""));
							sumlist.add(returnMap("检查时间：", DateTimeUtil.getDateToMinute(task_time)));
							sumlist.add(returnMap("结果：", summary.optString("re", "")));
							sumlist.add(returnMap("状态：", summary.optString("st", "")));
							// FTP shows four rows: check time, result, status and response time,
							// with no ip row.
							sumlist.add(returnMap("响应时间：", (StringUtil.getDoubleExchange(summary.optString("resp", ""), 2) + "ms")));

							for (int i = 0; i < sumlist.size(); i++) {
								View view = (View) LayoutInflater.from(this).inflate(R.layout.monitor_detail_cell_item, null);
								TextView key = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_key);
								TextView value = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value);
								key.setLayoutParams(new LinearLayout.LayoutParams(key.getLayoutParams().width, key.getLayoutParams().height, 1));
								value.setLayoutParams(new LinearLayout.LayoutParams(value.getLayoutParams().width, value.getLayoutParams().height, 1));
								value.setGravity(Gravity.RIGHT);
								key.setText(sumlist.get(i).get("key").toString());
								value.setText(sumlist.get(i).get("value").toString());
								layout_overview.addView(view);
							}
							sumlist.clear();
							count++;
							lay_overview.setVisibility(View.VISIBLE);
						} else {
							lay_overview.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.e(TAG, "setMonitorFtpDetail-----summary-----错误信息：" + e.toString());
						lay_overview.setVisibility(View.GONE);
					}

					if (count > 0) {
						layout_content.addView(detailView);
					} else {
						setEmpty();
					}
				} else {
					setEmpty();
				}
			} else {
				setEmpty();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setMonitorFtpDetail--------错误信息：" + e.toString());
			setEmpty();
		}
	}

	/**
	 * 赋值TCP详情
	 * */
	private void setMonitorTcpDetail(JSONObject json) {
		// Same shape as the FTP filler, with an extra host-ip row in the summary.
		try {
			initView();
			JSONObject data_list = json.getJSONObject("data_list");
			if (data_list.length() > 0) {
				if (!data_list.isNull(m_id)) {
					JSONObject tcpjson = data_list.getJSONObject(m_id);
					layout_content.removeAllViews();
					LinearLayout lay_overview = (LinearLayout) detailView.findViewById(R.id.layout_overview);
					LinearLayout layout_overview = (LinearLayout) detailView.findViewById(R.id.monitor_detail_tcp_layout_overview);
					layout_overview.removeAllViews();
					layout_content.setVisibility(View.VISIBLE);
					img_nodata.setVisibility(View.GONE);
					int count = 0;

					// 开始解析概述
					try {
						if (!tcpjson.optString("summary", "null").equals("null")) {
							JSONObject summary = tcpjson.getJSONObject("summary");
							List<Map<String, String>> sumlist = new ArrayList<Map<String, String>>();

							setNameIp(summary.optBoolean("is_agent", false), summary.optString("name", ""), summary.optString("m_ip", ""));
							sumlist.add(returnMap("检查时间：", DateTimeUtil.getDateToMinute(task_time)));
							sumlist.add(returnMap("结果：", summary.optString("re", "")));
							sumlist.add(returnMap("状态：", summary.optString("st", "")));
							sumlist.add(returnMap("响应时间：", (StringUtil.getDoubleExchange(summary.optString("resp", ""), 2) + "ms")));
							sumlist.add(returnMap("主机IP：", summary.optString("ip", "").replace("http://", "")));

							for (int i = 0; i < sumlist.size(); i++) {
								View view = (View) LayoutInflater.from(this).inflate(R.layout.monitor_detail_cell_item, null);
								TextView key = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_key);
								TextView value = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value);
								key.setLayoutParams(new LinearLayout.LayoutParams(key.getLayoutParams().width, key.getLayoutParams().height, 1));
								value.setLayoutParams(new LinearLayout.LayoutParams(value.getLayoutParams().width, value.getLayoutParams().height, 1));
								value.setGravity(Gravity.RIGHT);
								key.setText(sumlist.get(i).get("key").toString());
								value.setText(sumlist.get(i).get("value").toString());
								layout_overview.addView(view);
							}
							sumlist.clear();
							count++;
							lay_overview.setVisibility(View.VISIBLE);
						} else {
							lay_overview.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.e(TAG, "setMonitorTcpDetail-----summary-----错误信息：" + e.toString());
						lay_overview.setVisibility(View.GONE);
					}

					if (count > 0) {
						layout_content.addView(detailView);
					} else {
						setEmpty();
					}
				} else {
					setEmpty();
				}
			} else {
				setEmpty();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setMonitorTcpDetail--------错误信息：" + e.toString());
			setEmpty();
		}
	}

	/**
	 * 赋值UDP详情
	 * */
	private void setMonitorUdpDetail(JSONObject json) {
		// Fills a summary and a "quick" section built from udp_quick rows.
		try {
			initView();
			JSONObject data_list = json.getJSONObject("data_list");
			if (data_list.length() > 0) {
				if (!data_list.isNull(m_id)) {
					JSONObject udpjson = data_list.getJSONObject(m_id);
					layout_content.removeAllViews();
					LinearLayout lay_overview = (LinearLayout) detailView.findViewById(R.id.layout_overview);
					LinearLayout layout_overview = (LinearLayout) detailView.findViewById(R.id.monitor_detail_udp_layout_overview);
					LinearLayout lay_quick = (LinearLayout) detailView.findViewById(R.id.layout_quick);
					LinearLayout layout_quick = (LinearLayout) detailView.findViewById(R.id.monitor_detail_udp_layout_quick);
					layout_quick.removeAllViews();
					layout_overview.removeAllViews();

					layout_content.setVisibility(View.VISIBLE);
					img_nodata.setVisibility(View.GONE);
					int count = 0;

					// 开始解析概述
					try {
						if (!udpjson.optString("summary", "null").equals("null")) {
							JSONObject summary = udpjson.getJSONObject("summary");
							List<Map<String, String>> sumlist = new ArrayList<Map<String, String>>();

							setNameIp(summary.optBoolean("is_agent", false), summary.optString("name", ""), summary.optString("m_ip", ""));
							sumlist.add(returnMap("检查时间：", DateTimeUtil.getDateToMinute(task_time)));
							sumlist.add(returnMap("结果：", summary.optString("re", "")));
							sumlist.add(returnMap("状态：", summary.optString("st", "")));
							sumlist.add(returnMap("响应时间：", (StringUtil.getDoubleExchange(summary.optString("resp", ""), 2) + "ms")));
							sumlist.add(returnMap("主机IP：", summary.optString("ip", "").replace("http://", "")));

							for (int i = 0; i < sumlist.size(); i++) {
								View view = (View) LayoutInflater.from(this).inflate(R.layout.monitor_detail_cell_item, null);
								TextView key = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_key);
								TextView value = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value);
								key.setLayoutParams(new LinearLayout.LayoutParams(key.getLayoutParams().width, key.getLayoutParams().height, 1));
								value.setLayoutParams(new LinearLayout.LayoutParams(value.getLayoutParams().width, value.getLayoutParams().height, 1));
								value.setGravity(Gravity.RIGHT);
								key.setText(sumlist.get(i).get("key").toString());
								value.setText(sumlist.get(i).get("value").toString());
								layout_overview.addView(view);
							}
							sumlist.clear();
							count++;
							lay_overview.setVisibility(View.VISIBLE);
						} else {
							lay_overview.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.e(TAG, "setMonitorTcpDetail-----summary-----错误信息：" + e.toString());
						lay_overview.setVisibility(View.GONE);
					}

					// 开始解析udp_quick
					try {
						// The section is made visible first and hidden again below if the array
						// turns out to be empty.
						if (!udpjson.optString("udp_quick", "null").equals("null")) {
							lay_quick.setVisibility(View.VISIBLE);
							JSONArray quick = udpjson.getJSONArray("udp_quick");
							if (quick.length() > 0) {
								List<Map<String, String>> quicklist = new ArrayList<Map<String, String>>();
								// Each entry is an inner array of cells. Non-empty cells are
								// joined with a separator of two wide spaces. The separator
								// depends on the cell's position, not on whether a later cell is
								// present: ["a","","b"] gives a+sep+b, while ["a","b",""] gives
								// a+sep+b+sep.
								for (int i = 0; i < quick.length(); i++) {
									String str = "";
									// getJSONArray throws if an entry is not itself an array; the
									// catch hides the section.
									JSONArray item = quick.getJSONArray(i);
									for (int j = 0; j < item.length(); j++) {
										if (!item.optString(j, "").equals("")) {
											if (j < (item.length() - 1)) {
												str += item.optString(j, "") + "　　";
											} else {
												str += item.optString(j, "");
											}
										}
									}
									// Rows whose joined text is empty after ASCII spaces are
									// removed are skipped.
									if (!str.replace(" ", "").equals("")) {
										quicklist.add(returnMap("", str));
									}
								}
								for (int i = 0; i < quicklist.size(); i++) {
									View view = (View) LayoutInflater.from(this).inflate(R.layout.monitor_detail_cell_item, null);
									TextView key = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_key);
									TextView value = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value);
									key.setText(quicklist.get(i).get("key").toString());
									value.setText(quicklist.get(i).get("value").toString());
									layout_quick.addView(view);
								}
								quicklist.clear();
							} else {
								lay_quick.setVisibility(View.GONE);
							}
							// Counted whenever udp_quick is present, even when the array is empty
							// and the section was just hidden. In that case detailView is still
							// attached.
							count++;
						} else {
							lay_quick.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.v(TAG, "setMonitorHttpDetail------http_header------错误信息：" + e.toString());
						lay_quick.setVisibility(View.GONE);
					}

					if (count > 0) {
						layout_content.addView(detailView);
					} else {
						setEmpty();
					}
				} else {
					setEmpty();
				}
			} else {
				setEmpty();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setMonitorUdpDetail--------错误信息：" + e.toString());
			setEmpty();
		}
	}

	/**
	 * 赋值SMTP详情
	 * */
	private void setMonitorSmtpDetail(JSONObject json) {
		// Has only a summary section, so count ends as 0 or 1.
		try {
			initView();
			JSONObject data_list = json.getJSONObject("data_list");
			if (data_list.length() > 0) {
				if (!data_list.isNull(m_id)) {
					JSONObject smtpjson = data_list.getJSONObject(m_id);
					layout_content.removeAllViews();
					LinearLayout lay_overview = (LinearLayout) detailView.findViewById(R.id.layout_overview);
					LinearLayout layout_overview = (LinearLayout) detailView.findViewById(R.id.monitor_detail_smtp_layout_overview);
					layout_overview.removeAllViews();
					layout_content.setVisibility(View.VISIBLE);
					img_nodata.setVisibility(View.GONE);
					int count = 0;

					// 开始解析概述
					try {
						if (!smtpjson.optString("summary", "null").equals("null")) {
							JSONObject summary = smtpjson.getJSONObject("summary");
							List<Map<String, String>> sumlist = new ArrayList<Map<String, String>>();

							setNameIp(summary.optBoolean("is_agent", false), summary.optString("name", ""), summary.optString("m_ip", ""));
							sumlist.add(returnMap("检查时间：", DateTimeUtil.getDateToMinute(task_time)));
							sumlist.add(returnMap("结果：", summary.optString("re", "")));
							sumlist.add(returnMap("状态：", summary.optString("st", "")));
							sumlist.add(returnMap("响应时间：", (StringUtil.getDoubleExchange(summary.optString("resp", ""), 2) + "ms")));
							sumlist.add(returnMap("主机IP：", summary.optString("ip", "").replace("http://", "")));
							// smtp_cont that is missing or JSON null shows as empty text instead
							// of the word "null".
							sumlist.add(returnMap("SMTP响应内容：", (summary.optString("smtp_cont", "null").equals("null") ? "" : summary.optString("smtp_cont", ""))));

							for (int i = 0; i < sumlist.size(); i++) {
								View view = (View) LayoutInflater.from(this).inflate(R.layout.monitor_detail_cell_item, null);
								TextView key = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_key);
								TextView value = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value);
								// Only the value gets weight 1 here, and the key is forced to a
								// single line, so a long response text takes the remaining width
								// while the label stays on one line.
								value.setLayoutParams(new LinearLayout.LayoutParams(value.getLayoutParams().width, value.getLayoutParams().height, 1));
								value.setGravity(Gravity.RIGHT);
								key.setSingleLine(true);
								key.setText(sumlist.get(i).get("key").toString());
								value.setText(sumlist.get(i).get("value").toString());
								layout_overview.addView(view);
							}
							sumlist.clear();
							count++;
							lay_overview.setVisibility(View.VISIBLE);
						} else {
							lay_overview.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.e(TAG, "setMonitorSmtpDetail-----summary-----错误信息：" + e.toString());
						lay_overview.setVisibility(View.GONE);
					}

					if (count > 0) {
						layout_content.addView(detailView);
					} else {
						setEmpty();
					}
				} else {
					setEmpty();
				}
			} else {
				setEmpty();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setMonitorSmtpDetail--------错误信息：" + e.toString());
			setEmpty();
		}
	}

	/**
	 * 赋值traceroute详情
	 * */
	private void setMonitorTraceRouteDetail(JSONObject json) {
		// Fills a summary and a traceroute section read from the key "traceroute".
		try {
			initView();
			JSONObject data_list = json.getJSONObject("data_list");
			if (data_list.length() > 0) {
				if (!data_list.isNull(m_id)) {
					layout_content.removeAllViews();
					LinearLayout lay_overview = (LinearLayout) detailView.findViewById(R.id.layout_overview);
					LinearLayout lay_traceroute = (LinearLayout) detailView.findViewById(R.id.layout_traceroute);
					LinearLayout layout_overview = (LinearLayout) detailView.findViewById(R.id.monitor_detail_traceroute_layout_overview);
					LinearLayout layout_traceroute = (LinearLayout) detailView.findViewById(R.id.monitor_detail_traceroute_layout_traceroute);
					layout_overview.removeAllViews();
					layout_traceroute.removeAllViews();
					int count = 0;

					layout_content.setVisibility(View.VISIBLE);
					img_nodata.setVisibility(View.GONE);
					// 解析当前监测点的信息
					JSONObject detail = data_list.getJSONObject(m_id);

					// 开始解析概述
					try {
						if (!detail.optString("summary", "null").toString().equals("null")) {
							lay_overview.setVisibility(View.VISIBLE);
							CLog.v(TAG, "setMonitorPingDetail------m_id------开始解析概述--------");
							JSONObject summary = detail.getJSONObject("summary");
							List<Map<String, String>> sumlist = new ArrayList<Map<String, String>>();

							setNameIp(summary.optBoolean("is_agent", false), summary.optString("name", ""), summary.optString("m_ip", ""));
							sumlist.add(returnMap("检查时间：", DateTimeUtil.getDateToMinute(task_time)));
							sumlist.add(returnMap("结果：", summary.optString("re", "")));
							sumlist.add(returnMap("状态：", summary.optString("st", "")));
							// The summary has four rows, as in FTP, with no ip row.
							sumlist.add(returnMap("响应时间：", (StringUtil.getDoubleExchange(summary.optString("resp", ""), 2) + "ms")));

							for (int i = 0; i < sumlist.size(); i++) {
								View view = (View) LayoutInflater.from(this).inflate(R.layout.monitor_detail_cell_item, null);
								TextView key = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_key);
								TextView value = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value);
								key.setLayoutParams(new LinearLayout.LayoutParams(key.getLayoutParams().width, key.getLayoutParams().height, 1));
								value.setLayoutParams(new LinearLayout.LayoutParams(value.getLayoutParams().width, value.getLayoutParams().height, 1));
								value.setGravity(Gravity.RIGHT);
								key.setText(sumlist.get(i).get("key").toString());
								value.setText(sumlist.get(i).get("value").toString());
								layout_overview.addView(view);
							}
							sumlist.clear();
							count++;
						} else {
							lay_overview.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.e(TAG, "setMonitorHttpDetail-----summary-----错误信息：" + e.toString());
						lay_overview.setVisibility(View.GONE);
					}

					// 开始解析Traceroute快照
					try {
						if (!detail.optString("traceroute", "null").equals("null")) {

							// An empty array hides the section without raising count.
							if (detail.getJSONArray("traceroute").length() > 0) {
								lay_traceroute.setVisibility(View.VISIBLE);
								CLog.v(TAG, "setMonitorPingDetail------m_id------开始解析Traceroute快照--------");
								JSONArray tra = detail.getJSONArray("traceroute");
								List<Map<String, String>> tralist = new ArrayList<Map<String, String>>();

								for (int i = 0; i < tra.length(); i++) {
									String str = tra.get(i).toString();
									String strr = str.replace(" ", "");
									// Logs every stripped line at error level, including the lines
									// that are dropped.
									CLog.e(TAG, "-------" + strr + "-------");
									// After spaces are removed, lines that are empty or only a
									// carriage return are dropped: " \r" becomes "\r" and is
									// skipped.
									if (!strr.equals("") && !strr.equals("\r")) {
										tralist.add(returnMap("", str));
									}
								}

								for (int i = 0; i < tralist.size(); i++) {
									View view = (View) LayoutInflater.from(this).inflate(R.layout.monitor_detail_cell_item, null);
									TextView key = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_key);
									TextView value = (TextView) view.findViewById(R.id.monitor_detail_cell_item_txt_value);
									key.setText(tralist.get(i).get("key").toString());
									value.setText(tralist.get(i).get("value").toString());
									layout_traceroute.addView(view);
								}
								tralist.clear();
								count++;
							} else {
								lay_traceroute.setVisibility(View.GONE);
							}
						} else {
							lay_traceroute.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						CLog.v(TAG, "setMonitorHttpDetail------traceroute------错误信息：" + e.toString());
						lay_traceroute.setVisibility(View.GONE);
					}

					// count ranges from 0 to 2 here.
					if (count == 0) {
						setEmpty();
					} else {
						layout_content.addView(detailView);
					}
				} else {
					setEmpty();
				}
			} else {
				setEmpty();
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setMonitorTraceRouteDetail-------错误信息：" + e.toString());
			setEmpty();
		}
	}

	/**
	 * 赋无数据空数据值
	 * */
	private void setEmpty() {
		// Removing all children also detaches detailView, so a later successful refresh can add it
		// again without a parent conflict.
		try {
			layout_content.removeAllViews();
			layout_content.setVisibility(View.GONE);
			img_nodata.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setEmpty------错误信息：" + e.toString());
		}
	}

	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		// Handles every request this activity starts. The outer catch swallows any exception in
		// it, and the screen then keeps whatever it showed before.
		try {
			if (!isDestoryed) {
				// The refresh animation is ended before any branch, so error responses also stop
				// the spinner.
				refreshScrollView.onRefreshComplete();
				// For state 9999 the result's "message" is shown as a short toast and the content
				// is left unchanged. A result without a message makes getString throw into the
				// outer catch.
				if (state == 9999) {
					CLog.v(TAG, "onRequestFinish--------state:9999------message:" + result.getString("message"));
					MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
				} else {
					// Matches the exact class; responses of any other request type are ignored.
					if (request.getClass() == MonitorListRequest.class) {
						// Only state 200 is parsed. Any other state clears the content to the
						// no-data image.
						if (state == 200) {
							// The "response" object is handed on unchanged; each filler reads its
							// data_list.
							JSONObject json = result.getJSONObject("response");
							// An empty response object shows the no-data image without calling a
							// filler.
							if (json.length() > 0) {
								if (task_type.equals("http")) {
									setMonitorHttpDetail(json);
								} else if (task_type.equals("ping")) {
									setMonitorPingDetail(json);
								} else if (task_type.equals("dns")) {
									setMonitorDnsDetail(json);
								} else if (task_type.equals("ftp")) {
									setMonitorFtpDetail(json);
								} else if (task_type.equals("tcp")) {
									setMonitorTcpDetail(json);
								} else if (task_type.equals("udp")) {
									setMonitorUdpDetail(json);
								} else if (task_type.equals("smtp")) {
									setMonitorSmtpDetail(json);
								} else if (task_type.equals("traceroute")) {
									setMonitorTraceRouteDetail(json);
								} else {
									setEmpty();
								}
							} else {
								setEmpty();
							}
						} else {
							setEmpty();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onRequestFinish------错误信息：" + e.toString());
		}
	}
}
