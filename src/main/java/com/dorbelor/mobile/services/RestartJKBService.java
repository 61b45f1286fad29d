/*
 * A service that restarts itself when destroyed. onDestroy starts a new instance of this class,
 * then re-runs the application's init and push setup. onBind returns null, so it cannot be bound.
 * The nested runnable polls a shared network flag every ten seconds to show or clear a
 * notification; nothing shown here starts it.
 */
package com.dorbelor.mobile.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorbelor.mobile.MainApplication;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.sp.UserInfoSP;

public class RestartJKBService extends Service
{
	private static final String TAG = "RestartJKBService";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		CLog.e(TAG, "onStartCommand-------开启线程");
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		CLog.e(TAG, "onDestroy------销毁之前启动service--------");
		Intent inte = new Intent(this,RestartJKBService.class);
		startService(inte);
		MainApplication.getInstance().init();
		UserInfoSP usrsp=new UserInfoSP(MainApplication.getInstance());
		// Push is set up in one of two modes, chosen by whether the stored user flag equals "1".
		MainApplication.getInstance().initJpush(usrsp.getUsrIsLiebao().equals("1"));
	}
	
	public class loadThread implements Runnable
	{
		@Override
		public void run() 
		{
			// Never exits: any exception, including an interrupted sleep, clears the notification
			// and the loop continues.
			while(true)
			{
				try
				{
					Thread.sleep(10000);
					// A startNet of 1 means the network is lost; any other value clears the
					// notification.
					if(MainApplication.startNet==1)
					{
						MainApplication.getInstance().showNotification();
						CLog.e(TAG,"loadThread------run-------网络连接异常");
						
					}else
					{
						MainApplication.getInstance().closeNofify();
						CLog.e(TAG,"loadThread------run-------网络正常");
					}
				}catch(Exception e)
				{
					MainApplication.getInstance().closeNofify();
					e.printStackTrace();
					CLog.e(TAG,"loadThread------run------错误信息："+e.toString());
				}
				
			}
			
		}
		
	}
}
