/*
 * Shows a project's monitoring summary for a date range and a chosen monitor node, as a stack of
 * chart and list sections inside a pull-to-refresh scroll view. Every load starts in loadingData,
 * which clears all sections and sends the site status request alone. Its response fills the
 * activity's monitor map, and continueLoadingData then sends the other requests. Which ones go out
 * depends on whether monitorId is 0 (the average view) and on the project type. Each request sets
 * a bit in finishMark before it is sent; onRequestFinish clears that bit, turns the JSON into
 * chart models, inflates one section, and stops the refresh indicator once the mask is zero. The
 * filter popup's OK button stores new days and a monitor id and starts a fresh load.
 */
package com.dorbelor.mobile.ui.project;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LinePoint;
import com.echo.holographlibrary.MonitorRespGraph;
import com.echo.holographlibrary.PieSlice;
import com.echo.holographlibrary.TextLineGraph;
import com.echo.holographlibrary.TextPie;
import com.echo.holographlibrary.TextPieGraph;
import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.SiteMonitorRespRequest;
import com.dorbelor.mobile.net.SiteMonitorStateRequest;
import com.dorbelor.mobile.net.SitePackageLossRequest;
import com.dorbelor.mobile.net.SiteRespLevelRequest;
import com.dorbelor.mobile.net.SiteRespTimeRequest;
import com.dorbelor.mobile.net.SiteStatusRequest;
import com.dorbelor.mobile.net.SiteTaskFaultRequest;
import com.dorbelor.mobile.net.SiteUprateRequest;
import com.dorbelor.mobile.ui.DialogManager;
import com.dorbelor.mobile.ui.SeparateView;
import com.dorbelor.mobile.ui.widget.CustomProgressDialog;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshScrollView;
import com.dorbelor.mobile.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the filter, OK and cancel buttons, and as the callback for
 * every request it sends, so all responses arrive through onRequestFinish.
 */
public class ProjectSummaryFragment extends Fragment implements View.OnClickListener, RequestCallback
{
    public static final String TAG = "ProjectSummaryFragment";

    private Button filterButton;
    /**
     * Each container is filled by exactly one update method and emptied by removeSubView; because
     * the update methods append a newly inflated section, the containers must be cleared before
     * each load or sections would stack up.
     */
    private LinearLayout ps_generalstate_layout, ps_uprate_layout, ps_failure_layout,
            ps_warning_layout, ps_resp_layout, ps_monitor_resp_layout, ps_custom_pie_layout,
            ps_package_loss_layout;// 总览各布局

    /**
     * Built on the first filter tap and kept for later taps; after that setMonitorId only resets
     * its selection to the current monitor and days.
     */
    private ProjectFilterView filterView = null;// 搜索过滤界面
    /**
     * Strings in yyyy.MM.dd form, both set to today in onCreate; each load converts them to epoch
     * seconds, so an unchanged filter covers a single day.
     */
    private String startDay = "", endDay = "";// 开始和结束日期
    /**
     * 0 means the average view, matching the "0" key put in the monitor map; this value chooses
     * which requests continueLoadingData sends.
     */
    private int monitorId = 0;// 节点ID

    /**
     * SiteStateMark and UprateMark are used as the bits 1 and 2 of finishMark; the later requests
     * use the literal bits 0x04, 0x08, 0x20, 0x40, 0x80 and 0x100, and these named values only
     * appear in log text.
     */
    private static final int SiteStateMark = 1;// 站点状态
    private static final int UprateMark = 2;// 可用率
    private static final int FailureSiteMark = 3;// 故障站点
    private static final int FailureTaskMark = 4;// 故障列表
    private static final int RespTimeMark = 6;// 响应时间
    private static final int MonitorRespMark = 7;// 全网平均响应时间
    private static final int RespTimeLevelMark = 8;// 响应时间分布
    private static final int PackageLossMark = 9;// 丢包率
    /**
     * One bit per request still outstanding in the current load. For example, monitorId 0 on a
     * non-ping project leaves 2 | 0x04 | 0x20 | 0x40 = 0x66 once the status bit has been cleared
     * and continueLoadingData has run; a single monitor gives 2 | 0x08 | 0x20 | 0x80 = 0xAA. The
     * refresh indicator stops when the last bit is cleared.
     */
    private int finishMark = 0;// 请求标识

    /**
     * Its refresh listener is the only route from the UI into loadingData apart from the OK
     * button; setRefreshing is called from code to start a load as if the user had pulled.
     */
    PullToRefreshScrollView refreshScrollView = null;// 下拉刷新
    /**
     * Set false when a view is created, and true in onDestroyView or when the server reports the
     * project as removed; onRequestFinish ignores every response while it is true.
     */
    boolean isDestoryed = false;// 是否已销毁
    private boolean isFilterExpand = false;// 是否弹出过滤选择

    /**
     * Created on demand and set back to null when dismissed, so each load gets a fresh dialog once
     * the previous one is closed.
     */
    private CustomProgressDialog progressDialog = null;// 进度
    /**
     * The eight request fields hold the requests of the current load. isCurrentRequest compares
     * responses against them by identity, so replacing or nulling a field in loadingData makes
     * late responses from an earlier load fall through.
     */
    SiteStatusRequest statusRequest = null;// 获取站点状态请求
    SiteUprateRequest uprateRequest = null;// 可用率请求
    SiteMonitorStateRequest monitorRequest = null;// 请求各站点实时状态（故障站点列表）
    SiteTaskFaultRequest taskFaultRequest = null;// 任务故障列表请求
    SiteRespTimeRequest respTimeRequest = null;// 响应时间请求
    SiteMonitorRespRequest monitorRespRequest = null;// 站点平均响应时间请求
    SiteRespLevelRequest respLevelRequest = null;// 获取响应时间范围
    SitePackageLossRequest lossRequest = null;// 获取丢包率

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both ends start at today's date in the device's default time zone, in the same pattern
        // that loadingData parses back.
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
        Date currentDate = new Date();
        startDay = df.format(currentDate);
        endDay = df.format(currentDate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.project_summary_fragment, container, false);
        // Reset here because the fragment instance can outlive its view and receive a new one
        // after onDestroyView set the flag.
        isDestoryed = false;
        try
        {

            filterButton = (Button) view.findViewById(R.id.filterButton);
            filterButton.setOnClickListener(this);

            ps_generalstate_layout = (LinearLayout) view.findViewById(R.id.ps_generalstate_layout);
            ps_uprate_layout = (LinearLayout) view.findViewById(R.id.ps_uprate_layout);
            ps_failure_layout = (LinearLayout) view.findViewById(R.id.ps_failure_layout);
            ps_warning_layout = (LinearLayout) view.findViewById(R.id.ps_warring_layout);
            ps_resp_layout = (LinearLayout) view.findViewById(R.id.ps_resp_layout);
            ps_monitor_resp_layout = (LinearLayout) view.findViewById(R.id.ps_monitor_resp_layout);
            ps_custom_pie_layout = (LinearLayout) view.findViewById(R.id.ps_custom_pie_layout);
            ps_package_loss_layout = (LinearLayout) view.findViewById(R.id.ps_package_loss_layout);

            refreshScrollView = (PullToRefreshScrollView) view
                    .findViewById(R.id.refreshScrollView);
            // onCreateView never calls loadingData itself, so loads started by a pull or by
            // setRefreshing all go through this listener.
            refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
            {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
                {
                    // getView() is passed on to loadingData; removeSubView works from the
                    // container fields.
                    loadingData(getView());
                }
            });
            // The header starts on the average label, the same text stored under key "0" in the
            // monitor map, matching the initial monitorId of 0.
            TextView textView = (TextView) view.findViewById(R.id.infoTextView);
            textView.setText("平均");
            TextView timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            timeTextView.setText(startDay + " - " + endDay);

