/*
 * Runs an app update from a server version record. Type 2 shows a forced dialog that cannot be
 * dismissed; other types show an optional one. Confirming opens a progress dialog and starts a
 * background thread that streams the APK into the app's files directory. The thread writes
 * progress, sizes and status into shared fields and posts codes to a Handler, which updates the
 * views, launches the installer or reports failure. resolveApkFile keeps the APK path inside the
 * save directory for both download and install.
 */
package com.dorbelor.mobile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.model.VersionMdl;
import com.dorbelor.mobile.sp.UpdatePromptSP;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {

	private static final String TAG = "UpdateManager";

	private Context mContext;// context 需要是Activity

	private VersionMdl mServerVersion = null;// 从服务器端获取到的版本信息
	private Integer mUpdateType = 0;// 更新类型 2强制更新
	/**
	 * Set by the download dialog's cancel button and checked after each chunk, so the download
	 * stops once the current chunk is written.
	 */
	private boolean cancelUpdate = false;// 取消更新
	private int checkType = 1;// 检测更新类型 2登录检测

	private ProgressBar mProgress;
	private TextView txt_down_allsize;
	private TextView txt_down_currsize;
	/**
	 * Message codes handled by mHandler.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DIRECT_DOWNLOAD_FINISH = 3;// 直接下载完成
	private static final int DOWNLOAD_FAILED = 4;// 下载失败
	private String mSavePath;
	private int progress;

	private float allfilesize;// 下载文件总大小 单位：MB
	private float currfilesize;// 下载文件当前下载大小 单位：MB

	private AlertDialog mDownDialog;
	private Dialog mDownloadDialog;

	/**
	 * @param context 需要是Activity
	 * @param info 更新所需版本信息
	 * @param updatetype 更新状态：2强制更新
	 * @param checktype 检测更新类型 2登录检测
	 */
	public UpdateManager(Context context, VersionMdl info, Integer updatetype,
			Integer checktype) {
		this.mContext = context;

		this.mServerVersion = info;// 更新所需版本信息
		this.mUpdateType = updatetype;// 更新状态
		this.checkType = checktype;// 检测更新类型
	}

	/**
	 * 检测软件更新
	 */
	public void checkUpdate() {

		// Only type 2 is forced; every other value gets the optional dialog.
		if (mUpdateType == 2) {// 强制更新
			showForceDialog(mUpdateType);
		} else {// 提示更新
			showUpdateDialog(mUpdateType, checkType);
		}

	}

	/**
	 * 显示强制更新信息提示框
	 */
	private void showForceDialog(final Integer _updatetype) {
		AlertDialog dlg = new AlertDialog.Builder(mContext, R.style.My_Theme_Dialog_Alert).create();
		// Not cancelable, so the forced dialog can only be left through its confirm button.
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.update_force_dialog);
		TextView content = (TextView) window
				.findViewById(R.id.txt_update_content);
		content.setText(mServerVersion.getUpdateRemark());
		Button buttonYes = (Button) window.findViewById(R.id.btn_update_sure);
		buttonYes.setHeight(5);
		buttonYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A startNet of 0 counts as network available; otherwise a toast shows and the
				// dialog stays open.
				if (MainApplication.startNet == 0) {
					showDownDialog(_updatetype);
					dlg.dismiss();
				} else {
					MainApplication
							.getInstance()
							.mToast
							.showShortToast(
									mContext.getResources().getString(
											R.string.network_connection_error));
				}
			}

		});

	}

	/**
	 * 显示更新信息提示框
	 */
	private void showUpdateDialog(final Integer updatetype,
			final Integer checktype) {
		AlertDialog dlg = new AlertDialog.Builder(mContext,R.style.My_Theme_Dialog_Alert).create();
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.update_dialog);
		TextView content = (TextView) window
				.findViewById(R.id.txt_update_content);
		content.setText(mServerVersion.getUpdateRemark());
		final CheckBox ckb = (CheckBox) window.findViewById(R.id.ckb_isprompt);
		// The "don't prompt again" checkbox is shown only for login-time checks (checktype 2).
		if (checktype == 2) {
			ckb.setVisibility(View.VISIBLE);

		} else {
			ckb.setVisibility(View.GONE);
		}

		Button buttonYes = (Button) window.findViewById(R.id.btn_update_sure);
		buttonYes.setHeight(5);
		buttonYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainApplication.startNet == 0) {
					// 登录成功后检测更新
					if (checktype == 2 && ckb.isChecked()) {
						// 设置不再提示
						setNotPrompt(true);
					}
					showDownDialog(updatetype);
					dlg.dismiss();
				} else {
					MainApplication
							.getInstance()
							.mToast
							.showShortToast(
									mContext.getResources().getString(
											R.string.network_connection_error));
				}
				
			}

		});

		Button buttonNo = (Button) window.findViewById(R.id.btn_update_cancel);
		buttonNo.setSingleLine(true);
		buttonNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 登录成功后检测更新
				if (checktype == 2 && ckb.isChecked()) {
					// 设置不再提示
					setNotPrompt(true);
				}
				dlg.dismiss();

			}

		});

	}

	/**
	 * 显示下载对话框
	 */
	public void showDownDialog(final Integer _type) {
		mDownDialog = new AlertDialog.Builder(mContext,R.style.My_Theme_Dialog_Alert).create();
		mDownDialog.setCancelable(false);
		mDownDialog.show();
		Window window = mDownDialog.getWindow();
		window.setContentView(R.layout.download_dialog);

		txt_down_allsize = (TextView) window
				.findViewById(R.id.txt_down_allfilesize);
		txt_down_currsize = (TextView) window
				.findViewById(R.id.txt_down_currfilesize);
		txt_down_allsize.setText("/0.0MB");
		txt_down_currsize.setText("0.0MB");

		mProgress = (ProgressBar) window.findViewById(R.id.down_progress);
		Button buttonYes = (Button) window.findViewById(R.id.btn_down_cancel);
		buttonYes.setHeight(5);
		buttonYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelUpdate = true;
			}

		});
		// For forced updates the cancel button cannot be clicked, so the download cannot be
		// stopped.
		if (_type == 2) {
			buttonYes.setClickable(false);
		} else {
			buttonYes.setClickable(true);
		}
		downloadApk(_type);
	}

	/**
	 * 设置更新不再提示状态
	 *
	 * @param isChecked 是否不再提示
	 * @return 设置结果
	 */
	private boolean setNotPrompt(boolean isChecked) {
		boolean bl = false;
		try {
			UpdatePromptSP up = new UpdatePromptSP(mContext);
			if (isChecked) {
				// Stores "2" for don't prompt and "1" for prompt.
				up.setPrompt("2");// 不提示
			} else {
				up.setPrompt("1");// 提示
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "setNotPrompt------错误信息：" + e.toString());
			bl = false;
		}
		return bl;
	}

	/**
	 * 下载APK文件
	 */
	private void downloadApk(Integer _type) {
		// Each call starts a new thread.
		new downloadApkThread(_type).start();
	}

	/**
	 * 下载文件的线程
	 */
	private class downloadApkThread extends Thread {

		private Integer updatetype = 0;

		public downloadApkThread(Integer _type) {
			this.updatetype = _type;
		}

		@Override
		public void run() {
			try {

				if (Environment.getExternalStorageState().equals(
						 Environment.MEDIA_MOUNTED)) {

					// The download runs only when external storage is mounted, but the file is
					// written to the app's internal files directory.
					mSavePath = mContext.getFilesDir().getPath();
					// An unsafe APK name throws IOException here, which ends in DOWNLOAD_FAILED.
					File apkFile = resolveApkFile();
					URL url = new URL(mServerVersion.getApkUrl());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					//防止Content-Length confusion
					conn.setRequestProperty("Accept-Encoding", "identity");
					conn.connect();

					int length = conn.getContentLength();

					// 做强转计算下载文件的总大小(长度)
					allfilesize = (float) (Math.round(((float) length / (1024 * 1024)) * 100)) / 100;

					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(apkFile);
					// Made readable by all, so the installer, running as another app, can read it
					// from the private directory.
					apkFile.setReadable(true, false);

					int count = 0;

					byte buf[] = new byte[1024];

					// Reads up to 1024 bytes per pass; progress is count/length×100, for example
					// 524,288 of 1,048,576 gives 50. At end of stream read returns -1, which sends
					// DOWNLOAD_FINISH and leaves the loop.
					do {
						int numread = is.read(buf);
						count += numread;

						// 当前下载进度(当前下载完的文件大小/总大小)
						progress = (int) (((float) count / length) * 100);

						currfilesize = (float) (Math.round(((float) count / (1024 * 1024)) * 100)) / 100;

						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);

						if (numread <= 0) {
							// 下载完毕
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}

						fos.write(buf, 0, numread);

					} while (!cancelUpdate);// 点击取消就停止下载.

					fos.close();
					is.close();

				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				CLog.v(TAG, e.toString());
				mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
			} catch (IOException e) {
				e.printStackTrace();
				CLog.v(TAG, e.toString());
				mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
			}
			// 取消下载对话框显示
			mDownDialog.dismiss();

			if (cancelUpdate) {
				updatetype.intValue();
			}
		}
	};

	/**
	 * Bound to the looper of the thread that builds UpdateManager; because it touches views, that
	 * must be the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:
				// 设置进度条
				mProgress.setProgress(progress);
				txt_down_allsize.setText("/" + allfilesize + "MB");
				txt_down_currsize.setText(currfilesize + "MB");
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			case DIRECT_DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			case DOWNLOAD_FAILED:
				// 提示下载失败，强制更新时重新显示强制更新框
				MainApplication.getInstance().mToast.showShortToast("文件下载失败.");
				// A failed forced update shows the forced dialog again, so the user cannot go on
				// without updating.
				if (mUpdateType == 2) {
					showForceDialog(mUpdateType);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		File apkfile;
		try {
			apkfile = resolveApkFile();
		} catch (IOException e) {
			CLog.v(TAG, e.toString());
			return;
		}
		// If the file is missing, nothing happens.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * 获取APK文件，文件须位于保存目录之内
	 */
	private File resolveApkFile() throws IOException {
		// Compares canonical paths: a name like "../a.apk" resolves outside base and throws. The
		// trailing separator stops a sibling such as "files2" from matching base "files".
		File base = new File(mSavePath);
		File apkFile = new File(base, mServerVersion.getApkName());
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!apkFile.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid apk name: " + mServerVersion.getApkName());
		}
		return apkFile;
	}
}
