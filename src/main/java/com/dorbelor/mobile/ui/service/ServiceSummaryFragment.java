/*
 * Shows the monitoring summary for one service. The type comes from the hosting ServiceActivity.
 * onCreateView inflates one of several layouts and binds its container, no-data image, date label,
 * filter button and pull-to-refresh view. It then shows a progress dialog and calls setRefreshing
 * half a second later. A refresh runs loadingData, which turns the startDay/endDay strings into
 * epoch-second bounds and starts a ServiceInfoRequest with this fragment as the callback.
 * onRequestFinish closes the dialog and the pull indicator, handles states 9999, 206 and 207, and
 * otherwise routes the JSON to the decoder for the same type string. Each decoder fills header
 * TextViews, turns every sample under response.data into LinePoints, and sets each TextLineGraph's
 * Y range through Caculator. The filter popup rewrites startDay and endDay, which the label, the
 * popup and loadingData all share, and isDestoryed keeps late replies away from views.
 */
package com.dorbelor.mobile.ui.service;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.PushMessageReceiver;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.bean.Caculator;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.ServiceInfoRequest;
import com.dorbelor.mobile.ui.DialogManager;
import com.dorbelor.mobile.ui.WarringFilterView;
import com.dorbelor.mobile.ui.widget.CustomProgressDialog;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshScrollView;
import com.dorbelor.mobile.util.DateTimeUtil;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LinePoint;
import com.echo.holographlibrary.TextLineGraph;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务概览
 * 
 * Summary screen for a monitored service. Responses arrive through RequestCallback and are decoded
 * into header text and line graphs.
 * <p>
 * Service summary screen, including the Tomcat monitoring info labels and charts.
 * <p>
 * Summary fragment for a monitored service. For Redis it fills the summary
 * text views and draws the history line graphs.
 * <p>
 * Shows a monitored service's summary figures and trend graphs. View ids named after other
 * services (MongoDB_*, Tomcat_*, etc.) hold Memcache fields here.
 * <p>
 * Fragment showing an IIS service summary: header fields plus two fixed five-series graphs and
 * four graphs with one line per site.
 * <p>
 * This fragment shows the nginx summary figures and graphs and owns the date-range filter popup.
 * <p>
 * The date patterns here are built without an explicit Locale, so they format and parse using the
 * default locale.
 * The date pattern is numeric only, so the default locale is accepted here.
 */
