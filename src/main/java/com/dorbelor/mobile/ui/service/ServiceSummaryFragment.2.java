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
 * Service summary screen, including the Tomcat monitoring info labels and charts.
 */
@SuppressLint("SimpleDateFormat")
public class ServiceSummaryFragment extends Fragment implements View.OnClickListener, RequestCallback {
    /** Tomcat charts. */
    private LinearLayout Tomcat_Lina_all;
    // Network IO
    private TextView netI;
    // Average processing time
    private TextView Tomcat_processing_time;
    // Request rate
    private TextView Tomcat_request;
    private ImageView nodata;

    /**
     * Decodes the Tomcat monitoring response and redraws all Tomcat charts.
     */
    public void decodeTomcat(JSONObject o, int handCode) {
        // Any parse error, missing field, or detached view (getView() null) lands in this catch.
        // Widgets already updated keep their new state and the rest keep the old one.
        try {
            // Responses with any other code are ignored, and the screen keeps whatever it showed
            // before.
            if (handCode == 200) {
                JSONObject res = o.getJSONObject("response");
                JSONObject data = res.getJSONObject("data");
                JSONObject info = res.getJSONObject("info");

                ((ServiceActivity) getActivity()).updateTitle(info.optString("task_name", ""));

                if (data.length() > 0) {
                    // The chart block is shown before the info labels are filled. A missing info
                    // field throws after this, leaving the block visible with stale charts.
                    Tomcat_Lina_all.setVisibility(View.VISIBLE);
                    ((TextView) getView().findViewById(R.id.tomcateVersionView)).setText("Tomcat版本："
                            + info.getString("tomcat_ver"));
                    ((TextView) getView().findViewById(R.id.jvmVersionView)).setText("JVM版本："
                            + info.getString("jvm_ver"));
                    ((TextView) getView().findViewById(R.id.osVersionView)).setText("OS版本："
                            + info.getString("os_ver"));
                    ((TextView) getView().findViewById(R.id.serviceNameView)).setText("监控服务名："
                            + info.getString("appname"));
                    ((TextView) getView().findViewById(R.id.jvmMaxMemView)).setText("JVM最大可使用内存："
                            + info.getString("max_memory") + "MB");
                    ((TextView) getView().findViewById(R.id.jvmAllMemView)).setText("JVM所有可使用内存："
                            + info.getString("total_memory") + "MB");
                    ((TextView) getView().findViewById(R.id.maxRequestTimeView)).setText("请求最大处理时间："
                            + info.getString("max_processing_time") + "ms");

                    // The no-data view is hidden only after every info label was set without
                    // error.
                    nodata.setVisibility(View.GONE);
                    Line l_mem = new Line();
                    Line l_max = new Line();
                    Line l_cur = new Line();
                    Line l_cur_b = new Line();
                    Line l_average_time = new Line();
                    Line l_request = new Line();
                    Line l_err = new Line();
                    Line l_in = new Line();
                    Line l_out = new Line();

                    JSONArray ckeys = new JSONArray();
                    // names() gives null for an empty object, so the empty JSONArray default keeps
                    // the lengths below at 0 in that case.
                    if (data.length() > 0) {
                        ckeys = data.names();
                    }
                    // The arrays are indexed by the order that names() returns, not by time. They
                    // only feed the Y ranges, so that order does not matter there.
                    float[] mx_max = new float[ckeys.length()];
                    float[] mx_cur = new float[ckeys.length()];
                    float[] mx_cur_b = new float[ckeys.length()];
                    float[] mx_mem = new float[ckeys.length()];
                    float[] mx_av = new float[ckeys.length()];
                    float[] mx_re_c = new float[ckeys.length()];
                    float[] mx_er_c = new float[ckeys.length()];
                    float[] mx_in = new float[ckeys.length()];
                    float[] mx_out = new float[ckeys.length()];

                    // This pass fills the range arrays from the same keys and fields that the next
                    // loop reads again for the lines.
                    for (int i = 0; i < ckeys.length(); i++) {
                        String key = ckeys.getString(i);
                        JSONObject chartobt = data.getJSONObject(key);
                        // The value is not used, but getString still throws if "time_str" is
                        // missing. One entry without it aborts the whole decode.
                        chartobt.getString("time_str");
                        if (!chartobt.isNull("data")) {
                            // 避免出现根本没收到数据的坐标点
                            chartobt = chartobt.getJSONObject("data");
                        } else {
                            // A null "data" entry means no sample was received for that time. It
                            // is kept as -1 so every key still has one slot in each array and one
                            // point on each line.
                            chartobt = null;
                        }
                        mx_mem[i] = chartobt == null ? -1 : (float) chartobt.getDouble("free_memory_avg");
                        mx_max[i] = chartobt == null ? -1 : (float) chartobt.getDouble("max_threads_avg");
                        mx_cur[i] = chartobt == null ? -1 : (float) chartobt.getDouble("cur_thread_avg");
                        mx_cur_b[i] = chartobt == null ? -1 : (float) chartobt.getDouble("cur_thread_b_avg");
                        mx_av[i] = chartobt == null ? -1 : (float) chartobt.getDouble("processing_time_sec_avg");
                        mx_re_c[i] = chartobt == null ? -1 : (float) chartobt.getDouble("request_count_sec_avg");
                        mx_er_c[i] = chartobt == null ? -1 : (float) chartobt.getDouble("error_count_sec_avg");
                        mx_in[i] = chartobt == null ? -1 : (float) chartobt.getDouble("bytes_received_sec_avg");
                        mx_out[i] = chartobt == null ? -1 : (float) chartobt.getDouble("bytes_sent_sec_avg");
                    }

                    for (int i = 0; i < ckeys.length(); i++) {
                        String key = ckeys.getString(i);
                        // Each key of data must be a numeric timestamp string; it becomes the
                        // point's X. A non-numeric key throws, which aborts the whole redraw in
                        // the catch below.
                        Long longtime = Long.parseLong(key);

                        JSONObject chartobt = data.getJSONObject(key);

                        // The time text is used as the label of every point at this timestamp.
                        String timestr = chartobt.getString("time_str");
                        if (!chartobt.isNull("data")) {
                            // 避免出现根本没收到数据的坐标点
                            chartobt = chartobt.getJSONObject("data");
                        } else {
                            chartobt = null;
                        }
                        {
                            LinePoint p = new LinePoint();
                            p.setX(longtime);
                            p.setName(timestr);
                            p.setY(chartobt == null ? -1 : (float) chartobt.getDouble("free_memory_avg"));
                            // Y is the parsed float used for drawing. YStr keeps the server's text
                            // for display, and "-1" marks a missing sample.
                            p.setYStr(chartobt == null ? "-1" : chartobt.getString("free_memory_avg"));
                            // 设置平均剩余内存值
                            l_mem.addPointSorted(p);
                            mx_mem[i] = chartobt == null ? -1 : (float) chartobt.getDouble("free_memory_avg");
                        }

                        {
                            LinePoint p = new LinePoint();
                            p.setX(longtime);
                            p.setName(timestr);
                            p.setY(chartobt == null ? -1 : (float) chartobt.getDouble("max_threads_avg"));
                            p.setYStr(chartobt == null ? "-1" : chartobt.getString("max_threads_avg"));
                            // 设置线程最大数
                            l_max.addPointSorted(p);
                            mx_max[i] = chartobt == null ? -1 : (float) chartobt.getDouble("max_threads_avg");
                        }

                        {
                            LinePoint p = new LinePoint();
                            p.setX(longtime);
                            p.setName(timestr);
                            p.setY(chartobt == null ? -1 : (float) chartobt.getDouble("cur_thread_avg"));
                            p.setYStr(chartobt == null ? "-1" : chartobt.getString("cur_thread_avg"));
                            // 设置当前线程数
                            l_cur.addPointSorted(p);
                            mx_cur[i] = chartobt == null ? -1 : (float) chartobt.getDouble("cur_thread_avg");
                        }

                        {
                            LinePoint p = new LinePoint();
                            p.setX(longtime);
                            p.setName(timestr);
                            p.setY(chartobt == null ? -1 : (float) chartobt.getDouble("cur_thread_b_avg"));
                            p.setYStr(chartobt == null ? "-1" : chartobt.getString("cur_thread_b_avg"));
                            // 设置当前繁忙线程数
                            l_cur_b.addPointSorted(p);
                            mx_cur_b[i] = chartobt == null ? -1 : (float) chartobt.getDouble("cur_thread_b_avg");
                        }

                        {
                            LinePoint p = new LinePoint();
                            p.setX(longtime);
                            p.setName(timestr);
                            p.setY(chartobt == null ? -1
                                    : (float) chartobt.getDouble("processing_time_sec_avg"));
                            p.setYStr(chartobt == null ? "-1" : chartobt.getString("processing_time_sec_avg"));
                            // 每秒处理时间
                            mx_av[i] = chartobt == null ? -1
                                    : (float) chartobt.getDouble("processing_time_sec_avg");
                            l_average_time.addPointSorted(p);
                        }

                        {
                            LinePoint p = new LinePoint();
                            p.setX(longtime);
                            p.setName(timestr);
                            p.setY(chartobt == null ? -1
                                    : (float) chartobt.getDouble("request_count_sec_avg"));
                            p.setYStr(chartobt == null ? "-1" : chartobt.getString("request_count_sec_avg"));
                            // 每秒请求数
                            mx_re_c[i] = chartobt == null ? -1
                                    : (float) chartobt.getDouble("request_count_sec_avg");
                            l_request.addPointSorted(p);
                        }
                        {
                            LinePoint p = new LinePoint();
                            p.setX(longtime);
                            p.setName(timestr);
                            p.setY(chartobt == null ? -1 : (float) chartobt.getDouble("error_count_sec_avg"));
                            p.setYStr(chartobt == null ? "-1" : chartobt.getString("error_count_sec_avg"));
                            // 出错请求数
                            mx_er_c[i] = chartobt == null ? -1
                                    : (float) chartobt.getDouble("error_count_sec_avg");
                            l_err.addPointSorted(p);
                        }

                        {
                            LinePoint p = new LinePoint();
                            p.setX(longtime);
                            p.setName(timestr);
                            // One value feeds both the point and the range array, so the two
                            // cannot differ for this series.
                            float v = chartobt == null ? -1
                                    : (float) chartobt.getDouble("bytes_received_sec_avg");
                            p.setY(v);
                            p.setYStr(chartobt == null ? "-1" : chartobt.getString("bytes_received_sec_avg"));
                            // 每秒接收字节数
                            mx_in[i] = v;
                            l_in.addPointSorted(p);
                        }
                        {
                            LinePoint p = new LinePoint();
                            p.setX(longtime);
                            p.setName(timestr);

                            p.setY(chartobt == null ? -1
                                    : (float) chartobt.getDouble("bytes_sent_sec_avg"));
                            p.setYStr(chartobt == null ? "-1" : chartobt.getString("bytes_sent_sec_avg"));
                            // 每秒发送字节数
                            mx_out[i] = chartobt == null ? -1 : (float) chartobt.getDouble("bytes_sent_sec_avg");
                            l_out.addPointSorted(p);
                        }
                    }

                    // 折线
                    TextLineGraph line1 = (TextLineGraph) getView().findViewById(R.id.jvmMemoryGraph);
                    // Clearing first keeps repeated responses from stacking old lines on the
                    // graph.
                    line1.removeAllLines();
                    l_mem.setColor(Color.parseColor("#B0D546"));
                    l_mem.setName("JVM可使用内存");
                    // The range top and the coordinate mode come from the same value. A top below
                    // 10 selects mode 0, and anything else selects mode 1.
                    float me = Caculator.Change(Caculator.Max(mx_mem));
                    if (me < 10) {
                        line1.setCoordinate_line(0);
                    } else {
                        line1.setCoordinate_line(1);
                    }

                    line1.addLine(l_mem);
                    line1.setRangeY(0, me);
                    // 设置线程数
                    TextLineGraph line2 = (TextLineGraph) getView().findViewById(R.id.tomcateThreadGraph);
                    line2.removeAllLines();
                    l_max.setColor(Color.parseColor("#B0D546"));
                    l_max.setName("最大线程数");
                    line2.setCoordinate_line(1);
                    line2.addLine(l_max);

                    l_cur.setColor(Color.parseColor("#1A97D9"));
                    l_cur.setName("当前线程数");
                    line2.addLine(l_cur);

                    l_cur_b.setColor(Color.parseColor("#FC902A"));
                    l_cur_b.setName("当前繁忙线程数");
                    line2.addLine(l_cur_b);
                    // The thread graph shares one Y range, so it takes the largest of the three
                    // series' maxima and all three lines fit.
                    float[] t = new float[3];
                    t[0] = Caculator.Max(mx_max);
                    t[1] = Caculator.Max(mx_cur);
                    t[2] = Caculator.Max(mx_cur_b);
                    line2.setRangeY(0, Caculator.Change(Caculator.Max(t)));

                    TextLineGraph line3 = (TextLineGraph) getView().findViewById(R.id.processTimeGraph);
                    line3.removeAllLines();
                    l_average_time.setColor(Color.parseColor("#B0D546"));
                    l_average_time.setName("平均处理时间");
                    Tomcat_processing_time.setText("Tomcat处理时间(ms/req)");
                    line3.addLine(l_average_time);
                    line3.setRangeY(0, Caculator.Change(Caculator.Max(mx_av)));

                    TextLineGraph line4 = (TextLineGraph) getView().findViewById(R.id.requestCountGraph);
                    line4.removeAllLines();
                    l_request.setColor(Color.parseColor("#B0D546"));
                    Tomcat_request.setText("Tomcat请求数(req/s)");
                    l_request.setName("每秒请求数");
                    l_err.setName("每秒出错数");
                    line4.addLine(l_request);
                    l_err.setColor(Color.parseColor("#1A97D9"));
                    line4.addLine(l_err);

                    // Requests and errors share one axis, so the range uses the larger of the two
                    // maxima. For example, with request max 40 and error max 3, 40 is passed to
                    // Change.
                    line4.setRangeY(0, Caculator.Change(Math.max(Caculator.Max(mx_er_c),
                            Caculator.Max(mx_re_c))));

                    TextLineGraph line5 = (TextLineGraph) getView().findViewById(R.id.netIOGraph);
                    line5.removeAllLines();
                    l_in.setColor(Color.parseColor("#FF0000"));
                    line5.setCoordinate_line(0);
                    netI.setText("Tomcat网络流量(Kb/s)");
                    l_in.setName("每秒入流量");
                    l_out.setName("每秒出流量");
                    line5.addLine(l_in);
                    l_out.setColor(Color.parseColor("#1A97D9"));
                    line5.addLine(l_out);

                    // Inbound and outbound traffic share one axis, so the range uses the larger of
                    // the two maxima.
                    line5.setRangeY(0, Caculator.Change(Math.max(Caculator.Max(mx_in), Caculator.Max(mx_out))));
                } else {
                    System.out.println("------1");
                    // With an empty data object the charts are hidden and the no-data view is
                    // shown. The info labels are left as they were.
                    Tomcat_Lina_all.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                    System.out.println("------3");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CLog.e("ServiceSummaryFragment", "decodeTomcat------错误信息：" + e.toString());
        }
    }

}
