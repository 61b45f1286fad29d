/*
 * Sends one HTTP request per doAsyncRequest call, on a new thread, to JKB_URL plus the
 * absolutePath a subclass sets in its constructor. Values added through the add methods or params
 * are sent together with the static common parameters. LoginRequest itself is sent as a UTF-8 form
 * POST, and every other class as a GET with a query string. The worker thread posts the response
 * body, or a JSON error with result "9999", to mHandler. Its handleRequest parses the reply, may
 * force a logout on result 208 or 209, and otherwise calls onFinishLoad and then the callback.
 */
package com.dorbelor.mobile.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;

import com.dorbelor.mobile.sp.UserInfoSP;
import com.dorbelor.mobile.ui.LoginActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本类：设置host，设置公共参数，设置异步http请求，获取请求结果的字符串，网络请求回调
 * 
 */
public class BaseRequest {
	private static final String TAG = "BaseRequest";
	/**
	 * The jkb.url system property overrides the base address. absolutePath is appended with no
	 * separator, so the base must end with "/", as the default does.
	 */
	static final String JKB_URL = System.getProperty("jkb.url", "https://app-v3.dorbelor.com/");

	/**
	 * These fields are static and so shared by every request; device_id and model are sent with
	 * each request using whatever values they hold at send time.
	 */
	public static String deviceId = "";
	public static String model = "";
	/**
	 * Cached login token. When it is empty, addCommonParams fills it from MainApplication, and
	 * isLogin reads only this field.
	 */
	public static String token = "";
	public static String userId = "";

	public static String accountId = "";
	public static String edition = "";

	public static String tempDeviceid = "";
	public static Object deviceid_lock = new Object();

	// 请求的相对路径，由子类设置
	protected String absolutePath = "";

	/**
	 * Filled by the add methods and by subclasses directly. A put with an existing key replaces
	 * the earlier value, and the common parameters are added last, so they override a subclass
	 * value stored under the same key.
	 */
	HashMap<String, String> params = null;
	HashMap<String, String> paramsPost = null;

	public String fullPath = "";
	
	private Context mContext = null;
	RequestCallback callback = null;
	/**
	 * Read only by handleRequest on the Handler's thread, so cancelling drops the result but does
	 * not stop a network call already under way.
	 */
	private boolean isCanceled = false;// 撤销异步请求

	public BaseRequest() {
		params = new HashMap<String, String>();
		paramsPost = new HashMap<String, String>();
	}

	// 添加属性
	void addStringValue(String key, String value) {
		this.params.put(key, value);
	}

	void addIntValue(String key, int value) {
		this.params.put(key, String.valueOf(value));
	}

	void addBooleanValue(String key, boolean value) {

		this.params.put(key, value ? "true" : "false");
	}

	void addFloatValue(String key, float value) {

		this.params.put(key, String.valueOf(value));
	}

	void addLongValue(String key, long value) {

		this.params.put(key, String.valueOf(value));
	}

	/**
	 * Called from doAsyncRequest after the subclass has added its own values; "ver" is a fixed
	 * string here, not read from the package.
	 */
	private void addCommonParams() {
		// 目前项目中的公共参数
		addStringValue("device_id", deviceId);
		addStringValue("model", model);
		addStringValue("os", "android");
		addStringValue("ver", "1.2.6");// 版本号
		if (!token.equals("")) {
			addStringValue("token", token);
		} else {
			// The fetched token is stored in the static field, so later requests and isLogin see
			// it without another lookup.
			token = MainApplication.getInstance().getToken();
			addStringValue("token", token);
		}
	}

	public void setCancel() {
		this.isCanceled = true;
	}

	public void setCancel(boolean bl) {
		this.isCanceled = bl;
	}

	public static boolean isLogin() {
		return !token.equals("");
	}

