/*
 * Watches a second service's process and starts it again when it disappears. onCreate starts a
 * thread that polls the running process list while the volatile watching flag is true, and
 * onDestroy clears the flag so the thread ends. The binder stub can start and stop
 * RestartJKBServiceTwo and is what onBind returns. The watcher thread also calls the stub's
 * startService directly. START_STICKY asks the system to recreate this service after it is killed.
 */
package com.dorbelor.mobile.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.sp.UserInfoSP;

import java.util.Iterator;
import java.util.List;

public class RestartJKBServiceOne extends Service {
	private static final String TAG = "RestartJKBServiceOne";
	private String ServiceName = "com.dorbelor.mobile.services.RestartJKBServiceTwo";
	/**
	 * Must equal the process that RestartJKBServiceTwo runs in. Otherwise the loop never finds it,
	 * starts it once and never restarts it again.
	 */
	private String Process_Name = "com.dorbelor.mobile:JKBServiceTwo";

	private volatile boolean watching;

	@Override
	public void onCreate() {
		// Runs until this service is destroyed, with no pause between checks. Whenever the process
		// goes missing, it starts service two and re-runs app and push init once.
		watching = true;
		new Thread() {
			public void run() {
				// Starting true means a process already missing on the first check triggers a
				// start.
				boolean wasRun = true;
				while (watching) {
					boolean isRun = isProessRunning(RestartJKBServiceOne.this,Process_Name);
					// Restarts only when the process goes from running to missing. For example,
					// checks true, false, false give needRestart false, true, false, so a process
					// that stays absent is started once.
					boolean needRestart = !isRun && wasRun;
					wasRun = isRun;
					if (needRestart){
						try {
							// service_1 is initialised when the service object is constructed, so
							// it is set before onCreate runs, even though it is declared lower in
							// the class.
							CLog.i(TAG, "重新启动服务2: "
									+ String.valueOf(service_1));
							service_1.startService();
							MainApplication.getInstance().init();
							UserInfoSP usrsp=new UserInfoSP(MainApplication.getInstance());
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
		// The loop stops after its current check; the thread is not interrupted.
		watching = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate this service after it is killed.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Clients that bind here receive the stub declared below.
		return (IBinder) service_1;
	}

	/**
	 * Binder stub whose two calls start or stop RestartJKBServiceTwo, using this service as the
	 * context.
	 */
	private RestartJKBService_1 service_1 = new RestartJKBService_1.Stub() {
		@Override
		public void stopService() throws RemoteException 
		{
			Intent i = new Intent(RestartJKBServiceOne.this,RestartJKBServiceTwo.class );
			RestartJKBServiceOne.this.stopService(i);
		}

		@Override
		public void startService() throws RemoteException {
				Intent i = new Intent(RestartJKBServiceOne.this,RestartJKBServiceTwo.class);
				RestartJKBServiceOne.this.startService(i);
		}
	};

	/**
	 * 判断某个服务是否正在运行的方法
	 * 
	 * @param mContext
	 * @param serviceName
	 *            是包名+服务的类名
	 * @return true代表正在运行，false代表服务没有正在运行
	 */
	public boolean isServiceRunning(Context mContext, String serviceName) {
		// Compares each class name among at most 30 running services reported by ActivityManager.
		// Any exception leaves the result false.
		boolean isRunning = false;
		try {
			ActivityManager activityManager = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> lists = activityManager
					.getRunningServices(30);
			Iterator<ActivityManager.RunningServiceInfo> l = lists.iterator();
			while (l.hasNext()) 
			{
				ActivityManager.RunningServiceInfo rsi = l.next();
				if (rsi.service.getClassName().equals(serviceName)) 
				{
					CLog.i("Service1进程", ""+rsi.service.getClassName());
					isRunning = true;
				}
			}
		}
		 catch (Exception e) {
			e.printStackTrace();
		}
		return isRunning;
	}
	
	/**
	 * 判断某个进程是否正在运行的方法
	 * 
	 * @param mContext
	 * @param serviceName
	 *            进程名
	 * @return true代表正在运行，false代表进程没有正在运行
	 */
	public static boolean isProessRunning(Context mContext,String serviceName) 
	{
		// Looks for an exact process name match. Any exception, such as a null process list,
		// returns false, which the watcher loop reads as the process being gone.
		boolean isRunning = false;
		try 
		{
			ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> lists = activityManager.getRunningAppProcesses();
			Iterator<ActivityManager.RunningAppProcessInfo> l = lists.iterator();
			while (l.hasNext()) 
			{
				ActivityManager.RunningAppProcessInfo rsi = l.next();
				if (rsi.processName.equals(serviceName)) 
				{
					isRunning = true;
				}
			}
		}
		 catch (Exception e) 
		{
			e.printStackTrace();
		}
		return isRunning;
	}
}
