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

@SuppressLint("SimpleDateFormat")
public class ServiceSummaryFragment extends Fragment implements
		View.OnClickListener, RequestCallback {

	private ImageView nodata;
	private LinearLayout Tomcat_Lina_all;

	/**
	 * Handles only logicCode 200; any other code leaves every view as it was. A missing required
	 * node, a non-numeric sample key or a missing per-sample field throws, and the catch below
	 * logs it and stops. Views already updated before the throw keep their new values, so the
	 * screen can end up partly refreshed.
	 */
	private void decodeSqlserver(JSONObject result, int logicCode) {
		if (logicCode == 200) {
			try {

			
				// "response", "data" and "info" are all required. The title is set from "info"
				// before the emptiness check, so it updates even when there are no samples.
				JSONObject response = result.getJSONObject("response");
				JSONObject data = response.getJSONObject("data");
				JSONObject info = response.getJSONObject("info");
				((ServiceActivity) getActivity()).updateTitle(info.optString(
						"task_name", ""));

				// 从“info” 节点中找 信息
				if (data.length() > 0) {
					Tomcat_Lina_all.setVisibility(View.VISIBLE);
					// isNull is true for both an absent key and JSON null. Either way the view
					// keeps whatever text it had before.
					if (!info.isNull("cpu_count")) {
						((TextView) getView().findViewById(R.id.MongoDB_PCport_View)).setText("服务器CPU频率："
								+ info.getString("cpu_count") + "GHz");
					}
					if (!info.isNull("hyperthread_ratio")) {
						((TextView) getView().findViewById(R.id.MongoDB_VersionView)).setText("超线程："
								+ info.getString("hyperthread_ratio"));
					}
					if (!info.isNull("scheduler_count")) {
						((TextView) getView().findViewById(R.id.MongoDB_time_View)).setText("最新变更数："
								+ info.getString("scheduler_count"));
					}
					if (!info.isNull("physical_memory_mb")) {
						((TextView) getView().findViewById(R.id.serviceNameView))
								.setText("物理内存："
										+ info.getString("physical_memory_mb")
										+ "MB");
					}

					if (!info.isNull("virtual_memory_mb")) {
						((TextView) getView().findViewById(R.id.jvmMaxMemView)).setText("虚拟内存："
								+ info.getString("virtual_memory_mb") + "MB");
					}
					// "connections" and "req_m" are required. If either is missing, the throw
					// skips the whole chart section, but the info fields above are already
					// written.
					JSONObject used_memory = response
							.getJSONObject("connections");
					if (!used_memory.isNull("avg")) {
						((TextView) getView().findViewById(R.id.avg_mem)).setText("平均连接数\n"
								+ used_memory.getString("avg"));
					}
					if (!used_memory.isNull("max")) {
						((TextView) getView().findViewById(R.id.max_mem)).setText("最大连接数\n"
								+ used_memory.getString("max"));
					}

					JSONObject commands_sec = response.getJSONObject("req_m");
					if (!commands_sec.isNull("avg")) {
						((TextView) getView().findViewById(R.id.avg_doRequest))
								.setText("平均请求频率\n" + commands_sec.getString("avg"));
					}
					if (!commands_sec.isNull("max")) {
						((TextView) getView().findViewById(R.id.max_doRequest))
								.setText("最大请求频率\n" + commands_sec.getString("max"));
					}
					// The placeholder is hidden only after the header fields and both summary
					// nodes have been read. An earlier throw leaves it in its previous state.
					nodata.setVisibility(View.GONE);

					Line lineRunnableThread = new Line();
					Line lineRequest = new Line();
					Line lineSqlError = new Line();
					Line lineIoRequest = new Line();
					Line lineLockWaitTime = new Line();
					Line lineLockWait = new Line();
					Line lineTotalServerMemory = new Line();
					Line lineTargetServerMemory = new Line();
					Line lineDataBaseSize = new Line();
					Line lineDatabaseFree = new Line();

					System.out.println("---------drawlines");
					// The key order from names() is not guaranteed to be time order. That is why
					// each point goes in through addPointSorted, with the parsed timestamp as X,
					// and not by index.
					JSONArray nameList = data.length() > 0 ? data.names() : new JSONArray();
					System.out.println("---------drawlines1");
					// These arrays run parallel to nameList and feed only the Y-axis maximum, so
					// their order need not match the sorted points.
					float avg_connection[] = new float[nameList.length()];
					float avg_sqlRequest[] = new float[nameList.length()];
					float avg_error[] = new float[nameList.length()];
					float avg_ioRequest[] = new float[nameList.length()];
					float avg_lockWaitTime[] = new float[nameList.length()];
					float avg_lockRequest[] = new float[nameList.length()];
					float avg_currentMemory[] = new float[nameList.length()];
					float avg_targetMemory[] = new float[nameList.length()];
					float avg_databaseSize[] = new float[nameList.length()];
					float avg_databaseRest[] = new float[nameList.length()];

					for(int i = 0; i < nameList.length(); i++){
						String name = nameList.getString(i);
						// Every key of "data" must be a decimal timestamp. One non-numeric key
						// throws NumberFormatException and aborts every chart.
						Long timeStemp = Long.parseLong(name);
						JSONObject tmpData = data.getJSONObject(name);
						name = tmpData.getString("time_str");
						// A sample whose "data" is absent or JSON null becomes a -1 point in all
						// ten series, with "-1" as its label. If "data" is present but lacks one
						// of the ten keys, getDouble throws and nothing is drawn.
						tmpData = !tmpData.isNull("data") ? tmpData
								.getJSONObject("data") : null;

						LinePoint p1 = new LinePoint();
						p1.setX(timeStemp);
						p1.setName(name);
						// The same key is read three times: for Y, for the label and for the range
						// array. All three must be changed together.
						p1.setY(tmpData == null ? -1 : (float) tmpData
								.getDouble("connections_avg"));
						p1.setYStr(tmpData == null ? "-1" : tmpData
								.getString("connections_avg"));
						// lineRequest holds connections_avg and is drawn in R.id.jvmMemoryGraph.
						// lineRunnableThread holds req_m_avg. Which chart a series lands in is set
						// by these IDs, not by the variable names.
						lineRequest.addPointSorted(p1);
						avg_connection[i] = tmpData == null ? -1
								: (float) tmpData.getDouble("connections_avg");

						LinePoint p2 = new LinePoint();
						p2.setX(timeStemp);
						p2.setName(name);
						p2.setY(tmpData == null ? -1 : (float) tmpData
								.getDouble("req_m_avg"));
						p2.setYStr(tmpData == null ? "-1" : tmpData
								.getString("req_m_avg"));
						lineRunnableThread.addPointSorted(p2);
						avg_sqlRequest[i] = tmpData == null ? -1
								: (float) tmpData.getDouble("req_m_avg");

						LinePoint p3 = new LinePoint();
						p3.setX(timeStemp);
						p3.setName(name);
						p3.setY(tmpData == null ? -1 : (float) tmpData
								.getDouble("error_m_avg"));
						p3.setYStr(tmpData == null ? "-1" : tmpData
								.getString("error_m_avg"));
						lineSqlError.addPointSorted(p3);
						avg_error[i] = tmpData == null ? -1
								: (float) tmpData.getDouble("error_m_avg");

						LinePoint p4 = new LinePoint();
						p4.setX(timeStemp);
						p4.setName(name);
						p4.setY(tmpData == null ? -1 : (float) tmpData
								.getDouble("io_req_avg"));
						p4.setYStr(tmpData == null ? "-1" : tmpData
								.getString("io_req_avg"));
						lineIoRequest.addPointSorted(p4);
						avg_ioRequest[i] = tmpData == null ? -1
								: (float) tmpData.getDouble("io_req_avg");

						LinePoint p5 = new LinePoint();
						p5.setX(timeStemp);
						p5.setName(name);
						p5.setY(tmpData == null ? -1 : (float) tmpData
								.getDouble("lock_wait_time_m_avg"));
						p5.setYStr(tmpData == null ? "-1" : tmpData
								.getString("lock_wait_time_m_avg"));
						lineLockWaitTime.addPointSorted(p5);
						avg_lockWaitTime[i] = tmpData == null ? -1
								: (float) tmpData.getDouble("lock_wait_time_m_avg");

						LinePoint p6 = new LinePoint();
						p6.setX(timeStemp);
						p6.setName(name);
						p6.setY(tmpData == null ? -1 : (float) tmpData
								.getDouble("lock_wait_m_avg"));
						p6.setYStr(tmpData == null ? "-1" : tmpData
								.getString("lock_wait_m_avg"));
						lineLockWait.addPointSorted(p6);
						avg_lockRequest[i] = tmpData == null ? -1
								: (float) tmpData.getDouble("lock_wait_m_avg");

						LinePoint p7 = new LinePoint();
						p7.setX(timeStemp);
						p7.setName(name);
						p7.setY(tmpData == null ? -1 : (float) tmpData
								.getDouble("total_server_memory_avg"));
						p7.setYStr(tmpData == null ? "-1" : tmpData
								.getString("total_server_memory_avg"));
						lineTotalServerMemory.addPointSorted(p7);
						avg_currentMemory[i] = tmpData == null ? -1
								: (float) tmpData.getDouble("total_server_memory_avg");

						LinePoint p8 = new LinePoint();
						p8.setX(timeStemp);
						p8.setName(name);
						p8.setY(tmpData == null ? -1 : (float) tmpData
								.getDouble("target_server_memory_avg"));
						p8.setYStr(tmpData == null ? "-1" : tmpData
								.getString("target_server_memory_avg"));
						lineTargetServerMemory.addPointSorted(p8);
						avg_targetMemory[i] = tmpData == null ? -1
								: (float) tmpData.getDouble("target_server_memory_avg");

						LinePoint p9 = new LinePoint();
						p9.setX(timeStemp);
						p9.setName(name);
						p9.setY(tmpData == null ? -1 : (float) tmpData
								.getDouble("database_size_avg"));
						p9.setYStr(tmpData == null ? "-1" : tmpData
								.getString("database_size_avg"));
						lineDataBaseSize.addPointSorted(p9);
						avg_databaseSize[i] = tmpData == null ? -1
								: (float) tmpData.getDouble("database_size_avg");

						LinePoint p10 = new LinePoint();
						p10.setX(timeStemp);
						p10.setName(name);
						p10.setY(tmpData == null ? -1 : (float) tmpData
								.getDouble("data_avg"));
						p10.setYStr(tmpData == null ? "-1" : tmpData
								.getString("data_avg"));
						lineDatabaseFree.addPointSorted(p10);
						avg_databaseRest[i] = tmpData == null ? -1
								: (float) tmpData.getDouble("data_avg");

					}

					System.out.println("---------drawlines4");
					TextLineGraph globalLock_ratioGraph = (TextLineGraph) getView()
							.findViewById(R.id.jvmMemoryGraph);
					// Clear first so a repeated response replaces the line instead of stacking a
					// second copy.
					globalLock_ratioGraph.removeAllLines();
					lineRequest.setColor(Color.parseColor("#B0D546"));
					lineRequest.setName("链接数");
					globalLock_ratioGraph.addLine(lineRequest);
					// The Y axis always starts at 0, and its top is derived from the largest value
					// in this series. A -1 from a missing sample never raises that top.
					globalLock_ratioGraph.setRangeY(0,
							Caculator.Change(Caculator.Max(avg_connection)));

					System.out.println("---------drawlines5");
					TextLineGraph globalLock_currentQueueGraph = (TextLineGraph) getView()
							.findViewById(R.id.tomcateThreadGraph);
					globalLock_currentQueueGraph.removeAllLines();
					lineRunnableThread.setColor(Color.parseColor("#B0D546"));
					lineRunnableThread
							.setName("请求频率（次/分钟）");
					globalLock_currentQueueGraph.addLine(lineRunnableThread);
					globalLock_currentQueueGraph.setRangeY(0,
							Caculator.Change(Caculator.Max(avg_sqlRequest)));

					TextLineGraph requestCountGraph = (TextLineGraph) getView()
							.findViewById(R.id.processTimeGraph);
					requestCountGraph.removeAllLines();
					lineSqlError.setColor(Color.parseColor("#B0D546"));
					lineSqlError.setName("sql执行出错数");
					requestCountGraph.addLine(lineSqlError);
					requestCountGraph.setRangeY(0,
							Caculator.Change(Caculator.Max(avg_error)));

					TextLineGraph netIOGraph = (TextLineGraph) getView()
							.findViewById(R.id.requestCountGraph);
					netIOGraph.removeAllLines();
					lineIoRequest.setColor(Color.parseColor("#B0D546"));
					lineIoRequest.setName("磁盘IO请求");
					netIOGraph.addLine(lineIoRequest);
					netIOGraph.setRangeY(0,
							Caculator.Change(Caculator.Max(avg_ioRequest)));

					TextLineGraph page_faults_sec = (TextLineGraph) getView()
							.findViewById(R.id.netIOGraph);
					page_faults_sec.removeAllLines();
					lineLockWaitTime.setColor(Color.parseColor("#B0D546"));
					lineLockWaitTime.setName("锁时间（ms）");
					page_faults_sec.addLine(lineLockWaitTime);
					page_faults_sec.setRangeY(0, Caculator.Change(Caculator
							.Max(avg_lockWaitTime)));

					TextLineGraph indexCounters_missRatio = (TextLineGraph) getView()
							.findViewById(R.id.page_faults_sec_avg);
					indexCounters_missRatio.removeAllLines();
					lineLockWait.setColor(Color.parseColor("#B0D546"));
					lineLockWait.setName("锁频率（次/每分钟）");
					indexCounters_missRatio.addLine(lineLockWait);
					indexCounters_missRatio.setRangeY(0,
							Caculator.Change(Caculator.Max(avg_lockRequest)));

					TextLineGraph indexCounters_btree_accesses_sec = (TextLineGraph) getView()
							.findViewById(R.id.indexCounters_missRatio_avg);
					indexCounters_btree_accesses_sec.removeAllLines();
					lineTotalServerMemory.setColor(Color.parseColor("#B0D546"));
					lineTotalServerMemory.setName("当前分配总内存数");
					indexCounters_btree_accesses_sec
							.addLine(lineTotalServerMemory);

					lineTargetServerMemory.setColor(Color.parseColor("#00D500"));
					lineTargetServerMemory
							.setName("消耗动态内存总数");
					indexCounters_btree_accesses_sec
							.addLine(lineTargetServerMemory);
					// Two series share this graph, so the top comes from the larger of their
					// maxima. For example, maxima of 512 and 300 give Change(512).
					indexCounters_btree_accesses_sec.setRangeY(
							0,
							Caculator.Change(Math.max(
									Caculator.Max(avg_currentMemory),
									Caculator.Max(avg_targetMemory))));
					TextLineGraph processTimeGraph = (TextLineGraph) getView()
							.findViewById(
									R.id.indexCounters_btree_accesses_sec_avg);
					processTimeGraph.removeAllLines();
					lineDataBaseSize.setColor(Color.parseColor("#B0D546"));
					lineDataBaseSize
							.setName("数据库大小");
					processTimeGraph.addLine(lineDataBaseSize);

					lineDatabaseFree.setColor(Color.parseColor("#00D500"));
					lineDatabaseFree.setName("数据库的未分配空间");
					processTimeGraph.addLine(lineDatabaseFree);
					// Same rule as the memory graph: size and unallocated space share one axis
					// scaled to the larger maximum.
					processTimeGraph.setRangeY(
							0,
							Caculator.Change(Math.max(
									Caculator.Max(avg_databaseSize),
									Caculator.Max(avg_databaseRest))));
					
				} else {
					// Empty "data": hide the whole chart block and show the placeholder instead.
					// Graphs drawn by an earlier response stay inside the hidden block.
					System.out.println("------1");
					Tomcat_Lina_all.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					System.out.println("------3");
				}
			} catch (Exception e) {
				// The catch also covers NumberFormatException from key parsing and a null view if
				// the fragment has no view yet.
				e.printStackTrace();
				CLog.e("ServiceSummaryFragment", "decodeSqlserver------错误信息："
						+ e.toString());
			}
		}
	}

}