@SuppressLint("SimpleDateFormat")
public class ServiceSummaryFragment extends Fragment implements
		View.OnClickListener, RequestCallback {

	private static final String TAG = "ServiceSummaryFragment";
	// Average processing time
	private TextView Tomcat_processing_time;
	// Request rate
	private TextView Tomcat_request;
	/**
	 * Shown only when the response holds no samples. It must be initialised before decodeMongoDB
	 * runs.
	 * Shown in place of the charts when a 200 response has empty data.
	 */
	private ImageView nodata;
	/**
	 * No-data image for the apache, nginx, lighttpd and fallback layouts, which pair it with
	 * apache_sum_Linea. The tomcat, mongodb, redis, iis, memcache and sqlserver layouts use nodata
	 * with Tomcat_Lina_all instead, so each decoder touches only the pair its type's branch in
	 * onCreateView bound; the other pair's fields stay null for that screen.
	 */
	private ImageView nodata_apache;
	/** Tomcat charts. */
	/**
	 * Container for the summary views. It is hidden when there is no data and shown when samples
	 * arrive.
	 * Holds all summary and graph content. It is shown when the response carries samples and
	 * hidden otherwise, always the opposite of nodata.
	 * Container for every chart and header field. It is visible only while the last 200 response
	 * carried data.
	 */
	private LinearLayout Tomcat_Lina_all;
	/**
	 * Apache服务概览显示
	 */
	private LinearLayout apache_sum_Linea;

	// Network IO
	private TextView netI;

	/**
	 * Start of the query range as a yyyy.MM.dd string. onCreate sets it to the current day, the
	 * popup's ok button replaces it, and loadingData appends a dotted midnight time to it before
	 * parsing. The dotted form matters: the ok handler turns the dots into dashes for validation.
	 */
	private String startDay = "";
	/**
	 * End of the query range in the same yyyy.MM.dd form. loadingData extends it to 23.59.59, so
	 * the last chosen day is covered up to its final second.
	 */
	private String endDay = "";

	/**
	 * Bound in every branch of onCreateView, so the delayed setRefreshing, the ok handler and
	 * onRequestFinish can all use it without a null check. Its refresh listener calls loadingData,
	 * and onRequestFinish calls onRefreshComplete on it for every reply that gets past the
	 * destroyed check.
	 */
	PullToRefreshScrollView refreshScrollView = null;

	/**
	 * Created on the first filter-button tap and kept for later taps. The ok branch of onClick
	 * reads both picked dates from it, and ok and cancel can only be tapped once it exists,
	 * because those buttons live inside its view.
	 */
	private WarringFilterView filterView = null;

	/**
	 * Formats the lighttpd last-check time as dotted date plus colon-separated time. Unlike the
	 * range patterns, it keeps colons because it is only displayed and never parsed back.
	 */
	SimpleDateFormat dfe = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

	/**
	 * Read first thing by onRequestFinish. onDestroyView sets it, and so does a 206 or 207 reply,
	 * so any reply arriving afterwards returns without touching views. onCreateView clears it
	 * again when a new view is built.
	 */
	boolean isDestoryed = false;
	/**
	 * Only the tomcat branch stores its button here. Every other branch wires a local Button, so
	 * this field stays null for those service types.
	 */
	private Button filterButton;
	private boolean isFilterExpand = false;

	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * load cycle gets its own dialog instance.
	 */
	private CustomProgressDialog progressDialog = null;

	/**
	 * Holds the most recent ServiceInfoRequest. loadingData replaces it on every load, and no code
	 * here cancels or checks an earlier request before doing so.
	 */
	ServiceInfoRequest request = null;

	/**
	 * Both bounds start as the same formatted current date, so the first query covers exactly one
	 * day. The rest of the class depends on this yyyy.MM.dd shape when it appends times or swaps
	 * separators.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Formats in the default locale and time zone. The result must stay dotted, because
		// loadingData parses it with a dotted time appended and the ok handler replaces dots with
		// dashes.
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
		Date currentDate = new Date();
		startDay = df.format(currentDate);
		endDay = df.format(currentDate);

	}

	/**
	 * Builds the view for the service type string reported by ServiceActivity. Each branch
	 * inflates its layout and binds only the widgets its decoder later reads: the container, the
	 * no-data image, the date label and the refresh view. It also sets this fragment as the filter
	 * button's listener. An unrecognised type falls to the last branch, which reuses the lighttpd
	 * layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		// Cleared because a fragment can get a new view after onDestroyView set the flag. Left
		// set, every reply to the new view's loads would be dropped at the top of onRequestFinish.
		isDestoryed = false;
		// The cast assumes the host is a ServiceActivity; any other host throws ClassCastException
		// here, before a view exists. The type string is compared with equals, so a null type
		// would throw NullPointerException.
		ServiceActivity activity = (ServiceActivity) getActivity();
		// 判断点击的服务类型
		if (activity.getServiceType().equals("tomcat")) {
			// Tomcat is the only type that binds netI, Tomcat_request and Tomcat_processing_time.
			// decodeTomcat writes graph titles into these three views, so a layout change must
			// keep those ids.
			rootView = inflater.inflate(R.layout.service_summary_fragment,
					container, false);
			// Set up the filter view.

			Tomcat_Lina_all = (LinearLayout) rootView
					.findViewById(R.id.Tomcat_Lina_all);

			// Stored in the field, unlike the other branches, which keep their button in a local
			// variable.
			filterButton = (Button) rootView.findViewById(R.id.filterButton);
			filterButton.setOnClickListener(this);
			// The no-data image gets its drawable once here. Decoders afterwards only toggle its
			// visibility against the container.
			nodata = (ImageView) rootView
					.findViewById(R.id.service_nodataImage);
			nodata.setImageResource(R.drawable.nodata);
			netI = (TextView) rootView.findViewById(R.id.net);
			Tomcat_request = (TextView) rootView
					.findViewById(R.id.Tomcat_request);
			Tomcat_processing_time = (TextView) rootView
					.findViewById(R.id.Tomcat_processing_time);

			// The label shows the range as "start - end". The ok handler rewrites it in exactly
			// this format when the range changes.
			TextView infoTextView = (TextView) rootView
					.findViewById(R.id.infoTextView);
			infoTextView.setText(startDay + " - " + endDay);

			// Every branch binds a view with this id, so each layout must contain a
			// PullToRefreshScrollView called refreshScrollView.
			refreshScrollView = (PullToRefreshScrollView) rootView
					.findViewById(R.id.refreshScrollView);

			// The listener calls loadingData for both a user pull and the programmatic
			// setRefreshing after inflation. The dates come from the fields, so the current range
			// is always used, whatever state the view is in.
			refreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {

							loadingData(getView());
						}
					});

		} else if (activity.getServiceType().equals("apache")) {
			// Apache binds apache_sum_Linea and nodata_apache instead of Tomcat_Lina_all and
			// nodata. decodeApache reads only this pair plus ids it looks up at decode time.
			rootView = inflater.inflate(R.layout.apache_summary_fragment,
					container, false);

			// Set up the filter view.

			Button filterButton = (Button) rootView
					.findViewById(R.id.filterButton);
			filterButton.setOnClickListener(this);

			TextView infoTextView = (TextView) rootView
					.findViewById(R.id.infoTextView);
			infoTextView.setText(startDay + " - " + endDay);

			// Same drawable as nodata, but a different id: apache_nodataImage belongs to the
			// apache-style layouts.
			nodata_apache = (ImageView) rootView
					.findViewById(R.id.apache_nodataImage);
			nodata_apache.setImageResource(R.drawable.nodata);

			apache_sum_Linea = (LinearLayout) rootView
					.findViewById(R.id.apache_sum_Linea);

			refreshScrollView = (PullToRefreshScrollView) rootView
					.findViewById(R.id.refreshScrollView);

			refreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {

							loadingData(getView());
						}
					});

		} else if (activity.getServiceType().equals("mongodb")) {
			// MongoDB reuses the Tomcat-named container and no-data fields. Its layout supplies
			// the MongoDB_* text views and the graph ids that decodeMongoDB finds through
			// getView() when a reply arrives.
			rootView = inflater.inflate(R.layout.mongodb_summary_fragment,
					container, false);

			Tomcat_Lina_all = (LinearLayout) rootView
					.findViewById(R.id.Tomcat_Lina_all);
			Button filterButton = (Button) rootView
					.findViewById(R.id.filterButton);
			nodata = (ImageView) rootView
					.findViewById(R.id.service_nodataImage);
			nodata.setImageResource(R.drawable.nodata);
			filterButton.setOnClickListener(this);

			TextView infoTextView = (TextView) rootView
					.findViewById(R.id.infoTextView);
			infoTextView.setText(startDay + " - " + endDay);

			refreshScrollView = (PullToRefreshScrollView) rootView
					.findViewById(R.id.refreshScrollView);

			refreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {

							loadingData(getView());
						}
					});

		} else if (activity.getServiceType().equals("redis")) {
			// Redis binds the same container pair as MongoDB. decodeRedis looks up its text views
			// and graphs by id at decode time, so this layout must hold every id that method uses.
			rootView = inflater.inflate(R.layout.redis_summary_fragment,
					container, false);

			// Set up the filter view.
			Tomcat_Lina_all = (LinearLayout) rootView
					.findViewById(R.id.Tomcat_Lina_all);
			Button filterButton = (Button) rootView
					.findViewById(R.id.filterButton);
			nodata = (ImageView) rootView
					.findViewById(R.id.service_nodataImage);
			nodata.setImageResource(R.drawable.nodata);
			filterButton.setOnClickListener(this);

			TextView infoTextView = (TextView) rootView
					.findViewById(R.id.infoTextView);
			infoTextView.setText(startDay + " - " + endDay);

			refreshScrollView = (PullToRefreshScrollView) rootView
					.findViewById(R.id.refreshScrollView);

			refreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {

							loadingData(getView());
						}
					});

		} else if (activity.getServiceType().equals("nginx")) {
			// nginx uses the apache container pair. Its layout must also contain nginxDetailGraph,
			// which only decodeNginx looks up.
			rootView = inflater.inflate(R.layout.nginx_summary_fragment,
					container, false);
			// Set up the filter view.

			Button filterButton = (Button) rootView
					.findViewById(R.id.filterButton);
			filterButton.setOnClickListener(this);

			TextView infoTextView = (TextView) rootView
					.findViewById(R.id.infoTextView);
			infoTextView.setText(startDay + " - " + endDay);

			nodata_apache = (ImageView) rootView
					.findViewById(R.id.apache_nodataImage);
			nodata_apache.setImageResource(R.drawable.nodata);

			apache_sum_Linea = (LinearLayout) rootView
					.findViewById(R.id.apache_sum_Linea);

			refreshScrollView = (PullToRefreshScrollView) rootView
					.findViewById(R.id.refreshScrollView);

			refreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {

							loadingData(getView());
						}
					});

		} else if (activity.getServiceType().equals("iis")) {
			// The inflated layout's name is spelled differently from the type string; only the
			// exact type string "iis" selects this branch.
			rootView = inflater.inflate(R.layout.iss_summary_fragment,
					container, false);
			Tomcat_Lina_all = (LinearLayout) rootView
					.findViewById(R.id.Tomcat_Lina_all);
			// Set up the filter view.
			Button filterButton = (Button) rootView
					.findViewById(R.id.filterButton);
			nodata = (ImageView) rootView
					.findViewById(R.id.service_nodataImage);
			nodata.setImageResource(R.drawable.nodata);
			filterButton.setOnClickListener(this);

			TextView infoTextView = (TextView) rootView
					.findViewById(R.id.infoTextView);
			infoTextView.setText(startDay + " - " + endDay);

			refreshScrollView = (PullToRefreshScrollView) rootView
					.findViewById(R.id.refreshScrollView);

			refreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {
							loadingData(getView());
						}
					});
		} else if (activity.getServiceType().equals("memcache")) {

			System.out.println("---------memcache");
			// Memcache also uses Tomcat_Lina_all and nodata. Its layout must additionally hold the
			// avg_Link_customer_num1 and max_Link_customer_num1 views that decodeMemcache writes
			// the per-second write figures into.
			rootView = inflater.inflate(R.layout.memcache_summary_fragment,
					container, false);
			Tomcat_Lina_all = (LinearLayout) rootView
					.findViewById(R.id.Tomcat_Lina_all);
			// Set up the filter view.
			Button filterButton = (Button) rootView
					.findViewById(R.id.filterButton);
			nodata = (ImageView) rootView
					.findViewById(R.id.service_nodataImage);
			nodata.setImageResource(R.drawable.nodata);
			filterButton.setOnClickListener(this);

			TextView infoTextView = (TextView) rootView
					.findViewById(R.id.infoTextView);
			infoTextView.setText(startDay + " - " + endDay);

			refreshScrollView = (PullToRefreshScrollView) rootView
					.findViewById(R.id.refreshScrollView);

			refreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {
							loadingData(getView());
						}
					});
		} else if (activity.getServiceType().equals("lighttpd")) {

			// lighttpd uses the apache container pair. Its layout also carries MongoDB_PCport_View
			// and MongoDB_VersionView, which decodeLighttpd fills with the last check time and
			// status.
			rootView = inflater.inflate(R.layout.lighttpd_summary_fragment,
					container, false);
			// Set up the filter view.

			Button filterButton = (Button) rootView
					.findViewById(R.id.filterButton);
			filterButton.setOnClickListener(this);

			TextView infoTextView = (TextView) rootView
					.findViewById(R.id.infoTextView);
			infoTextView.setText(startDay + " - " + endDay);

			nodata_apache = (ImageView) rootView
					.findViewById(R.id.apache_nodataImage);
			nodata_apache.setImageResource(R.drawable.nodata);

			apache_sum_Linea = (LinearLayout) rootView
					.findViewById(R.id.apache_sum_Linea);

			refreshScrollView = (PullToRefreshScrollView) rootView
					.findViewById(R.id.refreshScrollView);

			refreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {

							loadingData(getView());
						}
					});
		} else if (activity.getServiceType().equals("sqlserver")) {
			// SQL Server uses the Tomcat container pair. decodeSqlserver also writes
			// serviceNameView and jvmMaxMemView, so this layout must contain both ids.
			rootView = inflater.inflate(R.layout.sqlserver_summary_fragment,
					container, false);
			// Set up the filter view.
			Tomcat_Lina_all = (LinearLayout) rootView
					.findViewById(R.id.Tomcat_Lina_all);
			Button filterButton = (Button) rootView
					.findViewById(R.id.filterButton);
			nodata = (ImageView) rootView
					.findViewById(R.id.service_nodataImage);
			nodata.setImageResource(R.drawable.nodata);
			filterButton.setOnClickListener(this);

			TextView infoTextView = (TextView) rootView
					.findViewById(R.id.infoTextView);
			infoTextView.setText(startDay + " - " + endDay);

			refreshScrollView = (PullToRefreshScrollView) rootView
					.findViewById(R.id.refreshScrollView);

			refreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {
							loadingData(getView());
						}
					});
		} else {
			// Any type not matched above gets the lighttpd layout. onRequestFinish has no decoder
			// for such a type, so a successful reply only closes the dialog and the pull
			// indicator.
			rootView = inflater.inflate(R.layout.lighttpd_summary_fragment,
					container, false);

			// Set up the filter view.
			Button filterButton = (Button) rootView
					.findViewById(R.id.filterButton);
			filterButton.setOnClickListener(this);

			TextView infoTextView = (TextView) rootView
					.findViewById(R.id.infoTextView);
			infoTextView.setText(startDay + " - " + endDay);

			nodata_apache = (ImageView) rootView
					.findViewById(R.id.apache_nodataImage);
			nodata_apache.setImageResource(R.drawable.nodata);

			apache_sum_Linea = (LinearLayout) rootView
					.findViewById(R.id.apache_sum_Linea);

			refreshScrollView = (PullToRefreshScrollView) rootView
					.findViewById(R.id.refreshScrollView);

			refreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {
							loadingData(getView());
						}
					});
		}

		// The message is applied only when the dialog is first created. The first onRequestFinish
		// call closes the dialog, even when that reply is ignored.
		startProgressDialog("");

		// Trigger the pull-to-refresh shortly after the view is built, which starts the first load.
		Handler handler = new Handler();
		// Handler() binds to the Looper of the thread running onCreateView. refreshScrollView is
		// read when the Runnable fires, 500 ms later, so it refers to whichever view the most
		// recent onCreateView bound.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshScrollView.setRefreshing();
			}

		}, 500);

		return rootView;
	}
	
	
	/**
	 * Creates a dialog only when none is held. A second call while one is open shows the same
	 * dialog again and ignores the new message; show is called on every invocation.
	 */
	private void startProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(msg);
		}

		progressDialog.show();
	}

	/**
	 * Nulling after dismiss makes the next startProgressDialog build a fresh dialog. Calling this
	 * with no dialog held does nothing.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onDestroyView() {
		isDestoryed = true;
		super.onDestroyView();
	}

	/**
	 * Turns the yyyy.MM.dd range into epoch-second strings and starts a ServiceInfoRequest for the
	 * activity's service id and type, with this fragment as the callback. Parsing uses the default
	 * time zone, so the bounds are local midnight and local 23:59:59. For a one-day range, end
	 * minus start is 86399. For a three-day range it is 3 × 86400 − 1 = 259199, provided no clock
	 * change falls inside the range.
	 */
	private void loadingData(View view) {

		// 加载数据:
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss");

		// If parsing fails, these stay empty strings. The error is logged and the request is still
		// sent with the empty values.
		String dateStart = "";
		String dateEnd = "";

		try {
			// The dotted time " 00.00.00" matches the HH.mm.ss part of the pattern. getTime() is
			// in milliseconds; integer division by 1000 drops the remainder, and concatenating ""
			// turns the long into its decimal text.
			dateStart = df.parse(startDay + " 00.00.00").getTime() / 1000 + "";
			// Using the last second of the day makes the end day count in full. With 00.00.00
			// here, a one-day range would span zero seconds.
			dateEnd = df.parse(endDay + " 23.59.59").getTime() / 1000 + "";
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e("ServiceSummaryFragment", "loadingData------错误信息："
					+ e.toString());
		}

		ServiceActivity activity = (ServiceActivity) getActivity();
		// A new request object is made for each load, and the previous one in the field is simply
		// replaced. Results come back through onRequestFinish because this fragment is passed as
		// the callback.
		request = new ServiceInfoRequest();
		request.doAsyncRequest(activity.getServiceId(),
				activity.getServiceType(), dateStart, dateEnd, this);

	}

    /**
     * 为通信类返回的数据做分类解析
     */
    @Override
    public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
        // The dialog is closed before the destroyed check, so it is dismissed even when the reply
        // itself is ignored.
        stopProgressDialog();
        // Set by onDestroyView or by an earlier 206/207 reply; once set, every later reply stops
        // here.
        if (isDestoryed) {
            return;
        }
        try {
            // A static field on PushMessageReceiver is cleared for every reply that gets past the
            // destroyed check, whatever its state.
            PushMessageReceiver.content = "";
            // The pull indicator is released for every state, before the state decides what else
            // to do. This is what lets the next pull or setRefreshing start a new load.
            refreshScrollView.onRefreshComplete();
            // State 9999 shows the reply's message as a short toast and leaves the views
            // unchanged. A reply without "message" throws at getString; the exception is only
            // logged.
            if (state == 9999) {
                CLog.v("ServiceSummaryFragment", "onRequestFinish--------state:9999------message:" + result.getString("message"));
                MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
            } else if (state == 206) {
                // States 206 and 207 are handled identically. The flag is set first so no later
                // reply redraws, then exitDialog gets the message, or an empty string when the
                // reply has none.
                isDestoryed = true;
                ((ServiceActivity) getActivity()).exitDialog(result.optString("message", ""));
            } else if (state == 207) {
                isDestoryed = true;
                ((ServiceActivity) getActivity()).exitDialog(result.optString("message", ""));
            } else {
                // Any other state goes to the decoder matching the type string, and each decoder
                // draws only when the state is 200. The chain mirrors onCreateView, except that a
                // type missing from both lists gets the lighttpd layout there but no decoder here.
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
            // An exception from the branches above, such as a missing activity or a bad cast, is
            // printed and logged. It does not propagate to the request code that called back.
            e.printStackTrace();
            CLog.e("ServiceSummaryFragment", "onRequestFinish------错误信息：" + e.toString());
        }

    }

	private void setFilterButton(boolean isShow) {
	}

	/**
	 * Handles the filter button and the filter popup's ok and cancel buttons.
	 */
	@Override
	public void onClick(View v) {
		// One listener serves three buttons: the screen's filter button, and the popup's ok and
		// cancel buttons, which are wired to this fragment when the popup is first built.
		switch (v.getId()) {
		case R.id.filterButton:
			try {
				// The popup opens only when the activity reports none showing, so extra taps while
				// it is open do nothing.
				if (!((ServiceActivity) this.getActivity()).getPopupViewState()) {
					ServiceActivity activity = (ServiceActivity) this
							.getActivity();
						// Built once with the current range and its ok/cancel buttons pointed at
						// this fragment. Later taps call setDate instead, so the popup starts from
						// the range in use, not from an earlier choice that was never confirmed.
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
							filterView.setDate(startDay, endDay);
						}

						// popupView gets the popup's view and the tapped button's height. Ok and
						// cancel later close it with popupView(null, 0).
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
				// Only the start date is checked. Its dots become dashes and a midnight time is
				// appended, giving the "yyyy-MM-dd 00:00:00" shape passed to isValidDateTime. The
				// end date is copied as given.
				if (DateTimeUtil.isValidDateTime(filterView.getStartDate()
						.replace(".", "-") + " 00:00:00")) {
					// Both bounds change together, so the label, the next popup opening and
					// loadingData all see the same new range.
					startDay = filterView.getStartDate();
					endDay = filterView.getEndDate();
					
					((TextView) this.getView().findViewById(R.id.infoTextView))
							.setText(startDay + " - " + endDay);
					
					// If the pull indicator is already showing, loadingData is called directly so
					// the new range is requested at once. Otherwise setRefreshing is used, as
					// after inflation.
					if (refreshScrollView.isRefreshing()) {
						loadingData(this.getView());
					} else {
						refreshScrollView.setRefreshing();
					}
					
					// The popup is closed only for a valid start date. The invalid branch leaves
					// it open and shows a dialog instead.
					activity.popupView(null, 0);
				} else {
					// The message is the filter_view_dialog_content string with every "@" replaced
					// by the dashed start date.
					DialogManager dm = new DialogManager(this.getActivity());
					String content = this.getActivity().getResources()
							.getString(R.string.filter_view_dialog_content);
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
				// Closes the popup without touching startDay or endDay. The next tap reopens it
				// through setDate with the range still in use.
				activity.popupView(null, 0);
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e("ServiceSummaryFragment",
						"onClick-----R.id.cancelButton-----错误信息：" + e.toString());
			}
			break;
		}
	}

    /**
     * Decodes the Tomcat monitoring response and redraws all Tomcat charts.
     */
    public void decodeTomcat(JSONObject o, int handCode) {
        try {
            // Only a 200 reply is decoded; any other state leaves the screen as it was.
            if (handCode == 200) {
                // response must contain a data object mapping sample keys to objects with time_str
                // and data, and an info object with the header fields. If either is missing,
                // getJSONObject throws and the decode stops before the title is updated.
                JSONObject res = o.getJSONObject("response");
                JSONObject data = res.getJSONObject("data");
                JSONObject info = res.getJSONObject("info");

                ((ServiceActivity) getActivity()).updateTitle(info.optString("task_name", ""));

                // A non-empty data object shows the container, the header and the graphs. An empty
                // one hides the container and shows nodata instead.
                if (data.length() > 0) {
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

                    // nodata is hidden only after all seven getString calls on info have
                    // succeeded. A missing info key throws first, so the container may already be
                    // visible while nodata keeps its previous state.
                    nodata.setVisibility(View.GONE);
                    // Nine series: free memory, maximum, current and busy threads, processing
                    // time, request and error rates, and bytes received and sent.
                    Line l_mem = new Line();
                    Line l_max = new Line();
                    Line l_cur = new Line();
                    Line l_cur_b = new Line();
                    Line l_average_time = new Line();
                    Line l_request = new Line();
                    Line l_err = new Line();
                    Line l_in = new Line();
                    Line l_out = new Line();

                    // names() returns null for an empty JSONObject, hence the empty-array default.
                    // Inside this branch data is non-empty, so the keys always come from names().
                    JSONArray ckeys = new JSONArray();
                    if (data.length() > 0) {
                        ckeys = data.names();
                    }
                    // One float array per series, indexed by position in ckeys. They are kept
                    // beside the lines only to compute each graph's Y top through Caculator.
                    float[] mx_max = new float[ckeys.length()];
                    float[] mx_cur = new float[ckeys.length()];
                    float[] mx_cur_b = new float[ckeys.length()];
                    float[] mx_mem = new float[ckeys.length()];
                    float[] mx_av = new float[ckeys.length()];
                    float[] mx_re_c = new float[ckeys.length()];
                    float[] mx_er_c = new float[ckeys.length()];
                    float[] mx_in = new float[ckeys.length()];
                    float[] mx_out = new float[ckeys.length()];

                    // First pass over the samples: it fills every mx_ array. A missing or
                    // JSON-null "data" gives -1 for every series at that sample.
                    for (int i = 0; i < ckeys.length(); i++) {
                        String key = ckeys.getString(i);
                        JSONObject chartobt = data.getJSONObject(key);
                        // The value is discarded, but getString still throws when time_str is
                        // missing, which aborts the decode before any graph is drawn.
                        chartobt.getString("time_str");
                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // either case makes this sample a -1 placeholder in all nine series.
                        if (!chartobt.isNull("data")) {
                            // 避免出现根本没收到数据的坐标点
                            chartobt = chartobt.getJSONObject("data");
                        } else {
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

                    // Second pass: builds one LinePoint per series per sample. The key parsed as a
                    // long is X, time_str is the name, the float value is Y and its JSON text is
                    // YStr. The mx_ arrays are written again with the same values as in the first
                    // pass.
                    for (int i = 0; i < ckeys.length(); i++) {
                        String key = ckeys.getString(i);
                        // Sample keys must be decimal longs. A non-numeric key throws
                        // NumberFormatException, and the whole decode is logged and abandoned with
                        // the graphs only partly updated.
                        Long longtime = Long.parseLong(key);

                        JSONObject chartobt = data.getJSONObject(key);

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
                            // getDouble throws when the field is missing or not numeric, so every
                            // sample with a data object must carry all nine fields.
                            p.setY(chartobt == null ? -1 : (float) chartobt.getDouble("free_memory_avg"));
                            // YStr carries the value as getString returns it, or "-1" for an empty
                            // sample, so the label on the point does not go through the float cast
                            // that Y does.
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
                            // Held in a local so Y and the mx_in entry come from a single
                            // getDouble call.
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
                    // removeAllLines is called on each graph before its new lines are added, in
                    // the same sequence on every decode, so a reload rebuilds the graph's series
                    // from this reply.
                    line1.removeAllLines();
                    l_mem.setColor(Color.parseColor("#B0D546"));
                    l_mem.setName("JVM可使用内存");
                    // The memory graph's top is Caculator.Change applied to Caculator.Max of the
                    // memory series. The same value picks the coordinate-line mode: below 10, for
                    // example 8, gives mode 0, and 10 or above gives mode 1.
                    float me = Caculator.Change(Caculator.Max(mx_mem));
                    if (me < 10) {
                        line1.setCoordinate_line(0);
                    } else {
                        line1.setCoordinate_line(1);
                    }

                    line1.addLine(l_mem);
                    // The range is set after the line is added, with 0 as the bottom. Every graph
                    // below follows the same order.
                    line1.setRangeY(0, me);
                    // 设置线程数
                    TextLineGraph line2 = (TextLineGraph) getView().findViewById(R.id.tomcateThreadGraph);
                    line2.removeAllLines();
                    l_max.setColor(Color.parseColor("#B0D546"));
                    l_max.setName("最大线程数");
                    // The thread graph always uses mode 1 and the net IO graph always mode 0. The
                    // processing-time and request graphs never call setCoordinate_line, so they
                    // keep whatever mode they already had.
                    line2.setCoordinate_line(1);
                    line2.addLine(l_max);

                    l_cur.setColor(Color.parseColor("#1A97D9"));
                    l_cur.setName("当前线程数");
                    line2.addLine(l_cur);

                    l_cur_b.setColor(Color.parseColor("#FC902A"));
                    l_cur_b.setName("当前繁忙线程数");
                    line2.addLine(l_cur_b);
                    // The three thread series share one axis, so their three Caculator.Max values
                    // go through Caculator.Max again before Caculator.Change gives the top.
                    float[] t = new float[3];
                    t[0] = Caculator.Max(mx_max);
                    t[1] = Caculator.Max(mx_cur);
                    t[2] = Caculator.Max(mx_cur_b);
                    line2.setRangeY(0, Caculator.Change(Caculator.Max(t)));

                    TextLineGraph line3 = (TextLineGraph) getView().findViewById(R.id.processTimeGraph);
                    line3.removeAllLines();
                    l_average_time.setColor(Color.parseColor("#B0D546"));
                    l_average_time.setName("平均处理时间");
                    // These titles are set here, not at inflate time, so they appear only after a
                    // reply that carries data.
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

                    // Requests and errors share one axis. Math.max picks the larger of the two
                    // series values before Caculator.Change; for example, 40 and 3 give 40.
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

                    // Received and sent bytes follow the same rule: the larger of their two
                    // values, passed to Caculator.Change, sets the top.
                    line5.setRangeY(0, Caculator.Change(Math.max(Caculator.Max(mx_in), Caculator.Max(mx_out))));
                } else {
                    System.out.println("------1");
                    // Empty data hides the container and shows nodata. The graphs keep whatever
                    // lines an earlier reply left in them.
                    Tomcat_Lina_all.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                    System.out.println("------3");
                }
            }
        } catch (Exception e) {
            // A JSON or parsing error stops the decode where it happens. Views already updated in
            // this call keep their new values.
            e.printStackTrace();
            CLog.e("ServiceSummaryFragment", "decodeTomcat------错误信息：" + e.toString());
        }
    }

    /**
     * Decodes an apache reply when the state is 200. It updates the title from info, sets
     * visibility from data, fills four header values from rps and curr_reqs, and builds three
     * graphs from the samples. Unlike the Tomcat-family decoders, it builds and ranges the graphs
     * even when data is empty, leaving lines with no points.
     */
    public void decodeApache(JSONObject result, int state) {
        try {
            if (state == 200) {
                JSONObject response = result.getJSONObject("response");

                // The title lookup has its own try, so a missing info object only costs the title
                // and the rest of the reply still decodes.
                try {
                    JSONObject info = response.getJSONObject("info");
                    String name = info.optString("task_name", "");
                    ((ServiceActivity) getActivity()).updateTitle(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // data
                JSONObject data = response.getJSONObject("data");
                // The container/no-data pair flips on data emptiness alone. The header and graph
                // code below runs in both cases.
                if (data.length() > 0) {
                    apache_sum_Linea.setVisibility(View.VISIBLE);
                    nodata_apache.setVisibility(View.GONE);
                } else {
                    apache_sum_Linea.setVisibility(View.GONE);
                    nodata_apache.setVisibility(View.VISIBLE);
                }

                // rps
                JSONObject rqs = response.getJSONObject("rps");
                // A missing or null avg or max shows "--". The rps and curr_reqs objects
                // themselves must exist, or getJSONObject throws before any graph is touched.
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
                
                // names() returns null for an empty JSONObject, so an empty JSONArray stands in
                // and the arrays and loop below get length 0.
                JSONArray names;
                if (data.length() <= 0) {
                    names = new JSONArray();
                } else {
                    names = data.names();
                }
                
                // Seven series: throughput, concurrent requests, and five connection states read
                // from the keys s_C_avg, s_K_avg, s___avg, s_R_avg and s_W_avg.
                Line rps_avg = new Line();
                Line curr_reqs_avg = new Line();
                Line s_C_avg = new Line();
                Line s_K_avg = new Line();
                Line s___avg = new Line();
                Line s_R_avg = new Line();
                Line s_W_avg = new Line();

                float rps_avg1[] = new float[names.length()];
                float curr_reqs_avg1[] = new float[names.length()];
                float s_C_avg1[] = new float[names.length()];
                float s_K_avg1[] = new float[names.length()];
                float s___avg1[] = new float[names.length()];
                float s_R_avg1[] = new float[names.length()];
                float s_W_avg1[] = new float[names.length()];
                
                // For each sample, X is the key parsed as a long and the name is time_str. A null
                // "data" gives -1 for all seven series, and a missing field in a present data
                // object throws.
                for (int i = 0; i < names.length(); i++) {
                    String time = names.getString(i);
                    Long timeStemp = Long.parseLong(time);
                    JSONObject curData = data.getJSONObject(time);
                    
                    // The key variable is reused; from here on `time` holds time_str, while X
                    // keeps the parsed key.
                    time = curData.getString("time_str");
                    if (!curData.isNull("data")) {
                        curData = curData.getJSONObject("data");
                    } else {
                        curData = null;
                    }
                    
                    LinePoint p = new LinePoint();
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
                // Throughput graph: one series whose top comes from Caculator applied to rps_avg1.
                requestGraph.removeAllLines();
                rps_avg.setColor(Color.parseColor("#B0D546"));
                rps_avg.setName("吞吐率(每秒处理请求数，reqs/s)");
                requestGraph.addLine(rps_avg);
                requestGraph.setRangeY(0, Caculator.Change(Caculator.Max(rps_avg1)));
                
                TextLineGraph connectGraph = (TextLineGraph) getView().findViewById(R.id.connectGraph);
                connectGraph.removeAllLines();
                curr_reqs_avg.setColor(Color.parseColor("#B0D546"));
                curr_reqs_avg.setName("并发连接数");
                connectGraph.addLine(curr_reqs_avg);
                connectGraph.setRangeY(0, Caculator.Change(Caculator.Max(curr_reqs_avg1)));
                
                TextLineGraph connectDetailGraph = (TextLineGraph) getView().findViewById(R.id.connectDetailGraph);
                // The five connection states share connectDetailGraph. They are added in the order
                // R, K, W, C, waiting, each with its own colour and legend name.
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
                
                // The shared top combines the five per-series Caculator.Max values, listed in the
                // same order as the lines were added.
                float[] max = new float[]{Caculator.Max(s_R_avg1), Caculator.Max(s_K_avg1), Caculator.Max(s_W_avg1), Caculator.Max(s_C_avg1), Caculator.Max(s___avg1)};
                connectDetailGraph.setRangeY(0, Caculator.Change(Caculator.Max(max)));
            }

        } catch (Exception e) {
            // Errors are only logged here. Header views set before the failure keep their new
            // text.
            CLog.e("ServiceSummaryFragment", "decodeApache------错误信息：" + e.toString());
        }
    }

	/**
	 * Decodes a MongoDB reply when responseCode is 200, writing into the Tomcat-named container
	 * and graph ids of the mongodb layout. Seventeen series come from each sample's data and are
	 * spread over eight graphs: lock ratio, lock queues, connections, six operation rates, memory,
	 * page faults, index miss ratio and index accesses.
	 */
	public void decodeMongoDB(JSONObject jobj, int responseCode) {
		try {
			// All locals are declared here but assigned only inside the 200 branch.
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
				
				// Header, graphs and visibility are handled only for non-empty data; an empty
				// object just hides the container and shows nodata.
				if (data.length() > 0) {
					
					Tomcat_Lina_all.setVisibility(View.VISIBLE);
					// Each of these three info fields falls back to "-" when missing or null, so
					// the three views always get fresh text on a reply with data.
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
						// uptime in seconds becomes days with two decimals. An exact multiple of
						// 86400 goes through long division: 172800 gives 2 and "2.00". Other
						// values use double division: 100000 gives 1.157… and "1.16".
						// String.format uses the default locale, so the decimal separator can be a
						// comma.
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
					// connections_current must exist or getJSONObject throws. Its avg and max are
					// written only when non-null; otherwise the views keep their earlier text.
					connections_current = bean.getJSONObject("connections_current");
					if (!connections_current.isNull("avg")) {
						((TextView) getView().findViewById(R.id.avgRequest))
								.setText("平均连接数\n" + connections_current.getString("avg"));
					}
					if (!connections_current.isNull("max")) {
						((TextView) getView().findViewById(R.id.maxRequest))
								.setText("最大连接数\n" + connections_current.getString("max"));
					}
					// The no-data image is hidden only after the header succeeds. A throw above
					// leaves it as it was.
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
					
					// Inside the non-empty branch, the names() side is always the one taken.
					if (data.length() <= 0)
						array = new JSONArray();
					else
						array = data.names();
					// Seventeen arrays, one per series, each as long as the number of sample keys.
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
					// For each sample key, X is the key as a long and the name is time_str. A
					// missing or null data object makes every series -1 at that point.
					for (int i = 0; i < array.length(); i++) {
						itemName = array.getString(i);
						time = Long.parseLong(itemName);
						tempJson = data.getJSONObject(itemName);
						// itemName is reused and now holds time_str rather than the key.
						itemName = tempJson.getString("time_str");
						if (!tempJson.isNull("data"))
							data_json = tempJson.getJSONObject("data");
						else
							data_json = null;

						host_lock_time_point = new LinePoint();
						host_lock_time_point.setX(time);
						host_lock_time_point.setName(itemName);
						// The first series reads globalLock_ratio_avg, even though its variables
						// carry lock-time names.
						host_lock_time_point
								.setY(data_json == null ? -1f
										: (float) data_json
												.getDouble("globalLock_ratio_avg"));
						host_lock_time_point
								.setYStr(data_json == null ? "-1"
										: data_json
										.getString("globalLock_ratio_avg"));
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
					jvmMemoryGraph.removeAllLines();
					// setType(1) is applied only to this lock-ratio graph and to the index
					// miss-ratio graph.
					jvmMemoryGraph.setType(1);
					mongodb_lock_time.setColor(Color.parseColor("#B0D546"));
					mongodb_lock_time.setName("MongoDB锁定时间比例");
					jvmMemoryGraph.addLine(mongodb_lock_time);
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
					// The three queue series share one axis, topped by Caculator over their three
					// per-series values.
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
					// Current and available connections share an axis. Math.max of their two
					// values goes to Caculator.Change; for example, 50 and 800 give 800.
					float max_c = Caculator.Max(connections_current_avg1);
					float max_a=Caculator.Max(connections_available_avg1);
					processTimeGraph.setRangeY(0,Caculator.Change(Math.max(max_c, max_a)));

					requestCountGraph = (TextLineGraph) getView().findViewById(R.id.requestCountGraph);
					requestCountGraph.removeAllLines();
					opcounters_insert_sec_avg.setColor(Color.parseColor("#B0D546"));
					opcounters_insert_sec_avg.setName("insert吞吐率");
					requestCountGraph.addLine(opcounters_insert_sec_avg);
					opcounters_query_sec_avg.setColor(Color.parseColor("#1A97D9"));
					opcounters_query_sec_avg.setName("query吞吐率");
					requestCountGraph.addLine(opcounters_query_sec_avg);
					// Color.parseColor also accepts colour names such as blue, gray, cyan and
					// magenta, which colour the last four operation lines.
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
					
					// Six operation-rate values, in the order their lines were added, are combined
					// for the shared axis.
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
					// The two memory lines use Color.rgb components instead of parsed strings.
					// They share an axis topped by the larger of their two values.
					mem_resident_avg.setColor(Color.rgb(26, 199, 202));
					mem_resident_avg.setName("MongoDB使用内存");
					netIOGraph.addLine(mem_resident_avg);
					mem_maped_avg.setColor(Color.rgb(182, 162, 222));
					mem_maped_avg.setName("MongoDB使用空间");
					netIOGraph.addLine(mem_maped_avg);
					float max_m = Caculator.Max(mem_resident_avg1);
					float max_a1=Caculator.Max(mem_maped_avg1);
					netIOGraph.setRangeY(0,Caculator.Change(Math.max(max_m, max_a1)));

					// Page faults, index miss ratio and index accesses each get a graph of their
					// own, with the top taken from their single series.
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
					// Empty data: container hidden and nodata shown, graphs untouched.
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

    /**
     * Decodes a redis reply; any state other than 200 returns before the try. It shows the
     * container before checking data, fills the header and avg/max views from info and eight
     * summary objects, then draws nine series into eight graphs. The graph ids carry MongoDB and
     * Tomcat names from the shared layout family.
     */
    private void decodeRedis(JSONObject result, int state) {
        if (state != 200) {
        	return;
        }
    	try {
    		JSONObject response = result.getJSONObject("response");
    		JSONObject data = response.getJSONObject("data");
    		// The container is made visible before any check. The empty-data branch at the end
    		// hides it again.
    		Tomcat_Lina_all.setVisibility(View.VISIBLE);
    	
    		JSONObject info = response.getJSONObject("info");
    		((ServiceActivity)getActivity()).updateTitle(info.optString("task_name", ""));
    		// Version, uptime in days and changes since last save go into the three MongoDB_*
    		// views, each with "-" when absent.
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

    		// Each summary object must exist, or getJSONObject throws and everything after it is
    		// skipped. avg and max are written only when non-null; otherwise the views keep their
    		// earlier text.
    		JSONObject used_memory = response.getJSONObject("used_memory");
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
    		// A "%" is appended to the hit-rate text; the value itself is not scaled here.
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
    		

    		// The no-data image is hidden here; the empty-data branch below shows it again.
    		nodata.setVisibility(View.GONE);
    		// With data, nine series are built. Without data, the container is hidden and nodata
    		// shown again after being hidden just above.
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
    			// data is non-empty inside this branch, so names always comes from data.names().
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
    			// Same per-sample scheme as the other decoders: the key becomes a long X, time_str
    			// becomes the name, and a null data object gives -1.
    			for (int i = 0; i < names.length(); i++) {
    				String name = names.getString(i);
    				Long timeStemp = Long.parseLong(name);
    				JSONObject curData = data.getJSONObject(name);

    				// name now holds time_str rather than the key.
    				name = curData.getString("time_str");
    				if (!curData.isNull("data")) {
    					curData = curData.getJSONObject("data");
    				} else {
    					curData = null;
    				}

    				LinePoint p = new LinePoint();
    				p.setX(timeStemp);
    				p.setName(name);
    				p.setY(curData == null ? -1 : (float) curData.getDouble("used_memory_avg"));
    				p.setYStr(curData == null ? "-1" : curData.getString("used_memory_avg"));
    				used_memory_avg.addPointSorted(p);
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
    			// Graph ids come from the shared layout: used memory goes to jvmMemoryGraph and
    			// commands to tomcateThreadGraph. The local variable names here describe another
    			// service's graphs, so follow the ids.
    			TextLineGraph globalLock_ratioGraph = (TextLineGraph) getView().findViewById(R.id.jvmMemoryGraph);
    			globalLock_ratioGraph.removeAllLines();
    			used_memory_avg.setColor(Color.parseColor("#B0D546"));
    			used_memory_avg.setName("已使用内存");
    			globalLock_ratioGraph.addLine(used_memory_avg);
    			globalLock_ratioGraph.setRangeY(0, Caculator.Change(Caculator.Max(used_memory_avg1)));

    			System.out.println("---------drawlines5");
    			TextLineGraph globalLock_currentQueueGraph = (TextLineGraph) getView().findViewById(R.id.tomcateThreadGraph);
    			globalLock_currentQueueGraph.removeAllLines();
    			commands_sec_avg.setColor(Color.parseColor("#B0D546"));
    			commands_sec_avg.setName("执行命令数");
    			globalLock_currentQueueGraph.addLine(commands_sec_avg);
    			globalLock_currentQueueGraph.setRangeY(0, Caculator.Change(Caculator.Max(commands_sec_avg1)));
    			
    			// The Pub/Sub pattern count is drawn in indexCounters_btree_accesses_sec_avg.
    			TextLineGraph processTimeGraph = (TextLineGraph) getView().findViewById(R.id.indexCounters_btree_accesses_sec_avg);
    			processTimeGraph.removeAllLines();
    			pubsub_patterns_avg.setColor(Color.parseColor("#B0D546"));
    			pubsub_patterns_avg.setName("Pub/Sub模式数");
    			processTimeGraph.addLine(pubsub_patterns_avg);
    			processTimeGraph.setRangeY(0, Caculator.Change(Caculator.Max(pubsub_patterns_avg1)));
    			
    			
    			TextLineGraph requestCountGraph = (TextLineGraph) getView().findViewById(R.id.processTimeGraph);
    			requestCountGraph.removeAllLines();
    			// The hit rate goes to processTimeGraph, the only graph in this decoder given
    			// setType(1).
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
    			// Clients and slaves share requestCountGraph. Math.max of their two values sets
    			// the top; for example, 12 and 1 give 12.
    			netIOGraph.setRangeY(0,
    					Caculator.Change(Math.max(Caculator.Max(connected_clients_avg1), Caculator.Max(connected_slaves_avg1))));
    			
    			
    			// Connections per second go to netIOGraph, blocked clients to page_faults_sec_avg
    			// and Pub/Sub channels to indexCounters_missRatio_avg.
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
    			// Empty data: the container shown earlier is hidden again and nodata is shown.
    			Tomcat_Lina_all.setVisibility(View.GONE);
    			nodata.setVisibility(View.VISIBLE);
    		}

    	} catch (Exception e) {
    		e.printStackTrace();
    		CLog.e("ServiceSummaryFragment", "decodeRedis------错误信息："+e.toString());
    	}
    }

	/**
	 * 解析nginx摘要信息
	 */
	private void decodeNginx(JSONObject result, int statusCode) {
		try {
			// Only status 200 is decoded. As with apache, visibility follows data emptiness and
			// the header and four graphs are rebuilt either way. The title lookup has its own try,
			// so a missing info object only costs the title.
			if (statusCode == 200) {
				JSONObject response = result.getJSONObject("response");
				JSONObject info;

				try {
					info = response.getJSONObject("info");
					((ServiceActivity) this.getActivity()).updateTitle(info.optString("task_name", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}

				JSONObject data = response.getJSONObject("data");
				if (data.length() > 0) {
					apache_sum_Linea.setVisibility(View.VISIBLE);
					nodata_apache.setVisibility(View.GONE);
				} else {
					apache_sum_Linea.setVisibility(View.GONE);
					nodata_apache.setVisibility(View.VISIBLE);
				}

				JSONObject rqs = response.getJSONObject("rps");
				// Missing or null throughput shows a single "-", and present values get "reqs/s"
				// appended. The connection values below show "--" and no unit.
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

				// names() returns null for an empty object, so an empty array stands in and the
				// loop adds no points.
				JSONArray names = (data.length() <= 0) ? new JSONArray() : data.names();

				Line rps_avg = new Line();
				Line curr_reqs_avg = new Line();
				Line writing_avg = new Line();
				Line reading_avg = new Line();
				Line waiting_avg = new Line();
				Line acceptsps_avg = new Line();
				
				float[] rps_avg1 = new float[names.length()];
				float[] curr_reqs_avg1 = new float[names.length()];
				// The array names follow apache's: s_K_avg1 holds writing, s_R_avg1 reading and
				// s_W_avg1 waiting, matching the lines filled in the loop.
				float[] s_K_avg1 = new float[names.length()];
				float[] s_R_avg1 = new float[names.length()];
				float[] s_W_avg1 = new float[names.length()];
				float[] acceptsps_avg1 = new float[names.length()];

				// Per sample: the key parsed as X, time_str as the name, and -1 in all five series
				// when data is null.
				for (int idx = 0; idx < names.length(); idx++) {
					String date = names.getString(idx);
					Long timeStemp = Long.parseLong(date);
					JSONObject curData = data.getJSONObject(date);
					// date is reused and now holds time_str.
					date = curData.getString("time_str");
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
				// Reading, writing and waiting share connectDetailGraph. temp combines their
				// per-series values in the order reading, writing, waiting.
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
				float[] temp = {Caculator.Max(s_R_avg1),Caculator.Max(s_K_avg1),Caculator.Max(s_W_avg1)};
				graph.setRangeY(0, Caculator.Change(Caculator.Max(temp)));
	
				
				// nginxDetailGraph exists only in the nginx layout and shows the acceptsps_avg
				// series alone.
				graph = (TextLineGraph) this.getView().findViewById(R.id.nginxDetailGraph);
				graph.removeAllLines();
				acceptsps_avg.setColor(Color.parseColor("#B0D546"));
				acceptsps_avg.setName("平均每个连接处理请求数");
				graph.addLine(acceptsps_avg);
				graph.setRangeY(0, Caculator.Change(Caculator.Max(acceptsps_avg1)));
			}
		} catch (Exception e) {
			// A JSON or parse error is printed and logged, and views updated before it keep their
			// values.
			e.printStackTrace();
			CLog.e("ServiceSummaryFragment", "decodeNginx------错误信息："
					+ e.toString());
		}
	}

    /**
     * Decodes an IIS reply with code 200. It writes processor and platform info and the
     * request-rate and response-time averages, and draws two fixed five-series graphs. It then
     * draws four graphs whose line count comes from response.variable_data: one line per key of
     * siteResponseTime_avg, siteRequestRate_avg, siteBytesSentRate_avg and iislog_avg. With data
     * it returns after drawing, so only empty data reaches the no-data code at the end.
     */
    private void decodeIIS(JSONObject response, int code) {
        try {
            if (code == 200) {
                JSONObject data,info;
                JSONObject req = response.getJSONObject("response");
                data = req.getJSONObject("data");
                info = req.getJSONObject("info");
                ((ServiceActivity) getActivity()).updateTitle(info.optString("task_name", ""));
                if (data.length() > 0) {
                    Tomcat_Lina_all.setVisibility(View.VISIBLE);
                    JSONObject lastData,variable_data,temp;
                    // Clock, processor count and architecture are shown with MHz, 核 and 位
                    // appended, or "-" when absent.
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
                    // requestRate and resptime must exist. Their avg and max are written only when
                    // non-null; otherwise the views keep their earlier text.
                    temp = req.getJSONObject("requestRate");
                    if (!temp.isNull("avg")) {
                        ((TextView) getView().findViewById(R.id.avg_mem)).setText("平均请求频率\n" + temp.getString("avg") + "req/s");
                    }
                    if (!temp.isNull("max")) {
                        ((TextView) getView().findViewById(R.id.max_mem)).setText("最大请求频率\n" + temp.getString("max") + "req/s");
                    }
                    temp = req.getJSONObject("resptime");
                    if (!temp.isNull("avg")) {
                        ((TextView) getView().findViewById(R.id.avg_doRequest)).setText("平均响应时间\n" + temp.getString("avg") + "ms");
                    }
                    // 此处可能没有数据
                    if (!temp.isNull("max")) {
                        ((TextView) getView().findViewById(R.id.max_doRequest)).setText("最大响应时间\n" + temp.getString("max") + "ms");
                    }

                    nodata.setVisibility(View.GONE);

                    // Ten fixed series: total, cached static, CGI, non-cached static and ASP, once
                    // for request rate and once for response time.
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
                        jsonArray = data.names();
                    }
                    System.out.println("---------drawlines1");
                    float[] array;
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

                    // One entry per sample for each per-site graph, holding Caculator.Max over
                    // that sample's site values. These four arrays set the per-site graphs' Y
                    // tops.
                    float[] siteResponseTime = new float[jsonArray.length()];
                    float[] siteRequestRate = new float[jsonArray.length()];
                    float[] siteBytesSentRate = new float[jsonArray.length()];
                    float[] iislog = new float[jsonArray.length()];

                    // Site counts start at 0, so a reply without variable_data, or without one of
                    // its keys, gets no lines in that graph.
                    int siteResponseTime_size = 0;
                    int siteRequestRate_size = 0;
                    int siteBytesSentRate_size = 0;
                    int iislog_size = 0;

                    // The list_name lists collect site names as they are read, and the line_arr
                    // lists hold one Line per site. Index h of a Line pairs with the h-th name
                    // collected.
                    ArrayList<String> list_name = new ArrayList<String>();
                    ArrayList<Line> line_arr = new ArrayList<Line>();

                    ArrayList<String> list_name1 = new ArrayList<String>();
                    ArrayList<Line> line_arr1 = new ArrayList<Line>();

                    ArrayList<String> list_name2 = new ArrayList<String>();
                    ArrayList<Line> line_arr2 = new ArrayList<Line>();

                    ArrayList<String> list_name3 = new ArrayList<String>();
                    ArrayList<Line> line_arr3 = new ArrayList<Line>();

                    // The number of lines per graph is the key count of the matching object in
                    // variable_data, not in the samples. For example, three keys under
                    // siteResponseTime_avg create three Lines for the response-time graph.
                    if (!req.isNull("variable_data")) {
                        variable_data = req.getJSONObject("variable_data");
                        if (!variable_data.isNull("siteResponseTime_avg")) {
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
                    // Per sample: the ten fixed series first, then each per-site group. A null
                    // data object gives -1 and an empty name throughout.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // 每次循环到一个点

                        String str = jsonArray.getString(i);
                        Long timeStemp = Long.parseLong(str);

                        lastData = data.getJSONObject(str);

                        String time_str = lastData.getString("time_str");

                        if (!lastData.isNull("data")) {
                            temp = lastData.getJSONObject("data");
                        } else {
                            temp = null;
                        }

                        LinePoint l = new LinePoint();
                        l.setX(timeStemp);
                        l.setName(time_str);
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

                        // The array is sized count + 1, so its last slot stays 0 and is included
                        // in what Caculator.Max receives. Three sites, for example, give four
                        // slots, the fourth holding 0.
                        float[] siteResponseTime_array = new float[siteResponseTime_size+1];

                        for (int j = 0; j < siteResponseTime_size; j++) {
                            l = new LinePoint();
                            l.setX(timeStemp);
                            l.setName(time_str);
                            // Site j is the j-th key of this sample's object. The sample needs at
                            // least as many keys as variable_data listed, or getString(j) throws
                            // and the decode stops.
                            String siteResponseTime_name = temp == null ? "" : temp.getJSONObject("siteResponseTime_avg").names().getString(j);
                            val = temp == null ? -1 : temp.getJSONObject("siteResponseTime_avg").getDouble(siteResponseTime_name);
                            // Names are added only for samples with data, once per site per such
                            // sample. The list grows to count × such samples, and the legend later
                            // reads only its first count entries.
                            if (temp != null) {
                                list_name.add(siteResponseTime_name);
                            }
                            l.setY((float) val);
                            l.setYStr(temp == null ? "-1" : temp.getJSONObject("siteResponseTime_avg").getString(siteResponseTime_name));
                            // Line j receives whatever site is j-th in each sample's key order.
                            line_arr.get(j).addPointSorted(l);
                            siteResponseTime_array[j] = ((float) val);
                        }
                        // One value per sample for this group's Y range.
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
                    // The fixed request-rate lines go to jvmMemoryGraph, and their five per-series
                    // values are combined for its top.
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
                    globalLock_ratioGraph.setRangeY(0, Caculator.Change(Caculator.Max(array)));

                    /**
                     * total_resptime_avg CachedHttp_resptime_avg
                     * cgi_resptime_avg httpNonCached_resptime_avg
                     * asp_resptime_avg
                     * */
                    TextLineGraph globalLock_currentQueueGraph = (TextLineGraph) getView().findViewById(R.id.tomcateThreadGraph);
                    // The fixed response-time lines go to tomcateThreadGraph, with the same five
                    // names and colours.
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
                    // Per-site response time goes to processTimeGraph. Each legend is "站点：" plus
                    // the site name, and colours cycle through the 18-entry palette by h % 18, so
                    // site index 18 reuses the first colour and index 20 gets "#1A97D9".
                    requestCountGraph.removeAllLines();

                    // list_name.get(h) for h below the site count reads the names collected from
                    // the first sample that had data.
                    for (int h = 0; h < siteResponseTime_size; h++) {
                        line_arr.get(h).setName("站点：" + list_name.get(h));
                        line_arr.get(h).setColor(Color.parseColor(color[h % color.length]));
                        requestCountGraph.addLine(line_arr.get(h));
                    }

                    requestCountGraph.setRangeY(0, Caculator.Change(Caculator.Max(siteResponseTime)));
                    /**
                     * 动态
                     * siteRequestRate_avg
                     * */
                    TextLineGraph netIOGraph = (TextLineGraph) getView().findViewById(
                            R.id.requestCountGraph);
                    // Per-site request rate goes to requestCountGraph, with the same naming and
                    // colouring.
                    netIOGraph.removeAllLines();
                    for (int h = 0; h < siteRequestRate_size; h++) {
                        line_arr1.get(h).setName("站点：" + list_name1.get(h));
                        line_arr1.get(h).setColor(Color.parseColor(color[h % color.length]));
                        netIOGraph.addLine(line_arr1.get(h));
                    }

                    netIOGraph.setRangeY(0, Caculator.Change(Caculator.Max(siteRequestRate)));
                    /**
                     * siteBytesSentRate_avg
                     * */
                    TextLineGraph page_faults_sec = (TextLineGraph) getView().findViewById(
                            R.id.netIOGraph);
                    // Per-site bytes sent go to netIOGraph.
                    page_faults_sec.removeAllLines();
                    for (int h = 0; h < siteBytesSentRate_size; h++) {
                        line_arr2.get(h).setName("站点：" + list_name2.get(h));
                        line_arr2.get(h).setColor(Color.parseColor(color[h % color.length]));
                        page_faults_sec.addLine(line_arr2.get(h));
                    }

                    page_faults_sec.setRangeY(0, Caculator.Change(Caculator.Max(siteBytesSentRate)));

                    /**
                     * iislog_avg
                     * */
                    TextLineGraph indexCounters_missRatio = (TextLineGraph) getView().findViewById(
                            R.id.page_faults_sec_avg);
                    // iislog lines go to page_faults_sec_avg. Unlike the other per-site graphs,
                    // their legend is the bare name with no "站点：" prefix.
                    indexCounters_missRatio.removeAllLines();
                    for (int h = 0; h < iislog_size; h++) {
                        line_arr3.get(h).setName(list_name3.get(h));
                        line_arr3.get(h).setColor(Color.parseColor(color[h % color.length]));
                        indexCounters_missRatio.addLine(line_arr3.get(h));
                    }

                    indexCounters_missRatio.setRangeY(0, Caculator.Change(Caculator.Max(iislog)));
                    // Returning here keeps the no-data code below for empty data only.
                    return;
                }
                System.out.println("------"+1);
                // Empty data: container hidden and nodata shown.
                Tomcat_Lina_all.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                System.out.println("------"+3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CLog.e("ServiceSummaryFragment", "decodeIIS---------错误信息："
                    + e.toString());
        }
    }

	// 解析Memcache数据
	private void decodeMemcache(JSONObject json, int code) {
		// Decodes a memcache reply with code 200 into the shared Tomcat-family layout: three info
		// fields, eight avg/max pairs, and eight series drawn over seven graphs, with reads and
		// writes sharing one.
		try {
			if (code == 200) {
				JSONObject response = json.getJSONObject("response");
				JSONObject runtimeData = response.getJSONObject("data");
				JSONObject memcacheInfo = response.getJSONObject("info");
				((ServiceActivity) getActivity()).updateTitle(memcacheInfo.optString("task_name", ""));

				if (runtimeData.length() > 0) {
					// The info fields below go to the MongoDB_* views: the version, the uptime as
					// whole days and limit_maxbytes. Uptime is seconds divided by 86400 with the
					// remainder dropped, so 200000 gives 2. A null uptime leaves nothing after the
					// label's colon.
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
					// limit_maxbytes is shown as given, with "MB" appended; no unit conversion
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

					// Each of the eight summary objects must exist; avg and max are written only
					// when non-null. The hit rate gets "%", memory gets "MB", and the rest carry
					// no unit.
					JSONObject hitRatio = response
							.getJSONObject("keyspace_ratio");
					if (!hitRatio.isNull("avg"))
						((TextView) (getView().findViewById(R.id.avg_mem)))
								.setText("平均命中率\n"
										+ hitRatio.getString("avg") + "%");
					if (!hitRatio.isNull("max"))
						((TextView) (getView().findViewById(R.id.max_mem)))
								.setText("最大命中率\n"
										+ hitRatio.getString("max") + "%");

					JSONObject bytes = response.getJSONObject("bytes");
					if (!bytes.isNull("avg"))
						((TextView) (getView()
								.findViewById(R.id.avg_doRequest)))
								.setText("平均消耗内存\n"
										+ bytes.getString("avg") + "MB");
					if (!bytes.isNull("max"))
						((TextView) (getView()
								.findViewById(R.id.max_doRequest)))
								.setText("最大消耗内存\n"
										+ bytes.getString("max") + "MB");

					JSONObject currItems = response
							.getJSONObject("curr_items");
					if (!currItems.isNull("avg"))
						((TextView) (getView()
								.findViewById(R.id.avg_hit_rate)))
								.setText("平均缓存数量\n"
										+ currItems.getString("avg"));
					if (!currItems.isNull("max"))
						((TextView) (getView()
								.findViewById(R.id.max_hit_rate)))
								.setText("最大缓存数量\n"
										+ currItems.getString("max"));

					JSONObject readSec = response.getJSONObject("read_sec");
					if (!readSec.isNull("avg"))
						((TextView) (getView()
								.findViewById(R.id.avg_Link_customer_num)))
								.setText("平均每秒读\n" + readSec.getString("avg"));
					if (!readSec.isNull("max"))
						((TextView) (getView()
								.findViewById(R.id.max_Link_customer_num)))
								.setText("最大每秒读\n" + readSec.getString("max"));

					// The per-second write figures use the *_Link_customer_num1 views, which this
					// decoder relies on the memcache layout to provide.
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
					// nodata is hidden only once every summary object has been read without error.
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

					// The substitute for an empty object is never used, because this branch only
					// runs for non-empty data.
					if (runtimeData.length() <= 0) {
						arrayKeys = new JSONArray();
					} else {
						arrayKeys = runtimeData.names();
					}
					System.out.println("---------drawlines1");
					float[] dataHitRatio = new float[arrayKeys.length()];
					float[] dataBytes = new float[arrayKeys.length()];
					float[] dataCurrItems = new float[arrayKeys.length()];
					float[] dataReadSec = new float[arrayKeys.length()];
					float[] dataWriteSec = new float[arrayKeys.length()];
					float[] dataMemRatio = new float[arrayKeys.length()];
					float[] dataCurrConnections = new float[arrayKeys.length()];
					float[] dataConnectedSec = new float[arrayKeys.length()];
					// Per sample: the key becomes a long X and time_str the name. A null data
					// object gives -1 in every series.
					for (int i = 0; i < arrayKeys.length(); i++) {
						String timeName = arrayKeys.getString(i);
						Long time = Long.parseLong(timeName);

						JSONObject obj = runtimeData.getJSONObject(timeName);
						String timeStr = obj.getString("time_str");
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
						// The if/else stores the same value the ternary gave Y: -1 for an empty
						// sample, otherwise the float.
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
					// Hit ratio is drawn on jvmMemoryGraph, memory on tomcateThreadGraph and item
					// count on processTimeGraph, each with the top from its own series.
					hitRatioGraph.removeAllLines();
					lineHitRatio.setColor(Color.parseColor("#B0D546"));
					lineHitRatio.setName("命中率");
					hitRatioGraph.addLine(lineHitRatio);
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
					// Reads and writes share requestCountGraph; Math.max of their two values sets
					// the top.
					readWriteGraph.removeAllLines();
					lineReadSec.setColor(Color.parseColor("#B0D546"));
					lineReadSec.setName("读/每秒");
					readWriteGraph.addLine(lineReadSec);
					lineWriteSec.setColor(Color.parseColor("#1A97D9"));
					lineWriteSec.setName("写/每秒");
					readWriteGraph.addLine(lineWriteSec);
					readWriteGraph.setRangeY(0,Caculator.Change(Math.max(
							Caculator.Max(dataReadSec), Caculator.Max(dataWriteSec))));

					TextLineGraph memRatioGraph = (TextLineGraph) getView()
							.findViewById(R.id.netIOGraph);
					// Space ratio goes to netIOGraph, current connections to page_faults_sec_avg
					// and connections per second to indexCounters_missRatio_avg.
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
					// Empty data: container hidden and nodata shown.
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

	/**
	 * lighttpd查询结果解析
	 * 
	 * @param result 接口返回的JSON
	 * @param type 响应状态码，仅200时解析
	 */
	private void decodeLighttpd(JSONObject result, int type) {

		try {
			// As with apache and nginx, visibility follows data emptiness and the header and
			// graphs are rebuilt either way. Here info is read without an inner try, so a missing
			// info object stops the decode right after the visibility switch.
			if (type == 200) {
				JSONObject json = result.getJSONObject("response");
				JSONObject data = json.getJSONObject("data");
				if(data.length() > 0){
					apache_sum_Linea.setVisibility(View.VISIBLE);
					nodata_apache.setVisibility(View.GONE);
				}else{
					apache_sum_Linea.setVisibility(View.GONE);
					nodata_apache.setVisibility(View.VISIBLE);
				}
				
				JSONObject info = json.getJSONObject("info");
				((ServiceActivity)getActivity()).updateTitle(info.optString("task_name", ""));
				
				// last_time is in seconds; multiplying by 1000 gives the milliseconds Date
				// expects, so 1500 becomes 1500000. dfe then formats it in the default time zone.
				if( !info.isNull("last_time") ){
					((TextView) getView().findViewById(R.id.MongoDB_PCport_View)).setText("最后检查时间："+dfe.format(new Date(info.getLong("last_time") * 1000)));
				} else {
					((TextView) getView().findViewById(R.id.MongoDB_PCport_View)).setText("最后检查时间："+"-");
				}
				// status is shown as text, with "-" when absent.
				if( !info.isNull("status") ){
					((TextView) getView().findViewById(R.id.MongoDB_VersionView)).setText("最后检查状态："+info.getString("status"));
				} else {
					((TextView) getView().findViewById(R.id.MongoDB_VersionView)).setText("最后检查状态："+"-");
				}
				
				// Missing values show "--". Present throughput gets "reqs/s" appended; connection
				// counts carry no unit.
				JSONObject rqs = json.getJSONObject("rps");
				if( rqs.isNull("avg") ){
					((TextView) getView().findViewById(R.id.avgRequest)).setText("平均吞吐率"+"\n"+"--");
				} else {
					((TextView) getView().findViewById(R.id.avgRequest)).setText("平均吞吐率"+"\n"+rqs.getString("avg")+"reqs/s");
				}
				if( rqs.isNull("max") ){
					((TextView) getView().findViewById(R.id.maxRequest)).setText("最大吞吐率"+"\n"+"--");
				} else {
					((TextView) getView().findViewById(R.id.maxRequest)).setText("最大吞吐率"+"\n"+rqs.getString("max")+"reqs/s");
				}
				
				JSONObject curr_rqs = json.getJSONObject("curr_reqs");
				if( curr_rqs.isNull("avg") ){
					((TextView) getView().findViewById(R.id.avgConnect)).setText("平均并发连接数"+"\n"+"--");
				} else {
					((TextView) getView().findViewById(R.id.avgConnect)).setText("平均并发连接数"+"\n"+curr_rqs.getString("avg"));
				}
				if( curr_rqs.isNull("max") ){
					((TextView) getView().findViewById(R.id.maxConnect)).setText("最大并发连接数"+"\n"+"--");
				} else {
					((TextView) getView().findViewById(R.id.maxConnect)).setText("最大并发连接数"+"\n"+curr_rqs.getString("max"));
				}
				
				// names() returns null for an empty object, so an empty array stands in and no
				// points are added.
				JSONArray names = null;
				if(data.length() <= 0){
					names = new JSONArray();
				}else{
					names = data.names();
				}
				
				
				// Eight series. The variable names do not match the keys, so follow the key each
				// line reads: s_h, s_r, s_W, s_., s_R, s_C, rps and curr_reqs.
				Line average_r_section = new Line();
				Line maximum_curr_reqs_section = new Line();
				Line average_G_curr_reqs_section = new Line();
				Line average_S_curr_reqs_section = new Line();
				Line average_T_curr_reqs_section = new Line();
				
				Line r_curr_reqs_section = new Line();
				Line average_R_curr_reqs_section = new Line();
				Line average_W_curr_reqs_section = new Line();
				
				// The arrays carry the same mismatch: readCon holds s_h, readReq s_r, sqlData s_W,
				// readP s_., readDB s_R and writeReq s_C.
				float[] rpsValues = new float[names.length()];
				float[] rValues = new float[names.length()];
				
				float[] readReq = new float[names.length()];
				float[] readP = new float[names.length()];
				float[] sqlData = new float[names.length()];
				float[] readDB = new float[names.length()];
				float[] writeReq = new float[names.length()];
				float[] readCon = new float[names.length()];
				
				// Per sample: the key becomes a long X and time_str the name. A null data object
				// gives -1 in all eight series.
				for(int i = 0; i < names.length(); i ++){
					String key = names.getString(i);
					Long timeStamp = Long.parseLong(key);
					JSONObject child = data.getJSONObject(key);
					String time_str = child.getString("time_str");
					JSONObject data2 = null;
					if( !child.isNull("data") ){
						data2 = child.getJSONObject("data");	
					}else{
						data2 = null;
					}
					

					LinePoint p = new LinePoint();
					p.setX(timeStamp);
					p.setName(time_str);
					p.setY( data2==null?-1:(float)data2.getDouble("s_h_avg") );
					p.setYStr(data2==null?"-1":data2.getString("s_h_avg") );
					average_r_section.addPointSorted(p);
					readCon[i] = data2==null?-1:(float)data2.getDouble("s_h_avg");
					
					LinePoint p2 = new LinePoint();
					p2.setX(timeStamp);
					p2.setName(time_str);
					p2.setY( data2==null?-1:(float)data2.getDouble("s_r_avg") );
					p2.setYStr(data2==null?"-1":data2.getString("s_r_avg") );
					average_G_curr_reqs_section.addPointSorted(p2);
					readReq[i] = data2==null?-1:(float)data2.getDouble("s_r_avg");
					
					
					LinePoint p3 = new LinePoint();
					p3.setX(timeStamp);
					p3.setName(time_str);
					p3.setY( data2==null?-1:(float)data2.getDouble("s_W_avg") );
					p3.setYStr(data2==null?"-1":data2.getString("s_W_avg") );
					average_S_curr_reqs_section.addPointSorted(p3);
					sqlData[i] = data2==null?-1:(float)data2.getDouble("s_W_avg");

					LinePoint p4 = new LinePoint();
					p4.setX(timeStamp);
					p4.setName(time_str);
					// The key contains a literal dot, and org.json treats it as a plain name with
					// no path meaning.
					p4.setY( data2==null?-1:(float)data2.getDouble("s_._avg") );
					p4.setYStr(data2==null?"-1":data2.getString("s_._avg") );
					maximum_curr_reqs_section.addPointSorted(p4);
					readP[i] = data2==null?-1:(float)data2.getDouble("s_._avg");

					
					LinePoint r_p2 = new LinePoint();
					r_p2.setX(timeStamp);
					r_p2.setName(time_str);
					r_p2.setY( data2==null?-1:(float)data2.getDouble("s_R_avg") );
					r_p2.setYStr(data2==null?"-1":data2.getString("s_R_avg") );
					average_R_curr_reqs_section.addPointSorted(r_p2);
					readDB[i] = data2==null?-1:(float)data2.getDouble("s_R_avg");

					
					LinePoint r_p3 = new LinePoint();
					r_p3.setX(timeStamp);
					r_p3.setName(time_str);
					r_p3.setY( data2==null?-1:(float)data2.getDouble("s_C_avg") );
					r_p3.setYStr(data2==null?"-1":data2.getString("s_C_avg") );
					average_W_curr_reqs_section.addPointSorted(r_p3);
					writeReq[i] = data2==null?-1:(float)data2.getDouble("s_C_avg");

					
					LinePoint r_p4 = new LinePoint();
					r_p4.setX(timeStamp);
					r_p4.setName(time_str);
					r_p4.setY( data2==null?-1:(float)data2.getDouble("rps_avg") );
					r_p4.setYStr(data2==null?"-1":data2.getString("rps_avg") );
					r_curr_reqs_section.addPointSorted(r_p4);
					rpsValues[i] = data2==null?-1:(float)data2.getDouble("rps_avg");

					
					LinePoint r_p5 = new LinePoint();
					r_p5.setX(timeStamp);
					r_p5.setName(time_str);
					r_p5.setY( data2==null?-1:(float)data2.getDouble("curr_reqs_avg") );
					r_p5.setYStr(data2==null?"-1":data2.getString("curr_reqs_avg") );
					average_T_curr_reqs_section.addPointSorted(r_p5);
					rValues[i] = data2==null?-1:(float)data2.getDouble("curr_reqs_avg");

				}
				
				// This local shadows the request field: inside this method, `request` is the
				// throughput graph, not the ServiceInfoRequest.
				TextLineGraph request = (TextLineGraph)getView().findViewById(R.id.requestGraph);
				request.removeAllLines();
				
				// The rps_avg series is drawn here, and curr_reqs_avg goes to connectGraph next.
				r_curr_reqs_section.setColor(Color.parseColor("#B0D546"));
				r_curr_reqs_section.setName("吞吐率(每秒处理请求数，reqs/s)");
				request.addLine(r_curr_reqs_section);
				request.setRangeY(0, Caculator.Change(Caculator.Max(rpsValues)));


				TextLineGraph connect = (TextLineGraph)getView().findViewById(R.id.connectGraph);
				connect.removeAllLines();
				
				average_T_curr_reqs_section.setColor(Color.parseColor("#B0D546"));
				average_T_curr_reqs_section.setName("并发连接数");
				connect.addLine(average_T_curr_reqs_section);
				connect.setRangeY(0, Caculator.Change(Caculator.Max(rValues)) );
				
				
				TextLineGraph apache_sum = (TextLineGraph) getView().findViewById(R.id.connectDetailGraph);
				// Six connection states share connectDetailGraph, added in the legend order s_.,
				// s_r, s_R, s_h, s_W, s_C.
				apache_sum.removeAllLines();
				
				maximum_curr_reqs_section.setColor(Color.parseColor("#B0D546")); 
				maximum_curr_reqs_section.setName("建立连接");
				apache_sum.addLine(maximum_curr_reqs_section);

				average_G_curr_reqs_section.setColor(Color.parseColor("#CEFFFF"));
				average_G_curr_reqs_section.setName("读取请求数");
				apache_sum.addLine(average_G_curr_reqs_section);

				
				average_R_curr_reqs_section.setColor(Color.parseColor("#1A97D9"));
				average_R_curr_reqs_section.setName("读取POST数据");
				apache_sum.addLine(average_R_curr_reqs_section);

				average_r_section.setColor(Color.parseColor("#0000CE"));
				average_r_section.setName("处理请求");
				apache_sum.addLine(average_r_section);
				
				average_S_curr_reqs_section.setColor(Color.parseColor("#CCCCCC"));
				average_S_curr_reqs_section.setName("发送响应内容");
				apache_sum.addLine(average_S_curr_reqs_section);

				
				average_W_curr_reqs_section.setColor(Color.parseColor("#C000CC"));
				average_W_curr_reqs_section.setName("关闭连接");
				apache_sum.addLine(average_W_curr_reqs_section);

				// The shared top combines the six per-series values before Caculator.Change.
				float[] connectDetailValues = new float[]  { 
						Caculator.Max(readP), 
						Caculator.Max(readReq), 
						Caculator.Max(readDB),
						Caculator.Max(readCon),
						Caculator.Max(sqlData), 
						Caculator.Max(writeReq) 
				}; 
				apache_sum.setRangeY(0, Caculator.Change(Caculator.Max(connectDetailValues)) );
			}

		} catch (Exception e) {
			// A JSON or parse error is printed and logged, and views updated before it keep their
			// values.
			e.printStackTrace();
			CLog.e("ServiceSummaryFragment", "decodeLighttpd------错误信息："+e.toString());
		}

	}

	/**
	 * Decodes a SQL Server reply; the code check sits outside the try. Info fields are written
	 * only when present, with no "-" fallback. Two avg/max pairs follow, then ten series spread
	 * over eight graphs.
	 */
	private void decodeSqlserver(JSONObject result, int logicCode) {
		if (logicCode == 200) {
			try {

			
				JSONObject response = result.getJSONObject("response");
				JSONObject data = response.getJSONObject("data");
				JSONObject info = response.getJSONObject("info");
				((ServiceActivity) getActivity()).updateTitle(info.optString(
						"task_name", ""));

				// 从“info” 节点中找 信息
				if (data.length() > 0) {
					Tomcat_Lina_all.setVisibility(View.VISIBLE);
					// Five info fields go to MongoDB_PCport_View, MongoDB_VersionView,
					// MongoDB_time_View, serviceNameView and jvmMaxMemView. A null field leaves
					// its view's earlier text.
					if (!info.isNull("cpu_count")) {
						((TextView) getView().findViewById(R.id.MongoDB_PCport_View)).setText("CPU数："
								+ info.getString("cpu_count"));
					}
					if (!info.isNull("hyperthread_ratio")) {
						((TextView) getView().findViewById(R.id.MongoDB_VersionView)).setText("超线程："
								+ info.getString("hyperthread_ratio"));
					}
					if (!info.isNull("scheduler_count")) {
						((TextView) getView().findViewById(R.id.MongoDB_time_View)).setText("调度器数："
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
					// The local named used_memory actually reads "connections", and commands_sec
					// below reads "req_m".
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
					// An empty array replaces the null that names() would give, although this
					// branch only runs for non-empty data.
					JSONArray nameList = data.length() > 0 ? data.names() : new JSONArray();
					System.out.println("---------drawlines1");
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

					// Per sample: the key becomes a long X and time_str the name. A null data
					// object gives -1 in all ten series.
					for(int i = 0; i < nameList.length(); i++){
						String name = nameList.getString(i);
						Long timeStemp = Long.parseLong(name);
						JSONObject tmpData = data.getJSONObject(name);
						name = tmpData.getString("time_str");
						tmpData = !tmpData.isNull("data") ? tmpData
								.getJSONObject("data") : null;

						LinePoint p1 = new LinePoint();
						p1.setX(timeStemp);
						p1.setName(name);
						p1.setY(tmpData == null ? -1 : (float) tmpData
								.getDouble("connections_avg"));
						p1.setYStr(tmpData == null ? "-1" : tmpData
								.getString("connections_avg"));
						// lineRequest carries connections_avg and lineRunnableThread carries
						// req_m_avg. The legend names set at draw time are what the user sees.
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
					globalLock_ratioGraph.removeAllLines();
					// Connections are drawn on jvmMemoryGraph, request rate on tomcateThreadGraph,
					// SQL errors on processTimeGraph and IO requests on requestCountGraph.
					lineRequest.setColor(Color.parseColor("#B0D546"));
					lineRequest.setName("链接数");
					globalLock_ratioGraph.addLine(lineRequest);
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
					// Lock wait time goes to netIOGraph and lock waits per minute to
					// page_faults_sec_avg.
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
					// Total and target server memory share indexCounters_missRatio_avg; Math.max
					// of their two values sets the top.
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
					// Database size and data_avg share indexCounters_btree_accesses_sec_avg under
					// the same larger-of-two rule.
					processTimeGraph.setRangeY(
							0,
							Caculator.Change(Math.max(
									Caculator.Max(avg_databaseSize),
									Caculator.Max(avg_databaseRest))));
					
				} else {
					System.out.println("------1");
					// Empty data: container hidden and nodata shown.
					Tomcat_Lina_all.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					System.out.println("------3");
				}
			} catch (Exception e) {
				// A JSON or parse error is printed and logged, and views updated before it keep
				// their values.
				e.printStackTrace();
				CLog.e("ServiceSummaryFragment", "decodeSqlserver------错误信息："
						+ e.toString());
			}
		}
	}

}
