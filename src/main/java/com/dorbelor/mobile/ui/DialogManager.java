/*
 * Shows a modal message dialog with a custom layout whose title, text and close label come from
 * fields set beforehand. showDialog reads these fields at call time, and the close button, which
 * dismisses the dialog, is the only way out.
 */
package com.dorbelor.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;

public class DialogManager {

	private static final String TAG = "DialogManager";

	private String title = "提示信息";
	private String content = "";
	private String btn_close_txt = "确定";

	private Context mContext = null;

	public DialogManager(Context context) {
		mContext = context;
	}

	public void setTitle(String title){
		this.title=title;
	}
	public void setContent(String content){
		this.content=content;
	}
	
	public void setBtnCloseText(String txt){
		this.btn_close_txt=txt;
	}
	
	/**
	 * Also overwrites the stored title and button text, so both stay in effect for later
	 * showDialog calls on the same instance.
	 */
	public void showFilterViewDialog(String content){
		this.content=content;
		this.title="提示";
		setBtnCloseText("确定");
		showDialog();
	}
	
	public void showDialog() {
		try {
			final AlertDialog dlg = new AlertDialog.Builder(mContext,
					R.style.My_Theme_Dialog_Alert).create();
			dlg.setCancelable(false);
			// The custom layout is set after show, once the window holds the dialog's content, so
			// it replaces the default alert view. setCancelable(false) means back presses and
			// outside taps do nothing.
			dlg.show();
			Window window = dlg.getWindow();
			// 设置窗口的内容页面,dialog_cell.xml文件中定义view内容
			window.setContentView(R.layout.dialog_cell);

			TextView title = (TextView) window
					.findViewById(R.id.txt_dialog_title);
			title.setText(this.title);

			TextView content = (TextView) window
					.findViewById(R.id.txt_dialog_content);
			content.setText(this.content);

			// 关闭按钮只关闭对话框
			Button buttonYes = (Button) window
					.findViewById(R.id.btn_dialog_close);
			buttonYes.setText(btn_close_txt);
			buttonYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "showDialog------错误信息：" + e.toString());
		}
	}
}
