/*
 * Loads the pay plans and builds one tab per plan. init registers the activity with
 * MainApplication and starts a PayPackageListRequest behind a progress dialog. onRequestFinish
 * hides the dialog, shows the message for state 9999, or on 200 passes the "response" object to
 * addPayVer. addPayVer turns it into a PayVerMdl in listPayVer and calls loadView, which adds
 * radio buttons and fragments. The plan fragments later read listPayVer back through this
 * activity.
 */
package com.dorbelor.mobile.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.model.PayVerMdl;
import com.dorbelor.mobile.net.BaseRequest;
import com.dorbelor.mobile.net.PayPackageListRequest;
import com.dorbelor.mobile.net.RequestCallback;
import com.dorbelor.mobile.ui.MainTabFragmentAdapter;
import com.dorbelor.mobile.ui.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayActivity extends FragmentActivity implements RequestCallback {
	
	private static final String TAG = "PayActivity";
	
	private ImageButton imgbtn_back;
	private ImageButton imgbtn_pay_detail;
	
	// tab面板
	private RadioGroup rgs = null;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * This flag is set in onDestroy; onRequestFinish checks it so that a late response touches
	 * neither the dialog nor the views.
	 */
	boolean isDestoryed = false;
	
	/**
	 * The plan fragments read this list directly to find their PayVerMdl.
	 */
	public List<PayVerMdl> listPayVer = new ArrayList<PayVerMdl>();
	
	// 进度条（请求期间）
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity);
		init();
	}
	
	private void init(){
		try{
			imgbtn_back = (ImageButton)findViewById(R.id.imgBtn_pay_back);
			imgbtn_pay_detail = (ImageButton)findViewById(R.id.imgbtn_pay_detail);
			
			((MainApplication) this.getApplication()).activityList.add(this);
			
			// The request is started before rgs is looked up, and loadView needs rgs, so the
			// response must arrive after init returns.
			loadPayPackageList();
			
			rgs = (RadioGroup) findViewById(R.id.tabs_rg);
			// Emptying the group makes child index i in loadView the button for listPayVer entry
			// i.
			rgs.removeAllViews();
			
			imgbtn_back.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
			imgbtn_pay_detail.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// 开启升级记录列表
					Intent intent = new Intent(PayActivity.this, PayHistoryListActivity.class);
					PayActivity.this.startActivity(intent);
				}
			});
			
		}catch(Exception e){
			e.printStackTrace();
			CLog.e(TAG, "init------错误信息："+e.toString());
		}
	}

	// 开启进度条
	private void startProgressDialog(String msg) {
		// The message is set only when the dialog is created; a later call while one exists keeps
		// the old text.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	// 停止进度条
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes the next startProgressDialog create a new dialog.
			progressDialog = null;
		}
	}
	
	private void loadView(){
		// Each call walks the whole list and appends to fragments and rgs.
		if(listPayVer != null && listPayVer.size()>0){
			for(int i=0; i<listPayVer.size(); i++){
				PayVerMdl mdl = listPayVer.get(i);
				
				// Only the codes pro, premium, standard and enjoy get a fragment, while every
				// entry gets a radio button.
				if (mdl.getPayVerCode().equals("pro")){
					fragments.add(new ProfessionalFragment());
				}else if (mdl.getPayVerCode().equals("premium")){
					fragments.add(new SeniorFragment());
				}else if (mdl.getPayVerCode().equals("standard")){
					fragments.add(new StandardFragment());
				}else if (mdl.getPayVerCode().equals("enjoy")){
					fragments.add(new EnjoyFragment());
				}
				
				RadioButton rbtn = (RadioButton) LayoutInflater.from(this).inflate(R.layout.radiobutton_item,null);
				rbtn.setText(mdl.getPayVerName());
				rbtn.setTag(mdl.getPayVerCode());
				
				// MATCH_PARENT with weight 1 makes the buttons share the group's width equally.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
				params.weight = 1;
				rgs.addView(rbtn);
				((RadioButton)rgs.getChildAt(i)).setLayoutParams(params);
			}
			((RadioButton) rgs.getChildAt(0)).setChecked(true);
			MainTabFragmentAdapter tabAdapter = new MainTabFragmentAdapter(this, fragments, R.id.tab_content, rgs, 0);
			tabAdapter.setOnRgsExtraCheckedChangedListener(new MainTabFragmentAdapter.OnRgsExtraCheckedChangedListener() {
				@Override
				public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				}
			});
		}
	}
	
	private void loadPayPackageList(){
		PayPackageListRequest ppl = new PayPackageListRequest();
		ppl.doAsyncRequest(this);
		// 开启进度条
		this.startProgressDialog("正在加载中...");
	}

	@Override
	public void onDestroy() {
		isDestoryed = true;
		((MainApplication) this.getApplication()).activityList.remove(this);
		super.onDestroy();
	}
	
	/**
	 * 功能：解析升级套餐信息并刷新界面
	 * @param item
	 */
	private void addPayVer(JSONObject item) {
		try {
			// An empty object adds nothing; a null item, when "response" is absent, throws and is
			// logged by the catch below.
			if(item.length() > 0){
				PayVerMdl mdl = new PayVerMdl();
				
				mdl.setPayVerName(item.optString("edition_str", "-"));
				mdl.setPayVerBtnName(item.optString("button_str", "升级"));
				mdl.setPayVerCode(item.optString("plan", ""));
				
				// getJSONArray throws when "item" is missing, so the plan is dropped and loadView
				// is not called.
				JSONArray itemarr = item.getJSONArray("item");
				if(itemarr.length() > 0){
					for(int j=0;j<itemarr.length();j++){
						JSONObject ditem = itemarr.getJSONObject(j);
						// For an item array of three entries, entry 0 gives the description and
						// price, and entries 1 and 2 become detail rows.
						if(j==0){
							mdl.setPayVerDesc(ditem.optString("title", ""));
							mdl.setPayVerPrice(ditem.optString("value", ""));
						}else{
							mdl.addPayVerDetailItem(returnMap(ditem.optString("title", ""), ditem.optString("value", "")));
						}
					}
				}
				
				listPayVer.add(mdl);
				
				// A rebuild runs only when the plan was added.
				loadView();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "addPayVer------错误信息："+e.toString());
		}
	}
	
	// 组装map
	public Map<String, String> returnMap(String key, String value){
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", key);
		map.put("value", value);
		return map;
	}

	@Override
	public void onRequestFinish(BaseRequest request, JSONObject result, int state) {
		try {
			if (!isDestoryed) {
				stopProgressDialog();

				// State 9999 is treated as an error carrying "message"; getString throws if that
				// field is absent, and the catch below logs it.
				if(state == 9999){
					CLog.v(TAG, "onRequestFinish--------state:9999------message:"+result.getString("message"));
					// 提示错误信息
					MainApplication.getInstance().mToast.showShortToast(result.getString("message"));
				}else if ((request.getClass() == PayPackageListRequest.class) && (state == 200)){
					// 升级套餐信息列表
					JSONObject arr = result.optJSONObject("response");
					addPayVer(arr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onRequestFinish-------错误信息："+e.toString());
		}
	}
}