	/**
	 * Returns true once the worker thread is started; failures arrive later through the callback
	 * with state 9999.
	 */
	public boolean doAsyncRequest(RequestCallback _callback) {
		callback = _callback;
		this.addCommonParams();
		// This is an exact class comparison, so a subclass of LoginRequest would take the GET
		// branch.
		if (getClass() == LoginRequest.class) {
			fullPath = JKB_URL + absolutePath;
			for (String key : params.keySet()) {
				paramsPost.put(key, params.get(key));
				CLog.v(TAG, key);
			}
			CLog.v(TAG, "doAsyncRequest------login-------fullPath:" + fullPath + "-------");
			new Thread(new MyPostThread(fullPath, paramsPost)).start();
		} else {
			// For example, absolutePath "user/get_user_info" with only os=android gives JKB_URL +
			// "user/get_user_info?os=android&", and HashMap order decides the order of the pairs.
			// Values are URL-encoded as UTF-8 but keys are not, and a pair whose encoding throws,
			// such as one with a null value, is left out silently.
			fullPath = JKB_URL + absolutePath + "?";
			for (String key : params.keySet()) {
				try {
					fullPath += key + "=" + URLEncoder.encode(params.get(key), "utf-8") + "&";
				} catch (Exception e) {
				}
			}
			CLog.v(TAG, "doAsyncRequest-----else------fullPath:" + JKB_URL + absolutePath + "-------");
			new Thread(new MyThread(fullPath)).start();// 启动线程用于网络请求
			// Clearing params after the URL string is built lets the same object be reused without
			// old values; the POST branch clears its maps inside MyPostThread instead.
			params.clear();
		}
		return true;
	}

	/**
	 * GET worker that opens a fresh client with 20-second connect and read timeouts and always
	 * reports back through mHandler. msg.what is 1 on HTTP 200, or an error code: 2 connect
	 * timeout, 3 read timeout, 4 any other exception, 5 a status other than 200, 6 unknown host.
	 */
	class MyThread implements Runnable {
		private Context ct = null;
		private String myUrl = "";

		public MyThread(String url) {
			myUrl = url;
		}

