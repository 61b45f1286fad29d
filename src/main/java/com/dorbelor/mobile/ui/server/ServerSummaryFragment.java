/*
 * Shows a summary screen for one server and refreshes it by pull-to-refresh. onCreateView binds
 * the section views, shows a progress dialog and, half a second later, puts the scroll view into
 * its refreshing state. Its listener sends a ServerInfoRequest for the hosting ServerActivity's
 * server id, with this fragment as the callback. onRequestFinish then fills the CPU, memory, load,
 * process, disk usage, network I/O and disk I/O sections from the "response" object, switching
 * each section's header, rows and no-data image. The isDestoryed flag is shared by the lifecycle
 * methods and the callback, so results that arrive after the view is torn down are dropped.
 */
package com.dorbelor.mobile.ui.server;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.echo.holographlibrary.PercentBarGraph;
import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.PushMessageReceiver;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.ServerInfoRequest;
import com.dorbelor.mobile.ui.WarringFilterView;
import com.dorbelor.mobile.ui.widget.CustomProgressDialog;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshScrollView;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements RequestCallback so that ServerInfoRequest can deliver its result to onRequestFinish.
 */
public class ServerSummaryFragment extends Fragment implements RequestCallback,
		View.OnClickListener {

	private static final String TAG = "ServerSummaryFragment";
	
	/**
	 * Pull-to-refresh container. Its refresh listener is the only caller of loadingData in this
	 * class, so every load, the first one included, goes through a refresh.
	 */
	PullToRefreshScrollView refreshScrollView = null;
	private LinearLayout contentLayout;
	/**
	 * Section headers. Each one is hidden when its response key is null or missing, and shown
	 * otherwise.
	 */
	private LinearLayout server_sum_CPU1, server_sum_neicun1, server_sum_CPUfuzai1, 
					server_sum_procsum1, server_sum_procsum2, server_sum_diskstore1, server_sum_netio1;
	/**
	 * Rows holding each section's bars. They are shown only when that section's JSON object has at
	 * least one key.
	 */
	private TableRow server_sum_CPU2, server_sum_CPU3, server_sum_CPU4, server_sum_CPUfuzai2, server_sum_CPUfuzai3, server_sum_CPUfuzai4,
					server_sum_neicun2, server_sum_neicun3, server_sum_neicun4, server_sum_netio2, diskioRow;
	/**
	 * This is the same view that onRequestFinish later finds again by the id diskUsedLayout and
	 * rebuilds.
	 */
	private TableLayout server_sum_diskstore2;
	
	private WarringFilterView filterView = null;
	/**
	 * No-data images, one per section, in the order CPU, memory, load, processes, disk usage,
	 * network I/O and disk I/O. Each is shown when its key is present but maps to an empty object.
	 * nodata7 instead replaces the whole content when status_led is empty.
	 */
	private ImageView nodata, nodata1, nodata2, nodata3, nodata4, nodata5, nodata6, nodata7;
	/**
	 * Set false in onCreateView and true in onDestroyView or on states 206 and 207. While it is
	 * true, onRequestFinish only dismisses the dialog.
	 */
	boolean isDestoryed = false;
	/**
	 * Created lazily and nulled on dismissal, so the next start builds a fresh dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	/**
	 * Header of the disk I/O section. Inside onRequestFinish a local TableLayout with the same
	 * name hides it, so there it is reached as this.diskio.
	 */
	private LinearLayout diskio;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		final View view = inflater.inflate(
				R.layout.server_summary_fragment, container, false);
		// Reset here so that a view re-created after onDestroyView accepts results again.
		isDestoryed = false;

		// If any lookup or cast fails, the error is logged and the inflated view is still
		// returned, with the remaining fields left unset.
		try{
			contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
			server_sum_CPU1 = (LinearLayout) view.findViewById(R.id.server_sum_CPU1);
			server_sum_CPU2 = (TableRow) view.findViewById(R.id.server_sum_CPU2);
			server_sum_CPU3 = (TableRow) view.findViewById(R.id.server_sum_CPU3);
			server_sum_CPU4 = (TableRow) view.findViewById(R.id.server_sum_CPU4);
			
			server_sum_CPUfuzai1 = (LinearLayout) view.findViewById(R.id.server_sum_CPUfuzai1);
			server_sum_neicun1 = (LinearLayout) view.findViewById(R.id.server_sum_neicun1);
			
			server_sum_CPUfuzai2 = (TableRow) view.findViewById(R.id.server_sum_CPUfuzai2);
			server_sum_CPUfuzai3 = (TableRow) view.findViewById(R.id.server_sum_CPUfuzai3);
			server_sum_CPUfuzai4 = (TableRow) view.findViewById(R.id.server_sum_CPUfuzai4);
			server_sum_neicun2 = (TableRow) view.findViewById(R.id.server_sum_neicun2);
			server_sum_neicun3 = (TableRow) view.findViewById(R.id.server_sum_neicun3);
			server_sum_neicun4 = (TableRow) view.findViewById(R.id.server_sum_neicun4);
			
			server_sum_procsum1 = (LinearLayout) view.findViewById(R.id.server_sum_procsum1);
			server_sum_procsum2 = (LinearLayout) view.findViewById(R.id.server_sum_procsum2);
			
			server_sum_diskstore1 = (LinearLayout) view.findViewById(R.id.server_sum_diskstore1);
			server_sum_diskstore2 = (TableLayout) view.findViewById(R.id.diskUsedLayout);
			
			server_sum_netio1 = (LinearLayout) view.findViewById(R.id.server_sum_netio1);
			server_sum_netio2 = (TableRow) view.findViewById(R.id.netioRow);
			
			diskio=(LinearLayout) view.findViewById(R.id.diskio);
			diskioRow = (TableRow) view.findViewById(R.id.diskioRow);
			
			// Every no-data image gets the same drawable. Only their visibility differs later.
			nodata = (ImageView) view.findViewById(R.id.service_nodataImage);
			nodata.setImageResource(R.drawable.nodata);
			nodata1 = (ImageView) view.findViewById(R.id.server_nodataImage1);
			nodata1.setImageResource(R.drawable.nodata);
			nodata2 = (ImageView) view.findViewById(R.id.server_nodataImage2);
			nodata2.setImageResource(R.drawable.nodata);
			nodata3 = (ImageView) view.findViewById(R.id.server_nodataImage3);
			nodata3.setImageResource(R.drawable.nodata);
			nodata4 = (ImageView) view.findViewById(R.id.server_nodataImage4);
			nodata4.setImageResource(R.drawable.nodata);
			nodata5 = (ImageView) view.findViewById(R.id.server_nodataImage5);		
			nodata5.setImageResource(R.drawable.nodata);
			nodata6 = (ImageView) view.findViewById(R.id.server_nodataImage6);
			nodata6.setImageResource(R.drawable.nodata);
			nodata7 = (ImageView) view.findViewById(R.id.server_nodataImage7);
			nodata7.setImageResource(R.drawable.nodata);
			
			refreshScrollView = (PullToRefreshScrollView) view
					.findViewById(R.id.refreshScrollView);
			// The listener passes getView(), but loadingData does not use the argument.
			refreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {
							loadingData(getView());
						}
					});
			
			// The dialog stays up until onRequestFinish dismisses it.
			startProgressDialog("");
			// The Handler posts to the looper of the thread running onCreateView. After 500 ms the
			// scroll view enters its refreshing state, and the first request depends on that
			// reaching the listener above.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshScrollView.setRefreshing();
				}
			}, 500);
		}catch(Exception ex){
			ex.printStackTrace();
			CLog.e(TAG, "onCreateView-------错误信息：" + ex.toString());
		}
		
		return view;
	}
	
	/**
	 * An existing dialog is reused as is. The message is applied only when the dialog is created,
	 * so a later call with other text keeps the old message.
	 */
	private void startProgressDialog(String msg){
		if(progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	/**
	 * Safe to call repeatedly. After the first call progressDialog is null and later calls do
	 * nothing.
	 */
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * The flag is raised before super so that a callback arriving after this point skips all view
	 * updates.
	 */
	@Override
	public void onDestroyView() {
		isDestoryed = true;
		super.onDestroyView();
	}
	
	/**
	 * Holds the latest request. Each refresh replaces it with a new instance.
	 */
	ServerInfoRequest request = null;
	/**
	 * The cast requires the fragment to be hosted by ServerActivity. The result comes back
	 * asynchronously through onRequestFinish.
	 */
	private void loadingData(View view){
		request = new ServerInfoRequest();
		request.doAsyncRequest(((ServerActivity)getActivity()).getServerId(), this);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The dialog is dismissed first, whatever the state, even if the view has already been
	 * destroyed.
	 */
	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		System.out.println("---------cao");
		stopProgressDialog();
		if (!isDestoryed){
			try{
				// State 9999 shows the result's "message" as a toast, ends the refresh and
				// returns. The finally block still runs afterwards.
				if (state == 9999){
					CLog.v(TAG, "onRequestFinish--------state:" + state +"------message:"+ result.getString("message"));
					MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
					refreshScrollView.onRefreshComplete();
					return;
				}
				// States 206 and 207 are handled the same way: mark the fragment destroyed so
				// later results are ignored, end the refresh, and ask the activity to show its
				// exit dialog with the message, or an empty string if there is none.
				if (state == 206) {
					isDestoryed = true;
					refreshScrollView.onRefreshComplete();
					((ServerActivity) getActivity()).exitDialog(result
							.optString("message", ""));
					return;
				} else if (state == 207) {
					isDestoryed = true;
					refreshScrollView.onRefreshComplete();
					((ServerActivity) getActivity()).exitDialog(result
							.optString("message", ""));
					return;
				}
					// Every getJSONObject or getString below throws on a missing key. Execution
					// then jumps to the catch, and sections after the failing step keep whatever
					// they showed before.
					JSONObject response = result.getJSONObject("response");
					// The title is taken from the push text between '[' and ']', but only when the
					// push extra marks a server task. For example, "Alert [db1] down" gives "db1".
					// Because finally clears content, one push updates the title at most once.
					if (PushMessageReceiver.content != null && !"".equals(PushMessageReceiver.content)
							&& PushMessageReceiver.content.indexOf("]") > PushMessageReceiver.content.indexOf("[")
							&& PushMessageReceiver.extra != null && PushMessageReceiver.extra.contains("\"task_type\":\"server\"")){
						((ServerActivity)getActivity()).updateTitle(PushMessageReceiver.content.substring(PushMessageReceiver.content.indexOf("[") + 1, PushMessageReceiver.content.indexOf("]")));
					}
					// An empty status_led hides the whole content area behind nodata7. The
					// sections below are still filled either way.
					if(response.getString("status_led").equals("")){
						System.out.println("-----true");
						contentLayout.setVisibility(View.GONE);
						nodata7.setVisibility(View.VISIBLE);
					}else{
						contentLayout.setVisibility(View.VISIBLE);
						nodata7.setVisibility(View.GONE);
					}
					((TextView) getView().findViewById(R.id.globStateView)).setText(((ServerActivity)getActivity()).getServerState());
					System.out.println("---------cao1");
					((TextView) getView().findViewById(R.id.serverNameView)).setText("项目名称："+response.getString("server_name") + "("
																	+ response.getString("private_ip") + ")");
					System.out.println("---------cao2");
					((TextView) getView().findViewById(R.id.serverTypeView)).setText("操作系统："+response.getString("server_systype_name"));
					System.out.println("---------cao3");
					
					// isNull is true for both a JSON null and a missing key. In that case, and
					// also when the value is the text "false", the uptime shows "-".
					if(response.getJSONObject("sys_info").isNull("sys_uptime_str")){
						((TextView) getView().findViewById(R.id.totalRunTimeView)).setText("运行时间：-");
					}else{
						if(response.getJSONObject("sys_info").getString("sys_uptime_str").equals(false) || 
								response.getJSONObject("sys_info").getString("sys_uptime_str").equals("false")){
							((TextView) getView().findViewById(R.id.totalRunTimeView)).setText("运行时间：-");
						}else{
							((TextView) getView().findViewById(R.id.totalRunTimeView)).setText("运行时间："+response.getJSONObject("sys_info").getString("sys_uptime_str"));
						}
					}	
					
					// Each section has three outcomes. A null or missing key hides the header,
					// rows and no-data image. An empty object shows the header and no-data image.
					// A non-empty object shows the rows, and each bar gets its value, or 0 when
					// that key is null or missing.
					if(!response.isNull("cpu")){
						server_sum_CPU1.setVisibility(View.VISIBLE);
						JSONObject cpu = response.getJSONObject("cpu");
						if (cpu.length() > 0) {
							server_sum_CPU2.setVisibility(View.VISIBLE);
							server_sum_CPU3.setVisibility(View.VISIBLE);
							server_sum_CPU4.setVisibility(View.VISIBLE);
							nodata.setVisibility(View.GONE);
							// The percentage is narrowed from double to float for the bar graph.
							if(!cpu.isNull("cpu_used_percent")){
								((PercentBarGraph) getView().findViewById(R.id.cpuCurPercentBar)).setPercent((float)cpu.getDouble("cpu_used_percent"));
							}else{
								((PercentBarGraph) getView().findViewById(R.id.cpuCurPercentBar)).setPercent(0);
							}
							if(!cpu.isNull("cpu_used_percent_day")){
								((PercentBarGraph) getView().findViewById(R.id.cpuAvgPercentBar)).setPercent((float)cpu.getDouble("cpu_used_percent_day"));
							}else{
								((PercentBarGraph) getView().findViewById(R.id.cpuAvgPercentBar)).setPercent(0);
							}
							if(!cpu.isNull("cpu_used_percent_max")){
								((PercentBarGraph) getView().findViewById(R.id.cpuMaxPercentBar)).setPercent((float)cpu.getDouble("cpu_used_percent_max"));
							}else{
								((PercentBarGraph) getView().findViewById(R.id.cpuMaxPercentBar)).setPercent(0);
							}
						}else{
							server_sum_CPU2.setVisibility(View.GONE);
							server_sum_CPU3.setVisibility(View.GONE);
							server_sum_CPU4.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
						}
					}else{
						server_sum_CPU1.setVisibility(View.GONE);
						server_sum_CPU2.setVisibility(View.GONE);
						server_sum_CPU3.setVisibility(View.GONE);
						server_sum_CPU4.setVisibility(View.GONE);
						nodata.setVisibility(View.GONE);
					}
					
					// This block writes the same views as the "cpu" block above and runs after it.
					// When "cpu_windows" is present its branch sets the final visibility of the CPU
					// section; when it is null or missing, the section is hidden only if "cpu" is too.
					if(!response.isNull("cpu_windows")){
						server_sum_CPU1.setVisibility(View.VISIBLE);
						JSONObject cpu = response.getJSONObject("cpu_windows");
						if (cpu.length() > 0) {
							server_sum_CPU2.setVisibility(View.VISIBLE);
							server_sum_CPU3.setVisibility(View.VISIBLE);
							server_sum_CPU4.setVisibility(View.VISIBLE);
							nodata.setVisibility(View.GONE);
							if(!cpu.isNull("cpu_used_percent")){
								((PercentBarGraph) getView().findViewById(R.id.cpuCurPercentBar)).setPercent((float)cpu.getDouble("cpu_used_percent"));
							}else{
								((PercentBarGraph) getView().findViewById(R.id.cpuCurPercentBar)).setPercent(0);
							}
							if(!cpu.isNull("cpu_used_percent_day")){
								((PercentBarGraph) getView().findViewById(R.id.cpuAvgPercentBar)).setPercent((float)cpu.getDouble("cpu_used_percent_day"));
							}else{
								((PercentBarGraph) getView().findViewById(R.id.cpuAvgPercentBar)).setPercent(0);
							}
							if(!cpu.isNull("cpu_used_percent_max")){
								((PercentBarGraph) getView().findViewById(R.id.cpuMaxPercentBar)).setPercent((float)cpu.getDouble("cpu_used_percent_max"));
							}else{
								((PercentBarGraph) getView().findViewById(R.id.cpuMaxPercentBar)).setPercent(0);
							}
						}else{
							server_sum_CPU2.setVisibility(View.GONE);
							server_sum_CPU3.setVisibility(View.GONE);
							server_sum_CPU4.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
						}
					}else if(response.isNull("cpu")){
						server_sum_CPU1.setVisibility(View.GONE);
						server_sum_CPU2.setVisibility(View.GONE);
						server_sum_CPU3.setVisibility(View.GONE);
						server_sum_CPU4.setVisibility(View.GONE);
						nodata.setVisibility(View.GONE);
					}
					
					// Memory follows the same three-outcome pattern as CPU, filling the current,
					// daily average and maximum bars.
					if(!response.isNull("mem")){
						server_sum_neicun1.setVisibility(View.VISIBLE);
						JSONObject mem = response.getJSONObject("mem");
						if (mem.length() > 0) {
							nodata1.setVisibility(View.GONE);
							server_sum_neicun2.setVisibility(View.VISIBLE);
							server_sum_neicun3.setVisibility(View.VISIBLE);
							server_sum_neicun4.setVisibility(View.VISIBLE);
							if(!mem.isNull("mem_used_percent")){
								((PercentBarGraph) getView().findViewById(R.id.memCurPercentBar)).setPercent((float)mem.getDouble("mem_used_percent"));
							}else{
								((PercentBarGraph) getView().findViewById(R.id.memCurPercentBar)).setPercent(0);
							}
							((PercentBarGraph) getView().findViewById(R.id.memAvgPercentBar)).setPercent(mem.isNull("mem_used_percent_day") ? 0 : (float)mem.getDouble("mem_used_percent_day"));
							((PercentBarGraph) getView().findViewById(R.id.memMaxPercentBar)).setPercent(mem.isNull("mem_used_percent_max") ? 0 : (float)mem.getDouble("mem_used_percent_max"));
						}else{
							server_sum_neicun2.setVisibility(View.GONE);
							server_sum_neicun3.setVisibility(View.GONE);
							server_sum_neicun4.setVisibility(View.GONE);
							nodata1.setVisibility(View.VISIBLE);
						}
					}else{
						server_sum_neicun1.setVisibility(View.GONE);
						server_sum_neicun2.setVisibility(View.GONE);
						server_sum_neicun3.setVisibility(View.GONE);
						server_sum_neicun4.setVisibility(View.GONE);
						nodata1.setVisibility(View.GONE);
					}
					
					// As with the CPU pair, this block runs after the "mem" block on the same
					// views, so when "mem_windows" is present its outcome is the one left on screen.
					if(!response.isNull("mem_windows")){
						server_sum_neicun1.setVisibility(View.VISIBLE);
						JSONObject mem = response.getJSONObject("mem_windows");
						if (mem.length() > 0) {
							nodata1.setVisibility(View.GONE);
							server_sum_neicun2.setVisibility(View.VISIBLE);
							server_sum_neicun3.setVisibility(View.VISIBLE);
							server_sum_neicun4.setVisibility(View.VISIBLE);
							if(!mem.isNull("mem_used_percent")){
								((PercentBarGraph) getView().findViewById(R.id.memCurPercentBar)).setPercent((float)mem.getDouble("mem_used_percent"));
							}else{
								((PercentBarGraph) getView().findViewById(R.id.memCurPercentBar)).setPercent(0);
							}
							((PercentBarGraph) getView().findViewById(R.id.memAvgPercentBar)).setPercent(mem.isNull("mem_used_percent_day") ? 0 : (float)mem.getDouble("mem_used_percent_day"));
							((PercentBarGraph) getView().findViewById(R.id.memMaxPercentBar)).setPercent(mem.isNull("mem_used_percent_max") ? 0 : (float)mem.getDouble("mem_used_percent_max"));
						}else{
							server_sum_neicun2.setVisibility(View.GONE);
							server_sum_neicun3.setVisibility(View.GONE);
							server_sum_neicun4.setVisibility(View.GONE);
							nodata1.setVisibility(View.VISIBLE);
						}
					}else if(response.isNull("mem")){
						server_sum_neicun1.setVisibility(View.GONE);
						server_sum_neicun2.setVisibility(View.GONE);
						server_sum_neicun3.setVisibility(View.GONE);
						server_sum_neicun4.setVisibility(View.GONE);
						nodata1.setVisibility(View.GONE);
					}
					
					// Unlike CPU and memory, the three load values are read without a null check.
					// If an object is non-empty but lacks load_1, load_5 or load_15, it throws and
					// skips every later section.
					if(!response.isNull("load")){
						server_sum_CPUfuzai1.setVisibility(View.VISIBLE);
						JSONObject load = response.getJSONObject("load");
						if (load.length() > 0) {
							server_sum_CPUfuzai2.setVisibility(View.VISIBLE);
							server_sum_CPUfuzai3.setVisibility(View.VISIBLE);
							server_sum_CPUfuzai4.setVisibility(View.VISIBLE);
							nodata2.setVisibility(View.GONE);
							((PercentBarGraph) getView().findViewById(R.id.cpu1MinPercentBar)).setPercent((float)load.getDouble("load_1"));
							((PercentBarGraph) getView().findViewById(R.id.cpu5MinPercentBar)).setPercent((float)load.getDouble("load_5"));
							((PercentBarGraph) getView().findViewById(R.id.cpu15MinPercentBar)).setPercent((float)load.getDouble("load_15"));
						}else{
							server_sum_CPUfuzai2.setVisibility(View.GONE);
							server_sum_CPUfuzai3.setVisibility(View.GONE);
							server_sum_CPUfuzai4.setVisibility(View.GONE);
							nodata2.setVisibility(View.VISIBLE);
						}
					}else{
						server_sum_CPUfuzai1.setVisibility(View.GONE);
						server_sum_CPUfuzai2.setVisibility(View.GONE);
						server_sum_CPUfuzai3.setVisibility(View.GONE);
						server_sum_CPUfuzai4.setVisibility(View.GONE);
						nodata2.setVisibility(View.GONE);
					}
					
					// Process counts are shown as the server's text, with "-" for a null or
					// missing value.
					if(!response.isNull("procsum")){
						server_sum_procsum1.setVisibility(View.VISIBLE);
						JSONObject procsum = response.getJSONObject("procsum");
						if (procsum.length() > 0) {
							server_sum_procsum2.setVisibility(View.VISIBLE);
							nodata3.setVisibility(View.GONE);
							if(!procsum.isNull("sum")){
								((TextView) getView().findViewById(R.id.curProcessView)).setText(procsum.getString("sum"));
							}else{
								((TextView) getView().findViewById(R.id.curProcessView)).setText("-");
							}
							if(!procsum.isNull("sum_avg")){
								((TextView) getView().findViewById(R.id.avgProcessView)).setText(procsum.getString("sum_avg"));
							}else{
								((TextView) getView().findViewById(R.id.avgProcessView)).setText("-");
							}
						}else{
							server_sum_procsum2.setVisibility(View.GONE);
							nodata3.setVisibility(View.VISIBLE);
						}
					}else{
						server_sum_procsum1.setVisibility(View.GONE);
						server_sum_procsum2.setVisibility(View.GONE);
						nodata3.setVisibility(View.GONE);
					}
					
					// Disk usage gets one row per key of diskstore except "task_id", in the order
					// names() returns. Each entry must hold used_percent, used and size.
					if(!response.isNull("diskstore")){
						server_sum_diskstore1.setVisibility(View.VISIBLE);
						JSONObject diskstore = response.getJSONObject("diskstore");
						if (diskstore.length() > 0) {
							server_sum_diskstore2.setVisibility(View.VISIBLE);
							nodata4.setVisibility(View.GONE);
							// This is the same table as server_sum_diskstore2. Clearing it first
							// keeps rows from building up over repeated refreshes.
							TableLayout layout = (TableLayout)getView().findViewById(R.id.diskUsedLayout);
							layout.removeAllViews();
							JSONArray jsarr = diskstore.names();
							for(int i = 0; i < jsarr.length(); i++){
								String diskName = jsarr.getString(i);
								if(diskName.equals("task_id")) continue;
								JSONObject jsobj = diskstore.getJSONObject(diskName);
								View view = LayoutInflater.from(getActivity()).inflate(R.layout.diskused_itemview, null);
								view.setPadding(0, 5, 0, 5);
								((TextView)view.findViewById(R.id.diskNameView)).setText(diskName);
								((PercentBarGraph)view.findViewById(R.id.usedPercentBar)).setPercent((float)jsobj.getDouble("used_percent"));
								((TextView)view.findViewById(R.id.diskSizeView)).setText(new StringBuilder(jsobj.getString("used")).append("/").append(jsobj.getString("size")).toString());
								layout.addView(view);
							}
						} else{
							server_sum_diskstore2.setVisibility(View.GONE);
							nodata4.setVisibility(View.VISIBLE);
						}
					}else{
						server_sum_diskstore1.setVisibility(View.GONE);
						server_sum_diskstore2.setVisibility(View.GONE);
						nodata4.setVisibility(View.GONE);
					}
					
					/*Diskio Row*/
					
					TableLayout diskio=(TableLayout)getView().findViewById(R.id.diskioTableLayout);
					// Removes the rows and separators that the previous response added, which were
					// all given id 0. Views without an id have View.NO_ID (-1), so fixed children
					// survive. Walking backwards keeps indexes valid while removing, and child 0
					// is never checked. This runs before the diskio check, so old rows disappear
					// even when the new response lacks diskio.
					for(int k=diskio.getChildCount()-1;k>=1;k--){
						int id=diskio.getChildAt(k).getId();
						if(id==0){
							diskio.removeViewAt(k);
						}
					}
					
					// Same cleanup for the network table, done before any new rows are inserted.
					TableLayout netio=(TableLayout)getView().findViewById(R.id.netioTableLayout);
					for(int j=netio.getChildCount()-1;j>=1;j--){
						int id=netio.getChildAt(j).getId();
						if(id==0){
							netio.removeViewAt(j);
						}
					}
					
					// has() is true even for a JSON null. In that case getJSONObject throws and
					// the catch takes over. A present but empty object shows nodata5. A non-empty
					// one must contain "day_data".
					if(response.has("netio")){
						server_sum_netio1.setVisibility(View.VISIBLE);
						if(response.getJSONObject("netio").length()>0){
							JSONObject netiostore = response.getJSONObject("netio").getJSONObject("day_data");
							if (netiostore.length() > 0) {
								server_sum_netio2.setVisibility(View.VISIBLE);
								nodata5.setVisibility(View.GONE);
								JSONArray jsarr = netiostore.names();
								// Each entry's name is URL-decoded as GBK. A name longer than 20
								// characters shows as its first 7 characters, "…", and its last
								// 10. For example, "abcdefghijklmnopqrstuvwxy" (25 characters)
								// becomes "abcdefg…pqrstuvwxy".
								for(int i = 0; i < jsarr.length(); i++){
									String name = jsarr.getString(i);
									JSONObject jsobj = netiostore.getJSONObject(name);
									View view = LayoutInflater.from(getActivity()).inflate(R.layout.io_item_view, null);
									// Id 0 is the marker that the cleanup loop above uses to find
									// rows to remove on the next response.
									view.setId(0);
									view.setPadding(0, 8, 0, 8);
									String changeName=name;
									// Decoding fails on a malformed percent sequence or an
									// unsupported charset. The raw key is then kept.
									try {
										changeName = URLDecoder.decode(name,"GBK");
									} catch (Exception e) {
										e.printStackTrace();
									}
									String showName=changeName;
									if(changeName.length()>20){
										String s1=changeName.substring(0,7);
										String s2=changeName.substring(changeName.length()-10,changeName.length());
										showName=s1+"…"+s2;
									}
									((TextView) view.findViewById(R.id.nameTextView)).setText(showName);
									// the tag keeps the full name so a click can toggle between short and full form
									((TextView) view.findViewById(R.id.nameTextView)).setTag(changeName);
									((TextView) view.findViewById(R.id.typeTextView)).setText("in"+"\n"+"out");
									
									// The "in" and "out" objects must exist. Only their "now" and
									// "avg" values fall back to a tab and "-" when null or
									// missing.
									String currentIn=jsobj.getJSONObject("in").isNull("now")?"\t -":jsobj.getJSONObject("in").getString("now");
									String currentOut=jsobj.getJSONObject("out").isNull("now")?"\t -": jsobj.getJSONObject("out").getString("now");
									String todayIn=jsobj.getJSONObject("in").isNull("avg")?"\t -":jsobj.getJSONObject("in").getString("avg");
									String todayOut=jsobj.getJSONObject("out").isNull("avg")?"\t -":jsobj.getJSONObject("out").getString("avg");
									((TextView) view.findViewById(R.id.currentIOTextView)).setText(currentIn+"\n"+currentOut);
									((TextView) view.findViewById(R.id.todayIOTextView)).setText(todayIn+"\n"+todayOut);
									// A click toggles the name. If the text equals the full name
									// in the tag, it is shortened again, but only when it is
									// longer than 20 characters. Otherwise the full name is
									// restored. Names of 20 characters or fewer never change.
									view.setOnClickListener(new View.OnClickListener(){
										@Override
										public void onClick(View v) {
											String nameStr1=((TextView) v.findViewById(R.id.nameTextView)).getText().toString();
											String nameStr2=((TextView) v.findViewById(R.id.nameTextView)).getTag().toString();
											if(nameStr1.equals(nameStr2)){
												if(nameStr1.length()>20){
													String s1=nameStr1.substring(0,7);
													String s2=nameStr1.substring(nameStr1.length()-10,nameStr1.length());
													nameStr1=s1+"…"+s2;
													((TextView) v.findViewById(R.id.nameTextView)).setText(nameStr1);
												}
											}else{
												((TextView) v.findViewById(R.id.nameTextView)).setText(nameStr2);
											}
											
										}
									});
									// Each new row goes in at index 2 and its separator at index
									// 3, above the rows already inserted. On screen the entries
									// therefore appear in reverse of names() order, each followed
									// by its separator. This needs the table to keep at least two
									// fixed children.
									netio.addView(view, 2);
									
									View lineview=LayoutInflater.from(getActivity()).inflate(R.layout.line_item_view, null);
									lineview.setId(0);
									netio.addView(lineview,3);
								}
							} else{
								server_sum_netio2.setVisibility(View.GONE);
								nodata5.setVisibility(View.VISIBLE);
							}
						}else{
							server_sum_netio2.setVisibility(View.GONE);
							nodata5.setVisibility(View.VISIBLE);
						}
					}else{
						server_sum_netio1.setVisibility(View.GONE);
						server_sum_netio2.setVisibility(View.GONE);
						nodata5.setVisibility(View.GONE);
					}
					// Disk I/O mirrors network I/O, with these differences: the shortening
					// threshold is 18, entries are read from "rb" and "wb", and rows are appended
					// at the end, so they keep names() order.
					if(response.has("diskio")){
						this.diskio.setVisibility(View.VISIBLE);
						if(response.getJSONObject("diskio").length()>0){
							JSONObject diskiostore = response.getJSONObject("diskio").getJSONObject("day_data");
							if (diskiostore.length() > 0) {
								diskioRow.setVisibility(View.VISIBLE);
								nodata6.setVisibility(View.GONE);
								JSONArray jsarr = diskiostore.names();
								for(int i = 0; i < jsarr.length(); i++){
									String name = jsarr.getString(i);
									JSONObject jsobj = diskiostore.getJSONObject(name);
									View view = LayoutInflater.from(getActivity()).inflate(R.layout.io_item_view, null);
									view.setId(0);
									view.setPadding(0, 8, 0, 8);
									String changeName=name;
									try {
										changeName = URLDecoder.decode(name,"GBK");
									} catch (Exception e) {
										e.printStackTrace();
									}
									String showName=changeName;
									// The same shortening as the network rows, for names longer
									// than the 18 characters it leaves.
									if(changeName.length()>18){
										String s1=changeName.substring(0,7);
										String s2=changeName.substring(changeName.length()-10,changeName.length());
										showName=s1+"…"+s2;
									}
									((TextView) view.findViewById(R.id.nameTextView)).setText(showName);
									((TextView) view.findViewById(R.id.nameTextView)).setTag(changeName);
									((TextView) view.findViewById(R.id.typeTextView)).setText("w"+"\n"+"r");
									// "rb" fills the "In" variables and "wb" the "Out" ones. The
									// texts below put wb above rb, matching the "w" over "r" type
									// label.
									String currentIn=jsobj.getJSONObject("rb").isNull("now")?"\t -":jsobj.getJSONObject("rb").getString("now");
									String currentOut=jsobj.getJSONObject("wb").isNull("now")?"\t -":jsobj.getJSONObject("wb").getString("now");
									String todayIn=jsobj.getJSONObject("rb").isNull("avg")?"\t -":jsobj.getJSONObject("rb").getString("avg");
									String todayOut=jsobj.getJSONObject("wb").isNull("avg")?"\t -": jsobj.getJSONObject("wb").getString("avg");
									((TextView) view.findViewById(R.id.currentIOTextView)).setText(currentOut+"\n"+currentIn);
									((TextView) view.findViewById(R.id.todayIOTextView)).setText(todayOut+"\n"+todayIn);
									view.setOnClickListener(new View.OnClickListener(){
										@Override
										public void onClick(View v) {
											String nameStr1=((TextView) v.findViewById(R.id.nameTextView)).getText().toString();
											String nameStr2=((TextView) v.findViewById(R.id.nameTextView)).getTag().toString();
											if(nameStr1.equals(nameStr2)){
												// The toggle uses the same 18-character threshold as
												// the initial display, so short names stay unchanged
												// on click.
												if(nameStr1.length()>18){
													String s1=nameStr1.substring(0,7);
													String s2=nameStr1.substring(nameStr1.length()-10,nameStr1.length());
													nameStr1=s1+"…"+s2;
													((TextView) v.findViewById(R.id.nameTextView)).setText(nameStr1);
												}
											}else{
												((TextView) v.findViewById(R.id.nameTextView)).setText(nameStr2);
											}
											
										}
									});
									// Appended after the fixed children, unlike the network rows,
									// which are inserted at a fixed index.
									diskio.addView(view);
									
									View lineview=LayoutInflater.from(getActivity()).inflate(R.layout.line_item_view, null);
									lineview.setId(0);
									diskio.addView(lineview);
								}
							} else{
								diskioRow.setVisibility(View.GONE);
								nodata6.setVisibility(View.VISIBLE);
							}
						}else{
							diskioRow.setVisibility(View.GONE);
							nodata6.setVisibility(View.VISIBLE);
						}
					}else{
						
						// this.diskio is the section header. The local diskio above is the table
						// inside it.
						this.diskio.setVisibility(View.GONE);
						diskioRow.setVisibility(View.GONE);
						nodata6.setVisibility(View.GONE);
					}
				} catch (Exception ex) {
					// The error is only logged. Views already updated keep their new values, and
					// later sections keep the previous response's content.
					ex.printStackTrace();
					CLog.e(TAG, "onRequestFinish-------错误信息：" + ex.toString());
				} finally{
					// Runs on every path past the isDestoryed check, including the early returns.
					// It clears the push text so the title update fires once, and ends the refresh
					// animation even after an error.
					PushMessageReceiver.content = "";
					refreshScrollView.onRefreshComplete();
				}
			}
	}
}
