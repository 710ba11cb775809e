/*
 * Binds to a service in another package and reports through OnVerify whether its getSeries call
 * returns a non-empty string. start builds the connection and binds; verification then runs from
 * onServiceConnected. The callback gets false when binding fails, the series is empty or the
 * remote call throws, and true otherwise. release unbinds while a service reference is held, and
 * getFullScreen queries the service, falling back to true. The static showDialog shows a
 * non-cancelable alert whose button opens an activity in the launcher package before running the
 * caller's action.
 */
package com.welsara.engine.platsign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

public class PlatSignatureWrapper 
{
	private static final String TAG = "PlatSignatureWrapper";

	private IPlatformService mPlatformService;

	private ServiceConnection mJhtServiceConnection;

	private Context mContext;

	public interface OnVerify
	{
		/**
		 * Despite the name, this is called on success as well: the argument is true when the
		 * service returned a non-empty series and false on any failure.
		 */
		public void onError(boolean isBol);
	}

	public PlatSignatureWrapper(Context context) 
	{
		mContext = context;
	}
	
	public void start(OnVerify cb) 
	{
		final OnVerify callBack = cb;
		
		mJhtServiceConnection = new ServiceConnection() 
		{
			@Override
			public void onServiceConnected(ComponentName className, IBinder service) 
			{
				synchronized (this)
				{
					mPlatformService = IPlatformService.Stub.asInterface(service);
				}
				
				// Runs on every connect, so a reconnect after the service restarts verifies again.
				verify(callBack);
			}

			@Override
			public void onServiceDisconnected(ComponentName className) 
			{
				synchronized (this)
				{
					mPlatformService = null;
				}		
			}
		};

		Intent intent = new Intent();
		intent.setClassName("com.garsavel.launcher","com.welsara.engine.platsign.PlatformService");
		// When bindService returns false the connection is never called back, so failure is
		// reported here at once.
		if (!mContext.bindService(intent, mJhtServiceConnection, Context.BIND_AUTO_CREATE)) 
		{
			callBack.onError(false);
		}
	}
	
	public void release()
	{
		synchronized (this)
		{
			// Unbinding happens only while a service reference is held; an
			// IllegalArgumentException from unbindService is caught and logged.
			if(null != mPlatformService)
			{
				try 
				{
					mContext.unbindService(mJhtServiceConnection);
				} 
				catch (IllegalArgumentException e) 
				{
					e.printStackTrace();
				}
				
				mPlatformService = null;
			}
		}
	}

	private static void showDialog(final Context context, String title, String text, String confirm, final Runnable action)
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(text);
        builder.setTitle(title);
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog, int whichButton) 
            {
                try
                {
                    Intent intent  = new Intent();
                    intent.setClassName("com.garsavel.launcher", "com.garsavel.engine.platsign.MainActivity");
                    context.startActivity(intent);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                
                // The action runs after the launch attempt whether or not the activity started.
                action.run();
            }
        });

        AlertDialog dlg = builder.create();
        // With cancel and outside touch disabled, the button is the only way to close the dialog.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
	}
	
	public static void showDialog(final Activity activity, final String title, final String text, final String confirm, final Runnable action)
	{
		// Posting to the UI thread lets this overload be called from any thread.
		activity.runOnUiThread(new Runnable()
		{
			public void run() 
			{
				// 转为Context以调用私有的对话框构建方法
				showDialog((Context) activity, title, text, confirm, action);
			}
		});
	}

	private void verify(OnVerify cb)
	{
		// A null callback means nothing is queried.
		if(null == cb)
		{
			return;
		}

		final OnVerify callBack = cb;
		
        try
        {
        	// mPlatformService was set just before this call in onServiceConnected.
        	String series = mPlatformService.getSeries();
        	if(TextUtils.isEmpty(series))
    		{
        		callBack.onError(false);
    		}
        	else
    		{
        		callBack.onError(true);
    		}
        }
        catch (android.os.RemoteException e) 
        {
        	e.printStackTrace();
        	callBack.onError(false);
        }
	}
	
	/**
	 * 获取是否为全屏显示
	 * @return 服务未连接或出错时返回true
	 */
	public boolean getFullScreen()
    {
		// Returns true when no service is connected or the remote call fails.
		boolean ret = true;
		
		if(null != mPlatformService)
		{
			try 
			{
				ret = mPlatformService.getFullScreen();
			} 
			catch (RemoteException e) 
			{
				e.printStackTrace();
				ret = true;
			}
		}
		
		return ret;
    }
}
