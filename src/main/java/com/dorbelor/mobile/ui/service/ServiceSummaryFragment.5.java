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
import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.PushMessageReceiver;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.bean.Caculator;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.ui.widget.PullToRefreshScrollView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务概览
 * 
 */
@SuppressLint("SimpleDateFormat")
public class ServiceSummaryFragment extends Fragment implements View.OnClickListener, RequestCallback {

    
    /**
     * Apache服务概览显示
     */
    private LinearLayout apache_sum_Linea;
    private ImageView nodata_apache;
    PullToRefreshScrollView refreshScrollView = null;
    /**
     * Set on states 206 and 207. Only onRequestFinish reads it.
     */
    boolean isDestoryed = false;

    /**
     * Renders the Apache summary, but only for state 200; any other state leaves the views as they
     * were. Every failure is caught and logged at the bottom, so a missing key stops rendering
     * partway and the views already updated keep their new values.
     */
    public void decodeApache(JSONObject result, int state) {
        try {
            if (state == 200) {
                JSONObject response = result.getJSONObject("response");

                // A failure while setting the title is kept apart so that a missing "info" object
                // does not stop the charts from being drawn.
                try {
                    JSONObject info = response.getJSONObject("info");
                    String name = info.optString("task_name", "");
                    ((ServiceActivity) getActivity()).updateTitle(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // data
                JSONObject data = response.getJSONObject("data");
                if (data.length() > 0) {
                    apache_sum_Linea.setVisibility(View.VISIBLE);
                    nodata_apache.setVisibility(View.GONE);
                } else {
                    apache_sum_Linea.setVisibility(View.GONE);
                    nodata_apache.setVisibility(View.VISIBLE);
                }

                // rps
                JSONObject rqs = response.getJSONObject("rps");
                // isNull is true both for a missing key and for a JSON null, and both cases show
                // "--".
                if (rqs.isNull("avg")) {
                    ((TextView) getView().findViewById(R.id.avgRequest)).setText("平均吞吐率\n--");
                } else {
                    ((TextView) getView().findViewById(R.id.avgRequest)).setText("平均吞吐率\n" + rqs.getString("avg"));
                }
                if (rqs.isNull("max")) {
                    ((TextView) getView().findViewById(R.id.maxRequest)).setText("最大吞吐率\n--");
                } else {
                    ((TextView) getView().findViewById(R.id.maxRequest)).setText("最大吞吐率\n" + rqs.getString("max"));
                }

                // curr_reqs
                JSONObject curr_rqs = response.getJSONObject("curr_reqs");
                if (curr_rqs.isNull("avg")) {
                    ((TextView) getView().findViewById(R.id.avgConnect)).setText("平均并发连接数\n--");
                } else {
                    ((TextView) getView().findViewById(R.id.avgConnect)).setText("平均并发连接数\n" + curr_rqs.getString("avg"));
                }
                if (curr_rqs.isNull("max")) {
                    ((TextView) getView().findViewById(R.id.maxConnect)).setText("最大并发连接数\n--");
                } else {
                    ((TextView) getView().findViewById(R.id.maxConnect)).setText("最大并发连接数\n" + curr_rqs.getString("max"));
                }
                
                JSONArray names;
                // JSONObject.names() returns null for an empty object, so an empty array is used
                // instead to keep the loop and the array sizes at zero.
                if (data.length() <= 0) {
                    names = new JSONArray();
                } else {
                    names = data.names();
                }
                
                Line rps_avg = new Line();
                Line curr_reqs_avg = new Line();
                Line s_C_avg = new Line();
                Line s_K_avg = new Line();
                Line s___avg = new Line();
                Line s_R_avg = new Line();
                Line s_W_avg = new Line();

                // These arrays are filled in key order, not in sorted order. They are only used to
                // find the maximum for each graph, so their order does not matter.
                float rps_avg1[] = new float[names.length()];
                float curr_reqs_avg1[] = new float[names.length()];
                float s_C_avg1[] = new float[names.length()];
                float s_K_avg1[] = new float[names.length()];
                float s___avg1[] = new float[names.length()];
                float s_R_avg1[] = new float[names.length()];
                float s_W_avg1[] = new float[names.length()];
                
                for (int i = 0; i < names.length(); i++) {
                    String time = names.getString(i);
                    // Keys of "data" must be numeric timestamps; one non-numeric key throws and
                    // aborts the whole decode.
                    Long timeStemp = Long.parseLong(time);
                    JSONObject curData = data.getJSONObject(time);
                    
                    time = curData.getString("time_str");
                    // A null "data" entry marks a gap. Every series then gets -1 as its value and
                    // "-1" as its label, so the point still appears on the time axis.
                    if (!curData.isNull("data")) {
                        curData = curData.getJSONObject("data");
                    } else {
                        curData = null;
                    }
                    
                    LinePoint p = new LinePoint();
                    // X is the numeric timestamp used for sorting, and the name is the readable
                    // "time_str" shown to the user.
                    p.setX(timeStemp);
                    p.setName(time);
                    p.setY(curData == null ? -1 : (float)curData.getDouble("s_C_avg"));
                    p.setYStr(curData == null ? "-1" : curData.getString("s_C_avg"));
                    s_C_avg.addPointSorted(p);
                    s_C_avg1[i] = curData == null ? -1 : (float)curData.getDouble("s_C_avg");

                    LinePoint p1 = new LinePoint();
                    p1.setX(timeStemp);
                    p1.setName(time);
                    p1.setY(curData == null ? -1 : (float)curData.getDouble("s_K_avg"));
                    p1.setYStr(curData == null ? "-1" : curData.getString("s_K_avg"));
                    s_K_avg.addPointSorted(p1);
                    s_K_avg1[i] = curData == null ? -1 : (float)curData.getDouble("s_K_avg");

                    LinePoint p2 = new LinePoint();
                    p2.setX(timeStemp);
                    p2.setName(time);
                    p2.setY(curData == null ? -1 : (float)curData.getDouble("s___avg"));
                    p2.setYStr(curData == null ? "-1" : curData.getString("s___avg"));
                    s___avg.addPointSorted(p2);
                    s___avg1[i] = curData == null ? -1 : (float)curData.getDouble("s___avg");

                    LinePoint p3 = new LinePoint();
                    p3.setX(timeStemp);
                    p3.setName(time);
                    p3.setY(curData == null ? -1 : (float)curData.getDouble("s_R_avg"));
                    p3.setYStr(curData == null ? "-1" : curData.getString("s_R_avg"));
                    s_R_avg.addPointSorted(p3);
                    s_R_avg1[i] = curData == null ? -1 : (float)curData.getDouble("s_R_avg");

                    LinePoint p4 = new LinePoint();
                    p4.setX(timeStemp);
                    p4.setName(time);
                    p4.setY(curData == null ? -1 : (float)curData.getDouble("s_W_avg"));
                    p4.setYStr(curData == null ? "-1" : curData.getString("s_W_avg"));
                    s_W_avg.addPointSorted(p4);
                    s_W_avg1[i] = curData == null ? -1 : (float)curData.getDouble("s_W_avg");
                    
                    LinePoint p5 = new LinePoint();
                    p5.setX(timeStemp);
                    p5.setName(time);
                    p5.setY(curData == null ? -1 : (float)curData.getDouble("rps_avg"));
                    p5.setYStr(curData == null ? "-1" : curData.getString("rps_avg"));
                    rps_avg.addPointSorted(p5);
                    rps_avg1[i] = curData == null ? -1 : (float)curData.getDouble("rps_avg");

                    LinePoint p6 = new LinePoint();
                    p6.setX(timeStemp);
                    p6.setName(time);
                    p6.setY(curData == null ? -1 : (float)curData.getDouble("curr_reqs_avg"));
                    p6.setYStr(curData == null ? "-1" : curData.getString("curr_reqs_avg"));
                    curr_reqs_avg.addPointSorted(p6);
                    curr_reqs_avg1[i] = curData == null ? -1 : (float)curData.getDouble("curr_reqs_avg");
                }
                
                //当请求吞吐率和当请求并发数的话
                TextLineGraph requestGraph = (TextLineGraph) getView().findViewById(R.id.requestGraph);
                requestGraph.removeAllLines();
                rps_avg.setColor(Color.parseColor("#B0D546"));
                rps_avg.setName("吞吐率(每秒处理请求数，reqs/s)");
                requestGraph.addLine(rps_avg);
                // The upper Y bound is derived from the largest collected value, and the -1 gap
                // placeholders take part in that comparison.
                requestGraph.setRangeY(0, Caculator.Change(Caculator.Max(rps_avg1)));
                
                TextLineGraph connectGraph = (TextLineGraph) getView().findViewById(R.id.connectGraph);
                connectGraph.removeAllLines();
                curr_reqs_avg.setColor(Color.parseColor("#B0D546"));
                curr_reqs_avg.setName("并发连接数");
                connectGraph.addLine(curr_reqs_avg);
                connectGraph.setRangeY(0, Caculator.Change(Caculator.Max(curr_reqs_avg1)));
                
                TextLineGraph connectDetailGraph = (TextLineGraph) getView().findViewById(R.id.connectDetailGraph);
                connectDetailGraph.removeAllLines();
                s_R_avg.setColor(Color.parseColor("#B0D546"));
                s_R_avg.setName("读取请求");
                connectDetailGraph.addLine(s_R_avg);
                
                s_K_avg.setColor(Color.parseColor("#CEFFFF"));
                s_K_avg.setName("持久连接");
                connectDetailGraph.addLine(s_K_avg);
                
                s_W_avg.setColor(Color.parseColor("#1A97D9"));
                s_W_avg.setName("发送响应内容");
                connectDetailGraph.addLine(s_W_avg);
                
                s_C_avg.setColor(Color.parseColor("#0000CE"));
                s_C_avg.setName("关闭连接");
                connectDetailGraph.addLine(s_C_avg);
                
                s___avg.setColor(Color.parseColor("#CCCCCC"));
                s___avg.setName("等待连接");
                connectDetailGraph.addLine(s___avg);
                
                // All five connection-state lines share one graph, so one Y range is taken from
                // the largest of their individual maxima.
                float[] max = new float[]{Caculator.Max(s_R_avg1), Caculator.Max(s_K_avg1), Caculator.Max(s_W_avg1), Caculator.Max(s_C_avg1), Caculator.Max(s___avg1)};
                connectDetailGraph.setRangeY(0, Caculator.Change(Caculator.Max(max)));
            }

        } catch (Exception e) {
            CLog.e("ServiceSummaryFragment", "decodeApache------错误信息：" + e.toString());
        }
    }

    /**
     * 为通信类返回的数据做分类解析
     */
    @Override
    public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
        // The dialog is stopped before the destroyed check, so it is dismissed even when the
        // response is otherwise ignored.
        stopProgressDialog();
        // Once this flag is set, every later response is dropped without touching the views.
        if (isDestoryed) {
            return;
        }
        try {
            // This static field is cleared on every response that gets past the destroyed check,
            // including error responses.
            PushMessageReceiver.content = "";
            refreshScrollView.onRefreshComplete();
            // State 9999 carries a message meant for the user and does not change the views.
            if (state == 9999) {
                CLog.v("ServiceSummaryFragment", "onRequestFinish--------state:9999------message:" + result.getString("message"));
                MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
            } else if (state == 206) {
                // The flag is set before the exit dialog opens, so responses still in flight
                // cannot update a screen that is being left.
                isDestoryed = true;
                ((ServiceActivity) getActivity()).exitDialog(result.optString("message", ""));
            } else if (state == 207) {
                isDestoryed = true;
                ((ServiceActivity) getActivity()).exitDialog(result.optString("message", ""));
            } else {
                // Decoding is chosen by service type. An unknown type does nothing, and a null
                // type throws and is logged below.
                if (((ServiceActivity) getActivity()).getServiceType().equals("tomcat")) {
                    decodeTomcat(result, state);
                } else if (((ServiceActivity) getActivity()).getServiceType().equals("apache")) {
                    decodeApache(result, state);
                } else if (((ServiceActivity) getActivity()).getServiceType().equals("mongodb")) {
                    decodeMongoDB(result, state);
                } else if (((ServiceActivity) getActivity()).getServiceType().equals("redis")) {
                    decodeRedis(result, state);
                } else if (((ServiceActivity) getActivity()).getServiceType().equals("nginx")) {
                    decodeNginx(result, state);
                } else if (((ServiceActivity) getActivity()).getServiceType().equals("iis")) {
                    decodeIIS(result, state);
                } else if (((ServiceActivity) getActivity()).getServiceType().equals("memcache")) {
                    decodeMemcache(result, state);
                } else if (((ServiceActivity) getActivity()).getServiceType().equals("lighttpd")) {
                    decodeLighttpd(result, state);
                } else if (((ServiceActivity) getActivity()).getServiceType().equals("sqlserver")) {
                    decodeSqlserver(result, state);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CLog.e("ServiceSummaryFragment", "onRequestFinish------错误信息：" + e.toString());
        }

    }

}
