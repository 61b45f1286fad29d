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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment showing an IIS service summary: header fields plus two fixed five-series graphs and
 * four graphs with one line per site.
 */
@SuppressLint("SimpleDateFormat")
public class ServiceSummaryFragment extends Fragment implements View.OnClickListener, RequestCallback {
    /**
     * Container for every chart and header field. It is visible only while the last 200 response
     * carried data.
     */
    private LinearLayout Tomcat_Lina_all;
    /**
     * Shown in place of the charts when a 200 response has empty data.
     */
    private ImageView nodata;

    /**
     * Parses an IIS summary response and redraws every graph from scratch. Points whose "data" is
     * absent are drawn at -1 rather than skipped.
     */
    private void decodeIIS(JSONObject response, int code) {
        try {
            // Codes other than 200 change nothing on screen.
            if (code == 200) {
                JSONObject data,info;
                JSONObject req = response.getJSONObject("response");
                data = req.getJSONObject("data");
                info = req.getJSONObject("info");
                ((ServiceActivity) getActivity()).updateTitle(info.optString("task_name", ""));
                // An empty data object skips all charts and falls through to show the no-data
                // image. The title update above happens in both cases.
                if (data.length() > 0) {
                    Tomcat_Lina_all.setVisibility(View.VISIBLE);
                    JSONObject lastData,variable_data,temp;
                    // A null clock shows "-" instead of a value. The same rule applies to
                    // processors and architecture below.
                    if (!info.isNull("clock")) {
                        ((TextView) getView().findViewById(R.id.MongoDB_PCport_View)).setText("处理器速度：" + info.getString("clock") + "MHz");
                    } else {
                        ((TextView) getView().findViewById(R.id.MongoDB_PCport_View)).setText("处理器速度：-");
                    }

                    if (!info.isNull("processors")) {
                        ((TextView) getView().findViewById(R.id.MongoDB_VersionView)).setText("处理器：" + info.getString("processors") + "核");
                    } else {
                        ((TextView) getView().findViewById(R.id.MongoDB_VersionView)).setText("处理器：-");
                    }
                    if (!info.isNull("architecture")) {
                        ((TextView) getView().findViewById(R.id.MongoDB_time_View)).setText("平台：" + info.getString("architecture") + "位");
                    } else {
                        ((TextView) getView().findViewById(R.id.MongoDB_time_View)).setText("平台：-");
                    }
                    // requestRate and resptime must both exist once data is non-empty. A missing
                    // one throws and stops before any chart is drawn.
                    temp = req.getJSONObject("requestRate");
                    // Average and maximum are set only when present. Otherwise the TextView keeps
                    // whatever text it already had.
                    if (!temp.isNull("avg")) {
                        ((TextView) getView().findViewById(R.id.avg_mem)).setText("平均请求频率\n" + temp.getString("avg") + "req/s");
                    }
                    if (!temp.isNull("max")) {
                        ((TextView) getView().findViewById(R.id.max_mem)).setText("最大请求频率\n" + temp.getString("max") + "req/s");
                    }
                    temp = req.getJSONObject("resptime");
                    if (!temp.isNull("avg")) {
                        ((TextView) getView().findViewById(R.id.avg_doRequest)).setText("平均响应时间\n" + temp.getString("avg") + "次/分钟");
                    }
                    // 此处可能没有数据
                    if (!temp.isNull("max")) {
                        ((TextView) getView().findViewById(R.id.max_doRequest)).setText("最大响应时间\n" + temp.getString("max") + "次/分钟");
                    }

                    // Hidden only once the header fields have been filled, so an exception above
                    // leaves the image as it was.
                    nodata.setVisibility(View.GONE);

                    Line total_requestRate_avg = new Line();
                    Line CachedHttp_requestRate_avg = new Line();
                    Line cgi_requestRate_avg = new Line();
                    Line httpNonCached_requestRate_avg = new Line();
                    Line asp_requestRate_avg = new Line();

                    Line total_resptime_avg = new Line();
                    Line CachedHttp_resptime_avg = new Line();
                    Line cgi_resptime_avg = new Line();
                    Line httpNonCached_resptime_avg = new Line();
                    Line asp_resptime_avg = new Line();

                    JSONArray jsonArray;
                    if (data.length() <= 0) {
                        jsonArray = new JSONArray();
                    } else {
                        // The keys of data give the points. Their order fixes the index i shared
                        // by every per-point array and float[] below.
                        jsonArray = data.names();
                    }
                    System.out.println("---------drawlines1");
                    float[] array;
                    // These arrays are indexed by point, in the same order as jsonArray, and are
                    // used only to find each graph's Y range.
                    float[] total_requestRate_avg1 = new float[jsonArray.length()];
                    float[] CachedHttp_requestRate_avg1 = new float[jsonArray.length()];
                    float[] cgi_requestRate_avg1 = new float[jsonArray.length()];
                    float[] httpNonCached_requestRate_avg1 = new float[jsonArray.length()];
                    float[] asp_requestRate_avg1 = new float[jsonArray.length()];

                    float[] total_resptime_avg1 = new float[jsonArray.length()];
                    float[] CachedHttp_resptime_avg1 = new float[jsonArray.length()];
                    float[] cgi_resptime_avg1 = new float[jsonArray.length()];
                    float[] httpNonCached_resptime_avg1 = new float[jsonArray.length()];
                    float[] asp_resptime_avg1 = new float[jsonArray.length()];

                    // These arrays hold one per-point maximum across all sites, one array per site
                    // graph.
                    float[] siteResponseTime = new float[jsonArray.length()];
                    float[] siteRequestRate = new float[jsonArray.length()];
                    float[] siteBytesSentRate = new float[jsonArray.length()];
                    float[] iislog = new float[jsonArray.length()];

                    int siteResponseTime_size = 0;
                    int siteRequestRate_size = 0;
                    int siteBytesSentRate_size = 0;
                    int iislog_size = 0;

                    ArrayList<String> list_name = new ArrayList<String>();
                    ArrayList<Line> line_arr = new ArrayList<Line>();

                    ArrayList<String> list_name1 = new ArrayList<String>();
                    ArrayList<Line> line_arr1 = new ArrayList<Line>();

                    ArrayList<String> list_name2 = new ArrayList<String>();
                    ArrayList<Line> line_arr2 = new ArrayList<Line>();

                    ArrayList<String> list_name3 = new ArrayList<String>();
                    ArrayList<Line> line_arr3 = new ArrayList<Line>();

                    // Without variable_data all four site sizes stay 0. The four site graphs are
                    // then cleared and get no lines, and their ranges are built from per-point
                    // arrays that hold only the 0 slot.
                    if (!req.isNull("variable_data")) {
                        variable_data = req.getJSONObject("variable_data");
                        if (!variable_data.isNull("siteResponseTime_avg")) {
                            // The number of site lines comes from variable_data, not from the
                            // per-point objects. Each point must therefore carry the same sites
                            // for the lines and the points to match.
                            siteResponseTime_size = variable_data.getJSONObject("siteResponseTime_avg").length();
                            for (int j = 0; j < siteResponseTime_size; j++) {
                                Line line = new Line();
                                line_arr.add(line);
                            }
                        }

                        if (!variable_data.isNull("siteRequestRate_avg")) {
                            siteRequestRate_size = variable_data.getJSONObject("siteRequestRate_avg").length();
                            for (int j = 0; j < siteRequestRate_size; j++) {
                                Line line = new Line();
                                line_arr1.add(line);
                            }
                        }

                        if (!variable_data.isNull("siteBytesSentRate_avg")) {
                            siteBytesSentRate_size = variable_data.getJSONObject("siteBytesSentRate_avg").length();
                            for (int j = 0; j < siteBytesSentRate_size; j++) {
                                Line line = new Line();
                                line_arr2.add(line);
                            }
                        }

                        if (!variable_data.isNull("iislog_avg")) {
                            iislog_size = variable_data.getJSONObject("iislog_avg").length();
                            for (int j = 0; j < iislog_size; j++) {
                                Line line = new Line();
                                line_arr3.add(line);
                            }
                        }
                    }

                    System.out.println("---------画点---");

                    double val;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // 每次循环到一个点

                        String str = jsonArray.getString(i);
                        // Keys of data must be numeric timestamps. A non-numeric key throws
                        // NumberFormatException, which ends the whole decode in the catch below.
                        Long timeStemp = Long.parseLong(str);

                        lastData = data.getJSONObject(str);

                        String time_str = lastData.getString("time_str");

                        // A point without a "data" object is still plotted. Every series gets -1
                        // and the label "-1" at that timestamp, and site names are read as "".
                        if (!lastData.isNull("data")) {
                            temp = lastData.getJSONObject("data");
                        } else {
                            temp = null;
                        }

                        LinePoint l = new LinePoint();
                        l.setX(timeStemp);
                        l.setName(time_str);
                        // getDouble throws when a key is missing, so every fixed series key must
                        // be present whenever "data" is present.
                        l.setY(temp == null ? -1 : (float) temp.getDouble("total_requestRate_avg"));
                        l.setYStr(temp == null ? "-1" : temp.getString("total_requestRate_avg"));
                        total_requestRate_avg.addPointSorted(l);
                        total_requestRate_avg1[i] = temp == null ? -1 : (float) temp.getDouble("total_requestRate_avg");

                        l = new LinePoint();
                        l.setX(timeStemp);
                        l.setName(time_str);
                        l.setY(temp == null ? -1 : (float) temp.getDouble("CachedHttp_requestRate_avg"));
                        l.setYStr(temp == null ? "-1" : temp.getString("CachedHttp_requestRate_avg"));
                        CachedHttp_requestRate_avg.addPointSorted(l);
                        CachedHttp_requestRate_avg1[i] = temp == null ? -1 : (float) temp.getDouble("CachedHttp_requestRate_avg");

                        l = new LinePoint();
                        l.setX(timeStemp);
                        l.setName(time_str);
                        l.setY(temp == null ? -1 : (float) temp.getDouble("cgi_requestRate_avg"));
                        l.setYStr(temp == null ? "-1" : temp.getString("cgi_requestRate_avg"));
                        cgi_requestRate_avg.addPointSorted(l);
                        cgi_requestRate_avg1[i] = temp == null ? -1 : (float) temp.getDouble("cgi_requestRate_avg");

                        l = new LinePoint();
                        l.setX(timeStemp);
                        l.setName(time_str);
                        l.setY(temp == null ? -1 : (float) temp.getDouble("httpNonCached_requestRate_avg"));
                        l.setYStr(temp == null ? "-1" : temp.getString("httpNonCached_requestRate_avg"));
                        httpNonCached_requestRate_avg.addPointSorted(l);
                        httpNonCached_requestRate_avg1[i] = temp == null ? -1 : (float) temp.getDouble("httpNonCached_requestRate_avg");

                        l = new LinePoint();
                        l.setX(timeStemp);
                        l.setName(time_str);
                        l.setY(temp == null ? -1 : (float) temp.getDouble("asp_requestRate_avg"));
                        l.setYStr(temp == null ? "-1" : temp.getString("asp_requestRate_avg"));
                        asp_requestRate_avg.addPointSorted(l);
                        asp_requestRate_avg1[i] = temp == null ? -1 : (float) temp.getDouble("asp_requestRate_avg");

                        l = new LinePoint();
                        l.setX(timeStemp);
                        l.setName(time_str);
                        l.setY(temp == null ? -1 : (float) temp.getDouble("total_resptime_avg"));
                        l.setYStr(temp == null ? "-1" : temp.getString("total_resptime_avg"));
                        total_resptime_avg.addPointSorted(l);
                        total_resptime_avg1[i] = temp == null ? -1 : (float) temp.getDouble("total_resptime_avg");

                        l = new LinePoint();
                        l.setX(timeStemp);
                        l.setName(time_str);
                        l.setY(temp == null ? -1 : (float) temp.getDouble("CachedHttp_resptime_avg"));
                        l.setYStr(temp == null ? "-1" : temp.getString("CachedHttp_resptime_avg"));
                        CachedHttp_resptime_avg.addPointSorted(l);
                        CachedHttp_resptime_avg1[i] = temp == null ? -1 : (float) temp.getDouble("CachedHttp_resptime_avg");

                        l = new LinePoint();
                        l.setX(timeStemp);
                        l.setName(time_str);
                        l.setY(temp == null ? -1 : (float) temp.getDouble("cgi_resptime_avg"));
                        l.setYStr(temp == null ? "-1" : temp.getString("cgi_resptime_avg"));
                        cgi_resptime_avg.addPointSorted(l);
                        cgi_resptime_avg1[i] = temp == null ? -1 : (float) temp.getDouble("cgi_resptime_avg");

                        l = new LinePoint();
                        l.setX(timeStemp);
                        l.setName(time_str);
                        l.setY(temp == null ? -1 : (float) temp.getDouble("httpNonCached_resptime_avg"));
                        l.setYStr(temp == null ? "-1" : temp.getString("httpNonCached_resptime_avg"));
                        httpNonCached_resptime_avg.addPointSorted(l);
                        httpNonCached_resptime_avg1[i] = temp == null ? -1 : (float) temp.getDouble("httpNonCached_resptime_avg");

                        l = new LinePoint();
                        l.setX(timeStemp);
                        l.setName(time_str);
                        l.setY(temp == null ? -1 : (float) temp.getDouble("asp_resptime_avg"));
                        l.setYStr(temp == null ? "-1" : temp.getString("asp_resptime_avg"));
                        asp_resptime_avg.addPointSorted(l);
                        asp_resptime_avg1[i] = temp == null ? -1 : (float) temp.getDouble("asp_resptime_avg");

                        // The extra trailing slot is never written and stays 0, so the array
                        // handed to Caculator.Max is never empty, even when there are no sites.
                        // For example, with 3 sites the array holds 4 floats and the last is 0.
                        float[] siteResponseTime_array = new float[siteResponseTime_size+1];

                        for (int j = 0; j < siteResponseTime_size; j++) {
                            l = new LinePoint();
                            l.setX(timeStemp);
                            l.setName(time_str);
                            // Line j collects the j-th key of each point's object, so the site
                            // series stay aligned only while every point lists its sites in the
                            // same order. Each point's object must have at least as many keys as
                            // variable_data declared, or getString(j) throws.
                            String siteResponseTime_name = temp == null ? "" : temp.getJSONObject("siteResponseTime_avg").names().getString(j);
                            val = temp == null ? -1 : temp.getJSONObject("siteResponseTime_avg").getDouble(siteResponseTime_name);
                            if (temp != null) {
                                // One name is appended per site for every point that has data, so
                                // the first siteResponseTime_size entries come from the first
                                // point with data. The graph loop below reads only those.
                                list_name.add(siteResponseTime_name);
                            }
                            l.setY((float) val);
                            l.setYStr(temp == null ? "-1" : temp.getJSONObject("siteResponseTime_avg").getString(siteResponseTime_name));
                            line_arr.get(j).addPointSorted(l);
                            siteResponseTime_array[j] = ((float) val);
                        }
                        // Keeps the largest site value for this point. siteResponseTime is later
                        // used for the Y range of the whole site graph.
                        siteResponseTime[i] = Caculator.Max(siteResponseTime_array);

                        float[] siteRequestRate_array = new float[siteRequestRate_size+1];

                        for (int j = 0; j < siteRequestRate_size; j++) {
                            l = new LinePoint();
                            l.setX(timeStemp);
                            l.setName(time_str);
                            String siteRequestRate_name = temp == null ? "" : temp.getJSONObject("siteRequestRate_avg").names().getString(j);
                            val = temp == null ? -1 : temp.getJSONObject("siteRequestRate_avg").getDouble(siteRequestRate_name);
                            if (temp != null) {
                                list_name1.add(siteRequestRate_name);
                            }
                            l.setY((float) val);
                            l.setYStr(temp == null ? "-1" : temp.getJSONObject("siteRequestRate_avg").getString(siteRequestRate_name));
                            line_arr1.get(j).addPointSorted(l);
                            siteRequestRate_array[j] = (float) val;
                        }
                        siteRequestRate[i] = Caculator.Max(siteRequestRate_array);

                        float[] siteBytesSentRate_array = new float[siteBytesSentRate_size+1];

                        for (int j = 0; j < siteBytesSentRate_size; j++) {
                            l = new LinePoint();
                            l.setX(timeStemp);
                            l.setName(time_str);
                            String siteBytesSentRate_name = temp == null ? "" : temp.getJSONObject("siteBytesSentRate_avg").names().getString(j);
                            val = temp == null ? -1 : temp.getJSONObject("siteBytesSentRate_avg").getDouble(siteBytesSentRate_name);
                            if (temp != null) {
                                list_name2.add(siteBytesSentRate_name);
                            }
                            l.setY((float) val);
                            l.setYStr(temp == null ? "-1" : temp.getJSONObject("siteBytesSentRate_avg").getString(siteBytesSentRate_name));
                            line_arr2.get(j).addPointSorted(l);
                            siteBytesSentRate_array[j] = (float) val;
                        }

                        siteBytesSentRate[i] = Caculator.Max(siteBytesSentRate_array);

                        float[] iislog_array = new float[iislog_size+1];

                        for (int j = 0; j < iislog_size; j++) {
                            l = new LinePoint();
                            l.setX(timeStemp);
                            l.setName(time_str);
                            String iislog_name = temp == null ? "" : temp.getJSONObject("iislog_avg").names().getString(j);
                            val = temp == null ? -1 : temp.getJSONObject("iislog_avg").getDouble(iislog_name);
                            if (temp != null) {
                                list_name3.add(iislog_name);
                            }
                            l.setY((float) val);
                            l.setYStr(temp == null ? "-1" : temp.getJSONObject("iislog_avg").getString(iislog_name));
                            line_arr3.get(j).addPointSorted(l);
                            iislog_array[j] = (float) val;
                        }

                        iislog[i] = Caculator.Max(iislog_array);
                    }
                    System.out.println("---------画点完毕---");
                    /**
                     * total_requestRate_avg CachedHttp_requestRate_avg
                     * cgi_requestRate_avg httpNonCached_requestRate_avg
                     * asp_requestRate_avg
                     * */
                    TextLineGraph globalLock_ratioGraph = (TextLineGraph) getView().findViewById(R.id.jvmMemoryGraph);
                    // Clearing first keeps a repeated response from stacking a second set of lines
                    // on the graph.
                    globalLock_ratioGraph.removeAllLines();

                    total_requestRate_avg.setColor(Color.parseColor("#B0D546"));
                    total_requestRate_avg.setName("所有请求");
                    globalLock_ratioGraph.addLine(total_requestRate_avg);

                    CachedHttp_requestRate_avg.setColor(Color.parseColor("#1A97D9"));
                    CachedHttp_requestRate_avg.setName("静态http(已缓存)");
                    globalLock_ratioGraph.addLine(CachedHttp_requestRate_avg);

                    cgi_requestRate_avg.setColor(Color.parseColor("#00D546"));
                    cgi_requestRate_avg.setName("CGI");
                    globalLock_ratioGraph.addLine(cgi_requestRate_avg);

                    httpNonCached_requestRate_avg.setColor(Color.parseColor("#B0DB46"));
                    httpNonCached_requestRate_avg.setName("静态http");
                    globalLock_ratioGraph.addLine(httpNonCached_requestRate_avg);

                    asp_requestRate_avg.setColor(Color.parseColor("#BBD546"));
                    asp_requestRate_avg.setName("ASP");
                    globalLock_ratioGraph.addLine(asp_requestRate_avg);

                    array = new float[]{Caculator.Max(total_requestRate_avg1), Caculator.Max(CachedHttp_requestRate_avg1),
                            Caculator.Max(cgi_requestRate_avg1),
                            Caculator.Max(httpNonCached_requestRate_avg1), Caculator.Max(asp_requestRate_avg1)};
                    // The Y range starts at 0 and is driven by the largest value of the five
                    // request-rate series. Points without data contribute -1 to these arrays.
                    globalLock_ratioGraph.setRangeY(0, Caculator.Change(Caculator.Max(array)));

                    /**
                     * total_resptime_avg CachedHttp_resptime_avg
                     * cgi_resptime_avg httpNonCached_resptime_avg
                     * asp_resptime_avg
                     * */
                    TextLineGraph globalLock_currentQueueGraph = (TextLineGraph) getView().findViewById(R.id.tomcateThreadGraph);
                    globalLock_currentQueueGraph.removeAllLines();

                    total_resptime_avg.setColor(Color.parseColor("#B0D546"));
                    total_resptime_avg.setName("所有请求");
                    globalLock_currentQueueGraph.addLine(total_resptime_avg);

                    CachedHttp_resptime_avg.setColor(Color.parseColor("#1A97D9"));
                    CachedHttp_resptime_avg.setName("静态http(已缓存)");
                    globalLock_currentQueueGraph.addLine(CachedHttp_resptime_avg);

                    cgi_resptime_avg.setColor(Color.parseColor("#00D546"));
                    cgi_resptime_avg.setName("CGI");
                    globalLock_currentQueueGraph.addLine(cgi_resptime_avg);

                    httpNonCached_resptime_avg.setColor(Color.parseColor("#B0DB46"));
                    httpNonCached_resptime_avg.setName("静态http");
                    globalLock_currentQueueGraph.addLine(httpNonCached_resptime_avg);

                    asp_resptime_avg.setColor(Color.parseColor("#BBD546"));
                    asp_resptime_avg.setName("ASP");
                    globalLock_currentQueueGraph.addLine(asp_resptime_avg);

                    array = new float[]{Caculator.Max(total_resptime_avg1), Caculator.Max(CachedHttp_resptime_avg1), Caculator.Max(cgi_resptime_avg1),
                            Caculator.Max(httpNonCached_resptime_avg1), Caculator.Max(asp_resptime_avg1)};
                    // Same rule as the request-rate graph, applied to the five response-time
                    // series.
                    globalLock_currentQueueGraph.setRangeY(0, Caculator.Change(Caculator.Max(array)));
                    /**
                     * 动态
                     * siteResponseTime_avg
                     * */
                    String[] color = new String[]{"#B0D546", "#BBD546", "#1A97D9", "#00D546", "#B0DB46",
                            "#BCDBB6", "#BBDD46", "#0BD046", "#AA97D9", "#F0DD46", "#A0DB46",
                            "#BCDBFF", "#0AFD46", "#56D046", "#6797D9", "#18DD46","#31DB46",
                            "#46DBFF"};
                    TextLineGraph requestCountGraph = (TextLineGraph) getView().findViewById(
                            R.id.processTimeGraph);
                    requestCountGraph.removeAllLines();

                    // Each site graph gets one line per site, named from the first point that had
                    // data.
                    for (int h = 0; h < siteResponseTime_size; h++) {
                        line_arr.get(h).setName("站点：" + list_name.get(h));
                        line_arr.get(h).setColor(Color.parseColor(color[h]));
                        requestCountGraph.addLine(line_arr.get(h));
                    }

                    requestCountGraph.setRangeY(0, Caculator.Change(Caculator.Max(siteResponseTime)));
                    /**
                     * 动态
                     * siteRequestRate_avg
                     * */
                    TextLineGraph netIOGraph = (TextLineGraph) getView().findViewById(
                            R.id.requestCountGraph);
                    netIOGraph.removeAllLines();
                    for (int h = 0; h < siteRequestRate_size; h++) {
                        line_arr1.get(h).setName("站点：" + list_name1.get(h));
                        line_arr1.get(h).setColor(Color.parseColor(color[h]));
                        netIOGraph.addLine(line_arr1.get(h));
                    }

                    netIOGraph.setRangeY(0, Caculator.Change(Caculator.Max(siteRequestRate)));
                    /**
                     * siteBytesSentRate_avg
                     * */
                    TextLineGraph page_faults_sec = (TextLineGraph) getView().findViewById(
                            R.id.netIOGraph);
                    page_faults_sec.removeAllLines();
                    for (int h = 0; h < siteBytesSentRate_size; h++) {
                        line_arr2.get(h).setName("站点：" + list_name2.get(h));
                        line_arr2.get(h).setColor(Color.parseColor(color[h]));
                        page_faults_sec.addLine(line_arr2.get(h));
                    }

                    page_faults_sec.setRangeY(0, Caculator.Change(Caculator.Max(siteBytesSentRate)));

                    /**
                     * iislog_avg
                     * */
                    TextLineGraph indexCounters_missRatio = (TextLineGraph) getView().findViewById(
                            R.id.page_faults_sec_avg);
                    indexCounters_missRatio.removeAllLines();
                    for (int h = 0; h < iislog_size; h++) {
                        // iislog lines are named by the raw key, without the "站点：" prefix used for
                        // the other site graphs.
                        line_arr3.get(h).setName(list_name3.get(h));
                        line_arr3.get(h).setColor(Color.parseColor(color[h]));
                        indexCounters_missRatio.addLine(line_arr3.get(h));
                    }

                    indexCounters_missRatio.setRangeY(0, Caculator.Change(Caculator.Max(iislog)));
                    // Returning here keeps the no-data branch below from hiding the charts that
                    // were just drawn.
                    return;
                }
                System.out.println("------"+1);
                // Reached only for a 200 response with empty data. The chart container is hidden
                // and the no-data image shown in its place.
                Tomcat_Lina_all.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                System.out.println("------"+3);
            }
        } catch (Exception e) {
            // Any JSONException, NumberFormatException, cast or index failure ends here. Views
            // already updated before the failure keep their new values.
            e.printStackTrace();
            CLog.e("ServiceSummaryFragment", "decodeIIS---------错误信息："
                    + e.toString());
        }
    }
}
