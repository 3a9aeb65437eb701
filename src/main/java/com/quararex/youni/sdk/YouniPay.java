package com.quararex.youni.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

/**
 * 调用有你客户端手机支付接口的具体类。
 */

public class YouniPay {
	IYouniPayApi youniPayApi = null; // binder
	/**
	 * onServiceConnected notifies on this object, and the thread in performPay waits on it.
	 */
	final Object lock = new Object(); // lock used to notify, this payment's own
	private int myWhat;
	private Handler callback;
	private boolean mPaying;
	private DownloadPage downloadPage;
	private boolean installed;
	private boolean serviceDisconnected;
	private boolean isReceiverRegistered;
	private long registeredCallbackId;
	private String jsonParams;
	private boolean isTest = true;//动态变量，控制是测试还是正式

	private Context mContext;

	/**
	 * 保存调用者传来的context参数
	 */
	public YouniPay(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 发起支付。未安装有你客户端时先弹出下载页面，安装完成后再继续支付；结果通过callback以myWhat消息返回。
	 */
	public void pay(String jsonParams, int myWhat, final Handler callback) {
		this.myWhat = myWhat;
		this.callback = callback;
		// The receiver reads these fields to resume the payment once installation finishes.
		this.jsonParams = jsonParams; // save it so we can pay later if the user
										// has downloaded
		boolean isInstalled = YouniHelper.getInstance(mContext).checkIsYouniInstalled(isTest);
		if (isInstalled)
			performPay(jsonParams);
		else {

			// Registered at most once; it is removed on the first matching install broadcast or
			// when the download page closes.
			if (!isReceiverRegistered) {
				IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
				filter.addDataScheme("package");
				mContext.registerReceiver(mPackageInstallationListener, filter);
				isReceiverRegistered = true;
			}

			downloadPage = new DownloadPage(mContext);
			downloadPage.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (isReceiverRegistered) {
						mContext.unregisterReceiver(mPackageInstallationListener);
						isReceiverRegistered = false;
					}

					// The receiver sets installed before dismissing the page, so a close after
					// installation reports no cancellation.
					if (!(installed)) {
						Message message = new Message();
						message.what = myWhat;
						message.obj = "{\"transStatus\":\"00\",\"msg\":\"用户已取消\"}";
						callback.sendMessage(message);
					}
				}
			});
			downloadPage.show();
		}

	}

	// Service connection
	private ServiceConnection serviceConnection = new ServiceConnection() {
		// Called when the connection with the service disconnects
		public void onServiceDisconnected(ComponentName className) {
			youniPayApi = null;
			serviceDisconnected = true;
			// A message goes out only for a payment in progress; clearing mPaying prevents a
			// second one.
			if (mPaying) {
				Message message = new Message();
				message.what = myWhat;
				message.obj = "{\"transStatus\":\"00\",\"msg\":\"有你客户端已退出\"}";
				callback.sendMessage(message);
				mPaying = false;
			}
		}

		// Called when the connection with the service is established
		public void onServiceConnected(ComponentName className, IBinder service) {
			synchronized (lock) {
				youniPayApi = IYouniPayApi.Stub.asInterface(service);
				lock.notify();
			}
		}
	};

	public void performPay(final String jsonParams) {

		// A second call while a payment runs is silently ignored.
		if (mPaying)
			return; // only one pay a time
		mPaying = true;
		serviceDisconnected = false; // a disconnect of an earlier payment does not stop this one
		// set another process package name
		Intent intent = new Intent();
		intent.setClassName(YouniHelper.PKG_NAME, "com.quararex.youni.sdk.PayService");
		// Bound through the application context, so every unbind must use that context too.
		mContext.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		new Thread() { // a new thread to wait for the binding. save UI thread.
			@Override
			public void run() {
				try {
					synchronized (lock) {
						// The null check and the wait share the lock, so a connection arriving
						// before the wait is not missed.
						if (youniPayApi == null)
							lock.wait(30000); // in case of appearing not to
												// respond
					}

					// Still null after up to 30 seconds means the service never connected.
					if (youniPayApi == null) {
						Message message = new Message();
						message.what = myWhat;
						message.obj = "{\"transStatus\":\"00\",\"msg\":\"超时:无法呼出有你支付服务\"}";
						callback.sendMessage(message);
						mPaying = false;
						// without the same context as the bind it can not unbind
						mContext.getApplicationContext().unbindService(serviceConnection);
					} else {
						registeredCallbackId = youniPayApi.registerCallback(mCallback);
						// the service may disconnect after registerCallback
						if (!serviceDisconnected) {
							youniPayApi.pay(jsonParams, mContext.getPackageName());
						}
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private IBizCallback mCallback = new IBizCallback.Stub() {
		@Override
		public void onComplete(String obj) throws RemoteException {
			Log.d("pay", "onComplete");
			Message message = new Message();
			message.what = myWhat;
			message.obj = obj;
			callback.sendMessage(message);
			// Clearing mPaying here lets the next pay call bind again.
			mPaying = false;
			mContext.getApplicationContext().unbindService(serviceConnection);
			youniPayApi.unregisterCallback(registeredCallbackId);
			youniPayApi = null; // unbound: the next payment waits for a new binding
		}
	};

	private BroadcastReceiver mPackageInstallationListener = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Extract package name
			String packageData = intent.getDataString();
			// Broadcast data has the form package:<name>; only the Youni package resumes payment.
			if (!(TextUtils.equals(packageData, "package:" + YouniHelper.PKG_NAME)))
				return;

			try {
				if (jsonParams != null) {
					if (downloadPage != null)
					{
						try {
							// close the dialog window
							installed = true;
							downloadPage.dismiss();
						} catch (Exception e) {
						}
					}
					performPay(jsonParams);
				}
			} finally {
				// Unregistered after the first matching broadcast even if performPay throws.
				if (isReceiverRegistered) {
					mContext.unregisterReceiver(mPackageInstallationListener);
					isReceiverRegistered = false;
				}
			}

		}

	};

	/**
	 * Controls only the install check: true skips digest verification, and true is the default.
	 */
	public void setTEST(boolean isTest) {
		this.isTest = isTest;
	}

}
