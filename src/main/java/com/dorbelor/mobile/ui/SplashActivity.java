/*
 * Shows the splash layout, waits one second, and then decides where to send the user. With no
 * stored token it opens LoginActivity. With a token it first copies the stored user fields into
 * BaseRequest's static fields, sets up JPush, and sends a TypeListRequest. The callback turns the
 * response into site, service and server group lists, stores them in ProjectFragment.siteTypeList
 * and opens MainActivity; other outcomes return to login or just close. The back key is swallowed,
 * and the pending delayed start is removed when the activity is destroyed.
 */
package com.dorbelor.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.data.ProjectGroupData;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.net.TypeListRequest;
import com.dorbelor.mobile.sp.UserInfoSP;
import com.dorbelor.mobile.ui.project.ProjectFragment;
import com.dorbelor.mobile.util.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动引导界面（相关判断）
 */
public class SplashActivity extends BaseActivity implements RequestCallback {

    private static final String TAG = "SplashActivity";

    /**
     * Posts the delayed init; onDestroy clears its queue so init does not run after the activity
     * is gone.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        // The 1000 ms delay keeps the splash visible before any navigation starts.
        mHandler.postDelayed(new Runnable() {
            public void run() {

                init();//延时1秒后执行初始化
            }
        }, 1000);

    }

    /**
     * 判断用户是否已经登录<br>
     * 已经登录，执行提交TypeListRequest请求，请求完成之后执行onRequestFinish回调函数（后面跳转页面）<br>
     * 未登录 -> 跳转登录界面
     */
    private void init() {

        CLog.v(TAG, "onCreate--------启动---------");

        UserInfoSP usrsp = new UserInfoSP(this);

        // The check and the assignment happen together under deviceid_lock, so a device id already
        // in BaseRequest.deviceId wins over the stored one.
        if(!usrsp.getUsrDeviceId().equals("")) {//获取存储的本地deviceid
            synchronized(BaseRequest.deviceid_lock) {
                if(BaseRequest.deviceId.equals(""))
                    BaseRequest.deviceId = usrsp.getUsrDeviceId();
            }
        }

        String token = usrsp.getUsrToken();//检测当前用户是否已经登录

        // An empty stored token means not logged in; the static token is cleared so it stays empty
        // too.
        if (token.equals("")) {//判断本地token不存在 -> 跳转登录界面

            BaseRequest.token = "";//清空token

            CLog.v(TAG, "onCreate--------本地token不存在，即用户未登录，跳转到登录界面--------");

            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            CLog.v(TAG, "onCreate--------本地token存在，保存用户信息，获取site列表--------");

            // These statics are filled before the request below is sent.
            BaseRequest.token = token;
            BaseRequest.userId = usrsp.getUsrId();
            BaseRequest.accountId = usrsp.getUsrAccountId();
            BaseRequest.edition = usrsp.getUsrEdition();

            // Passes true only when the stored value is exactly "1".
            MainApplication.getInstance().initJpush(usrsp.getUsrIsLiebao().equals("1") ? true : false );//登录后，设置极光推送别名
            MainApplication.getInstance().pushStateRequest();//推送服务状态请求提交

            CLog.v(TAG, "onCreate---------提交TypeListRequest(获取site列表)请求----------");

            TypeListRequest request = new TypeListRequest(); // 1.创建请求
            // The result comes back in onRequestFinish, with this activity as the callback.
            request.doAsyncRequest(this);                // 2.执行异步请求
        }
    }

    @Override
    protected void onResume() {

        JPushInterface.onResume(this);//极光统计功能
        super.onResume();
    }

