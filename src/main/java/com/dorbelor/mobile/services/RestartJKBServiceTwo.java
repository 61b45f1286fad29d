/*
 * Watches the process named in Process_Name from a thread started in onCreate. When that process
 * goes from running to stopped, it starts RestartJKBServiceOne again and re-runs the application's
 * init and JPush setup. onDestroy clears watching to end the loop, and binding returns the stub
 * that starts or stops that service.
 */
package com.dorbelor.mobile.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.sp.UserInfoSP;

/**
 * Keeps RestartJKBServiceOne alive by watching that service's process; the twin of
 * RestartJKBServiceOne, running in process ":JKBServiceTwo".
 */
public class RestartJKBServiceTwo extends Service {
	private static final String TAG = "RestartJKBServiceTwo";
	/**
	 * Must equal the process that RestartJKBServiceOne runs in.
	 */
	private String Process_Name = "com.dorbelor.mobile:JKBServiceOne";

	private volatile boolean watching;

	@Override
	public void onCreate() {
		watching = true;
		new Thread() {
			public void run() {
				// Starts as true, so a process already gone at the first check counts as a stop
				// and is restarted at once.
				boolean wasRun = true;
				while (watching) {
					boolean isRun = RestartJKBServiceOne.isProessRunning(RestartJKBServiceTwo.this, Process_Name);
					// Only the change from running to stopped triggers a restart. While the
					// process stays down, later checks do nothing until it has run again.
					boolean needRestart = !isRun && wasRun;
					wasRun = isRun;
					if (needRestart) {
						try {
							CLog.i(TAG, "重新启动服务1: "
									+ String.valueOf(service_2));
							service_2.startService();
							MainApplication.getInstance().init();
							UserInfoSP usrsp = new UserInfoSP(MainApplication.getInstance());
							MainApplication.getInstance().initJpush(usrsp.getUsrIsLiebao().equals("1"));
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		// The field is volatile, so the watching thread sees this change and leaves its loop.
		watching = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return (IBinder) service_2;
	}

	private RestartJKBService_1 service_2 = new RestartJKBService_1.Stub() {
		@Override
		public void stopService() throws RemoteException {
			Intent i = new Intent(RestartJKBServiceTwo.this, RestartJKBServiceOne.class);
			RestartJKBServiceTwo.this.stopService(i);
		}

		@Override
		public void startService() throws RemoteException {
			Intent i = new Intent(RestartJKBServiceTwo.this, RestartJKBServiceOne.class);
			RestartJKBServiceTwo.this.startService(i);
		}
	};
}
