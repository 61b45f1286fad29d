package com.dorbelor.mobile.ui.service;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LinePoint;
import com.echo.holographlibrary.TextLineGraph;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.bean.Caculator;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Summary screen for a monitored service. Responses arrive through RequestCallback and are decoded
 * into header text and line graphs.
 */
@SuppressLint("SimpleDateFormat")
public class ServiceSummaryFragment extends Fragment implements
		View.OnClickListener, RequestCallback {

	/**
	 * Shown only when the response holds no samples. It must be initialised before decodeMongoDB
	 * runs.
	 */
	private ImageView nodata;
	/**
	 * Container for the summary views. It is hidden when there is no data and shown when samples
	 * arrive.
	 */
	private LinearLayout Tomcat_Lina_all;
	
	/**
	 * Fills the MongoDB summary from a monitoring response: title, host, version, uptime and
	 * connection counts, then eight graphs. A response code other than 200 leaves every view
	 * untouched. The hosting activity must be a ServiceActivity, and the fragment's view must
	 * exist. Any exception, including a null view, a failed cast or a missing JSON field, is
	 * logged, and whatever was drawn before it stays on screen.
	 */
	public void decodeMongoDB(JSONObject jobj, int responseCode) {
		try {
			JSONObject bean, data, info, connections_current;
			float[] mongodb_lock_time1, globalLock_currentQueue_total1, globalLock_currentQueue_readers1, globalLock_currentQueue_writers1, connections_current_avg1, connections_available_avg1, opcounters_insert_sec_avg1, opcounters_query_sec_avg1, opcounters_update_sec_avg1,opcounters_delete_sec_avg1,opcounters_getmore_sec_avg1,opcounters_command_sec_avg1, mem_resident_avg1, mem_maped_avg1, page_faults_sec_avg1, indexCounters_missRatio_avg1, indexCounters_btree_accesses_sec_avg1;
		    LinePoint host_lock_time_point, globalLock_currentQueue_total_point, globalLock_currentQueue_readers_point, globalLock_currentQueue_writers_point, connections_current_avg_point, connections_available_avg_point, opcounters_insert_sec_avg_point,opcounters_query_sec_avg_point,opcounters_update_sec_avg_point, opcounters_delete_sec_avg_point, opcounters_getmore_sec_avg_point, opcounters_command_sec_avg_point, mem_resident_avg_point,mem_maped_avg_point, page_faults_sec_avg_point, indexCounters_missRatio_avg_point, indexCounters_btree_accesses_sec_avg_point;
			String itemName;
			JSONArray array;
			Line mongodb_lock_time, globalLock_currentQueue_total, globalLock_currentQueue_readers, globalLock_currentQueue_writers, connections_current_avg, connections_available_avg, opcounters_insert_sec_avg,opcounters_query_sec_avg, opcounters_update_sec_avg, opcounters_delete_sec_avg, opcounters_getmore_sec_avg, opcounters_command_sec_avg, mem_resident_avg, mem_maped_avg, page_faults_sec_avg, indexCounters_missRatio_avg, indexCounters_btree_accesses_sec_avg;
			TextLineGraph jvmMemoryGraph, tomcateThreadGraph, processTimeGraph, requestCountGraph, netIOGraph, page_faults_sec, indexCounters_missRatio, indexCounters_btree_accesses_sec;
			if (responseCode == 200) {
				bean = jobj.getJSONObject("response");
				data = bean.getJSONObject("data");
				info = bean.getJSONObject("info");
				/*获取任务名称*/
				((ServiceActivity) getActivity()).updateTitle(info.optString("task_name", ""));
				
				// An empty data object means no samples. The summary container is hidden and the
				// no-data image is shown instead.
				if (data.length() > 0) {
					
					Tomcat_Lina_all.setVisibility(View.VISIBLE);
					// isNull is true for both a missing key and a JSON null. Either case shows "-"
					// in place of the value.
					if (!info.isNull("host")) {
						((TextView) getView().findViewById(R.id.MongoDB_PCport_View)).setText("主机名与端口号：" + info.getString("host"));
					}
					else{
						((TextView) getView().findViewById(R.id.MongoDB_PCport_View)).setText("主机名与端口号：-");
					}
					if (!info.isNull("version")) {
						((TextView) getView().findViewById(R.id.MongoDB_VersionView)).setText("运行版本：" + info.getString("version"));
					}else{
						((TextView) getView().findViewById(R.id.MongoDB_VersionView)).setText("运行版本：-");
					}
					if (!info.isNull("uptime")) {
						/*计算RUNTIME*/						
						long tomcate_uptime = info.getLong("uptime");
						// Both branches print days with two decimals. On an exact multiple of
						// 86400 the integer division loses nothing, so 172800 shows as 2.00天. Any
						// other value needs the floating division: 90000 / 86400 gives 1.04天,
						// where integer division would have shown 1.00天.
						if (tomcate_uptime%86400==0) {
							((TextView) getView().findViewById(R.id.MongoDB_time_View)).setText("连续正常运行时间："+ String.format("%.2f",(double) (tomcate_uptime/86400))+"天");
						}
						else{
							
							((TextView) getView().findViewById(R.id.MongoDB_time_View)).setText("连续正常运行时间："+ String.format("%.2f", (double)tomcate_uptime/86400)+"天");
						}
					}
					else{
						((TextView) getView().findViewById(R.id.MongoDB_time_View)).setText("连续正常运行时间:-");
					}
					// connections_current is read from the response object, not from data.
					// getJSONObject throws if it is absent, so a response without it never reaches
					// the graphs, and the no-data view keeps its previous visibility.
					connections_current = bean.getJSONObject("connections_current");
					// The average and maximum texts are set only when present. A null leaves
					// whatever text the view already had.
					if (!connections_current.isNull("avg")) {
						((TextView) getView().findViewById(R.id.avgRequest))
								.setText("平均连接数\n" + connections_current.getString("avg"));
					}
					if (!connections_current.isNull("max")) {
						((TextView) getView().findViewById(R.id.maxRequest))
								.setText("最大连接数\n" + connections_current.getString("max"));
					}
					// The no-data image is hidden only after the header fields parsed without
					// error.
					nodata.setVisibility(View.GONE);

					mongodb_lock_time = new Line();
					globalLock_currentQueue_total = new Line();
					globalLock_currentQueue_readers = new Line();
					globalLock_currentQueue_writers = new Line();
					
					connections_current_avg = new Line();
					connections_available_avg = new Line();
					
					opcounters_insert_sec_avg = new Line();
					opcounters_query_sec_avg = new Line();
					opcounters_update_sec_avg = new Line();
					opcounters_delete_sec_avg = new Line();
					opcounters_getmore_sec_avg = new Line();
					opcounters_command_sec_avg = new Line();
					
					mem_resident_avg = new Line();
					mem_maped_avg = new Line();
					page_faults_sec_avg = new Line();
					
					indexCounters_missRatio_avg = new Line();
					indexCounters_btree_accesses_sec_avg = new Line();
					
					if (data.length() <= 0)
						array = new JSONArray();
					else
						array = data.names();
					// Each array has one slot per timestamp key, filled at the loop index. These
					// arrays feed only the Caculator.Max calls that set each graph's Y range.
					mongodb_lock_time1 = new float[array.length()];
					globalLock_currentQueue_total1 = new float[array.length()];
					globalLock_currentQueue_readers1 = new float[array.length()];
					globalLock_currentQueue_writers1 = new float[array.length()];
					connections_current_avg1 = new float[array.length()];
					connections_available_avg1 = new float[array.length()];
					
					opcounters_insert_sec_avg1 = new float[array.length()];
					opcounters_query_sec_avg1 = new float[array.length()];
					opcounters_update_sec_avg1 = new float[array.length()];
					opcounters_delete_sec_avg1 = new float[array.length()];
					opcounters_getmore_sec_avg1 = new float[array.length()];
					opcounters_command_sec_avg1 = new float[array.length()];
					
					mem_resident_avg1 = new float[array.length()];
					mem_maped_avg1 = new float[array.length()];
					page_faults_sec_avg1 = new float[array.length()];
					indexCounters_missRatio_avg1 = new float[array.length()];
					indexCounters_btree_accesses_sec_avg1 = new float[array.length()];
					JSONObject tempJson, data_json;
					Long time;
					for (int i = 0; i < array.length(); i++) {
						itemName = array.getString(i);
						// Each key of data must be a decimal timestamp. Long.parseLong throws on
						// anything else, and the outer catch then stops rendering. By then the
						// title and header texts are already updated but the graphs are not.
						time = Long.parseLong(itemName);
						tempJson = data.getJSONObject(itemName);
						// itemName is reused here. From this point on it holds the display label
						// time_str, not the timestamp key.
						itemName = tempJson.getString("time_str");
						// A JSON null or missing "data" entry becomes a -1 sentinel in every
						// series: the point's Y is -1f, its text is "-1", and the range array
						// holds -1f. A present "data" object must carry every field read below, or
						// getDouble throws and aborts the whole pass.
						if (!tempJson.isNull("data"))
							data_json = tempJson.getJSONObject("data");
						else
							data_json = null;

						// Every series below repeats one pattern. X is the timestamp, the name is
						// the label, Y and YStr come from the same field, and the float goes into
						// that series' range array at index i.
						host_lock_time_point = new LinePoint();
						host_lock_time_point.setX(time);
						host_lock_time_point.setName(itemName);
						// Y is the float cast for plotting. YStr comes from getString, so the
						// label shows the field's text form and not the rounded float.
						host_lock_time_point
								.setY(data_json == null ? -1f
										: (float) data_json
												.getDouble("globalLock_ratio_avg"));
						host_lock_time_point
								.setYStr(data_json == null ? "-1"
										: data_json
										.getString("globalLock_ratio_avg"));
						// Points go in through addPointSorted, keyed by the timestamp set as X.
						// The loop does not depend on the order data.names() returns.
						mongodb_lock_time.addPointSorted(host_lock_time_point);
						mongodb_lock_time1[i] = data_json == null ? -1f
								: (float) data_json
										.getDouble("globalLock_ratio_avg");

						globalLock_currentQueue_total_point = new LinePoint();
						globalLock_currentQueue_total_point.setX(time);
						globalLock_currentQueue_total_point.setName(itemName);
						globalLock_currentQueue_total_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("globalLock_currentQueue_total_avg"));
						globalLock_currentQueue_total_point.setYStr(
								data_json == null ? "-1" : data_json
										.getString("globalLock_currentQueue_total_avg"));
						globalLock_currentQueue_total.addPointSorted(
								globalLock_currentQueue_total_point);
						globalLock_currentQueue_total1[i] = data_json == null ? -1f
								: (float) data_json
								.getDouble("globalLock_currentQueue_total_avg");

						globalLock_currentQueue_readers_point = new LinePoint();
						globalLock_currentQueue_readers_point.setX(time);
						globalLock_currentQueue_readers_point.setName(itemName);
						globalLock_currentQueue_readers_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("globalLock_currentQueue_readers_avg"));
						globalLock_currentQueue_readers_point.setYStr(
								data_json == null ? "-1" : data_json
										.getString("globalLock_currentQueue_readers_avg"));
						globalLock_currentQueue_readers.addPointSorted(
								globalLock_currentQueue_readers_point);
						globalLock_currentQueue_readers1[i] = data_json == null ? -1f
								: (float) data_json
								.getDouble("globalLock_currentQueue_readers_avg");

						globalLock_currentQueue_writers_point = new LinePoint();
						globalLock_currentQueue_writers_point.setX(time);
						globalLock_currentQueue_writers_point.setName(itemName);
						globalLock_currentQueue_writers_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("globalLock_currentQueue_writers_avg"));
						globalLock_currentQueue_writers_point.setYStr(
								data_json == null ? "-1" : data_json
										.getString("globalLock_currentQueue_writers_avg"));
						globalLock_currentQueue_writers.addPointSorted(
								globalLock_currentQueue_writers_point);
						globalLock_currentQueue_writers1[i] = data_json == null ? -1f
								: (float) data_json
								.getDouble("globalLock_currentQueue_writers_avg");
						
						connections_current_avg_point = new LinePoint();
						connections_current_avg_point.setX(time);
						connections_current_avg_point.setName(itemName);
						connections_current_avg_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("connections_current_avg"));
						connections_current_avg_point.setYStr(data_json == null ? "-1"
								: data_json.getString("connections_current_avg"));
						connections_current_avg.addPointSorted(connections_current_avg_point);
						connections_current_avg1[i] = data_json == null ? -1f
								: (float) data_json.getDouble("connections_current_avg");

						connections_available_avg_point = new LinePoint();
						connections_available_avg_point.setX(time);
						connections_available_avg_point.setName(itemName);
						connections_available_avg_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("connections_available_avg"));
						connections_available_avg_point.setYStr(
								data_json == null ? "-1" : data_json
										.getString("connections_available_avg"));
						connections_available_avg.addPointSorted(connections_available_avg_point);
						connections_available_avg1[i] = data_json == null ? -1f
								: (float) data_json.getDouble("connections_available_avg");
						
						opcounters_insert_sec_avg_point = new LinePoint();
						opcounters_insert_sec_avg_point.setX(time);
						opcounters_insert_sec_avg_point.setName(itemName);
						opcounters_insert_sec_avg_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("opcounters_insert_sec_avg"));
						opcounters_insert_sec_avg_point.setYStr(data_json == null ? "-1"
								: data_json.getString("opcounters_insert_sec_avg"));
						opcounters_insert_sec_avg.addPointSorted(opcounters_insert_sec_avg_point);
						opcounters_insert_sec_avg1[i] = data_json == null ? -1f
								: (float) data_json.getDouble("opcounters_insert_sec_avg");
						
						opcounters_query_sec_avg_point = new LinePoint();
						opcounters_query_sec_avg_point.setX(time);
						opcounters_query_sec_avg_point.setName(itemName);
						opcounters_query_sec_avg_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("opcounters_query_sec_avg"));
						opcounters_query_sec_avg_point.setYStr(data_json == null ? "-1"
								: data_json.getString("opcounters_query_sec_avg"));
						opcounters_query_sec_avg.addPointSorted(opcounters_query_sec_avg_point);
						opcounters_query_sec_avg1[i] = data_json == null ? -1f
								: (float) data_json.getDouble("opcounters_query_sec_avg");
						
						opcounters_update_sec_avg_point = new LinePoint();
						opcounters_update_sec_avg_point.setX(time);
						opcounters_update_sec_avg_point.setName(itemName);
						opcounters_update_sec_avg_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("opcounters_update_sec_avg"));
						opcounters_update_sec_avg_point.setYStr(data_json == null ? "-1"
								: data_json.getString("opcounters_update_sec_avg"));
						opcounters_update_sec_avg.addPointSorted(opcounters_update_sec_avg_point);
						opcounters_update_sec_avg1[i] = data_json == null ? -1f
								: (float) data_json.getDouble("opcounters_update_sec_avg");
						
						opcounters_delete_sec_avg_point = new LinePoint();
						opcounters_delete_sec_avg_point.setX(time);
						opcounters_delete_sec_avg_point.setName(itemName);
						opcounters_delete_sec_avg_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("opcounters_delete_sec_avg"));
						opcounters_delete_sec_avg_point.setYStr(data_json == null ? "-1"
								: data_json.getString("opcounters_delete_sec_avg"));
						opcounters_delete_sec_avg.addPointSorted(opcounters_delete_sec_avg_point);
						opcounters_delete_sec_avg1[i] = data_json == null ? -1f
								: (float) data_json.getDouble("opcounters_delete_sec_avg");
						
						opcounters_getmore_sec_avg_point = new LinePoint();
						opcounters_getmore_sec_avg_point.setX(time);
						opcounters_getmore_sec_avg_point.setName(itemName);
						opcounters_getmore_sec_avg_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("opcounters_getmore_sec_avg"));
						opcounters_getmore_sec_avg_point.setYStr(data_json == null ? "-1"
								: data_json.getString("opcounters_getmore_sec_avg"));
						opcounters_getmore_sec_avg.addPointSorted(opcounters_getmore_sec_avg_point);
						opcounters_getmore_sec_avg1[i] = data_json == null ? -1f
								: (float) data_json.getDouble("opcounters_getmore_sec_avg");
						
						opcounters_command_sec_avg_point = new LinePoint();
						opcounters_command_sec_avg_point.setX(time);
						opcounters_command_sec_avg_point.setName(itemName);
						opcounters_command_sec_avg_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("opcounters_command_sec_avg"));
						opcounters_command_sec_avg_point.setYStr(data_json == null ? "-1"
								: data_json.getString("opcounters_command_sec_avg"));
						opcounters_command_sec_avg.addPointSorted(opcounters_command_sec_avg_point);
						opcounters_command_sec_avg1[i] = data_json == null ? -1f
								: (float) data_json.getDouble("opcounters_command_sec_avg");
						
						
						mem_resident_avg_point = new LinePoint();
						mem_resident_avg_point.setX(time);
						mem_resident_avg_point.setName(itemName);
						mem_resident_avg_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("mem_resident_avg"));
						mem_resident_avg_point.setYStr(data_json == null ? "-1"
								: data_json.getString("mem_resident_avg"));
						mem_resident_avg.addPointSorted(mem_resident_avg_point);
						mem_resident_avg1[i] = data_json == null ? -1f
								: (float) data_json.getDouble("mem_resident_avg");
						
						mem_maped_avg_point = new LinePoint();
						mem_maped_avg_point.setX(time);
						mem_maped_avg_point.setName(itemName);
						mem_maped_avg_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("mem_maped_avg"));
						mem_maped_avg_point.setYStr(data_json == null ? "-1"
								: data_json.getString("mem_maped_avg"));
						mem_maped_avg.addPointSorted(mem_maped_avg_point);
						mem_maped_avg1[i] = data_json == null ? -1f
								: (float) data_json.getDouble("mem_maped_avg");
						
						page_faults_sec_avg_point = new LinePoint();
						page_faults_sec_avg_point.setX(time);
						page_faults_sec_avg_point.setName(itemName);
						page_faults_sec_avg_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("page_faults_sec_avg"));
						page_faults_sec_avg_point.setYStr(data_json == null ? "-1"
								: data_json.getString("page_faults_sec_avg"));
						page_faults_sec_avg.addPointSorted(page_faults_sec_avg_point);
						page_faults_sec_avg1[i] = data_json == null ? -1f
								: (float) data_json.getDouble("page_faults_sec_avg");
						
						indexCounters_missRatio_avg_point = new LinePoint();
						indexCounters_missRatio_avg_point.setX(time);
						indexCounters_missRatio_avg_point.setName(itemName);
						indexCounters_missRatio_avg_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("indexCounters_missRatio_avg"));
						indexCounters_missRatio_avg_point.setYStr(data_json == null ? "-1"
								: data_json.getString("indexCounters_missRatio_avg"));
						indexCounters_missRatio_avg.addPointSorted(indexCounters_missRatio_avg_point);
						indexCounters_missRatio_avg1[i] = data_json == null ? -1f
								: (float) data_json.getDouble("indexCounters_missRatio_avg");
						
						indexCounters_btree_accesses_sec_avg_point = new LinePoint();
						indexCounters_btree_accesses_sec_avg_point.setX(time);
						indexCounters_btree_accesses_sec_avg_point.setName(itemName);
						indexCounters_btree_accesses_sec_avg_point
								.setY(data_json == null ? -1f
										: (float) data_json
										.getDouble("indexCounters_btree_accesses_sec_avg"));
						indexCounters_btree_accesses_sec_avg_point.setYStr(data_json == null ? "-1"
								: data_json.getString("indexCounters_btree_accesses_sec_avg"));
						indexCounters_btree_accesses_sec_avg.addPointSorted(indexCounters_btree_accesses_sec_avg_point);
						indexCounters_btree_accesses_sec_avg1[i] = data_json == null ? -1f
								: (float) data_json.getDouble("indexCounters_btree_accesses_sec_avg");
					}
					System.out.println("---------drawlines4");
					jvmMemoryGraph = (TextLineGraph) getView().findViewById(
							R.id.jvmMemoryGraph);
					// Every call builds new Line objects. Clearing first keeps repeated responses
					// from stacking duplicate lines on the same graph.
					jvmMemoryGraph.removeAllLines();
					jvmMemoryGraph.setType(1);
					// Each line gets its color and name before it is added to its graph.
					mongodb_lock_time.setColor(Color.parseColor("#B0D546"));
					mongodb_lock_time.setName("MongoDB锁定时间比例");
					jvmMemoryGraph.addLine(mongodb_lock_time);
					// The Y axis starts at 0, and its top is derived by Caculator.Change from this
					// series' maximum.
					jvmMemoryGraph.setRangeY(0,
							Caculator.Change(Caculator
									.Max(mongodb_lock_time1)));

					System.out.println("---------drawlines5");
					tomcateThreadGraph = (TextLineGraph) getView()
							.findViewById(R.id.tomcateThreadGraph);
					tomcateThreadGraph.removeAllLines();
					globalLock_currentQueue_total.setColor(Color
							.parseColor("#B0D546"));
					globalLock_currentQueue_total.setName("当前等待锁总数");
					tomcateThreadGraph.addLine(globalLock_currentQueue_total);
					globalLock_currentQueue_readers.setColor(Color
							.parseColor("#1A97D9"));
					globalLock_currentQueue_readers.setName("当前等待读锁数");
					tomcateThreadGraph.addLine(globalLock_currentQueue_readers);

					globalLock_currentQueue_writers.setColor(Color
							.parseColor("#FC902A"));
					globalLock_currentQueue_writers.setName("当前等待写锁数");
					tomcateThreadGraph.addLine(globalLock_currentQueue_writers);
					// The three queue lines share one graph, so its Y range is set from the
					// largest of their three maxima. Otherwise one line could run off the top.
					float[] max_num = new float[3];
					max_num[0] = Caculator.Max(globalLock_currentQueue_total1);
					max_num[1] = Caculator.Max(globalLock_currentQueue_readers1);
					max_num[2] = Caculator.Max(globalLock_currentQueue_writers1);
					tomcateThreadGraph.setRangeY(0,Caculator.Change(Caculator.Max(max_num)));

					processTimeGraph = (TextLineGraph) getView().findViewById(R.id.processTimeGraph);
					processTimeGraph.removeAllLines();
					
					connections_current_avg.setColor(Color.parseColor("#B0D546"));
					connections_current_avg.setName("当前连接数");
					processTimeGraph.addLine(connections_current_avg);
					connections_available_avg.setColor(Color.parseColor("#1A97D9"));
					connections_available_avg.setName("可用连接数");
					processTimeGraph.addLine(connections_available_avg);
					float max_c = Caculator.Max(connections_current_avg1);
					float max_a=Caculator.Max(connections_available_avg1);
					// Current and available connections share an axis, so the range comes from the
					// larger of the two maxima.
					processTimeGraph.setRangeY(0,Caculator.Change(Math.max(max_c, max_a)));

					requestCountGraph = (TextLineGraph) getView().findViewById(R.id.requestCountGraph);
					requestCountGraph.removeAllLines();
					opcounters_insert_sec_avg.setColor(Color.parseColor("#B0D546"));
					opcounters_insert_sec_avg.setName("insert吞吐率");
					requestCountGraph.addLine(opcounters_insert_sec_avg);
					opcounters_query_sec_avg.setColor(Color.parseColor("#1A97D9"));
					opcounters_query_sec_avg.setName("query吞吐率");
					requestCountGraph.addLine(opcounters_query_sec_avg);
					// Color.parseColor also accepts these lowercase color names. A name it does
					// not know throws IllegalArgumentException, which the outer catch logs.
					opcounters_update_sec_avg.setColor(Color.parseColor("blue"));
					opcounters_update_sec_avg.setName("updatet吞吐率");
					requestCountGraph.addLine(opcounters_update_sec_avg);
					opcounters_delete_sec_avg.setColor(Color.parseColor("gray"));
					opcounters_delete_sec_avg.setName("delete吞吐率");
					requestCountGraph.addLine(opcounters_delete_sec_avg);
					opcounters_getmore_sec_avg.setColor(Color.parseColor("cyan"));
					opcounters_getmore_sec_avg.setName("getmore吞吐率");
					requestCountGraph.addLine(opcounters_getmore_sec_avg);
					opcounters_command_sec_avg.setColor(Color.parseColor("magenta"));
					opcounters_command_sec_avg.setName("command吞吐率");
					requestCountGraph.addLine(opcounters_command_sec_avg);
					
					// All six operation-rate lines share requestCountGraph, so the upper bound is
					// the maximum over the six series maxima.
					float[] max_q=new float[6];
					max_q[0] = Caculator.Max(opcounters_insert_sec_avg1);
					max_q[1] = Caculator.Max(opcounters_query_sec_avg1);
					max_q[2] = Caculator.Max(opcounters_update_sec_avg1);
					max_q[3] = Caculator.Max(opcounters_delete_sec_avg1);
					max_q[4] = Caculator.Max(opcounters_getmore_sec_avg1);
					max_q[5] = Caculator.Max(opcounters_command_sec_avg1);
					requestCountGraph.setRangeY(0,Caculator.Change(Caculator.Max(max_q)));

					netIOGraph = (TextLineGraph) getView().findViewById(R.id.netIOGraph);
					netIOGraph.removeAllLines();
					mem_resident_avg.setColor(Color.rgb(26, 199, 202));
					mem_resident_avg.setName("MongoDB使用内存");
					netIOGraph.addLine(mem_resident_avg);
					mem_maped_avg.setColor(Color.rgb(182, 162, 222));
					mem_maped_avg.setName("MongoDB使用空间");
					netIOGraph.addLine(mem_maped_avg);
					float max_m = Caculator.Max(mem_resident_avg1);
					float max_a1=Caculator.Max(mem_maped_avg1);
					// Resident and mapped memory share netIOGraph, so the range covers the larger
					// of the two.
					netIOGraph.setRangeY(0,Caculator.Change(Math.max(max_m, max_a1)));

					page_faults_sec = (TextLineGraph) getView().findViewById(R.id.page_faults_sec_avg);
					page_faults_sec.removeAllLines();
					page_faults_sec_avg.setColor(Color.parseColor("#B0D546"));
					page_faults_sec_avg.setName("分页次数");
					page_faults_sec.addLine(page_faults_sec_avg);
					float max_p = Caculator.Max(page_faults_sec_avg1);
					page_faults_sec.setRangeY(0,Caculator.Change(max_p));

					indexCounters_missRatio = (TextLineGraph) getView().findViewById(R.id.indexCounters_missRatio_avg);
					indexCounters_missRatio.removeAllLines();
					indexCounters_missRatio.setType(1);
					indexCounters_missRatio_avg.setColor(Color.parseColor("#B0D546"));
					indexCounters_missRatio_avg.setName("索引命中率");
					indexCounters_missRatio.addLine(indexCounters_missRatio_avg);
					float max_i = Caculator.Max(indexCounters_missRatio_avg1);
					// The range runs from 0 to a bound derived from this one series' maximum, as
					// with the page-fault graph.
					indexCounters_missRatio.setRangeY(0,Caculator.Change(max_i));
					
					indexCounters_btree_accesses_sec = (TextLineGraph) getView().findViewById(R.id.indexCounters_btree_accesses_sec_avg);
					indexCounters_btree_accesses_sec.removeAllLines();
					indexCounters_btree_accesses_sec_avg.setColor(Color.parseColor("#B0D546"));
					indexCounters_btree_accesses_sec_avg.setName("索引访问次数每秒");
					indexCounters_btree_accesses_sec.addLine(indexCounters_btree_accesses_sec_avg);
					float max_bts = Caculator.Max(indexCounters_btree_accesses_sec_avg1);
					indexCounters_btree_accesses_sec.setRangeY(0,Caculator.Change(max_bts));
				} else {
					System.out.println("------1");
					Tomcat_Lina_all.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					System.out.println("------3");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e("ServiceSummaryFragment", "decodeMongoDB------错误信息：" + e.toString());
		}
	}

}
