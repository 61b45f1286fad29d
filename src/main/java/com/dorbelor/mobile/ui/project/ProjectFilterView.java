/*
 * Builds a filter panel with optional start and end date buttons and a grid of monitoring-point
 * buttons, and is itself the click listener for all of them. Each site button takes its numeric
 * map key as its view id, and onClick tells it apart from a date button by an id below 10000. A
 * date tap opens a DatePickDialog seeded from the button's "year.month.day" text and bounded by
 * the other date, then writes the picked date back. Callers read getMonitorId, getStartDate and
 * getEndDate, and setMonitorId changes the selection and dates and refreshes the grid.
 */
package com.dorbelor.mobile.ui.project;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.ui.DatePickDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProjectFilterView implements View.OnClickListener {


    private static final String TAG = "ProjectFilterView";

    View filterView = null; // 过滤布局
    SiteAdapter adapter = null; // 监测点适配器
    /**
     * Holds the parsed map key of the selected site button; 0 matches no button unless some key is
     * "0".
     */
    int selectedSite = 0;   // 选中的监测点ID

    /**
     * Kept so the date-set callback knows which button to rewrite.
     */
    int selectedDataButtonId; // 选中的日期按钮ID

    private DatePickDialog dialog = null;

    public ProjectFilterView(Context context, Map<String, String> monitorList, String startDate, String endDate) {
        // 加载布局
        filterView = LayoutInflater.from(context).inflate(R.layout.project_filter_view, null);

        // 设置时间选择栏
        if (startDate != null && endDate != null) {
            Button startButton = (Button) filterView.findViewById(R.id.startDateButton);
            startButton.setText(startDate);
            startButton.setOnClickListener(this);

            Button endButton = (Button) filterView.findViewById(R.id.endDateButton);
            endButton.setText(endDate);
            endButton.setOnClickListener(this);
        } else {
            filterView.findViewById(R.id.dateLinearLayout).setVisibility(View.GONE);
        }

        // 设置监测点列表
        adapter = new SiteAdapter(monitorList);

        GridView gridView = (GridView) filterView.findViewById(R.id.siteGridView);
        gridView.setAdapter(adapter);
        gridView.setHorizontalSpacing(12);
        gridView.setVerticalSpacing(12);
    }

    public View getView() {
        return filterView;
    }

    public void setMonitorId(int monitorId, String startDate, String endDate) {
        // Dates are replaced only when both are given; otherwise the old text stays.
        if (startDate != null && endDate != null) {
            Button startButton = (Button) filterView.findViewById(R.id.startDateButton);
            startButton.setText(startDate);

            Button endButton = (Button) filterView.findViewById(R.id.endDateButton);
            endButton.setText(endDate);
        }
        CLog.e(TAG,"setMonitorId-----------");
        selectedSite = monitorId;
        // The redraw reapplies the selected style through SiteAdapter.getView.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View arg0) {
        // 监测点按钮的ID小于10000，其余为日期按钮
        if (arg0.getId() < 10000) {
            if (selectedSite == arg0.getId()) {
                return;
            }

            View view = filterView.findViewById(R.id.siteGridView);
            // Finds the previous selection by id inside the grid; when none is on screen, only the
            // new button is restyled.
            Button selectedButton = (Button) view.findViewById(selectedSite);
            Button button = (Button) arg0;

            if (selectedButton != null) {
                selectedButton.setBackgroundResource(R.drawable.bound_button_normal);
                selectedButton.setTextColor(Color.GRAY);
            }

            button.setBackgroundResource(R.drawable.bound_button_select);
            button.setTextColor(MainApplication.getInstance().getResources().getColor(R.color.darkBlue));

            selectedSite = arg0.getId();
        } else {
            selectedDataButtonId = arg0.getId();

            if (dialog != null && dialog.isShowing()) {
                return;
            }

            Button button = (Button) arg0;
            // The text must be year.month.day with a 1-based month, which is lowered by one for
            // the picker, so month 3 becomes 2.
            String[] dateStr = button.getText().toString().split("\\.");

            dialog = new DatePickDialog(arg0.getContext(), Integer.parseInt(dateStr[0]), Integer.parseInt(dateStr[1]) - 1, Integer.parseInt(dateStr[2]));

            // The start picker is capped by the end date and the end picker floored by the start
            // date, so the range cannot invert.
            if (selectedDataButtonId == R.id.startDateButton) {
                Button endButton = (Button) filterView.findViewById(R.id.endDateButton);
                String[] eDateStr = endButton.getText().toString().split("\\.");

                dialog.setMaxDate(Integer.parseInt(eDateStr[0]), Integer.parseInt(eDateStr[1]) - 1, Integer.parseInt(eDateStr[2]));
            } else {
                Button startButton = (Button) filterView.findViewById(R.id.startDateButton);
                String[] sDateStr = startButton.getText().toString().split("\\.");

                dialog.setMinDate(Integer.parseInt(sDateStr[0]), Integer.parseInt(sDateStr[1]) - 1, Integer.parseInt(sDateStr[2]));
            }

            dialog.setOnDateSetListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Clearing focus commits any value typed into the picker before it is read.
                    dialog.datePick.clearFocus();

                    Button button = (Button) filterView.findViewById(selectedDataButtonId);
                    // Adds 1 back to the month and zero-pads, so the text splits the same way on
                    // the next tap; month index 0 becomes "01".
                    button.setText(String.format("%04d.%02d.%02d", dialog.getYear(), dialog.getMonth() + 1, dialog.getDay()));

                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public int getMonitorId() {
        return selectedSite;
    }

    public String getStartDate() {
        Button dateButton = (Button) filterView.findViewById(R.id.startDateButton);
        return dateButton.getText().toString();
    }

    public String getEndDate() {
        Button dateButton = (Button) filterView.findViewById(R.id.endDateButton);
        return dateButton.getText().toString();
    }


    class SiteAdapter extends BaseAdapter {
        Map<String, String> monitorList = null;
        List<String> keyList = null;

        public SiteAdapter(Map<String, String> monitorList) {
            this.monitorList = monitorList;

            // Keys are sorted as strings, so "10" comes before "9".
            Object[] keyObjects = monitorList.keySet().toArray();

            keyList = new ArrayList<String>();

            for (int i = 0; i < keyObjects.length; i++) {
                keyList.add((String) keyObjects[i]);
            }

            // 从小到大排序
            Collections.sort(keyList);
        }

        @Override
        public int getCount() {
            return keyList.size();
        }

        @Override
        public Object getItem(int position) {
            return monitorList.get(keyList.get(position));
        }

        @Override
        public long getItemId(int position) {
            try {
                // A non-numeric key gives item id 0.
                return Integer.parseInt(keyList.get(position));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            Button button = null;
            // A new button gets the listener once; a recycled button already has it.
            if (view == null) {
                button = new Button(arg2.getContext());
                button.setOnClickListener(ProjectFilterView.this);
            } else {
                button = (Button) view;

            }
            CLog.e(TAG,"--------SDF-------");
            button.setText(monitorList.get(keyList.get(position)));
            // Keys must be integer strings; here, unlike getItemId, a non-numeric key throws
            // NumberFormatException.
            button.setId(Integer.parseInt(keyList.get(position)));

            // 设置选中颜色
            button.setBackgroundResource(button.getId() != selectedSite ? R.drawable.bound_button_normal : R.drawable.bound_button_select);
            button.setTextColor(button.getId() != selectedSite ? Color.GRAY : MainApplication.getInstance().getResources().getColor(R.color.darkBlue));

            return button;
        }
    }
}