            // Shown at once so the user sees progress during the delay below; loadingData calls
            // this again and reuses the same dialog because the field is still set.
            startProgressDialog("");

            // 加载数据
            new Handler().postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    // Runs 500 ms after view creation on the thread that built the Handler, which
                    // here is the UI thread; setting the view to refreshing is what starts the
                    // first load.
                    refreshScrollView.setRefreshing();
                }
            }, 500);
        }
        catch (Exception e)
        {
            // A failure while wiring views is only logged; the view is still returned, possibly
            // with some listeners missing.
            e.printStackTrace();
            CLog.e(TAG, "onCreateView------错误信息：" + e.toString());
        }

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Set before super so that responses arriving after the view is gone are dropped instead
        // of touching removed layouts.
        isDestoryed = true;
        super.onDestroyView();
    }

    /**
     * The message only takes effect when a new dialog is created; a dialog that already exists is
     * shown again with its old text.
     */
    private void startProgressDialog(String msg)
    {
        if (progressDialog == null)
        {
            progressDialog = CustomProgressDialog.createDialog(getActivity());
            progressDialog.setMessage(msg);
        }

        progressDialog.show();
    }

    /**
     * Nulling the field makes a second call do nothing and lets the next startProgressDialog build
     * a new dialog.
     */
    private void stopProgressDialog()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // 清除子布局所有View
    private void removeSubView(View view)
    {
        // All eight section containers are emptied, including sections that the coming load will
        // not refill, such as the failure list after switching back to the average view.
        ps_generalstate_layout.removeAllViews();
        ps_uprate_layout.removeAllViews();
        ps_failure_layout.removeAllViews();
        ps_warning_layout.removeAllViews();
        ps_resp_layout.removeAllViews();
        ps_monitor_resp_layout.removeAllViews();
        ps_custom_pie_layout.removeAllViews();
        ps_package_loss_layout.removeAllViews();
    }

    /**
     * Starts a full reload: computes the epoch range, resets the mask and request fields, clears
     * the sections, shows progress and sends only the status request; everything else waits for
     * that response.
     */
    private void loadingData(View view)
    {
        try
        {
            String projectId = ((ProjectActivity) getActivity()).getProjectId();
            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
            String dateStart = "", dateEnd = "";
            try
            {
                // Both ends are local midnight in seconds, and the end day is pushed to its last
                // second. For example, if endDay parses to midnight M seconds, dateEnd is M +
                // 86,400 − 1 = M + 86,399, so the whole end day is included.
                dateStart = "" + (df.parse(startDay).getTime()) / (long) 1000;
                dateEnd = ""
                        + ((df.parse(endDay).getTime()) / (long) 1000 + (long) 60 * 60 * 24 - (long) 1);

                CLog.v(TAG, "loadingData--------startDay:" + startDay + "-------endDay:" + endDay
                        + "-------");
            }
            catch (Exception e)
            {
                // If either day fails to parse, the values stay as the empty strings set above and
                // the requests are still sent with them.
                e.printStackTrace();
                CLog.e(TAG, "loadingData----------错误信息：" + e.toString());
            }
            // Clears bits left over from a load that was still running, so completion is counted
            // only for the requests sent from here on.
            finishMark = 0;
            // Dropping the old requests makes isCurrentRequest reject their responses if they
            // arrive after this reload; statusRequest is replaced below instead of being nulled.
            uprateRequest = null;
            monitorRequest = null;
            taskFaultRequest = null;
            respTimeRequest = null;
            monitorRespRequest = null;
            respLevelRequest = null;
            lossRequest = null;
            // Done before any request is sent, so sections from the previous load are gone before
            // new responses start appending.
            removeSubView(view);
            startProgressDialog("");// 打开进度条

            // 站点状态
            finishMark = finishMark | SiteStateMark;
            // The status request goes out alone because its handler fills the monitor map that
            // later handlers read, for example to name the monitors in the failure site pies.
            statusRequest = new SiteStatusRequest();
            statusRequest.doAsyncRequest(projectId, monitorId, dateStart, dateEnd, this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CLog.e(TAG, "loadingData-------错误信息：" + e.toString());
        }
    }

    // 加载站点状态后，才能继续执行其它数据加载
    private void continueLoadingData()
    {
        // Runs only from the status response handler, after the status bit has already been
        // cleared, and recomputes the same date range that loadingData used.
        try
        {
            String projectId = ((ProjectActivity) getActivity()).getProjectId();
            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
            String dateStart = "", dateEnd = "";
            try
            {
                // Same conversion as in loadingData: local midnight of startDay in seconds, and
                // the last second of endDay.
                dateStart = "" + (df.parse(startDay).getTime()) / (long) 1000;
                dateEnd = ""
                        + ((df.parse(endDay).getTime()) / (long) 1000 + (long) 60 * 60 * 24 - (long) 1);

                CLog.v(TAG, "loadingData--------startDay:" + startDay + "-------endDay:" + endDay
                        + "-------");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                CLog.e(TAG, "loadingData----------错误信息：" + e.toString());
            }

            // 可用率
            finishMark = finishMark | UprateMark;
            // Availability is requested for every selection, with monitorId 0 standing for the
            // average over all monitors.
            uprateRequest = new SiteUprateRequest();
            uprateRequest.doAsyncRequest(projectId, monitorId, dateStart, dateEnd, this);

            // 站点状态，如果选择平均则请求故障站点
            if (monitorId == 0)
            {
                // Average view only: per-monitor availability, sent without a monitorId because it
                // covers every monitor.
                finishMark = finishMark | 0x04;
                monitorRequest = new SiteMonitorStateRequest();
                monitorRequest.doAsyncRequest(projectId, dateStart, dateEnd, this);
            }

            // 故障列表
            if (monitorId != 0)
            {
                // Single monitor only: its fault event list, which replaces the per-monitor pies
                // of the average view.
                finishMark = finishMark | 0x08;
                taskFaultRequest = new SiteTaskFaultRequest();
                taskFaultRequest.doAsyncRequest(projectId, monitorId, dateStart, dateEnd, this);
            }

            // 响应时间
            finishMark = finishMark | 0x20;
            // Response time is requested for every selection; its section appears in both views.
            respTimeRequest = new SiteRespTimeRequest();
            respTimeRequest.doAsyncRequest(projectId, monitorId, dateStart, dateEnd, this);

            // 全网平均响应时间
            if (monitorId == 0)
            {
                // Average view only: a bar per monitor with its average response time.
                finishMark = finishMark | 0x40;
                monitorRespRequest = new SiteMonitorRespRequest();
                monitorRespRequest.doAsyncRequest(projectId, monitorId, dateStart, dateEnd, this);
            }

            // 速度分布
            if (monitorId != 0)
            {
                // Single monitor only: a pie of how its response times fall into ranges.
                finishMark = finishMark | 0x80;
                respLevelRequest = new SiteRespLevelRequest();
                respLevelRequest.doAsyncRequest(projectId, monitorId, dateStart, dateEnd, this);
            }

            // 丢包率
            if (((ProjectActivity) getActivity()).getProjectType().toLowerCase().equals("ping")
                    && monitorId == 0)
            {
                // Packet loss is only requested for projects whose type is "ping" in any letter
                // case, and only in the average view; with it the average mask becomes 0x166
                // instead of 0x66.
                finishMark = finishMark | 0x100;
                lossRequest = new SitePackageLossRequest();
                lossRequest.doAsyncRequest(projectId, dateStart, dateEnd, this);
            }
        }
        catch (Exception e)
        {
            // Any failure here is logged; requests sent before it keep running and their callbacks
            // still clear their bits.
            e.printStackTrace();
            CLog.e(TAG, "continueLoadingData-------错误信息：" + e.toString());
        }
    }

    /**
     * Each response is dispatched on the exact class of its request. Each branch clears its own
     * bit, parses the JSON only on state 200 and appends its section, so a non-200 state leaves
     * that section empty.
     */
    @Override
    public void onRequestFinish(BaseRequest request, org.json.JSONObject result, int state)
    {
        // Responses from an earlier load are not applied to the current one.
        if (!isCurrentRequest(request))
        {
            return;
        }
        CLog.v(TAG,
                "onRequestFinish-------开始-------finishMark:" + finishMark + "-------");
        // Once the view is destroyed, responses are dropped here without clearing their bits.
        if (!isDestoryed)
        {
            // Progress is dismissed on the first accepted response of a load, not the last; later
            // sections keep arriving while the refresh indicator runs.
            stopProgressDialog();
            if (state == 206)// 项目已删除，返回至头界面
            {
                // Marking the fragment destroyed here makes every other response from this load
                // return early while the exit dialog is shown.
                isDestoryed = true;
                refreshScrollView.onRefreshComplete();
                // Falls back to an empty string when the result carries no message.
                String message = result.optString("message", "");
                ((ProjectActivity) getActivity()).exitDialog(message);
            }
            else
            {
                // 请求站点状态
                if (request.getClass() == SiteStatusRequest.class)
                {
                    // Cleared before continueLoadingData runs, so the mask then holds only the
                    // bits of the follow-up requests.
                    finishMark = finishMark & (~SiteStateMark);
                    CLog.v(TAG, "onRequestFinish-----SiteStatusRequest-----finishMark:"
                            + finishMark + "-----SiteStateMark:" + SiteStateMark + "------");
                    try
                    {
                        if (state == 200)
                        {
                            // The title shown by the activity comes from task_name in this
                            // response.
                            JSONObject response = result.getJSONObject("response");
                            ((ProjectActivity) getActivity()).updateTitle(response
                                    .getString("task_name"));

                            // monitor_list maps monitor ids to names. The map always gets "0" for
                            // the average first; entries whose value reads as "null" are skipped,
                            // so those ids get no name in the filter or in the failure site pies.
                            JSONObject monitorJson = response.getJSONObject("monitor_list");
                            Map<String, String> monitorMap = new HashMap<String, String>();
                            monitorMap.put("0", "平均");
                            JSONArray names = monitorJson.names();

                            for (int i = 0; i < names.length(); i++)
                            {
                                String name = names.getString(i);
                                String value = monitorJson.getString(name);
                                if (!value.equals("null"))
                                {
                                    monitorMap.put(name, value);
                                }
                            }
                            ((ProjectActivity) getActivity()).setMontiorMap(monitorMap);
                            // last_check_time arrives in seconds and is scaled to milliseconds for
                            // Date, for example 1,000 s becomes 1,000,000 ms; 0 makes
                            // updateGeneralStateUI hide the details.
                            updateGeneralStateUI(response.getLong("last_check_time") * 1000,
                                    response.getString("last_resp_status"),
                                    response.getString("last_resp_time"));
                        }
                        else if (state == 206)
                        {
                            // 项目节点缺失，更新监测点列表
                            Map<String, String> monitorMap = new HashMap<String, String>();
                            // Leaves only the average entry, so the filter offers no single
                            // monitors.
                            monitorMap.put("0", "平均");
                            ((ProjectActivity) getActivity()).setMontiorMap(monitorMap);
                        }
                        else if (state == 207)
                        {
                            // State 207 ends the load here: no follow-up requests are sent, and
                            // return skips the completion check below, so the refresh indicator is
                            // stopped directly.
                            refreshScrollView.onRefreshComplete();
                            String message = result.optString("message", "");
                            ((ProjectActivity) getActivity()).exitDialog(message);
                            return;
                        }
                        // Every state other than 207 reaches this call, including failed states,
                        // so the other sections are still requested when the status could not be
                        // read.
                        continueLoadingData();// 加载其它数据
                    }
                    catch (JSONException e)
                    {
                        // A malformed status response stops the refresh and exits through the
                        // activity's dialog; no follow-up requests are sent.
                        e.printStackTrace();
                        CLog.e(TAG,
                                "onRequestFinish-----SiteStatusRequest-----错误信息：" + e.toString());
                        refreshScrollView.onRefreshComplete();
                        // 弹框退出
                        ((ProjectActivity) getActivity()).exitDialog("加载错误！");
                    }
                }
                // 请求各站点可用率
                else if (request.getClass() == SiteUprateRequest.class)
                {
                    // Clears bit 2, which was set in continueLoadingData.
                    finishMark = finishMark & (~UprateMark);
                    CLog.v(TAG, "onRequestFinish-----SiteUprateRequest-----finishMark:"
                            + finishMark + "-----UprateMark:" + UprateMark + "------");
                    if (state == 200)
                    {
                        try
                        {
                            JSONObject response = result.getJSONObject("response");
                            // Two slices: normal share and fault share, each with its numeric
                            // value for the pie and its text plus "%" for the label.
                            TextPie tp = new TextPie();

                            PieSlice slice = new PieSlice();
                            slice.setColor(Color.parseColor("#99CC00"));
                            slice.setValue((float) response.getDouble("uprate"));
                            slice.setValues(new String[] { "正常",
                                    String.valueOf(response.getString("uprate"))
                                            + "%" });
                            tp.addPieSlice(slice);

                            PieSlice slice1 = new PieSlice();
                            slice1.setColor(Color.parseColor("#FFBB33"));
                            slice1.setValue((float) response.getDouble("faultrate"));
                            slice1.setValues(new String[] { "故障",
                                    String.valueOf(response.getString("faultrate"))
                                            + "%" });
                            tp.addPieSlice(slice1);

                            // The summary text is the fault count, "次", then the total fault time
                            // string in brackets.
                            tp.setTotalTime(String.valueOf(response.getString("fault_count"))
                                    + "次   ("
                                    + response.getString("total_fault_time_str") + ")");

                            // One point per time bucket in zone. Buckets flagged is_null get y =
                            // −1, and the others are truncated to int, so an availability of 99.7
                            // is plotted and labelled as 99.
                            Line l = new Line();
                            JSONObject zone = response.getJSONObject("zone");
                            JSONArray names = zone.names();
                            for (int i = 0; i < names.length(); i++)
                            {
                                String name = names.getString(i);
                                JSONObject object = zone.getJSONObject(name);
                                LinePoint p = new LinePoint();
                                // Bucket keys must be integers; a key that does not parse throws
                                // and ends in the catch below.
                                p.setX(Integer.parseInt(name));
                                p.setName(object.getString("time_str"));
                                if (object.getBoolean("is_null"))
                                {
                                    p.setY(-1);
                                    p.setYStr("-1");
                                }
                                else
                                {
                                    p.setY((int) object.getDouble("uprate"));
                                    p.setYStr(String.valueOf((int) object.getDouble("uprate")));
                                }
                                l.addPointSorted(p);
                            }

                            l.setColor(Color.parseColor("#FFBB33"));

                            // Successful parsing appends the section with the pie and the
                            // availability line.
                            updateUprateUI(tp, l);
                        }
                        catch (Exception e)
                        {
                            // Any parse failure still appends the section, with null passed for
                            // both the pie and the line.
                            updateUprateUI(null, null);
                            e.printStackTrace();
                            CLog.e(TAG,
                                    "onRequestFinish-----SiteUprateRequest-----错误信息：" + e.toString());
                        }
                    }
                }
                // 请求故障站点列表
                else if (request.getClass() == SiteMonitorStateRequest.class)
                {
                    // Clears bit 0x04 for the per-monitor state request of the average view.
                    finishMark = finishMark & (~0x04);
                    CLog.v(TAG, "onRequestFinish-----SiteMonitorStateRequest-----finishMark:"
                            + finishMark + "-----FailureSiteMark:" + FailureSiteMark + "------");
                    if (state == 200)
                    {
                        try
                        {
                            JSONObject response = result.getJSONObject("response");
                            // An empty response object adds no section at all.
                            if (response.length() > 0)
                            {
                                ArrayList<TextPie> tps = new ArrayList<TextPie>();
                                JSONArray names = response.names();
                                for (int i = 0; i < names.length(); i++)
                                {
                                    JSONObject monitor = response.getJSONObject(names.getString(i));
                                    // Only monitors that carry an uprate value produce a pie; the
                                    // others are skipped without a placeholder.
                                    if (monitor.has("uprate"))
                                    {
                                        TextPie tp = new TextPie();

                                        PieSlice slice = new PieSlice();
                                        slice.setColor(Color.parseColor("#99CC00"));
                                        slice.setValue((float) monitor.getDouble("uprate"));
                                        slice.setValues(new String[] {
                                                "正常", String.valueOf(monitor.getString("uprate")) + "%" });
                                        tp.addPieSlice(slice);

                                        PieSlice slice1 = new PieSlice();
                                        slice1.setColor(Color.parseColor("#FFBB33"));
                                        slice1.setValue((float) monitor.getDouble("faultrate"));
                                        slice1.setValues(new String[] { "故障", String.valueOf(monitor.getString("faultrate")) + "%" });
                                        tp.addPieSlice(slice1);

                                        // The monitor name comes from the map filled by the status
                                        // response, which is why the status request has to finish
                                        // first; an id missing from the map gives a null name.
                                        String siteName = (String) ((ProjectActivity) getActivity()).getMontiorMap()
                                                .get(
                                                        names.getString(i));
                                        tp.setName(siteName);
                                        // resp_time is a nested object whose "tim" and "sta"
                                        // fields feed the pie's response time and state text.
                                        tp.setRespTime(monitor.getJSONObject("resp_time").getString("tim"));
                                        tp.setState(monitor.getJSONObject("resp_time").getString("sta"));
                                        tp.setTotalTime(String.valueOf(monitor.getString("fault_count")) + "次   ("
                                                        + monitor.getString("total_fault_time_str")
                                                        + ")");

                                        tps.add(tp);
                                    }
                                }
                                // An empty list leaves the section out, because
                                // updateFailureSiteUI only adds a view for a non-empty list.
                                updateFailureSiteUI(tps);
                            }
                        }
                        catch (Exception e)
                        {
                            // On a parse failure null is passed, which also leaves the section
                            // empty.
                            updateFailureSiteUI(null);
                            e.printStackTrace();
                            CLog.e(TAG,
                                    "onRequestFinish-----SiteMonitorStateRequest-----错误信息："
                                            + e.toString());
                        }
                    }
                }
                // 任务故障列表
                else if (request.getClass() == SiteTaskFaultRequest.class)
                {
                    // Clears bit 0x08 for the single monitor fault list.
                    finishMark = finishMark & (~0x08);
                    CLog.v(TAG, "onRequestFinish-----SiteTaskFaultRequest-----finishMark:"
                            + finishMark + "-----FailureTaskMark:" + FailureTaskMark + "------");
                    if (state == 200)
                    {
                        try
                        {
                            JSONObject response = result.getJSONObject("response");
                            if (response.length() > 0)
                            {
                                // Each list entry gives the event start time in seconds, its
                                // status_str and its diff_time; the adapter inserts a date header
                                // row whenever the day changes.
                                JSONArray messageArray = response.getJSONArray("list");
                                WarringAdapter adapter = new WarringAdapter();
                                if (messageArray.length() > 0)
                                {
                                    for (int i = 0; i < messageArray.length(); i++)
                                    {
                                        JSONObject warring = messageArray.getJSONObject(i);
                                        adapter.addItem(warring.getLong("start_time"),
                                                warring.getJSONObject("fault_snapshot").getString(
                                                        "status_str"),
                                                warring.getString("diff_time"), "");
                                    }

                                    TextPie tp = new TextPie();
                                    // Without fault counts the pie is passed as null instead of an
                                    // empty pie.
                                    if (response.isNull("fault_count"))
                                    {
                                        tp = null;
                                    }
                                    else
                                    {
                                        tp.setColumnNames(new String[] { "失败原因", "次数", "数值" });
                                        JSONArray faults = response.getJSONArray("fault_count");
                                        for (int i = 0; i < faults.length(); i++)
                                        {
                                            JSONObject fault = faults.getJSONObject(i);

                                            PieSlice slice = new PieSlice();
                                            // Each slice gets a random colour, so the same fault
                                            // reasons can change colour from one load to the next.
                                            slice.setColor(Color.rgb((int) (Math.random() * 255),
                                                    (int) (Math.random() * 255),
                                                    (int) (Math.random() * 255)));
                                            slice.setValue((float) fault.getDouble("per"));
                                            slice.setValues(new String[] { fault.getString("name"),
                                                    fault.getString("sum"), fault.getString("per")
                                                            + "%" });
                                            tp.addPieSlice(slice);
                                        }
                                    }

                                    // Only reached when the list has entries; a non-empty response
                                    // with an empty list adds no section.
                                    updateFailureTaskUI(adapter, tp);
                                }
                            }
                            else
                            {
                                // An empty response still adds the section, showing its no-data
                                // image.
                                updateFailureTaskUI(null, null);
                            }
                        }
                        catch (Exception e)
                        {
                            // On a parse failure the section is added in its no-data form.
                            updateFailureTaskUI(null, null);
                            e.printStackTrace();
                            CLog.e(TAG,
                                    "onRequestFinish-----SiteTaskFaultRequest-----错误信息：" + e.toString());
                        }
                    }
                }
                // 站点响应时间
                else if (request.getClass() == SiteRespTimeRequest.class)
                {
                    // Clears bit 0x20 for the response time request.
                    finishMark = finishMark & (~0x20);
                    CLog.v(TAG, "onRequestFinish-----SiteRespTimeRequest-----finishMark:"
                            + finishMark + "-----RespTimeMark:" + RespTimeMark + "------");
                    if (state == 200)
                    {
                        try
                        {
                            JSONObject response = result.getJSONObject("response");
                            Line minLine = new Line();
                            Line avgLine = new Line();
                            Line maxLine = new Line();

                            // allIsNull stays true until a bucket has data; respmax collects the
                            // largest resptime_max and becomes the top of the graph's y range.
                            boolean allIsNull = true;
                            Double respmax = 0.0;
                            JSONObject zone = response.getJSONObject("zone");
                            JSONArray names = zone.names();
                            for (int k = 0; k < names.length(); k++)
                            {
                                String name = names.getString(k);
                                JSONObject value = zone.getJSONObject(name);
                                // The bucket key is the x value for all three lines and must parse
                                // as an int.
                                int timestamp = Integer.parseInt(name);
                                // 如果某时刻没有数据
                                if (value.getBoolean("is_null"))
                                {
                                    LinePoint p = new LinePoint();
                                    p.setX(timestamp);
                                    p.setY(-1);
                                    p.setYStr("-1");
                                    minLine.addPointSorted(p);

                                    LinePoint p1 = new LinePoint();
                                    p1.setX(timestamp);
                                    p1.setY(-1);
                                    p1.setYStr("-1");
                                    avgLine.addPointSorted(p1);

                                    LinePoint p2 = new LinePoint();
                                    p2.setX(timestamp);
                                    // Only points on the max line carry the time_str label; the
                                    // min and average points at the same x have none.
                                    p2.setName(value.getString("time_str"));
                                    p2.setY(-1);
                                    p2.setYStr("-1");
                                    maxLine.addPointSorted(p2);
                                }
                                else
                                {
                                    allIsNull = false;
                                    LinePoint p = new LinePoint();
                                    p.setX(timestamp);
                                    p.setY((float) value.getDouble("resptime_min"));
                                    p.setYStr(value.getString("resptime_min"));
                                    minLine.addPointSorted(p);

                                    LinePoint p1 = new LinePoint();
                                    p1.setX(timestamp);
                                    p1.setY((float) value.getDouble("resptime_avg"));
                                    p1.setYStr(value.getString("resptime_avg"));
                                    avgLine.addPointSorted(p1);

                                    LinePoint p2 = new LinePoint();
                                    p2.setX(timestamp);
                                    p2.setName(value.getString("time_str"));
                                    p2.setY((float) value.getDouble("resptime_max"));
                                    p2.setYStr(value.getString("resptime_max"));
                                    maxLine.addPointSorted(p2);

                                    // Compared as doubles, so the top of the range follows the
                                    // largest maximum across all buckets.
                                    if (value.getDouble("resptime_max") > respmax)
                                    {
                                        respmax = value.getDouble("resptime_max");
                                    }
                                }
                            }

                            // With no data at all the −1 markers are removed, and updateRespTimeUI
                            // then skips the empty lines because it only adds lines with points.
                            if (allIsNull)// 如果所有数据都为NULL则清除所有点
                            {
                                minLine.clearPoint();
                                avgLine.clearPoint();
                                maxLine.clearPoint();
                            }

                            // The summary texts come from the status object, with "ms" appended to
                            // each value.
                            JSONObject respState = response.getJSONObject("status");
                            updateRespTimeUI(respState.getString("resptime_min") + "ms",
                                    respState.getString("resptime_avg") + "ms",
                                    respState.getString("resptime_max") + "ms", minLine, avgLine,
                                    maxLine, respmax);
                        }
                        catch (Exception e)
                        {
                            // On a parse failure no response time section is added.
                            e.printStackTrace();
                            CLog.e(TAG, "onRequestFinish-----SiteRespTimeRequest-----错误信息："
                                    + e.toString());
                        }
                    }
                }
                // 请求各站点平均响应时间
                else if (request.getClass() == SiteMonitorRespRequest.class)
                {
                    // Clears bit 0x40 for the per-monitor average response time request.
                    finishMark = finishMark & (~0x40);
                    CLog.v(TAG, "onRequestFinish-----SiteMonitorRespRequest-----finishMark:"
                            + finishMark + "-----MonitorRespMark:" + MonitorRespMark + "------");
                    if (state == 200)
                    {
                        try
                        {
                            JSONObject response = result.getJSONObject("response");// 各站点响应时间
                            ArrayList<Bar> points = new ArrayList<Bar>();
                            JSONArray names = response.names();
                            for (int i = 0; i < names.length(); i++)
                            {
                                JSONObject monitor = response.getJSONObject(names.getString(i));
                                // Monitors whose name reads as "null" get no bar.
                                if (!monitor.getString("name").equals("null"))
                                {
                                    float time = 0;
                                    // resp_time is either "-" for no data, giving a bar of 0, or a
                                    // value followed by a space and a unit; "12.5 ms" becomes
                                    // 12.5.
                                    String respTime = monitor.getString("resp_time");// 总时间
                                    if (!respTime.equals("-"))
                                    {
                                        time = (float) Double.parseDouble(respTime.split(" ")[0]);
                                    }

                                    Bar d = new Bar();
                                    d.setColor(Color.parseColor("#99CC00"));
                                    d.setName(monitor.getString("name"));
                                    d.setValue(time);
                                    points.add(d);
                                }
                            }

                            upateMonitorRespUI(points);
                        }
                        catch (Exception e)
                        {
                            // On a parse failure the section is added with null bars.
                            upateMonitorRespUI(null);
                            e.printStackTrace();
                            CLog.e(TAG,
                                    "onRequestFinish-----SiteMonitorRespRequest-----错误信息："
                                            + e.toString());
                        }
                    }
                }
                // 请求响应时间分布
                else if (request.getClass() == SiteRespLevelRequest.class)
                {
                    // Clears bit 0x80 for the response time distribution request.
                    finishMark = finishMark & (~0x80);
                    CLog.v(TAG, "onRequestFinish-----SiteRespLevelRequest-----finishMark:"
                            + finishMark + "-----RespTimeLevelMark:" + RespTimeLevelMark + "------");
                    if (state == 200)
                    {
                        try
                        {
                            // Unlike the other handlers, this response is a JSON array of ranges,
                            // not an object.
                            JSONArray reasons = result.getJSONArray("response");
                            TextPie tp = new TextPie();
                            for (int i = 0; i < reasons.length(); i++)
                            {
                                JSONObject reason = reasons.getJSONObject(i);

                                PieSlice slice = new PieSlice();
                                // Random opaque colour per range, so colours differ between loads.
                                slice.setColor(Color.argb(255, (int) (Math.random() * 255),
                                        (int) (Math.random() * 255), (int) (Math.random() * 255)));
                                slice.setValue((float) reason.getDouble("percent"));
                                // Each label reads "<start>ms-<end>ms", followed by the count and
                                // the percentage.
                                slice.setValues(new String[] { reason.getString("start") + "ms-"
                                        + reason.getString("end") + "ms",
                                        reason.getString("count"), reason.getString("percent") + "%" });
                                tp.addPieSlice(slice);
                            }
                            tp.setColumnNames(new String[] { "范围", "次数", "数值" });
                            updateRespLevelUI(tp);
                        }
                        catch (Exception e)
                        {
                            // On a parse failure no distribution section is added.
                            e.printStackTrace();
                            CLog.e(TAG,
                                    "onRequestFinish-----SiteRespLevelRequest-----错误信息：" + e.toString());
                        }
                    }
                }
                // 丢包率
                else if (request.getClass() == SitePackageLossRequest.class)
                {
                    // Clears bit 0x100 for the packet loss request.
                    finishMark = finishMark & (~0x100);
                    CLog.v(TAG, "onRequestFinish-----SitePackageLossRequest-----finishMark:"
                            + finishMark + "-----PackageLossMark:" + PackageLossMark + "------");
                    if (state == 200)
                    {
                        try
                        {
                            JSONObject response = result.getJSONObject("response");
                            JSONArray losses = response.names();
                            Line line = new Line();
                            line.setColor(Color.parseColor("#FFBB33"));
                            for (int i = 0; i < losses.length(); i++)
                            {
                                String name = losses.getString(i);
                                JSONObject lossObj = response.getJSONObject(name);
                                LinePoint point = new LinePoint();
                                // Each key is the x position and must parse as an int; val is both
                                // the y value and its label, and date_str names the point.
                                point.setX(Integer.parseInt(name));
                                point.setY((float) lossObj.getDouble("val"));
                                point.setYStr(lossObj.getString("val"));
                                point.setName(lossObj.getString("date_str"));
                                line.addPointSorted(point);
                            }
                            // The section is only added when every point parsed.
                            updatePackageLossUI(line);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            CLog.e(TAG,
                                    "onRequestFinish-----SitePackageLossRequest-----错误信息："
                                            + e.toString());
                        }
                    }
                }

                // Runs after every accepted response, so the refresh indicator stops with
                // whichever response clears the last bit.
                try
                {
                    if (finishMark == 0)
                    {
                        refreshScrollView.onRefreshComplete();
                        // The message of state 9999 is only shown as a toast when that response
                        // happens to be the last one of the load; without a message field,
                        // getString throws and the catch below logs it.
                        if (state == 9999)
                        {
                            stopProgressDialog();
                            CLog.v(TAG, "onRequestFinish--------state:" + state + "------message:"
                                    + result.getString("message"));
                            MainApplication.getInstance().mToast.showShortToast(result
                                    .getString("message"));
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    CLog.e(TAG, "onRequestFinish------错误信息：" + e.toString());
                }
            }
        }
    }

    

    /**
     * Compares by identity with the requests of the current load; a request that loadingData has
     * nulled or replaced no longer matches, so its response is ignored.
     */
    private boolean isCurrentRequest(BaseRequest request)
    {
        return request == statusRequest || request == uprateRequest || request == monitorRequest
                || request == taskFaultRequest || request == respTimeRequest
                || request == monitorRespRequest || request == respLevelRequest
                || request == lossRequest;
    }

    // 更新一般状态UI
    private void updateGeneralStateUI(long date, String state, String respTime)
    {
        // Inflated without a parent, so the layout params passed to addView below decide its size.
        View ps_generalstate = LayoutInflater.from(getActivity()).inflate(
                R.layout.ps_generalstate_view, null);
        // date is in milliseconds; it is formatted with Chinese locale conventions in the device's
        // default time zone.
        if (date > 0)
        {
            ps_generalstate.findViewById(R.id.nodataImageView).setVisibility(View.GONE);
            TextView textView = (TextView) ps_generalstate.findViewById(R.id.checkDateTextView);
            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.CHINA);
            textView.setText("最后检测时间：" + df.format(new Date(date)));
            TextView textView1 = (TextView) ps_generalstate.findViewById(R.id.checkStateTextView);
            textView1.setText("最后检查状态：" + state);
            TextView textView2 = (TextView) ps_generalstate.findViewById(R.id.checkAvgTextView);
            textView2.setText("最后检查平均响应时间：" + respTime + "ms");
        }
        else
        {
            // Without a last check time only the details block is hidden, and the no-data image
            // stays visible.
            ps_generalstate.findViewById(R.id.generalStateLayout).setVisibility(View.GONE);
        }

        ps_generalstate_layout.addView(ps_generalstate, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    // 更新可用率UI
    private void updateUprateUI(TextPie tp, Line l)
    {
        // tp and l are null after a parse failure and are handed to the graphs as they are.
        View ps_uprate = LayoutInflater.from(getActivity()).inflate(R.layout.ps_uprate_view, null);
        TextPieGraph textPieGraph = (TextPieGraph) ps_uprate.findViewById(R.id.textPieGraph);
        textPieGraph.removeAllTextPie();
        textPieGraph.addTextPie(tp);

        TextLineGraph lineGraph = (TextLineGraph) ps_uprate.findViewById(R.id.lineGraph);
        lineGraph.setType(1);
        lineGraph.addLine(l);
        // A 0–100 y range fits percentages; the −1 markers of empty buckets fall below it.
        lineGraph.setRangeY(0, 100);

        ps_uprate_layout.addView(ps_uprate, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    // 更新故障站点UI
    private void updateFailureSiteUI(ArrayList<TextPie> tps)
    {
        // null and empty lists add nothing, so this section simply disappears.
        if (tps != null && tps.size() > 0)
        {
            View ps_failure = LayoutInflater.from(getActivity()).inflate(R.layout.ps_failure_view,
                    null);
            TextPieGraph graph = (TextPieGraph) ps_failure.findViewById(R.id.failureTextPieGraph);
            graph.removeAllTextPie();
            graph.setTextPies(tps);

            ps_failure_layout.addView(ps_failure, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    // 更新故障列表UI
    private void updateFailureTaskUI(WarringAdapter adapter, TextPie tp)
    {
        // The list is shown when there is an adapter, and the no-data image when there is not.
        View ps_warning = LayoutInflater.from(getActivity()).inflate(R.layout.ps_warring_view, null);
        ListView listView = (ListView) ps_warning.findViewById(R.id.warringListView);
        ImageView img = (ImageView) ps_warning.findViewById(R.id.img_nodata);
        if (adapter != null)
        {
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
            img.setVisibility(View.GONE);
            // The list sits inside a scroll view, so its height is set to the sum of all row
            // heights plus dividers and it never scrolls on its own. For example, three rows of 40
            // px with 1 px dividers give 120 + 1 × 2 = 122 px.
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++)
            {
                View listItem = adapter.getView(i, null, listView);
                // measure(0, 0) uses unspecified size specs, so each row reports its natural
                // height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + listView.getDividerHeight()
                    * (adapter.getCount() - 1);
            listView.setLayoutParams(params);
        }
        else
        {
            img.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        TextPieGraph graph = (TextPieGraph) ps_warning.findViewById(R.id.pieGraph);
        graph.removeAllTextPie();
        // tp may be null when the response had no fault counts.
        graph.addTextPie(tp);

        ps_warning_layout.addView(ps_warning, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    // 更新响应时间UI
    private void updateRespTimeUI(String minResp, String avgResp, String maxResp, Line minLine,
            Line avgLine, Line maxLine, double max)
    {
        View ps_resp = LayoutInflater.from(getActivity()).inflate(R.layout.ps_resp_view, null);
        ((TextView) ps_resp.findViewById(R.id.minRespTextView)).setText(minResp);
        ((TextView) ps_resp.findViewById(R.id.avgRespTextView)).setText(avgResp);
        ((TextView) ps_resp.findViewById(R.id.maxRespTextView)).setText(maxResp);

        TextLineGraph lineGraph = (TextLineGraph) ps_resp.findViewById(R.id.graphView);
        // Lines are added max, then average, then min, each with a fixed colour and name, and each
        // only when it has points.
        lineGraph.removeAllLines();
        if (maxLine != null && maxLine.getSize() > 0)
        {
            maxLine.setColor(Color.RED);
            maxLine.setName("最大");
            lineGraph.addLine(maxLine);
        }

        if (avgLine != null && avgLine.getSize() > 0)
        {
            avgLine.setColor(Color.YELLOW);
            avgLine.setName("平均");
            lineGraph.addLine(avgLine);
        }

        if (minLine != null && minLine.getSize() > 0)
        {
            minLine.setColor(Color.GREEN);
            minLine.setName("最小");
            lineGraph.addLine(minLine);
        }

        // The y range runs from 0 to the maximum rounded up, for example 87.2 gives 88; with no
        // data it is 0 to 0.
        lineGraph.setRangeY(0, (int) Math.ceil(max));

        ps_resp_layout.addView(ps_resp, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    // 更新全网平均响应时间
    private void upateMonitorRespUI(ArrayList<Bar> bars)
    {
        View ps_monitor_resp = LayoutInflater.from(getActivity()).inflate(
                R.layout.ps_monitor_resp_view, null);
        LinearLayout layout = (LinearLayout) ps_monitor_resp
                .findViewById(R.id.layout_graph_monitor_resp);
        // The graph is created in code and placed into the inflated layout's container; bars may
        // be null after a parse failure.
        layout.removeAllViews();
        MonitorRespGraph graph = new MonitorRespGraph(getActivity());
        graph.setBars(bars);
        layout.addView(graph, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ps_monitor_resp_layout.addView(ps_monitor_resp, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    // 更新响应时间分布图
    private void updateRespLevelUI(TextPie tp)
    {
        View ps_custom_pie = LayoutInflater.from(getActivity()).inflate(R.layout.ps_custom_pie_view,
                null);
        ((TextView) ps_custom_pie.findViewById(R.id.nameTextView)).setText("响应时间分布");
        TextPieGraph graph = (TextPieGraph) ps_custom_pie.findViewById(R.id.pieGraph);
        graph.removeAllTextPie();
        // An empty distribution still adds the section, with an empty graph.
        if (tp.getSize() > 0)
        {
            graph.addTextPie(tp);
        }

        ps_custom_pie_layout.addView(ps_custom_pie, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    // 更新丢包率
    private void updatePackageLossUI(Line line)
    {
        View ps_package_loss = LayoutInflater.from(getActivity()).inflate(
                R.layout.ps_package_loss_view, null);
        TextLineGraph graph = (TextLineGraph) ps_package_loss.findViewById(R.id.lossLineGraph);
        graph.setType(1);
        graph.setRangeY(0, 100);
        graph.addLine(line);
        float density = getActivity().getResources().getDisplayMetrics().density;
        // Unlike the other sections, this one is added with fill-parent height.
        ps_package_loss_layout.addView(ps_package_loss, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }

    private void setFilterButton(boolean bl)
    {
    }

    @Override
    public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
        // 弹出搜索过滤view
            case R.id.filterButton:
                try
                {
                    // The popup is only opened when the activity reports that none is showing.
                    if (!((ProjectActivity) getActivity()).getPopupViewState())
                    {
                        ProjectActivity activity = (ProjectActivity) getActivity();
                        // The filter view takes the monitor map and days as they are at first use;
                        // its OK and cancel buttons are routed back into this onClick.
                        if (filterView == null)
                        {
                            filterView = new ProjectFilterView(getActivity(),
                                    activity.getMontiorMap(), startDay, endDay);

                            View view = filterView.getView();

                            Button cancelButton = (Button) view.findViewById(R.id.cancelButton);
                            cancelButton.setOnClickListener(ProjectSummaryFragment.this);
                            Button okButton = (Button) view.findViewById(R.id.okButton);
                            okButton.setOnClickListener(ProjectSummaryFragment.this);
                        }
                        else
                        {
                            filterView.setMonitorId(monitorId, startDay, endDay);
                        }
                        // The button's height is passed along with the view to position the popup.
                        activity.popupView(filterView.getView(), arg0.getHeight());
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    CLog.e(TAG,
                            "onClick-----R.id.filterButton-----错误信息："
                                    + e.toString());
                }
                break;
            case R.id.okButton:
                try
                {
                    ProjectActivity activity = (ProjectActivity) getActivity();
                    // The start date is checked after turning dots into dashes and adding
                    // midnight, so "yyyy.MM.dd" is tested as "yyyy-MM-dd 00:00:00"; the end date
                    // is taken without this check.
                    if (!DateTimeUtil.isValidDateTime(filterView.getStartDate().replace(".", "-")
                            + " 00:00:00"))
                    {
                        DialogManager dm = new DialogManager(getActivity());
                        String content = getActivity().getResources().getString(
                                R.string.filter_view_dialog_content);
                        // The "@" in the dialog text is replaced with the rejected date.
                        dm.showFilterViewDialog(content.replace("@",
                                filterView.getStartDate().replace(".", "-")));
                    }
                    else
                    {
                        // The filter values are stored only after the start date passes, so a
                        // rejected date leaves the old selection and the popup open.
                        startDay = filterView.getStartDate();
                        endDay = filterView.getEndDate();
                        monitorId = filterView.getMonitorId();

                        TextView textView = (TextView) getView().findViewById(R.id.infoTextView);
                        // The header label is the map entry for the new monitorId, looked up as a
                        // string key.
                        textView.setText((CharSequence) ((ProjectActivity) getActivity()).getMontiorMap().get("" + monitorId));

                        TextView timeTextView = (TextView) getView().findViewById(R.id.timeTextView);
                        timeTextView.setText(startDay + " - " + endDay);

                        // While a refresh is already running, loadingData is called directly; it
                        // resets the mask and request fields, so responses of the running load are
                        // ignored.
                        if (refreshScrollView.isRefreshing())
                        {
                            loadingData(getView());
                        }
                        else
                        {
                            refreshScrollView.setRefreshing();
                        }

                        // Passing null and 0 closes the popup.
                        activity.popupView(null, 0);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    CLog.e(TAG,
                            "onClick-----R.id.okButton-----错误信息："
                                    + e.toString());
                }

                break;
            // 按取消则撤消过序搜索选框
            case R.id.cancelButton:
                // Cancel only closes the popup; the stored days and monitor stay as they were.
                try
                {
                    ((ProjectActivity) getActivity()).popupView(null, 0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    CLog.e(TAG,
                            "onClick-----R.id.cancelButton-----错误信息："
                                    + e.toString());
                }
                break;
        }
    }

    // 故障列表适配器
    class WarringAdapter extends BaseAdapter
    {
        /**
         * Width of the time column, measured once from the first inflated row and used for every
         * row so that the times line up.
         */
        int width = 0;
        /**
         * Rows are maps of Spanned text: a day header row holds only "date", while an event row
         * holds "date" and "content".
         */
        List<Map<String, Spanned>> list = null;
        SimpleDateFormat dateFormate = null;
        /**
         * The last header text added; a new header row is inserted only when consecutive events
         * fall on different days, so events given in time order get one header per day.
         */
        String lastDate = "";

        @SuppressLint("SimpleDateFormat")
        public WarringAdapter()
        {
            list = new ArrayList<Map<String, Spanned>>();
            // Day followed by year and month, in a fixed GMT+08:00 zone so headers do not depend
            // on the device zone; the space becomes a line break so the day sits on the first
            // line.
            dateFormate = new SimpleDateFormat("dd日 yyyy.MM", Locale.CHINA);
            dateFormate.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        }

        public void addItem(long date, String projectName, String projectContent,
                String projectState)
        {
            // date is in seconds and is scaled to milliseconds for Date.
            String dateString = dateFormate.format(new Date(date * 1000));
            if (!lastDate.equals(dateString))
            {
                Map<String, Spanned> map = new HashMap<String, Spanned>();
                map.put("date", Html.fromHtml(dateString.replace(" ", "<br>")));
                list.add(map);

                lastDate = dateString;
            }

            Map<String, Spanned> map = new HashMap<String, Spanned>();
            // The clock time is computed from epoch seconds by adding 8 hours to the UTC hour,
            // independent of the device time zone. For example, date = 72,000 gives (20 + 8) % 24
            // = 4, 0 and 0, shown as "04:00:00". The day header above is formatted in the same
            // zone.
            map.put("date", Html.fromHtml(String.format("%02d:%02d:%02d", (date / 3600 + 8) % 24,
                    date / 60 % 60, date % 60)));
            // The first argument passed in is diff_time, shown in bold, and status_str goes below
            // it in grey.
            map.put("content", Html.fromHtml("<b>" + projectContent + "</b><br><font color=\""
                    + "#666666\">" + projectName + "</font>"));

            list.add(map);
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // A row is inflated only when there is no view to reuse; both branches below set
                // every field, so a reused header row and a reused event row render correctly.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.warring_message_cell, null);
                if (width == 0)
                {
                    TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
                    // Measured with the row's own text paint, using the widest time string plus a
                    // space.
                    width = (int) dateTextView.getPaint().measureText("00:00:00 ");
                }
            }

            Map<String, Spanned> map = list.get(position);

            TextView dateTextView = (TextView) convertView.findViewById(R.id.stateView);
            dateTextView.setText(map.get("date"));
            dateTextView.setWidth(width);

            TextView contentTextView = (TextView) convertView.findViewById(R.id.contentTextView);
            SeparateView separateView = (SeparateView) convertView.findViewById(R.id.minSeparateView);

            ImageView stateImageView = (ImageView) convertView.findViewById(R.id.stateImageView);
            // Header rows have no content, so they show empty text, a hidden icon and separator
            // type 1; event rows show the icon and use separator type 2.
            if (map.get("content") == null)
            {
                contentTextView.setText("");
                stateImageView.setVisibility(View.INVISIBLE);
                separateView.setType(1);
            }
            else
            {
                stateImageView.setVisibility(View.VISIBLE);
                contentTextView.setText(map.get("content"));
                separateView.setType(2);
            }

            return convertView;
        }
    }

}
