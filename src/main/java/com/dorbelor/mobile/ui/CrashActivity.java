/*
 * Provides a test screen whose buttons deliberately raise runtime failures (number parsing, array
 * index, null unboxing, bitmap decoding, endless recursion) and run a simple HTTP GET probe. The
 * probe runs an AsyncTaskThread on the shared cached pool. Response headers go from the worker
 * thread to mHandler, and onPostExecute on the main thread then appends the status code and body
 * to txt_result, which is cleared before each request.
 */
package com.dorbelor.mobile.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbelor.mobile.R;
import com.dorbelor.mobile.util.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class CrashActivity extends BaseActivity implements View.OnClickListener {
	TextView txt_result;
	EditText edit_site;
	/**
	 * A single cached pool is shared by every instance. executeOnExecutor runs probes in parallel
	 * instead of queueing them on AsyncTask's default serial executor.
	 */
	public static ExecutorService allTaskExecutor = null;
	
	static{
		allTaskExecutor = Executors.newCachedThreadPool();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crash_activity);
		init();
	}

	private void init() {
		try {
			txt_result = (TextView) findViewById(R.id.txt_result);
			edit_site=(EditText) findViewById(R.id.edit_site);

			Button btn = (Button) findViewById(R.id.btn_type_exchange);
			btn.setOnClickListener(this);
			Button btn1 = (Button) findViewById(R.id.btn_array_out);
			btn1.setOnClickListener(this);
			Button btn2 = (Button) findViewById(R.id.btn_empty_pointor);
			btn2.setOnClickListener(this);
			Button btn3 = (Button) findViewById(R.id.btn_bitmap_oom);
			btn3.setOnClickListener(this);
			Button btn4 = (Button) findViewById(R.id.btn_stack_out);
			btn4.setOnClickListener(this);
			
			Button btn5 = (Button) findViewById(R.id.btn_send);
			btn5.setOnClickListener(this);
			
			Button btn6 = (Button) findViewById(R.id.btn_html);
			btn6.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_type_exchange:// 转型异常
			typeExchangeException();
			break;
		case R.id.btn_array_out:// 数组越界
			arrayOutException();
			break;
		case R.id.btn_empty_pointor:// 空指针
			emptyPointorException();
			break;
		case R.id.btn_bitmap_oom:// 图片内存超出
			bitmapOOM();
			break;
		case R.id.btn_stack_out:// 内存溢出
			stackOut();
			break;
		case R.id.btn_send:
			sendSite();
			break;
		case R.id.btn_html:
			Intent intent=new Intent(this, WebViewActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 转型异常
	 */
	private void typeExchangeException() {
		String str = "abc";
		// parseInt throws NumberFormatException because abc contains no digits.
		Integer.parseInt(str);
	}

	/**
	 * 数组越界异常
	 */
	private void arrayOutException() {
		String[] str = { "a", "b", "c" };
		String ss = "";
		for (int i = 0; i < 6; i++) {
			// str has 3 elements, so the pass with i = 3 throws ArrayIndexOutOfBoundsException
			// long before the loop would reach 6.
			ss += str[i];
		}
	}

	/**
	 * 空指针异常
	 */
	private void emptyPointorException() {
		Integer i = null;
		// findViewById takes an int, so the null Integer is unboxed and throws
		// NullPointerException before any lookup.
		Button button = (Button) findViewById(i);
	}

	/**
	 * 图片内存超出异常
	 */
	private void bitmapOOM() {
		// Reads 12.png from external storage. decodeFile returns null when it cannot decode, so
		// the copy call throws; otherwise two more full-size ARGB_8888 bitmaps are allocated.
		Bitmap bitmap = BitmapFactory.decodeFile(Environment
				.getExternalStorageDirectory() + "/12.png");
		Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(copy, bitmap.getWidth(),
				bitmap.getHeight(), true);
		
	}

	/**
	 * 内存溢出异常
	 */
	private void stackOut() {
		// geta and getb call each other with no exit, so the stack fills until StackOverflowError.
		geta();
	}

	private void geta() {
		getb();
	}

	private void getb() {
		geta();
	}
	
	
	private void sendSite() {
		// The emptiness check trims the text, but the untrimmed text is sent, so surrounding
		// spaces stay in the address.
		if (edit_site.getText().toString().trim().equals("")) {
			Toast.makeText(this, "网址不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			String url=edit_site.getText().toString();
			
			AsyncTaskThread att=new AsyncTaskThread(url);
			att.executeOnExecutor(allTaskExecutor);
		}
	}
	public class AsyncTaskThread extends AsyncTask<String, Integer, String> {

		private String url = "";
		/**
		 * Set in doInBackground and read in onPostExecute. It stays 0 when the request fails
		 * before any response arrives.
		 */
		private Integer statusCode = 0;
		private String result="";
		public AsyncTaskThread(String url) {
			this.url = url;
		}
		
		@Override
		protected void onPreExecute() {
			txt_result.setText("");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			result = "";
			HttpGet httpGet = new HttpGet(url);

			httpGet.getParams().getParameter("true");
			HttpClient hc = new DefaultHttpClient();

			// Both the connect wait and the read wait are capped at 8000 ms; going past either
			// lands in the timeout catches below.
			hc.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 8000);
			hc.getParams()
					.setParameter(CoreConnectionPNames.SO_TIMEOUT, 8000);
			try {
				HttpResponse hr = hc.execute(httpGet);
				
				// Headers reach the main thread as message 1 before the body is read.
				// onPostExecute is delivered later through the same main-thread queue, so the
				// headers appear above the status line.
				Message msg=new Message();
				// These are the headers of the response that was received.
				Header[] headers=hr.getAllHeaders();
				StringBuffer sb1=new StringBuffer();
				for (int j = 0; j < headers.length; j++) {
					sb1.append(headers[j].toString());
				}
				msg.what=1;
				msg.obj=sb1.toString();
				mHandler.sendMessage(msg);
				
			
				statusCode = hr.getStatusLine().getStatusCode();
				if (hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					HttpEntity he = hr.getEntity();
					InputStream is = he.getContent();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is));
					StringBuffer sb = new StringBuffer();
					String readLine;
					while ((readLine = br.readLine()) != null) {
						sb.append(readLine);
					}
					br.close();
					result = sb.toString();
				} else {
					// For a non-200 response the status code becomes the result text, so 404 gives
					// "404", and the body is not read.
					result = statusCode + "";
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				result = "connect time out!";
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				result = "socket time out!";
			} catch (UnknownHostException e) {
				e.printStackTrace();
				result = "unknown host exception!";
			} catch (IOException e) {
				e.printStackTrace();
				result = "io exception!";
			} catch (Exception e) {
				e.printStackTrace();
				result = "exception!";
			} finally {
				// Each task creates its own DefaultHttpClient, so its connection manager is shut
				// down after every attempt, whether it succeeded or failed.
				hc.getConnectionManager().shutdown();
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Appends after the header text posted earlier, separated by blank lines.
			txt_result.setText(txt_result.getText()+"\n\n状态码："+statusCode+"\n返回值："+result);
		}
	}
	
	/**
	 * Created in a field initialiser, so it binds to the thread that constructs the activity, the
	 * main thread, and handleMessage can safely call setText.
	 */
	Handler mHandler=new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				txt_result.setText(txt_result.getText()+(String)msg.obj);
				break;
			default:
				break;
			}
		};
	};
	
	
}
