/*
 * Shows one project's screen. It reads the project id, type and name from the launching intent,
 * puts the name in the title bar and hands four fragments to MainTabFragmentAdapter, which binds
 * them to the radio-button tab bar and the tab_content container. Fragments share project state
 * through the public getters and the monitor-map setter and getter. They can also place a view in
 * the popup container below the title and tabs with popupView and read it back with getPopupView.
 * The adapter's extra checked-change callback clears the popup, and the activity joins the
 * application's activityList on create and leaves it on destroy.
 */
package com.dorbelor.mobile.ui.project;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.ui.MainTabFragmentAdapter;
import com.dorbelor.mobile.ui.SlaActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 项目管理界面
 */
public class ProjectActivity extends FragmentActivity {
    private static final String TAG = "ProjectActivity";


    /**
     * Intent extra keys read in onCreate; a caller starting this activity puts the project id,
     * type and name under them.
     */
    public static final String PROJECT_ID = "project_id";
    public static final String PROJECT_TYPE = "project_type";
    public static final String PROJECT_NAME = "project_name";

    private RadioGroup rgs = null;                                  // 切换面板
    /**
     * The adapter receives this list together with rgs and start index 0, so the order of the adds
     * in onCreate matters.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();    // 查看项目的Fragment(对应项目概要，项目历史记录，项目数据统计图，报警记录)
    TextView titleTextView = null;                                  // 项目名称
    private ImageButton imgbtn_sla;
    /**
     * Built at most once by exitDialog and dismissed in onDestroy if it is still showing.
     */
    private AlertDialog dlg=null;
    private String projectId = null;
    private String projectType = null;
    private String projectName = null;
    /**
     * Stays null until a caller stores a map through setMontiorMap.
     */
    private Map<String, String> monitorMap = null;                  // 监测方案

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_activity);

        ((MainApplication) getApplication()).activityList.add(this);

        // 创建Fragment
        fragments.add(new ProjectSummaryFragment());
        fragments.add(new ProjectHistoryFragment());
        fragments.add(new ProjectStatisticsFragment());
        fragments.add(new ProjectWarringFragment());

        // 获取项目信息
        projectId = getIntent().getStringExtra(PROJECT_ID);
        // Any missing extra leaves its field null; the SLA button checks projectId, but the title
        // is set even with a null name.
        projectType = getIntent().getStringExtra(PROJECT_TYPE);
        projectName = getIntent().getStringExtra(PROJECT_NAME);

        // 设置项目名称标题
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(projectName);

        // 设置tab显示
        rgs = (RadioGroup) findViewById(R.id.tabs_rg);
        ((RadioButton) rgs.getChildAt(0)).setChecked(true);

        // 返回按钮
        ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ProjectActivity.this.finish();
            }
        });

        imgbtn_sla = (ImageButton) findViewById(R.id.imgbtn_sla);
        imgbtn_sla.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without a project id from the intent, tapping the SLA button does nothing.
                if(projectId!=null){
                    Intent intent = new Intent(ProjectActivity.this, SlaActivity.class);
                    // These keys are literal strings, not the PROJECT_ID or PROJECT_NAME
                    // constants.
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("projectName", projectName);
                    startActivity(intent);
                }
            }
        });

        // 绑定tab标签
        MainTabFragmentAdapter tabAdapter = new MainTabFragmentAdapter(this, fragments, R.id.tab_content, rgs, 0);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new MainTabFragmentAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                // Any extra tab change closes the popup by passing a null view.
                popupView(null,0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        ((MainApplication) getApplication()).activityList.remove(this);
        // Dismissing here stops the dialog window from outliving the activity.
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        super.onDestroy();
    }

    // 获取项目ID
    public String getProjectId() {
        return projectId;
    }

    // 获取项目类型
    public String getProjectType() {
        return projectType;
    }

    // 获取项目名称
    public String getProjectName() {
        return projectName;
    }

    // 更新标题
    public void updateTitle(String name) {
        titleTextView.setText(name);
        // Keeps projectName in step with the title, so later SLA launches pass the new name.
        projectName = name;
    }

    //自定义弹出层
    public void popupView(View view,int topMargin){
        LinearLayout titleView = (LinearLayout)findViewById(R.id.titleLayout);
        LinearLayout parentView = (LinearLayout) findViewById(R.id.popview);
        // The cast requires popview's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)parentView.getLayoutParams();
        // The top margin puts the popup just below the title and tabs. For example, a title height
        // of 48, a filter_layout_margin of 8 px counted twice (16), a tab bar of 40 and a
        // topMargin of 0 give 104 px. Heights read as 0 before the first layout pass.
        lp.setMargins(0,titleView.getHeight() + (int)(2* getResources().getDimension(R.dimen.filter_layout_margin))+rgs.getHeight()+topMargin,0,0);
        parentView.setLayoutParams(lp);


        // Old content is always removed first, so the container holds at most one child.
        parentView.removeAllViews();

        if (view == null) {
            // A null view only hides the now empty container, so getPopupViewState then returns
            // false.
            parentView.setVisibility(View.INVISIBLE);
            return;
        }
        parentView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentView.setVisibility(View.VISIBLE);
    }

    //获取弹出层
    public ProjectFilterView getPopupView(){
        LinearLayout parentView = (LinearLayout) findViewById(R.id.popview);
        if(parentView.getChildCount() > 0){
            // Expects the first child to carry its ProjectFilterView as the view tag; a child
            // without a tag gives null.
            return (ProjectFilterView)parentView.getChildAt(0).getTag();
        }
        return null;
    }
    //获取弹出层状态
    public boolean getPopupViewState(){
            LinearLayout parentView = (LinearLayout) findViewById(R.id.popview);
            CLog.e(TAG,"parentView.getChildCount:"+parentView.getChildCount()+"-------");
            // True while popupView last received a non-null view.
            return parentView.getChildCount() > 0;
    }
    //弹出提示对话框，确定后退出
    public void exitDialog(final String message){
        try{
            // Later calls do nothing once dlg is set, so only the first message is ever shown.
            if(dlg==null){
                dlg = new AlertDialog.Builder(this, R.style.My_Theme_Dialog_Alert).create();
                // Not cancelable, so only the button closes it, and that button also finishes the
                // activity.
                dlg.setCancelable(false);
                dlg.show();
                // The content view is set on the window after show(), replacing the dialog's
                // default layout.
                Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_cell);
                ((TextView) window.findViewById(R.id.txt_dialog_title)).setText("提示信息");
                TextView txt_dialog_content=(TextView) window.findViewById(R.id.txt_dialog_content);
                txt_dialog_content.setText(message);
                final Button btn_close = (Button) window.findViewById(R.id.btn_dialog_close);
                btn_close.setText("确定");
                btn_close.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dlg.dismiss();
                        ProjectActivity.this.finish();
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
            CLog.e(TAG,"exitDialog------错误信息："+e.toString());
        }
    }
    //设置当前项目的测点列表
    public void setMontiorMap(Map<String, String> monitorMap){
        this.monitorMap = monitorMap;
    }
    //获取当前项目的测点列表
    public Map<String, String> getMontiorMap(){
        return this.monitorMap;
    }

}
