/*
 * Shows a paged list of alarm messages for the service that the hosting ServiceActivity names,
 * limited to a date range that starts as today plus the six days before it. A pull from the start
 * calls reloadData to fetch page 1, and a pull from the end fetches the next page. Replies come
 * back through onRequestFinish, which fills WarringAdapter only when the reply belongs to the
 * latest request. The filter button opens a WarringFilterView in the activity's popup, and
 * confirming a valid range starts a fresh refresh.
 */
package com.dorbelor.mobile.ui.service;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.WarringListRequest;
import com.dorbelor.mobile.ui.DialogManager;
import com.dorbelor.mobile.ui.SeparateView;
import com.dorbelor.mobile.ui.WarringFilterView;
import com.dorbelor.mobile.ui.widget.PullToRefreshBase;
import com.dorbelor.mobile.ui.widget.PullToRefreshListView;
import com.dorbelor.mobile.util.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 警报列表
 */
@SuppressLint("SimpleDateFormat")
public class ServiceWarringFragment extends Fragment implements RequestCallback, PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
    
    private static final String TAG = "ServiceWarringFragment";
    
    PullToRefreshListView refreshListView = null;
    ListView listView = null;
    WarringAdapter adapter = null;
    private Button filterButton;
    private WarringFilterView filterView = null;
    /**
     * The 1-based page number of the next page to fetch; reloadData resets it to 1 and each
     * non-empty page moves it up by one.
     */
    int currentPage = 1;
    String startDay = "";
    String endDay = "";
    /**
     * The "end" value from the first row of page 1, used as the upper bound when later pages are
     * fetched.
     */
    String endPageDay = "";
    boolean isDestoryed = false;
    private boolean isFilterExpand = false;
    /**
     * The most recent request sent; replies from any other request object are ignored.
     */
    WarringListRequest request = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
        Date currentDate = new Date();
        // Going back six days, not seven, makes the range seven days long with today counted.
        long sevenDay = currentDate.getTime() - 6 * 24 * 60 * 60 * 1000L;
        Date sevenDate = new Date(sevenDay);
        startDay = df.format(sevenDate);
        endDay = df.format(currentDate);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.project_warring_fragment, container, false);
        isDestoryed = false;
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.warringRefreshListView);
        refreshListView.setOnRefreshListener(this);
        listView = refreshListView.getRefreshableView();
        ImageView cloudView = new ImageView(getActivity());
        cloudView.setScaleType(ImageView.ScaleType.CENTER);
        // The empty view is an ImageView so its picture can be cleared while loading and set to
        // the no-data image after a reply.
        listView.setEmptyView(cloudView);
        listView.setDivider(null);
        // The adapter outlives the view, so a recreated view picks up the rows already loaded.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        filterButton = (Button)view.findViewById(R.id.filterButton);
        filterButton.setOnClickListener(this);
        TextView infoTextView = (TextView)view.findViewById(R.id.infoTextView);
        infoTextView.setText(startDay + " - " + endDay);

        // Refreshing half a second after creation makes the first load run through onRefresh,
        // without waiting for a user pull.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                refreshListView.setRefreshing();
            }
        }, 500);
        return view;
    }
    
    @Override
    public void onDestroyView() {
        // Marks the views as gone so late replies are not applied to them.
        isDestoryed = true;
        super.onDestroyView();
    }
    
    private void reloadData() {
        try {
            currentPage = 1;
            // A fresh request object replaces the field, so replies to earlier requests fail the
            // identity check in onRequestFinish.
            request = new WarringListRequest();
            // Dates are sent as "yyyy-MM-dd", and the end day gets " 23:59:59" so that messages
            // from the whole last day are included.
            request.doAsyncRequest(((ServiceActivity)getActivity()).getServiceId(), startDay.replace('.', '-'), endDay.replace('.', '-') + " 23:59:59", currentPage, ServiceWarringFragment.this, 1);
            if (adapter == null) {
                adapter = new WarringAdapter();
                listView.setAdapter(adapter);
            }
            ((ImageView) listView.getEmptyView()).setImageBitmap(null);
        } catch (Exception e) {
            e.printStackTrace();
            CLog.e(TAG, "reloadData------错误信息：" + e.toString());
        }
    }

    @Override
    public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
        // Replies after onDestroyView, after a 206 reply, or to a superseded request are dropped
        // because the views may be gone or the list has moved on.
        if (!isDestoryed && request == this.request) {
            refreshListView.onRefreshComplete();
            try { 
                // State 9999 only shows the message from the reply, and the list is left
                // unchanged.
                if (state == 9999) {
                    CLog.v(TAG, "onRequestFinish--------state:9999------message:" + result.getString("message"));
                    MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
                    return;
                } else if (state == 206) {
                    // Once the activity's exit dialog is shown, this flag stops any later reply
                    // from touching the list.
                    isDestoryed = true;
                    ((ServiceActivity)getActivity()).exitDialog(result.optString("message", ""));
                    return;
                }else if (state == 200) {
                    if (currentPage == 1) {
                        // Clearing on page 1 also resets lastDate, so the first row of a reload
                        // always gets a date header.
                        adapter.clear();
                    }
                    JSONArray messageArray = result.getJSONArray("response");
                    if (messageArray.length() > 0) {
                        for (int idx = 0; idx < messageArray.length(); idx++) {
                            JSONObject warring = messageArray.getJSONObject(idx);
                            if (currentPage == 1 && idx == 0) {
                                endPageDay = warring.optString("end");
                            }
                            adapter.addItem(warring.getLong("msg_time"), warring.getString("msg_content"), warring.getString("led"));
                        }
                        currentPage ++;
                        // After a non-empty page both pull directions stay enabled, so the user
                        // can ask for more.
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        // An empty first page means there is nothing in the range, so the
                        // no-more-data toast appears only when paging has run out.
                        if (currentPage > 1) {
                            MainApplication.getInstance().mToast.showShortToast(getActivity().getResources().getString(R.string.uprefresh_nomore_data));
                        }
                        // Allowing only pull-from-start stops further requests for pages past the
                        // end.
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CLog.e(TAG, "onRequestFinish------错误信息：" + e.toString());
            }
            ((ImageView) listView.getEmptyView()).setImageResource(R.drawable.nodata);
        }
    }
    
    /**
     * Holds both header rows, which have only a "date" key, and message rows, which have "date",
     * "content" and "state"; getView tells them apart by whether content is missing.
     */
    class WarringAdapter extends BaseAdapter {
        
        int width = 0;
        List<Map<String, Spanned>> list = new ArrayList<Map<String, Spanned>>();
        SimpleDateFormat dateFormate = new SimpleDateFormat("dd日 yyyy.MM");
        /**
         * The day of the last header added; a new header row is added only when a message falls on
         * a different day.
         */
        String lastDate = "";
        
        public void addItem(long date, String projectContent, String projectState) {
            dateFormate.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            // msg_time is in seconds, so it is multiplied by 1000 to get milliseconds for Date.
            String dateString = dateFormate.format(new Date(date * 1000));
            if (!lastDate.equals(dateString)) {
                //add head date
                Map<String, Spanned> map = new HashMap<String, Spanned>();
                // The space in "dd日 yyyy.MM" becomes a line break, so the day sits above the year
                // and month.
                map.put("date", Html.fromHtml(dateString.replace(" ", "<br>")));
                list.add(map);
                lastDate = dateString;
            }
            
            Map<String, Spanned> map = new HashMap<String, Spanned>();
            // Derives the time of day in GMT+8 from epoch seconds; for example 3661 gives hour
            // (1+8)%24=9, minute 61%60=1 and second 1, shown as "09:01:01".
            map.put("date", Html.fromHtml(String.format("%02d:%02d:%02d", (date/3600+8) % 24, (date/60) % 60, date % 60)));
            map.put("content", Html.fromHtml("<b>" + projectContent + "</b>"));
            map.put("state", Html.fromHtml(projectState));
            list.add(map);
        }
        
        public void clear() {
            lastDate = "";
            list.clear();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.warring_message_cell, null);
                // The width is measured once, from the widest time string, so every row's date
                // column has the same width.
                if (width == 0) {
                    TextView dateTextView = ((TextView) convertView.findViewById(R.id.stateView));
                    width = (int) dateTextView.getPaint().measureText("00:00:00 ");
                }
            }
            Map<String, Spanned> map = list.get(position);
            
            TextView dateTextView = ((TextView) convertView.findViewById(R.id.stateView));
            dateTextView.setText(map.get("date"));
            dateTextView.setWidth(width);
            TextView contentTextView = (TextView)convertView.findViewById(R.id.contentTextView);
            SeparateView separateView = (SeparateView)convertView.findViewById(R.id.minSeparateView);
            ImageView stateImageView = (ImageView)convertView.findViewById(R.id.stateImageView);
            // Header rows have no content, so they show only the date, with no status icon and a
            // different separator type.
            if (map.get("content") == null) {
                contentTextView.setText("");
                stateImageView.setVisibility(View.INVISIBLE);
                separateView.setType(1);
            } else {
                stateImageView.setVisibility(View.VISIBLE);
                contentTextView.setText(map.get("content"));
                separateView.setType(2);
                // The state went through Html.fromHtml, so its plain text is compared with the
                // color names; any other value gets the neutral icon.
                String state = map.get("state").toString();
                if (state.equals("yellow")) {
                    stateImageView.setImageResource(R.drawable.wr_y);
                } else if (state.equals("red")) {
                    stateImageView.setImageResource(R.drawable.wr_r);
                } else if (state.equals("green")) {
                    stateImageView.setImageResource(R.drawable.wr_g);
                } else {
                    stateImageView.setImageResource(R.drawable.wr_n);
                }
            }
            return convertView;
        }
        
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull from start reloads from page 1, and pull from end asks for currentPage, bounded by
        // endPageDay instead of the chosen end day.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            reloadData();
        } else {
            request = new WarringListRequest();
            request.doAsyncRequest(((ServiceActivity)getActivity()).getServiceId(), startDay.replace('.', '-'), endPageDay , currentPage, ServiceWarringFragment.this, 1);
        }
    }
    
    private void setFilterButton(boolean isExpand) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.filterButton:
            try {
                ServiceActivity activity = ((ServiceActivity)getActivity());
            // Opens only when the activity has no popup showing; the filter view is built once and
            // reused afterwards.
            if (!activity.getPopupViewState()) {
                if (filterView == null) {
                    filterView = new WarringFilterView(getActivity(), startDay, endDay);
                            View filterViewItem = filterView.getView();
                            Button cancelButton = ( Button ) filterViewItem.findViewById(R.id.cancelButton);
                            // The fragment handles the filter's OK and Cancel clicks in this same
                            // onClick method.
                            cancelButton.setOnClickListener(this);
                            Button okButton = ( Button ) filterViewItem.findViewById(R.id.okButton);
                            okButton.setOnClickListener(this);
                } else {
                    // reset date
                    filterView.setDate(startDay, endDay);
                }
                activity.popupView(filterView.getView(), v.getHeight());
            }
            } catch (Exception e) {
                e.printStackTrace();
                CLog.e(TAG, "onClick------R.id.filterButton-----错误信息：" + e.toString());
            }
            break;
        case R.id.okButton:
            try {
                ServiceActivity activity = ((ServiceActivity)getActivity());
                // Only the start date is checked, as "yyyy-MM-dd 00:00:00"; if it fails, a dialog
                // shows the entered date in place of "@".
                if (DateTimeUtil.isValidDateTime( filterView.getStartDate().replace(".", "-") + " 00:00:00" )) {
                    startDay = filterView.getStartDate();
                endDay = filterView.getEndDate();
                TextView infoTextView = (TextView)getView().findViewById(R.id.infoTextView);
                infoTextView.setText(startDay + " - " + endDay);
                    // While a refresh is already running, a new request is sent directly and the
                    // older reply is dropped by the identity check; otherwise a pull-from-start
                    // refresh is started.
                    if ( refreshListView.isRefreshing() ) {
                        reloadData();
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        refreshListView.setRefreshing();
                    }
                    // Passing null closes the popup.
                    activity.popupView(null, 0);
                } else {
                    DialogManager dm = new DialogManager( getActivity() );
                    String content = getActivity().getResources().getString(R.string.filter_view_dialog_content);
                    dm.showFilterViewDialog( content.replace( "@", filterView.getStartDate().replace(".", "-")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                CLog.e(TAG, "onClick------R.id.okButton-----错误信息：" + e.toString());
            }
            break;
        case R.id.cancelButton:
            try {
                ServiceActivity activity = ((ServiceActivity)getActivity());
                activity.popupView(null, 0);
            } catch (Exception e) {
                e.printStackTrace();
                CLog.e(TAG, "onClick------R.id.cancelButton-----错误信息：" + e.toString());
            }
            break;
        }
    }

}
