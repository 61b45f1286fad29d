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
 * Summary fragment for a monitored service. For Redis it fills the summary
 * text views and draws the history line graphs.
 */
@SuppressLint("SimpleDateFormat")
public class ServiceSummaryFragment extends Fragment implements View.OnClickListener, RequestCallback {

    private LinearLayout Tomcat_Lina_all;
    private ImageView nodata;

    /**
     * Fills the Redis summary views and history graphs from a server response. A non-200 state
     * returns without touching any view. Any failure is caught at the bottom and logged, which
     * stops the method part way: views already updated keep their new values and the rest keep
     * their old ones.
     */
    private void decodeRedis(JSONObject result, int state) {
        if (state != 200) {
        	return;
        }
    	try {
    		JSONObject response = result.getJSONObject("response");
    		JSONObject data = response.getJSONObject("data");
    		// The container is shown before any section is parsed. If a later required object is
    		// missing, it stays visible with only some fields filled.
    		Tomcat_Lina_all.setVisibility(View.VISIBLE);
    	
    		// "info" and each metric object below are read with getJSONObject, so they are
    		// required. A missing one throws, and every step after it is skipped.
    		JSONObject info = response.getJSONObject("info");
    		((ServiceActivity)getActivity()).updateTitle(info.optString("task_name", ""));
    		// isNull is true both for an absent key and for a JSON null. Either case shows "-"
    		// instead of a value.
    		if (!info.isNull("redis_version")) {
    			((TextView) getView().findViewById(R.id.MongoDB_PCport_View)).setText("运行版本：" + info.getString("redis_version"));
    		}else{
    			((TextView) getView().findViewById(R.id.MongoDB_PCport_View)).setText("运行版本：-");
    		}
    		if (!info.isNull("uptime_in_days")) {
    			((TextView) getView().findViewById(R.id.MongoDB_VersionView)).setText("连续正常运行时间：" + info.getString("uptime_in_days") + "天");
    		}else{
    			((TextView) getView().findViewById(R.id.MongoDB_VersionView)).setText("连续正常运行时间：-");
    		}
    		if (!info.isNull("changes_since_last_save")) {
    			((TextView) getView().findViewById(R.id.MongoDB_time_View)).setText("最新变更数：" + info.getString("changes_since_last_save"));
    		}else{
    			((TextView) getView().findViewById(R.id.MongoDB_time_View)).setText("最新变更数：-");
    		}

    		JSONObject used_memory = response.getJSONObject("used_memory");
    		// Unlike the info fields, a null avg or max leaves the view's existing text in place
    		// rather than showing "-".
    		if (!used_memory.isNull("avg")) {
    			((TextView) getView().findViewById(R.id.avg_mem)).setText("平均使用内存\n" + used_memory.getString("avg"));
    		}
    		if (!used_memory.isNull("max")) {
    			((TextView) getView().findViewById(R.id.max_mem)).setText("最大使用内存\n" + used_memory.getString("max"));
    		}
    		
    		JSONObject commands_sec = response.getJSONObject("commands_sec");
    		if (!commands_sec.isNull("avg")) {
    			((TextView) getView().findViewById(R.id.avg_doRequest)).setText("平均执行命令数\n" + commands_sec.getString("avg"));
    		}
    		if (!commands_sec.isNull("max")) {
    			((TextView) getView().findViewById(R.id.max_doRequest)).setText("最大执行命令数\n" + commands_sec.getString("max"));
    		}
    		
    		JSONObject keyspace_ratio = response.getJSONObject("keyspace_ratio");
    		if (!keyspace_ratio.isNull("avg")) {
    			((TextView) getView().findViewById(R.id.avg_hit_rate)).setText("平均命中率\n" + keyspace_ratio.getString("avg") + "%");
    		}
    		if (!keyspace_ratio.isNull("max")) {
    			((TextView) getView().findViewById(R.id.max_hit_rate)).setText("最大命中率\n" + keyspace_ratio.getString("max") + "%");
    		}
    		
    		JSONObject connected_clients = response.getJSONObject("connected_clients");
    		if (!connected_clients.isNull("avg")) {
    			((TextView) getView().findViewById(R.id.avg_Link_customer_num)).setText("平均链接客户数\n" + connected_clients.getString("avg"));
    		}
    		if (!connected_clients.isNull("max")) {
    			((TextView) getView().findViewById(R.id.max_Link_customer_num)).setText("最大链接客户数\n" + connected_clients.getString("max"));
    		}
    		
    		JSONObject connected_sec = response.getJSONObject("connected_sec");
    		if (!connected_sec.isNull("avg")) {
    			((TextView) getView().findViewById(R.id.avg_links_num)).setText("平均链接数\n" + connected_sec.getString("avg"));
    		}
    		if (!connected_sec.isNull("max")) {
    			((TextView) getView().findViewById(R.id.max_links_num)).setText("最大链接接数\n" + connected_sec.getString("max"));
    		}
    		
    		JSONObject blocked_clients = response.getJSONObject("blocked_clients");
    		if (!blocked_clients.isNull("avg")) {
    			((TextView) getView().findViewById(R.id.avg_Blocked_customer_number)).setText("平均阻塞客户数\n" + blocked_clients.getString("avg"));
    		}
    		if (!blocked_clients.isNull("max")) {
    			((TextView) getView().findViewById(R.id.max_Blocked_customer_number)).setText("最大阻塞客户数\n" + blocked_clients.getString("max"));
    		}
    		
    		JSONObject pubsub_channels = response.getJSONObject("pubsub_channels");
    		if (!pubsub_channels.isNull("avg")) {
    			((TextView) getView().findViewById(R.id.avg_Pub_Sub_channels)).setText("平均Pub/Sub通道数\n" + pubsub_channels.getString("avg"));
    		}
    		if (!pubsub_channels.isNull("max")) {
    			((TextView) getView().findViewById(R.id.max_Pub_Sub_channels)).setText("最大Pub/Sub通道数\n" + pubsub_channels.getString("max"));
    		}
    		
    		JSONObject pubsub_patterns = response.getJSONObject("pubsub_patterns");
    		if (!pubsub_patterns.isNull("avg")) {
    			((TextView) getView().findViewById(R.id.avg_modes)).setText("平均Pub/Sub模式数\n" + pubsub_patterns.getString("avg"));
    		}
    		if (!pubsub_patterns.isNull("max")) {
    			((TextView) getView().findViewById(R.id.max_modes)).setText("最大Pub/Sub模式数\n" + pubsub_patterns.getString("max"));
    		}
    		

    		// The no-data image is hidden whenever the parse gets this far, even when "data" is
    		// empty and no graph is redrawn.
    		nodata.setVisibility(View.GONE);
    		// Graphs are rebuilt only when "data" has entries. With an empty object, each graph
    		// keeps whatever lines it already held.
    		if (data.length() > 0) {
    			Line used_memory_avg = new Line();
    			Line commands_sec_avg = new Line();
    			Line pubsub_patterns_avg = new Line();
    			Line keyspace_ratio_avg = new Line();
    			Line connected_clients_avg = new Line();
    			Line connected_slaves_avg = new Line();
    			Line connected_sec_avg = new Line();
    			Line blocked_clients_avg = new Line();
    			Line pubsub_channels_avg = new Line();
    			System.out.println("---------drawlines");
    			JSONArray names = null;
    			if (data.length() <= 0) {
    				names = new JSONArray();
    			} else {
    				names = data.names();
    			}
    			System.out.println("---------drawlines1");
    			float[] used_memory_avg1 = new float[names.length()];
    			float[] commands_sec_avg1 = new float[names.length()];
    			float[] pubsub_patterns_avg1 = new float[names.length()];
    			float[] keyspace_ratio_avg1 = new float[names.length()];
    			float[] connected_clients_avg1 = new float[names.length()];
    			float[] connected_slaves_avg1 = new float[names.length()];
    			float[] connected_sec_avg1 = new float[names.length()];
    			float[] blocked_clients_avg1 = new float[names.length()];
    			float[] pubsub_channels_avg1 = new float[names.length()];
    			// Each key of "data" must parse as a long timestamp. A non-numeric key throws, and
    			// no graph is updated at all.
    			for (int i = 0; i < names.length(); i++) {
    				String name = names.getString(i);
    				Long timeStemp = Long.parseLong(name);
    				JSONObject curData = data.getJSONObject(name);

    				// The display label comes from "time_str", not from the key, so "name" changes
    				// meaning here.
    				name = curData.getString("time_str");
    				// An entry whose "data" is null becomes a point with Y -1 and label "-1" on
    				// every line. That keeps one point per timestamp on all graphs.
    				if (!curData.isNull("data")) {
    					curData = curData.getJSONObject("data");
    				} else {
    					curData = null;
    				}

    				LinePoint p = new LinePoint();
    				p.setX(timeStemp);
    				p.setName(name);
    				// If "data" is present, each metric field is required. A missing or
    				// non-numeric value throws and aborts every graph.
    				p.setY(curData == null ? -1 : (float) curData.getDouble("used_memory_avg"));
    				p.setYStr(curData == null ? "-1" : curData.getString("used_memory_avg"));
    				// Key order from data.names() is not guaranteed, so addPointSorted is what
    				// orders the points. The parallel float arrays keep key order, but they only
    				// feed the Y range, where order does not matter.
    				used_memory_avg.addPointSorted(p);
    				// These arrays are used only to find the graph's maximum. -1 placeholders do
    				// not raise it unless every entry is -1.
    				used_memory_avg1[i] = (curData == null? -1 : (float) curData.getDouble("used_memory_avg"));

    				p = new LinePoint();
    				p.setX(timeStemp);
    				p.setName(name);
    				p.setY(curData == null ? -1 : (float) curData.getDouble("commands_sec_avg"));
    				p.setYStr(curData == null ? "-1" : curData.getString("commands_sec_avg"));
    				commands_sec_avg.addPointSorted(p);
    				commands_sec_avg1[i] = (curData == null? -1 : (float) curData.getDouble("commands_sec_avg"));

    				p = new LinePoint();
    				p.setX(timeStemp);
    				p.setName(name);
    				p.setY(curData == null ? -1 : (float) curData.getDouble("pubsub_patterns_avg"));
    				p.setYStr(curData == null ? "-1" : curData.getString("pubsub_patterns_avg"));
    				pubsub_patterns_avg.addPointSorted(p);
    				pubsub_patterns_avg1[i] = (curData == null? -1 : (float) curData.getDouble("pubsub_patterns_avg"));

    				p = new LinePoint();
    				p.setX(timeStemp);
    				p.setName(name);
    				p.setY(curData == null ? -1 : (float) curData.getDouble("keyspace_ratio_avg"));
    				p.setYStr(curData == null ? "-1" : curData.getString("keyspace_ratio_avg"));
    				keyspace_ratio_avg.addPointSorted(p);
    				keyspace_ratio_avg1[i] = (curData == null? -1 : (float) curData.getDouble("keyspace_ratio_avg"));
    				
    				p = new LinePoint();
    				p.setX(timeStemp);
    				p.setName(name);
    				p.setY(curData == null ? -1 : (float) curData.getDouble("connected_clients_avg"));
    				p.setYStr(curData == null ? "-1" : curData.getString("connected_clients_avg"));
    				connected_clients_avg.addPointSorted(p);
    				connected_clients_avg1[i] = (curData == null? -1 : (float) curData.getDouble("connected_clients_avg"));

    				p = new LinePoint();
    				p.setX(timeStemp);
    				p.setName(name);
    				p.setY(curData == null ? -1 : (float) curData.getDouble("connected_slaves_avg"));
    				p.setYStr(curData == null ? "-1" : curData.getString("connected_slaves_avg"));
    				connected_slaves_avg.addPointSorted(p);
    				connected_slaves_avg1[i] = (curData == null? -1 : (float) curData.getDouble("connected_slaves_avg"));
    				
    				p = new LinePoint();
    				p.setX(timeStemp);
    				p.setName(name);
    				p.setY(curData == null ? -1 : (float) curData.getDouble("connected_sec_avg"));
    				p.setYStr(curData == null ? "-1" : curData.getString("connected_sec_avg"));
    				connected_sec_avg.addPointSorted(p);
    				connected_sec_avg1[i] = (curData == null? -1 : (float) curData.getDouble("connected_sec_avg"));
    				
    				p = new LinePoint();
    				p.setX(timeStemp);
    				p.setName(name);
    				p.setY(curData == null ? -1 : (float) curData.getDouble("blocked_clients_avg"));
    				p.setYStr(curData == null ? "-1" : curData.getString("blocked_clients_avg"));
    				blocked_clients_avg.addPointSorted(p);
    				blocked_clients_avg1[i] = (curData == null? -1 : (float) curData.getDouble("blocked_clients_avg"));
    				
    				p = new LinePoint();
    				p.setX(timeStemp);
    				p.setName(name);
    				p.setY(curData == null ? -1 : (float) curData.getDouble("pubsub_channels_avg"));
    				p.setYStr(curData == null ? "-1" : curData.getString("pubsub_channels_avg"));
    				pubsub_channels_avg.addPointSorted(p);
    				pubsub_channels_avg1[i] = (curData == null? -1 : (float) curData.getDouble("pubsub_channels_avg"));

    			}

    			System.out.println("---------drawlines4");
    			// The view ids and local names do not follow the metric shown. The label set with
    			// setName is the reliable guide to what each graph holds.
    			TextLineGraph globalLock_ratioGraph = (TextLineGraph) getView().findViewById(R.id.jvmMemoryGraph);
    			// Lines are cleared first so that repeated responses replace the series instead of
    			// stacking on top of it.
    			globalLock_ratioGraph.removeAllLines();
    			used_memory_avg.setColor(Color.parseColor("#B0D546"));
    			used_memory_avg.setName("已使用内存");
    			globalLock_ratioGraph.addLine(used_memory_avg);
    			// The Y axis always starts at 0. The top is Caculator.Change applied to the series
    			// maximum, so it follows the data rather than a fixed scale.
    			globalLock_ratioGraph.setRangeY(0, Caculator.Change(Caculator.Max(used_memory_avg1)));

    			System.out.println("---------drawlines5");
    			TextLineGraph globalLock_currentQueueGraph = (TextLineGraph) getView().findViewById(R.id.tomcateThreadGraph);
    			globalLock_currentQueueGraph.removeAllLines();
    			commands_sec_avg.setColor(Color.parseColor("#B0D546"));
    			commands_sec_avg.setName("执行命令数");
    			globalLock_currentQueueGraph.addLine(commands_sec_avg);
    			globalLock_currentQueueGraph.setRangeY(0, Caculator.Change(Caculator.Max(commands_sec_avg1)));
    			
    			TextLineGraph processTimeGraph = (TextLineGraph) getView().findViewById(R.id.indexCounters_btree_accesses_sec_avg);
    			processTimeGraph.removeAllLines();
    			pubsub_patterns_avg.setColor(Color.parseColor("#B0D546"));
    			pubsub_patterns_avg.setName("Pub/Sub模式数");
    			processTimeGraph.addLine(pubsub_patterns_avg);
    			processTimeGraph.setRangeY(0, Caculator.Change(Caculator.Max(pubsub_patterns_avg1)));
    			
    			
    			TextLineGraph requestCountGraph = (TextLineGraph) getView().findViewById(R.id.processTimeGraph);
    			requestCountGraph.removeAllLines();
    			// Only the hit-rate graph sets type 1.
    			requestCountGraph.setType(1);
    			keyspace_ratio_avg.setColor(Color.parseColor("#B0D546"));
    			keyspace_ratio_avg.setName("命中率");
    			requestCountGraph.addLine(keyspace_ratio_avg);
    			requestCountGraph.setRangeY(0, Caculator.Change(Caculator.Max(keyspace_ratio_avg1)));
    			
    			TextLineGraph netIOGraph = (TextLineGraph) getView().findViewById(R.id.requestCountGraph);
    			netIOGraph.removeAllLines();
    			connected_clients_avg.setColor(Color.parseColor("#B0D546"));
    			connected_clients_avg.setName("链接客户数");
    			netIOGraph.addLine(connected_clients_avg);

    			connected_slaves_avg.setColor(Color.parseColor("#1A97D9"));
    			connected_slaves_avg.setName("链接从库数");
    			netIOGraph.addLine(connected_slaves_avg);
    			// Two lines share this graph, so the range is built from the larger of their two
    			// maxima. For example, a clients max of 40 and a slaves max of 2 gives a range
    			// built from 40, and both lines fit.
    			netIOGraph.setRangeY(0,
    					Caculator.Change(Math.max(Caculator.Max(connected_clients_avg1), Caculator.Max(connected_slaves_avg1))));
    			
    			
    			TextLineGraph page_faults_sec = (TextLineGraph) getView().findViewById(R.id.netIOGraph);
    			page_faults_sec.removeAllLines();
    			connected_sec_avg.setColor(Color.parseColor("#B0D546"));
    			connected_sec_avg.setName("链接数");
    			page_faults_sec.addLine(connected_sec_avg);
    			page_faults_sec.setRangeY(0, Caculator.Change(Caculator.Max(connected_sec_avg1)));
    			
    			
    			TextLineGraph indexCounters_missRatio = (TextLineGraph) getView().findViewById(R.id.page_faults_sec_avg);
    			indexCounters_missRatio.removeAllLines();
    			blocked_clients_avg.setColor(Color.parseColor("#B0D546"));
    			blocked_clients_avg.setName("阻塞客户数");
    			indexCounters_missRatio.addLine(blocked_clients_avg);
    			indexCounters_missRatio.setRangeY(0, Caculator.Change(Caculator.Max(blocked_clients_avg1)));
    			
    			TextLineGraph indexCounters_btree_accesses_sec = (TextLineGraph) getView().findViewById(R.id.indexCounters_missRatio_avg);
    			indexCounters_btree_accesses_sec.removeAllLines();
    			pubsub_channels_avg.setColor(Color.parseColor("#B0D546"));
    			pubsub_channels_avg.setName("Pub/Sub通道数");
    			indexCounters_btree_accesses_sec.addLine(pubsub_channels_avg);
    			indexCounters_btree_accesses_sec.setRangeY(0, Caculator.Change(Caculator.Max(pubsub_channels_avg1)));
    			
    		} else {
    			System.out.println("------1");
    		}

    	} catch (Exception e) {
    		// This also catches runtime errors such as a wrong cast or a null view, not only JSON
    		// errors. The user sees no message; only the log records it.
    		e.printStackTrace();
    		CLog.e("ServiceSummaryFragment", "decodeRedis------错误信息："+e.toString());
    	}
    }
}