    @Override
    protected void onPause() {

        JPushInterface.onPause(this);//极光统计功能
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     *  屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super, so it cannot leave the splash while the request is running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求执行完成，进入完成回调函数<br>
     * site列表请求：跳转到MainActivity界面<br>
     *  错误code9999 -> 跳转到登录界面
     */
    @Override
    public void onRequestFinish(final BaseRequest request, JSONObject result, int state) {

        try {

            // Only TypeListRequest results are handled; any other request class falls through to
            // the login redirect at the end.
            if (request.getClass() == TypeListRequest.class) {// site列表请求完成

                if (state == 200) {//请求成功
                    //response --> site,service,server --> 数据
                    JSONObject response = result.getJSONObject("response");

                    ArrayList<ProjectGroupData> listData = new ArrayList<ProjectGroupData>();

                    ArrayList<String> groups = new ArrayList<String>();
                    groups.add("site");
                    groups.add("service");
                    groups.add("server");

                    // Each of the three groups must exist in the response, because getJSONObject
                    // throws if one is missing; the catch below then sends the user to login.
                    for (int j=0; j<groups.size(); j++) {

                        String g = groups.get(j);
                        JSONObject geroup = response.getJSONObject(g);

                        ProjectGroupData data = new ProjectGroupData();
                        data.name = g;//site,service,server
                        data.list = new ArrayList<HashMap<String, String>>();

                        int siteCount = 0;

                        // A group with its own count gets no sub-entries, only the total. For
                        // example, server {"count":3} yields a single "全部" entry with count "3".
                        if(geroup.has("count")){//直接带总数的分组
                            siteCount = geroup.getInt("count");
                        } else if(g.equals("site")) {//site的位置
                            // Only keys listed in MainApplication.siteName that are present and
                            // not null are used, and their counts are summed. For example, counts
                            // 2 and 5 give siteCount 7 and two entries.
                            for (int i = 0; i < MainApplication.siteName.length; i++) {
                                if (!geroup.isNull(MainApplication.siteName[i].toString())) {
                                    JSONObject site = geroup.getJSONObject(MainApplication.siteName[i].toString());
                                    siteCount += site.getInt("count");

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("name", MainApplication.siteName[i].toString());//website等名称
                                    map.put("title", site.getString("title"));//网站等中文名称
                                    map.put("count", site.getString("count"));//个数
                                    data.list.add(map);
                                }
                            }
                        } else if(g.equals("service")) {//service的位置
                            for (int i = 0; i < MainApplication.serviceName.length; i++) {
                                if (!geroup.isNull(MainApplication.serviceName[i].toString())) {
                                    JSONObject site = geroup.getJSONObject(MainApplication.serviceName[i].toString());
                                    siteCount += site.getInt("count");

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("name", MainApplication.serviceName[i].toString());
                                    map.put("title", site.getString("title"));
                                    map.put("count", site.getString("count"));
                                    data.list.add(map);
                                }
                            }
                        }

                        // The total entry has an empty name and goes in at index 0, so it is
                        // always first in each group.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("name", "");
                        map.put("title", "全部");
                        map.put("count", new StringBuilder().append(siteCount).toString());
                        data.list.add(0, map);

                        listData.add(data);
                    }

                    // The data is handed to ProjectFragment through a static field before
                    // MainActivity starts.
                    ProjectFragment.siteTypeList = listData;//获取站点列表

                    CLog.v(TAG, "onRequestFinish--------site列表加载完成，跳转到MainActivity界面--------");

                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    return;

                } else if (state == 9999) {
                    if (!result.isNull("message"))
                        CLog.v(TAG, "onRequestFinish----------message:" + result.getString("message"));

                    CLog.v(TAG, "onRequestFinish----------state:" + state + "-------跳转到LoginActivity界面--------");

                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                } else {
                    CLog.v(TAG, "onRequestFinish---------else-----finish-------");
                    finish();
                    return;
                }
            }
        } catch (JSONException e) {//JSON错误处理

            e.printStackTrace();
            CLog.e(TAG, "onRequestFinish------------JSONException错误信息：" + e.toString());
        } catch (Exception e) {//其它错误

            e.printStackTrace();
            CLog.e(TAG, "onRequestFinish----------Exception错误信息：" + e.toString());
        }

        // Reached after a parse or other exception, or when the request is not a TypeListRequest.
        CLog.v(TAG, "onRequestFinish-------catch之后跳转到LoginActivity界面----------");//其余情况即跳往登录界面

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

}
