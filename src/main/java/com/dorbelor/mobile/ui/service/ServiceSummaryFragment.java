package com.dorbelor.mobile.ui.service;

import android.annotation.SuppressLint;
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
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.ServiceInfoRequest;
import com.dorbelor.mobile.ui.WarringFilterView;
import com.dorbelor.mobile.ui.widget.CustomProgressDialog;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date patterns here are built without an explicit Locale, so they format and parse using the
 * default locale.
 */
@SuppressLint("SimpleDateFormat")
public class ServiceSummaryFragment extends Fragment implements
		View.OnClickListener, RequestCallback {

	private static final String TAG = "ServiceSummaryFragment";
	private TextView Tomcat_processing_time;
	private TextView Tomcat_request;
	private ImageView nodata;
	private ImageView nodata_apache;
	private LinearLayout Tomcat_Lina_all;
	private LinearLayout apache_sum_Linea;

	private TextView netI;

	private String startDay = "";
	private String endDay = "";

	PullToRefreshScrollView refreshScrollView = null;

	private WarringFilterView filterView = null;

	SimpleDateFormat dfe = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

	boolean isDestoryed = false;
	private Button filterButton;
	private boolean isFilterExpand = false;

	private CustomProgressDialog progressDialog = null;

	ServiceInfoRequest request = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// startDay and endDay must stay in "yyyy.MM.dd" form, because loadingData appends a time
		// and parses them with a matching pattern. Both start as today, so the first load covers a
		// single day.
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
		Date currentDate = new Date();
		startDay = df.format(currentDate);
		endDay = df.format(currentDate);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		// The host must be a ServiceActivity or this cast throws. A null service type throws at
		// the first equals() below.
		ServiceActivity activity = (ServiceActivity) getActivity();
		// 判断点击的服务类型
		if (activity.getServiceType().equals("tomcat")) {
			// Only this branch assigns the filterButton, netI, Tomcat_request and
			// Tomcat_processing_time fields. The other branches declare a local filterButton, so
			// the field stays null for every type except tomcat.
			rootView = inflater.inflate(R.layout.service_summary_fragment,
					container, false);
			// Set up the filter view.

			Tomcat_Lina_all = (LinearLayout) rootView
					.findViewById(R.id.Tomcat_Lina_all);

			filterButton = (Button) rootView.findViewById(R.id.filterButton);
			filterButton.setOnClickListener(this);
			nodata = (ImageView) rootView
					.findViewById(R.id.service_nodataImage);
			nodata.setImageResource(R.drawable.nodata);
			netI = (TextView) rootView.findViewById(R.id.net);
			Tomcat_request = (TextView) rootView
					.findViewById(R.id.Tomcat_request);
			Tomcat_processing_time = (TextView) rootView
					.findViewById(R.id.Tomcat_processing_time);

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

		} else if (activity.getServiceType().equals("apache")) {
			rootView = inflater.inflate(R.layout.apache_summary_fragment,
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

		} else if (activity.getServiceType().equals("mongodb")) {
			rootView = inflater.inflate(R.layout.mongodb_summary_fragment,
					container, false);

			// mongodb, redis, iis, memcache and sqlserver use the same view fields as tomcat,
			// nodata and Tomcat_Lina_all. apache, nginx and lighttpd use nodata_apache and
			// apache_sum_Linea instead.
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
			// Any service type not matched above falls back to the lighttpd layout and its view
			// fields.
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

		// The dialog is shown before the delayed refresh starts, so it covers the first load.
		startProgressDialog("");

		// Trigger the pull-to-refresh shortly after the view is built, which starts the first load.
		Handler handler = new Handler();
		// Every branch assigns refreshScrollView, which this runnable dereferences on the main
		// thread 500 ms later.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshScrollView.setRefreshing();
			}

		}, 500);

		return rootView;
	}
	
	
	/**
	 * An existing dialog is reused, and the message is only applied when a new dialog is created.
	 * A later call with a different message does not change the text of a dialog that already
	 * exists.
	 */
	private void startProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(msg);
		}

		progressDialog.show();
	}

	/**
	 * Clearing the field makes the next startProgressDialog build a fresh dialog instead of
	 * showing the dismissed one.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onDestroyView() {
		// The flag is set before the superclass call, so it already reads true while the view is
		// being torn down.
		isDestoryed = true;
		super.onDestroyView();
	}

	private void loadingData(View view) {

		// 加载数据:
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH.mm.ss");

		String dateStart = "";
		String dateEnd = "";

		try {
			// The pattern uses dots in the time part so that the fixed suffixes " 00.00.00" and "
			// 23.59.59" parse. getTime() is in milliseconds and is divided down to whole seconds.
			// When startDay equals endDay on a day without a clock change, dateEnd is 86399
			// seconds after dateStart, covering the whole day in the default time zone.
			dateStart = df.parse(startDay + " 00.00.00").getTime() / 1000 + "";
			dateEnd = df.parse(endDay + " 23.59.59").getTime() / 1000 + "";
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e("ServiceSummaryFragment", "loadingData------错误信息："
					+ e.toString());
		}

		ServiceActivity activity = (ServiceActivity) getActivity();
		// Each load builds a new request object and replaces the field, and this fragment receives
		// the result as the RequestCallback.
		request = new ServiceInfoRequest();
		request.doAsyncRequest(activity.getServiceId(),
				activity.getServiceType(), dateStart, dateEnd, this);

	}

}