		@Override
		public void run() {
			Message msg = new Message();
			HttpClient httpClient = null;
			try {
				System.currentTimeMillis();
				HttpGet httpGet = new HttpGet(myUrl);
				HttpParams httpParams = httpGet.getParams();
				httpParams.getParameter("true");
				httpClient = getNewHttpClient();
				// 预设连接逾期时间
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpResponse httpReponse;
				httpReponse = httpClient.execute(httpGet);
				if (httpReponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = httpReponse.getEntity();
					InputStream is = entity.getContent();
					// readLine strips line breaks, so a multi-line body arrives joined into one
					// line; the reader uses the platform default charset.
					BufferedReader rd = new BufferedReader(new InputStreamReader(is));
					StringBuffer buffer = new StringBuffer();
					String line = "";
					while ((line = rd.readLine()) != null) {
						buffer.append(line);
					}
					CLog.v(TAG, "doInBackground------" + buffer.toString());
					msg.what = 1;
					msg.obj = buffer.toString();
					mHandler.sendMessage(msg);
					// Returning here skips the error JSON built below, which only runs for codes 2
					// to 6.
					return;
				} else {
					CLog.e(TAG, "doInBackground------CODE:" + httpReponse.getStatusLine().getStatusCode());
					msg.what = 5;// 表示线程报错
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				CLog.e(TAG, "doInBackground------ConnectTimeoutException:" + e.toString());
				msg.what = 2;

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				CLog.e(TAG, "doInBackground------SocketTimeoutException:" + e.toString());
				msg.what = 3;
			} catch (UnknownHostException e) {
				e.printStackTrace();
				CLog.e(TAG, "doInBackground-------UnknownHostException:错误信息：" + e.toString());
				msg.what = 6;
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "doInBackground------Exception:" + e.toString());
				msg.what = 4;// 表示线程报错
			} finally {
				if (httpClient != null) {
					// Each request builds its own client, so shutting its connection manager down
					// here frees its connections on every path.
					httpClient.getConnectionManager().shutdown();
				}
			}
			// Builds a body shaped like a server reply so handleRequest can treat failures the
			// same way as replies. For example, code 3 becomes {"result":"9999","message":<timeout
			// text>}, and the callback then gets state 9999.
			String connectionError = "{\"result\":\"9999\",\"message\":\"" + MainApplication.getInstance().getResources().getString(R.string.network_connection_error) + "\"}";
			if (msg.what == 2) {
				connectionError = "{\"result\":\"9999\",\"message\":\"" + MainApplication.getInstance().getResources().getString(R.string.network_connection_error) + "\"}";
			} else if (msg.what == 3) {
				connectionError = "{\"result\":\"9999\",\"message\":\"" + MainApplication.getInstance().getResources().getString(R.string.network_request_timeout) + "\"}";
			} else if (msg.what == 5) {
				connectionError = "{\"result\":\"9999\",\"message\":\"" + MainApplication.getInstance().getResources().getString(R.string.network_server_error) + "\"}";
			} else if (msg.what == 6) {
				connectionError = "{\"result\":\"9999\",\"message\":\"" + MainApplication.getInstance().getResources().getString(R.string.network_request_null) + "\"}";
			} else if (msg.what == 4) {
				connectionError = "{\"result\":\"9999\",\"message\":\"" + MainApplication.getInstance().getResources().getString(R.string.network_read_error) + "\"}";
			}
			msg.obj = connectionError;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Same flow and result codes as MyThread, but it POSTs para as a UTF-8 URL-encoded form; para
	 * is the same map as paramsPost.
	 */
	class MyPostThread implements Runnable {
		private Context ct = null;
		private String myUrl = "";
		private HashMap<String, String> para = null;

		public MyPostThread(String url, HashMap<String, String> par) {
			myUrl = url;
			para = par;
		}

		@Override
		public void run() {
			Message msg = new Message();
			HttpClient httpClient = null;
			try {
				HttpPost httpPost = new HttpPost(myUrl);
				List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
				if (!para.isEmpty()) {
					for (String key : para.keySet()) {
						paramslist.add(new BasicNameValuePair(key, para.get(key)));
					}
				}
				httpPost.setEntity(new UrlEncodedFormEntity(paramslist, "UTF-8"));
				// The form entity already holds its own list, so the maps can be emptied before
				// the request is sent, readying the object for reuse.
				para.clear();
				paramsPost.clear();
				params.clear();
				// 预设连接逾期时间
				httpClient = getNewHttpClient();
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = httpResponse.getEntity();
					InputStream is = entity.getContent();
					BufferedReader rd = new BufferedReader(new InputStreamReader(is));
					StringBuffer buffer = new StringBuffer();
					String line = "";
					while ((line = rd.readLine()) != null) {
						buffer.append(line);
					}
					CLog.v(TAG, "doInBackground------" + buffer.toString());
					msg.what = 1;
					msg.obj = buffer.toString();
					mHandler.sendMessage(msg);
					return;
				} else {
					CLog.e(TAG, "doInBackground------CODE:" + httpResponse.getStatusLine().getStatusCode());
					msg.what = 5;// 表示线程报错
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				CLog.e(TAG, "doInBackground------ConnectTimeoutException:" + e.toString());
				msg.what = 2;

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				CLog.e(TAG, "doInBackground------SocketTimeoutException:" + e.toString());
				msg.what = 3;
			} catch (UnknownHostException e) {
				e.printStackTrace();
				CLog.e(TAG, "doInBackground-------UnknownHostException:错误信息：" + e.toString());
				msg.what = 6;
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "doInBackground------Exception:" + e.toString());
				msg.what = 4;// 表示线程报错
			} finally {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			String connectionError = "{\"result\":\"9999\",\"message\":\"" + MainApplication.getInstance().getResources().getString(R.string.network_connection_error) + "\"}";
			if (msg.what == 2) {
				connectionError = "{\"result\":\"9999\",\"message\":\"" + MainApplication.getInstance().getResources().getString(R.string.network_connection_error) + "\"}";
			} else if (msg.what == 3) {
				connectionError = "{\"result\":\"9999\",\"message\":\"" + MainApplication.getInstance().getResources().getString(R.string.network_request_timeout) + "\"}";
			} else if (msg.what == 5) {
				connectionError = "{\"result\":\"9999\",\"message\":\"" + MainApplication.getInstance().getResources().getString(R.string.network_server_error) + "\"}";
			} else if (msg.what == 6) {
				connectionError = "{\"result\":\"9999\",\"message\":\"" + MainApplication.getInstance().getResources().getString(R.string.network_request_null) + "\"}";
			} else if (msg.what == 4) {
				connectionError = "{\"result\":\"9999\",\"message\":\"" + MainApplication.getInstance().getResources().getString(R.string.network_read_error) + "\"}";
			}
			msg.obj = connectionError;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Built without a Looper argument, so it runs on the Looper of the thread that constructed the
	 * request, and requests must be created on a thread that has one. Codes 1 to 6 all go to
	 * handleRequest, and any other what value is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 1:
					handleRequest((String) msg.obj);
					break;
				case 2:// -----------timeout
					handleRequest((String) msg.obj);
					break;
				case 3:
					handleRequest((String) msg.obj);
					break;
				case 4:
					handleRequest((String) msg.obj);
					break;
				case 5:
					handleRequest((String) msg.obj);
					break;
				case 6:
					handleRequest((String) msg.obj);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "handleMessage-----错误信息：" + e.toString());
			}
		}
	};

