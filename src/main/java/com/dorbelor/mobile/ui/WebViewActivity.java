/*
 * An activity that loads a typed address into a WebView. The Go button reads the edit box and
 * loads the page; once a page finishes, its final address is written back to the box and its title
 * to the header. The back button closes the screen.
 */
package com.dorbelor.mobile.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbelor.mobile.R;
import com.dorbelor.mobile.util.BaseActivity;

/**
 * 测试界面：输入网址后在WebView中打开，页面标题显示在标题栏
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private TextView txt_title;
	private EditText web_view_edit;
	private WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);

		txt_title = (TextView) findViewById(R.id.web_activity_txt_title);
		web_view_edit = (EditText) findViewById(R.id.web_view_edit);
		web_view = (WebView) findViewById(R.id.web_view);
		((ImageButton) findViewById(R.id.imgBtn_web_back)).setOnClickListener(this);
		((Button) findViewById(R.id.web_view_btn)).setOnClickListener(this);

		// 链接在本WebView中打开，加载完成后显示页面标题
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Writing the loaded address back means a redirect or a followed link shows the
				// address actually on screen.
				web_view_edit.setText(url);
				// getTitle can be null before a document has a title, so the header keeps its
				// previous text.
				if (view.getTitle() != null) {
					txt_title.setText(view.getTitle());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_web_back:
			finish();
			break;
		case R.id.web_view_btn:
			String url = web_view_edit.getText().toString().trim();
			// Input that is empty after trimming, such as only spaces, gets a toast and nothing is
			// loaded.
			if (url.equals("")) {
				Toast.makeText(this, "网址不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				if (!url.contains("://")) {
					url = "http://" + url;
				}
				web_view.loadUrl(url);
			}
			break;
		}
	}
}
