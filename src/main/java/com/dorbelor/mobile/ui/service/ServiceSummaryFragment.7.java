package com.dorbelor.mobile.ui.service;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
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

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The date pattern is numeric only, so the default locale is accepted here.
 */
@SuppressLint("SimpleDateFormat")
public class ServiceSummaryFragment extends Fragment implements View.OnClickListener, RequestCallback{


	private LinearLayout apache_sum_Linea; 
	private ImageView nodata_apache; 
	/**
	 * One formatter is kept per fragment; SimpleDateFormat is not thread-safe, so it should only
	 * be used from one thread at a time.
	 */
	SimpleDateFormat dfe=new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	/**
	 * lighttpd查询结果解析
	 * 
	 * @param result 接口返回的JSON
	 * @param type 响应状态码，仅200时解析
	 */
	private void decodeLighttpd(JSONObject result, int type) {

		try {
			// Any other status leaves every view as it was.
			if (type == 200) {
				JSONObject json = result.getJSONObject("response");
				JSONObject data = json.getJSONObject("data");
				if(data.length() > 0){
					// The chart area and the no-data image are shown one at a time, depending on
					// whether "data" has any entries.
					apache_sum_Linea.setVisibility(View.VISIBLE);
					nodata_apache.setVisibility(View.GONE);
				}else{
					apache_sum_Linea.setVisibility(View.GONE);
					nodata_apache.setVisibility(View.VISIBLE);
				}
				
				JSONObject info = json.getJSONObject("info");
				((ServiceActivity)getActivity()).updateTitle(info.optString("task_name", ""));
				
				if( !info.isNull("last_time") ){
					((TextView) getView().findViewById(R.id.MongoDB_PCport_View)).setText("最后检查时间："+dfe.format(new Date(info.getLong("last_time") * 1000)));
				} else {
					((TextView) getView().findViewById(R.id.MongoDB_PCport_View)).setText("最后检查时间："+"-");
				}
				if( !info.isNull("status") ){
					((TextView) getView().findViewById(R.id.MongoDB_VersionView)).setText("最后检查状态："+info.getString("status"));
				} else {
					((TextView) getView().findViewById(R.id.MongoDB_VersionView)).setText("最后检查状态："+"-");
				}
				
				JSONObject rqs = json.getJSONObject("rps");
				// isNull is true both for a missing key and for a JSON null, and either case shows
				// "--".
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
				
				JSONArray names = null;
				// org.json returns null from names() on an empty object, so an empty array stands
				// in to keep the loops and array sizes at zero.
				if(data.length() <= 0){
					names = new JSONArray();
				}else{
					names = data.names();
				}
				
				
				Line average_r_section = new Line();
				Line maximum_curr_reqs_section = new Line();
				Line average_G_curr_reqs_section = new Line();
				Line average_S_curr_reqs_section = new Line();
				Line average_T_curr_reqs_section = new Line();
				
				Line r_curr_reqs_section = new Line();
				Line average_R_curr_reqs_section = new Line();
				Line average_W_curr_reqs_section = new Line();
				
				float[] rpsValues = new float[names.length()];
				float[] rValues = new float[names.length()];
				
				float[] readReq = new float[names.length()];
				float[] readP = new float[names.length()];
				float[] sqlData = new float[names.length()];
				float[] readDB = new float[names.length()];
				float[] writeReq = new float[names.length()];
				float[] readCon = new float[names.length()];
				
				for(int i = 0; i < names.length(); i ++){
					String key = names.getString(i);
					// Each key of "data" must be a numeric timestamp; a non-numeric key throws
					// here and the outer catch drops the rest of the update, including all three
					// graphs.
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
					// A slot whose "data" is null plots as -1, and the same -1 goes into the value
					// array, so the Y maxima below never come from a missing slot. A present
					// "data" that lacks one of these keys throws and aborts the whole parse.
					p.setY( data2==null?-1:(float)data2.getDouble("s_h_avg") );
					p.setYStr(data2==null?"-1":data2.getString("s_h_avg") );
					average_r_section.addPointSorted(p);
					// The value arrays are indexed in the order the keys are read, not in point
					// order; only their maximum is used, so the order does not matter.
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
				
				TextLineGraph request = (TextLineGraph)getView().findViewById(R.id.requestGraph);
				// Old lines are cleared first, so a repeated call redraws the graph instead of
				// stacking another copy of each series.
				request.removeAllLines();
				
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

				// All six detail series share one graph, so the Y range is taken from the largest
				// maximum among them.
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
			// An exception stops parsing partway, so views set before it keep their new values
			// while later ones stay stale.
			e.printStackTrace();
			CLog.e("ServiceSummaryFragment", "decodeLighttpd------错误信息："+e.toString());
		}

	}


}
