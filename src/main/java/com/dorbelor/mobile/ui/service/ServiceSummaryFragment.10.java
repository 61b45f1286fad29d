package com.dorbelor.mobile.ui.service;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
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
import com.dorbelor.mobile.ui.DialogManager;
import com.dorbelor.mobile.ui.WarringFilterView;
import com.dorbelor.mobile.ui.widget.PullToRefreshScrollView;
import com.dorbelor.mobile.util.DateTimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This fragment shows the nginx summary figures and graphs and owns the date-range filter popup.
 */
@SuppressLint("SimpleDateFormat")
public class ServiceSummaryFragment extends Fragment implements View.OnClickListener, RequestCallback {

	private String startDay = "";
	private String endDay = "";
	
	PullToRefreshScrollView refreshScrollView = null;
	
	private WarringFilterView filterView = null;
	
	private LinearLayout apache_sum_Linea;
	private ImageView nodata_apache;


	
	/**
	 * 解析nginx摘要信息
	 */
	private void decodeNginx(JSONObject result, int statusCode) {
		try {
			// Only a 200 response updates the screen. Any other status leaves the previous content
			// in place.
			if (statusCode == 200) {
				JSONObject response = result.getJSONObject("response");
				JSONObject info;

				// The title is optional: a missing "info" object is caught here so the summary and
				// graphs are still filled.
				try {
					info = response.getJSONObject("info");
					((ServiceActivity) this.getActivity()).updateTitle(info.optString("task_name", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}

				JSONObject data = response.getJSONObject("data");
				// An empty data object hides the summary block and shows the no-data image. The
				// request figures below are still written.
				if (data.length() > 0) {
					apache_sum_Linea.setVisibility(View.VISIBLE);
					nodata_apache.setVisibility(View.GONE);
				} else {
					apache_sum_Linea.setVisibility(View.GONE);
					nodata_apache.setVisibility(View.VISIBLE);
				}

				JSONObject rqs = response.getJSONObject("rps");
				// A null avg or max shows a dash placeholder instead of a number.
				if (rqs.isNull("avg")) {
					((TextView) this.getView().findViewById(R.id.avgRequest))
					.setText("平均吞吐率\n" + "-");
				} else {
					((TextView) this.getView().findViewById(R.id.avgRequest))
					.setText("平均吞吐率\n" + rqs.getString("avg") + "reqs/s");
				}
				if (rqs.isNull("max")) {
					((TextView) this.getView().findViewById(R.id.maxRequest))
					.setText("最大吞吐率\n" + "-");
				} else {
					((TextView) this.getView().findViewById(R.id.maxRequest))
					.setText("最大吞吐率\n" + rqs.getString("max")
							+ "reqs/s");
				}

				JSONObject curr_rqs = response.getJSONObject("curr_reqs");
				if (curr_rqs.isNull("avg")) {
					((TextView) this.getView().findViewById(R.id.avgConnect))
					.setText("平均并发连接数\n" + "--");
				} else {
					((TextView) this.getView().findViewById(R.id.avgConnect))
					.setText("平均并发连接数\n" + curr_rqs.getString("avg"));
				}
				if (curr_rqs.isNull("max")) {
					((TextView) this.getView().findViewById(R.id.maxConnect))
					.setText("最大并发连接数\n" + "--");
				} else {
					((TextView) this.getView().findViewById(R.id.maxConnect))
					.setText("最大并发连接数\n" + curr_rqs.getString("max"));
				}

				// JSONObject.names() returns null for an object with no keys, so an empty data
				// object maps to an empty array and the loop below runs zero times.
				JSONArray names = (data.length() <= 0) ? new JSONArray() : data.names();

				Line rps_avg = new Line();
				Line curr_reqs_avg = new Line();
				Line writing_avg = new Line();
				Line reading_avg = new Line();
				Line waiting_avg = new Line();
				Line acceptsps_avg = new Line();
				
				// These arrays run parallel to the loop index and only feed the Y-axis ranges
				// below. s_K_avg1 holds writing_avg, s_R_avg1 reading_avg and s_W_avg1
				// waiting_avg.
				float[] rps_avg1 = new float[names.length()];
				float[] curr_reqs_avg1 = new float[names.length()];
				float[] s_K_avg1 = new float[names.length()];
				float[] s_R_avg1 = new float[names.length()];
				float[] s_W_avg1 = new float[names.length()];
				float[] acceptsps_avg1 = new float[names.length()];

				for (int idx = 0; idx < names.length(); idx++) {
					String date = names.getString(idx);
					// Every key of data must be a numeric timestamp; a non-numeric key throws here
					// and the outer catch abandons the rest of the decode, leaving the graphs
					// unchanged.
					Long timeStemp = Long.parseLong(date);
					JSONObject curData = data.getJSONObject(date);
					date = curData.getString("time_str");
					// A bucket whose "data" is JSON null still gets a point in every line, with -1
					// as its value and "-1" as its label text.
					curData = !curData.isNull("data") ? curData.getJSONObject("data") : null;
					LinePoint p5 = new LinePoint();
					LinePoint p = new LinePoint();
					p.setX(timeStemp);
					p.setName(date);
					p.setY(curData == null ? -1f : (float) curData.getDouble("acceptsps_avg"));
					p.setYStr(curData == null ? "-1" : curData.getString("acceptsps_avg"));
					acceptsps_avg.addPointSorted(p);
					acceptsps_avg1[idx] = curData == null ? -1f : (float) curData.getDouble("acceptsps_avg");

					LinePoint p1 = new LinePoint();
					p1.setX(timeStemp);
					p1.setName(date);
					p1.setY(curData == null ? -1f : (float) curData.getDouble("writing_avg"));
					p1.setYStr(curData == null ? "-1" : curData.getString("writing_avg"));
					writing_avg.addPointSorted(p1);
					s_K_avg1[idx] = curData == null ? -1f : (float) curData.getDouble("writing_avg");

					LinePoint p2 = new LinePoint();
					p2.setX(timeStemp);
					p2.setName(date);
					p2.setY(curData == null ? -1f : (float) curData.getDouble("reading_avg"));
					p2.setYStr(curData == null ? "-1" : curData.getString("reading_avg"));
					reading_avg.addPointSorted(p2);
					s_R_avg1[idx] = curData == null ? -1f : (float) curData.getDouble("reading_avg");
					
					LinePoint p3 = new LinePoint();
					p3.setX(timeStemp);
					p3.setName(date);
					p3.setY(curData == null ? -1f : (float) curData.getDouble("waiting_avg"));
					p3.setYStr(curData == null ? "-1" : curData.getString("waiting_avg"));
					waiting_avg.addPointSorted(p3);
					s_W_avg1[idx] = curData == null ? -1f : (float) curData.getDouble("waiting_avg");

					LinePoint p4 = new LinePoint();
					p4.setX(timeStemp);
					p4.setName(date);
					p4.setY(curData == null ? -1f : (float) curData.getDouble("rps_avg"));
					p4.setYStr(curData == null ? "-1" : curData.getString("rps_avg"));
					rps_avg.addPointSorted(p4);
					rps_avg1[idx] = curData == null ? -1f : (float) curData.getDouble("rps_avg");

					p5 = new LinePoint();
					p5.setX(timeStemp);
					p5.setName(date);
					p5.setY(curData == null ? -1f : (float) curData.getDouble("curr_reqs_avg"));
					p5.setYStr(curData == null ? "-1" : curData.getString("curr_reqs_avg"));
					curr_reqs_avg.addPointSorted(p5);
					curr_reqs_avg1[idx] = curData == null ? -1f : (float) curData.getDouble("curr_reqs_avg");
				}

				TextLineGraph graph = (TextLineGraph) this.getView().findViewById(R.id.requestGraph);
				// Lines are cleared first so that a repeated decode replaces the series instead of
				// stacking a second copy on the graph.
				graph.removeAllLines();
				rps_avg.setColor(Color.parseColor("#B0D546"));
				rps_avg.setName("吞吐率(每秒处理请求数，reqs/s)");
				graph.addLine(rps_avg);
				graph.setRangeY(0, Caculator.Change(Caculator.Max(rps_avg1)));
				
				graph = (TextLineGraph) this.getView().findViewById(R.id.connectGraph);
				graph.removeAllLines();
				curr_reqs_avg.setColor(Color.parseColor("#B0D546"));
				curr_reqs_avg.setName("并发连接数");
				graph.addLine(curr_reqs_avg);
				graph.setRangeY(0, Caculator.Change(Caculator.Max(curr_reqs_avg1)));
				
				graph = (TextLineGraph) this.getView().findViewById(R.id.connectDetailGraph);
				graph.removeAllLines();
				reading_avg.setColor(Color.parseColor("#B0D546"));
				reading_avg.setName("读取请求数(reading)");
				graph.addLine(reading_avg);
				writing_avg.setColor(Color.parseColor("#CEFFFF"));
				writing_avg.setName("处理请求和发送相应(writing)");
				graph.addLine(writing_avg);
				waiting_avg.setColor(Color.parseColor("#1A97D9"));
				waiting_avg.setName("持久连接数(waiting)");
				graph.addLine(waiting_avg);
				// The three connection-detail lines share one axis, so the range is taken from the
				// largest of their three maxima.
				float[] temp = {Caculator.Max(s_R_avg1),Caculator.Max(s_K_avg1),Caculator.Max(s_W_avg1)};
				graph.setRangeY(0, Caculator.Change(Caculator.Max(temp)));
	
				
				graph = (TextLineGraph) this.getView().findViewById(R.id.nginxDetailGraph);
				graph.removeAllLines();
				acceptsps_avg.setColor(Color.parseColor("#B0D546"));
				acceptsps_avg.setName("平均每个连接处理请求数");
				graph.addLine(acceptsps_avg);
				graph.setRangeY(0, Caculator.Change(Caculator.Max(acceptsps_avg1)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e("ServiceSummaryFragment", "decodeNginx------错误信息："
					+ e.toString());
		}
	}
	private void setFilterButton(boolean isShow) {
	}

	/**
	 * Handles the filter button and the filter popup's ok and cancel buttons.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filterButton:
			try {
				// The popup is only opened when none is showing. The filter view is built once and
				// reused, and its ok and cancel buttons route back into this onClick.
				if (!((ServiceActivity) this.getActivity()).getPopupViewState()) {
					ServiceActivity activity = (ServiceActivity) this
							.getActivity();
						if (filterView == null) {
							filterView = new WarringFilterView(this
									.getActivity(), startDay, endDay);

							View filterView1 = filterView.getView();
							Button cancleButton = (Button) filterView1
									.findViewById(R.id.cancelButton);
							cancleButton.setOnClickListener(this);
							Button okButton = (Button) filterView1
									.findViewById(R.id.okButton);
							okButton.setOnClickListener(this);
						} else {
							// A reused filter view is reset to the last applied range, so edits
							// that were cancelled are not kept.
							filterView.setDate(startDay, endDay);
						}

						activity.popupView(filterView.getView(),
								 v.getHeight());
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e("ServiceSummaryFragment", "onClick-----R.id.filterButton-----错误信息："
						+ e.toString());
			}
			break;
		case R.id.okButton:
			try {
				ServiceActivity activity = (ServiceActivity) this
						.getActivity();
				// Only the start date is validated. It is converted from dots to dashes and given
				// a midnight time before the check. The okButton lives inside filterView, so
				// filterView is already set when this branch runs.
				if (DateTimeUtil.isValidDateTime(filterView.getStartDate()
						.replace(".", "-") + " 00:00:00")) {
					startDay = filterView.getStartDate();
					endDay = filterView.getEndDate();
					
					((TextView) this.getView().findViewById(R.id.infoTextView))
							.setText(startDay + " - " + endDay);
					
					// If a refresh is already in progress, the data is loaded directly instead of
					// starting the refresh state again.
					if (refreshScrollView.isRefreshing()) {
						loadingData(this.getView());
					} else {
						refreshScrollView.setRefreshing();
					}
					
					activity.popupView(null, 0);
				} else {
					DialogManager dm = new DialogManager(this.getActivity());
					String content = this.getActivity().getResources()
							.getString(R.string.filter_view_dialog_content);
					// The dialog text carries an "@" placeholder that is filled with the rejected
					// start date in dash form.
					dm.showFilterViewDialog(content.replace("@", filterView
							.getStartDate().replace(".", "-")));
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e("ServiceSummaryFragment",
						"onClick-----R.id.okButton-----错误信息：" + e.toString());
			}
			break;
		case R.id.cancelButton:
			try {
				ServiceActivity activity = (ServiceActivity) this
						.getActivity();
				activity.popupView(null, 0);
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e("ServiceSummaryFragment",
						"onClick-----R.id.cancelButton-----错误信息：" + e.toString());
			}
			break;
		}
	}
	
	
}