	/**
	 * Lets a subclass read the parsed answer before the callback runs.
	 */
	protected void onFinishLoad(JSONObject jRoot) {
	}

	/**
	 * Runs on the Handler's thread. state starts at 200 and is replaced by the integer "result"
	 * field, and "message" is read only when state is not 200.
	 */
	private void handleRequest(String result) {
		CLog.e(TAG, "handleRequest-----result:" + result);
		if (!this.isCanceled) {
			try {
				JSONObject resultJson = null;
				int state = 200;
				String message = "";
				try {
					resultJson = new JSONObject(result);
					state = resultJson.getInt("result");
					if (state != 200) {
						message = resultJson.getString("message");
					}
					// A result of 208 or 209 while the current screen is not LoginActivity ends
					// processing here. logout is called only if a token is still stored, and in
					// both cases onFinishLoad and the callback are skipped. On the login screen
					// the reply is handled normally.
					if(resultJson.getString("result").equals("208")||resultJson.getString("result").equals("209")){//强制注销
					CLog.i(TAG, "-------" + MainApplication.getInstance().getCurrentActivityName() + "--------" + LoginActivity.class.getName());
						if(!MainApplication.getInstance().getCurrentActivityName().equals(LoginActivity.class.getName())){
							UserInfoSP usrsp = new UserInfoSP(MainApplication.getInstance());
							if (!usrsp.getUsrToken().equals("")) {
							MainApplication.getInstance().logout("force",message);
							}
							return;
						}
					}
					
				} catch (JSONException e) {
					// If the body parses but has no integer "result", resultJson stays set and
					// state stays 200, so onFinishLoad and the callback still run with 200. If the
					// body is not JSON, resultJson is null and the callback gets null with state
					// 200.
					e.printStackTrace();
					CLog.e(TAG, "handleRequest------JSONException错误信息：" + e.toString());
					MainApplication.getInstance().mToast.showLongToast("JSON解析错误~");// 不应该出现的情况
				}catch (Exception e) {
					e.printStackTrace();
					CLog.e(TAG, "handleRequest------Exception错误信息：" + e.toString());
					MainApplication.getInstance().mToast.showLongToast("JSON解析错误~");// 不应该出现的情况
				}
				if (resultJson != null) {
					onFinishLoad(resultJson);
				}
				// The callback receives this request, the parsed object (which may be null) and
				// the state code.
				if (callback != null) {
					callback.onRequestFinish(this, resultJson, state);// 在当前的Activity中执行的回调函数
				}
			} catch (Exception e) {
				e.printStackTrace();
				CLog.e(TAG, "handleRequest------错误信息：" + e.toString());
			}
		}
	}

	/**
	 * Builds a client that speaks HTTP/1.1 with a UTF-8 content charset, using plain sockets on
	 * port 80 and SSL on 443 with the browser-compatible hostname verifier, over a thread-safe
	 * connection manager. If any step throws, a default DefaultHttpClient is returned instead.
	 */
	public static HttpClient getNewHttpClient() {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

}
