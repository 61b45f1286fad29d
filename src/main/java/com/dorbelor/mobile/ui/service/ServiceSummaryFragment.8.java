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
 * Shows a monitored service's summary figures and trend graphs. View ids named after other
 * services (MongoDB_*, Tomcat_*, etc.) hold Memcache fields here.
 */
@SuppressLint("SimpleDateFormat")
public class ServiceSummaryFragment extends Fragment implements
		View.OnClickListener, RequestCallback {
	/**
	 * Holds all summary and graph content. It is shown when the response carries samples and
	 * hidden otherwise, always the opposite of nodata.
	 */
	private LinearLayout Tomcat_Lina_all;
	private ImageView nodata;

	// 解析Memcache数据
	private void decodeMemcache(JSONObject json, int code) {
		// A missing key, a non-numeric sample key, or a null getView() or getActivity() throws
		// into the catch below, which only logs. Views filled before the failure keep their new
		// text and the rest keep their old text.
		try {
			// Any other status code leaves every view untouched.
			if (code == 200) {
				JSONObject response = json.getJSONObject("response");
				JSONObject runtimeData = response.getJSONObject("data");
				JSONObject memcacheInfo = response.getJSONObject("info");
				((ServiceActivity) getActivity()).updateTitle(memcacheInfo.optString("task_name", ""));

				// The title is set before this check, so it changes even when there are no
				// samples. Uptime uses integer division: 172800 s shows 2天, and anything under
				// 86400 shows 0天.
				if (runtimeData.length() > 0) {
					Tomcat_Lina_all.setVisibility(View.VISIBLE);
					// 填充Memcache基本信息
					if (!memcacheInfo.isNull("version"))
						((TextView) (getView()
								.findViewById(R.id.MongoDB_PCport_View)))
								.setText("运行版本：" + memcacheInfo.getString("version"));
					else
						((TextView) (getView()
								.findViewById(R.id.MongoDB_PCport_View)))
								.setText("运行版本：-");
					// uptime 以秒为单位，显示为天数
					if (!memcacheInfo.isNull("uptime"))
						((TextView) (getView()
								.findViewById(R.id.MongoDB_VersionView)))
								.setText("连续正常运行时间："
										+ memcacheInfo.getLong("uptime") / 86400L
										+ "天");
					else
						((TextView) (getView()
								.findViewById(R.id.MongoDB_VersionView)))
								.setText("连续正常运行时间：");
					// The value is printed as received with an MB suffix; no unit conversion
					// happens here.
					if (!memcacheInfo.isNull("limit_maxbytes"))
						((TextView) (getView()
								.findViewById(R.id.MongoDB_time_View)))
								.setText("最大内存使用量："
										+ memcacheInfo.getString("limit_maxbytes")
										+ "MB");
					else
						((TextView) (getView()
								.findViewById(R.id.MongoDB_time_View)))
								.setText("最大内存使用量：-");

					// Each metric block from here on must be present, or getJSONObject throws and
					// everything after it is skipped. A null avg or max leaves that TextView's
					// previous text in place.
					JSONObject hitRatio = response
							.getJSONObject("keyspace_ratio");
					if (!hitRatio.isNull("avg"))
						((TextView) (getView().findViewById(R.id.avg_mem)))
								.setText("平均命中率\n"
										+ hitRatio.getString("avg") + "%");
					if (!hitRatio.isNull("max"))
						((TextView) (getView().findViewById(R.id.max_mem)))
								.setText("最大命中率\n"
										+ hitRatio.getString("max") + "MB");

					JSONObject bytes = response.getJSONObject("bytes");
					if (!bytes.isNull("avg"))
						((TextView) (getView()
								.findViewById(R.id.avg_doRequest)))
								.setText("平均消耗内存\n"
										+ bytes.getString("avg") + "次/分钟");
					if (!bytes.isNull("max"))
						((TextView) (getView()
								.findViewById(R.id.max_doRequest)))
								.setText("最大消耗内存\n"
										+ bytes.getString("max") + "次/分钟");

					JSONObject currItems = response
							.getJSONObject("curr_items");
					if (!currItems.isNull("avg"))
						((TextView) (getView()
								.findViewById(R.id.avg_hit_rate)))
								.setText("平均缓存数量\n"
										+ currItems.getString("avg") + "%");
					if (!currItems.isNull("max"))
						((TextView) (getView()
								.findViewById(R.id.max_hit_rate)))
								.setText("最大缓存数量\n"
										+ currItems.getString("max") + "%");

					JSONObject readSec = response.getJSONObject("read_sec");
					if (!readSec.isNull("avg"))
						((TextView) (getView()
								.findViewById(R.id.avg_Link_customer_num)))
								.setText("平均每秒读\n" + readSec.getString("avg"));
					if (!readSec.isNull("max"))
						((TextView) (getView()
								.findViewById(R.id.max_Link_customer_num)))
								.setText("最大每秒读\n" + readSec.getString("max"));

					JSONObject writeSec = response.getJSONObject("write_sec");
					if (!writeSec.isNull("avg"))
						((TextView) (getView()
								.findViewById(R.id.avg_Link_customer_num1)))
								.setText("平均每秒写\n" + writeSec.getString("avg"));
					if (!writeSec.isNull("max"))
						((TextView) (getView()
								.findViewById(R.id.max_Link_customer_num1)))
								.setText("最大每秒写\n" + writeSec.getString("max"));

					JSONObject memRatio = response.getJSONObject("mem_ratio");
					if (!memRatio.isNull("avg"))
						((TextView) (getView()
								.findViewById(R.id.avg_links_num)))
								.setText("平均空间使用率\n" + memRatio.getString("avg"));
					if (!memRatio.isNull("max"))
						((TextView) (getView()
								.findViewById(R.id.max_links_num)))
								.setText("最大空间使用率\n" + memRatio.getString("max"));

					JSONObject currConnections = response
							.getJSONObject("curr_connections");
					if (!currConnections.isNull("avg"))
						((TextView) (getView()
								.findViewById(R.id.avg_Blocked_customer_number)))
								.setText("平均连接数\n"
										+ currConnections.getString("avg"));
					if (!currConnections.isNull("max"))
						((TextView) (getView()
								.findViewById(R.id.max_Blocked_customer_number)))
								.setText("最大连接数\n"
										+ currConnections.getString("max"));

					JSONObject connectedSec = response
							.getJSONObject("connected_sec");
					if (!connectedSec.isNull("avg"))
						((TextView) (getView()
								.findViewById(R.id.avg_Pub_Sub_channels)))
								.setText("平均每秒连接数\n"
										+ connectedSec.getString("avg"));
					if (!connectedSec.isNull("max"))
						((TextView) (getView()
								.findViewById(R.id.max_Pub_Sub_channels)))
								.setText("每秒最大连接数\n"
										+ connectedSec.getString("max"));
					// This is reached only if every summary block parsed, so an earlier failure
					// leaves nodata as it was.
					nodata.setVisibility(View.GONE);
					// 绘图
					Line lineHitRatio = new Line();// 命中率
					Line lineBytes = new Line();// 消耗内存
					Line lineCurrItems = new Line();// 缓存数量
					Line lineReadSec = new Line();// 每秒读
					Line lineWriteSec = new Line();// 每秒写
					Line lineMemRatio = new Line();// 空间使用率
					Line lineCurrConnections = new Line();// 当前连接数
					Line lineConnectedSec = new Line();// 每秒连接数
					System.out.println("---------drawlines");

					JSONArray arrayKeys;

					if (runtimeData.length() <= 0) {
						arrayKeys = new JSONArray();
					} else {
						arrayKeys = runtimeData.names();
					}
					System.out.println("---------drawlines1");
					// These arrays only feed the Y-range maximum, so their order, which follows
					// names() rather than time, does not matter.
					float[] dataHitRatio = new float[arrayKeys.length()];
					float[] dataBytes = new float[arrayKeys.length()];
					float[] dataCurrItems = new float[arrayKeys.length()];
					float[] dataReadSec = new float[arrayKeys.length()];
					float[] dataWriteSec = new float[arrayKeys.length()];
					float[] dataMemRatio = new float[arrayKeys.length()];
					float[] dataCurrConnections = new float[arrayKeys.length()];
					float[] dataConnectedSec = new float[arrayKeys.length()];
					for (int i = 0; i < arrayKeys.length(); i++) {
						String timeName = arrayKeys.getString(i);
						// Keys are timestamps in string form. A non-numeric key throws
						// NumberFormatException and aborts all drawing.
						Long time = Long.parseLong(timeName);

						JSONObject obj = runtimeData.getJSONObject(timeName);
						String timeStr = obj.getString("time_str");
						// A sample whose data is null is plotted as -1 in every series. The same
						// -1 goes into the arrays, so a series with no data at all yields a
						// maximum of -1.
						if (!obj.isNull("data")) {
							obj = obj.getJSONObject("data");
						} else {
							obj = null;
						}

						LinePoint p = new LinePoint();
						p.setX(time);// 刻度线时间轴
						p.setName(timeStr);// Bar显示的名字
						p.setY(obj == null ? -1 : (float) obj
								.getDouble("keyspace_ratio_avg"));// 数值
						p.setYStr(obj == null ? "-1" : obj
								.getString("keyspace_ratio_avg"));// 显示在圆点上面的数值
						lineHitRatio.addPointSorted(p);
						if (obj == null) {
							dataHitRatio[i] = -1;
						}
						else {
							dataHitRatio[i] = (float) obj.getDouble("keyspace_ratio_avg");
						}

						LinePoint p1 = new LinePoint();
						p1.setX(time);
						p1.setName(timeStr);
						p1.setY(obj == null ? -1 : (float) obj
								.getDouble("bytes_avg"));
						p1.setYStr(obj == null ? "-1" : obj
								.getString("bytes_avg"));
						lineBytes.addPointSorted(p1);
						if (obj == null) {
							dataBytes[i] = -1;
						}
						else {
							dataBytes[i] = (float) obj.getDouble("bytes_avg");
						}

						LinePoint p2 = new LinePoint();
						p2.setX(time);
						p2.setName(timeStr);
						p2.setY(obj == null ? -1 : (float) obj
								.getDouble("curr_items_avg"));
						p2.setYStr(obj == null ? "-1" : obj
								.getString("curr_items_avg"));
						lineCurrItems.addPointSorted(p2);
						if (obj == null) {
							dataCurrItems[i] = -1;
						}
						else {
							dataCurrItems[i] = (float) obj.getDouble("curr_items_avg");
						}

						LinePoint p3 = new LinePoint();
						p3.setX(time);
						p3.setName(timeStr);
						p3.setY(obj == null ? -1 : (float) obj
								.getDouble("read_sec_avg"));
						p3.setYStr(obj == null ? "-1" : obj
								.getString("read_sec_avg"));
						lineReadSec.addPointSorted(p3);
						if (obj == null) {
							dataReadSec[i] = -1;
						}
						else {
							dataReadSec[i] = (float) obj.getDouble("read_sec_avg");
						}

						LinePoint p4 = new LinePoint();
						p4.setX(time);
						p4.setName(timeStr);
						p4.setY(obj == null ? -1 : (float) obj
								.getDouble("write_sec_avg"));
						p4.setYStr(obj == null ? "-1" : obj
								.getString("write_sec_avg"));
						lineWriteSec.addPointSorted(p4);
						if (obj == null) {
							dataWriteSec[i] = -1;
						}
						else {
							dataWriteSec[i] = (float) obj.getDouble("write_sec_avg");
						}

						LinePoint p5 = new LinePoint();
						p5.setX(time);
						p5.setName(timeStr);
						p5.setY(obj == null ? -1 : (float) obj
								.getDouble("mem_ratio_avg"));
						p5.setYStr(obj == null ? "-1" : obj
								.getString("mem_ratio_avg"));
						lineMemRatio.addPointSorted(p5);
						if (obj == null) {
							dataMemRatio[i] = -1;
						}
						else {
							dataMemRatio[i] = (float) obj.getDouble("mem_ratio_avg");
						}

						LinePoint p6 = new LinePoint();
						p6.setX(time);
						p6.setName(timeStr);
						p6.setY(obj == null ? -1 : (float) obj
								.getDouble("curr_connections_avg"));
						p6.setYStr(obj == null ? "-1" : obj
								.getString("curr_connections_avg"));
						lineCurrConnections.addPointSorted(p6);
						if (obj == null) {
							dataCurrConnections[i] = -1;
						}
						else {
							dataCurrConnections[i] = (float) obj.getDouble("curr_connections_avg");
						}

						LinePoint p7 = new LinePoint();
						p7.setX(time);
						p7.setName(timeStr);
						p7.setY(obj == null ? -1 : (float) obj
								.getDouble("connected_sec_avg"));
						p7.setYStr(obj == null ? "-1" : obj
								.getString("connected_sec_avg"));
						lineConnectedSec.addPointSorted(p7);
						if (obj == null) {
							dataConnectedSec[i] = -1;
						}
						else {
							dataConnectedSec[i] = (float) obj.getDouble("connected_sec_avg");
						}
					}

					TextLineGraph hitRatioGraph = (TextLineGraph) getView()
							.findViewById(R.id.jvmMemoryGraph);
					// Clearing first keeps repeated responses from stacking extra lines on the
					// same graph.
					hitRatioGraph.removeAllLines();
					lineHitRatio.setColor(Color.parseColor("#B0D546"));
					lineHitRatio.setName("命中率");
					hitRatioGraph.addLine(lineHitRatio);
					// The Y axis always starts at 0; its top is Caculator.Change applied to the
					// series maximum, -1 placeholders included.
					hitRatioGraph.setRangeY(0,Caculator.Change(Caculator.Max(dataHitRatio)));

					TextLineGraph bytesGraph = (TextLineGraph) getView()
							.findViewById(R.id.tomcateThreadGraph);
					bytesGraph.removeAllLines();
					lineBytes.setColor(Color.parseColor("#B0D546"));
					lineBytes.setName("消耗内存");
					bytesGraph.addLine(lineBytes);
					bytesGraph.setRangeY(0,Caculator.Change(Caculator.Max(dataBytes)));

					TextLineGraph currItemsGraph = (TextLineGraph) getView()
							.findViewById(R.id.processTimeGraph);
					currItemsGraph.removeAllLines();
					lineCurrItems.setColor(Color.parseColor("#B0D546"));
					lineCurrItems.setName("缓存数量");
					currItemsGraph.addLine(lineCurrItems);
					currItemsGraph.setRangeY(0,Caculator.Change(Caculator.Max(dataCurrItems)));

					// 读写在同一张图中显示
					TextLineGraph readWriteGraph = (TextLineGraph) getView()
							.findViewById(R.id.requestCountGraph);
					readWriteGraph.removeAllLines();
					lineReadSec.setColor(Color.parseColor("#B0D546"));
					lineReadSec.setName("读/每秒");
					readWriteGraph.addLine(lineReadSec);
					lineWriteSec.setColor(Color.parseColor("#1A97D9"));
					lineWriteSec.setName("写/每秒");
					readWriteGraph.addLine(lineWriteSec);
					// Read and write share one axis, so the top uses the larger of the two maxima.
					// For example, read peaking at 40 and write at 55 passes 55 to Change.
					readWriteGraph.setRangeY(0,Caculator.Change(Math.max(
							Caculator.Max(dataReadSec), Caculator.Max(dataWriteSec))));

					TextLineGraph memRatioGraph = (TextLineGraph) getView()
							.findViewById(R.id.netIOGraph);
					memRatioGraph.removeAllLines();
					lineMemRatio.setColor(Color.parseColor("#B0D546"));
					lineMemRatio.setName("空间使用率");
					memRatioGraph.addLine(lineMemRatio);
					memRatioGraph.setRangeY(0,Caculator.Change(Caculator.Max(dataMemRatio)));

					TextLineGraph currConnectionsGraph = (TextLineGraph) getView()
							.findViewById(R.id.page_faults_sec_avg);
					currConnectionsGraph.removeAllLines();
					lineCurrConnections.setColor(Color.parseColor("#B0D546"));
					lineCurrConnections.setName("当前连接数");
					currConnectionsGraph.addLine(lineCurrConnections);
					currConnectionsGraph.setRangeY(0,Caculator.Change(Caculator.Max(dataCurrConnections)));

					TextLineGraph connectedSecGraph = (TextLineGraph) getView()
							.findViewById(R.id.indexCounters_missRatio_avg);
					connectedSecGraph.removeAllLines();
					lineConnectedSec.setColor(Color.parseColor("#B0D546"));
					lineConnectedSec.setName("每秒连接数");
					connectedSecGraph.addLine(lineConnectedSec);
					connectedSecGraph.setRangeY(0,Caculator.Change(Caculator.Max(dataConnectedSec)));
				} else {
					System.out.println("------1");
					// With no samples, the content is hidden and the no-data image is shown.
					// Summary TextViews and graphs keep whatever they showed before.
					Tomcat_Lina_all.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					System.out.println("------3");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e("ServiceSummaryFragment",
					"decodeMemcache------错误信息：" + e.toString());
		}
	}

}
