/*
 * Pays by binding to the SMC app's ISFTCheckout service and calling payOrder on a worker thread.
 * performPay checks that the app is installed, that its certificate verifies and that binding
 * starts, and posts an error JSON through handler when one of these fails. The worker waits on
 * lock until onServiceConnected sets sftCheckout, then pays and finally unbinds and clears
 * isPaying. handler passes each result to the caller's callback, fetched by callbackId.
 */
package com.zaltedex.smc.sdk.pay.gateway;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.zaltedex.smc.ICheckoutCallback;
import com.zaltedex.smc.ISFTCheckout;
import com.zaltedex.smc.sdk.SMCHelper;
import com.zaltedex.smc.sdk.callback.ActivityCallbackManager;
import com.zaltedex.smc.sdk.callback.IDispatcherCallback;

import org.json.JSONObject;

public class SMCPayGateway extends AbstractPayGateway implements IPayGateway {

	static String TAG = "SMCPayGateway";
	private final int myWhat = -1;
	/**
	 * Hands sftCheckout from the thread running onServiceConnected to the worker waiting in run.
	 */
	final Object lock = new Object();
	private Context mContext;
	ISFTCheckout sftCheckout = null;
	/**
	 * Key returned by addCallback at construction; handler uses it to fetch the caller's callback.
	 */
	private Long callbackId = 0L;

	/** Static: each payment has its own gateway, and only one pays at a time. */
	private static boolean isPaying = false;

	private ServiceConnection mSDPayConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// A later performPay on this gateway then sees null and binds again.
			sftCheckout = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (lock) {
				sftCheckout = ISFTCheckout.Stub.asInterface(service);
				lock.notify();
			}
		}
	};

	private SMCPayGateway(Context context, IDispatcherCallback callback) {
		this.callbackId = ActivityCallbackManager.addCallback(callback);
		this.mContext = context;
	}

	public synchronized static SMCPayGateway getInstance(Context context,
			IDispatcherCallback callback) {
		return new SMCPayGateway(context, callback);
	}

	/**
	 * The no-argument Handler uses the Looper of the thread that builds the gateway, so onFinished
	 * runs there and not on the worker. msg.what is never read.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			IDispatcherCallback dispatcherCallback = ActivityCallbackManager
					.removeCallback(callbackId);
			if (dispatcherCallback != null) {
				dispatcherCallback.onFinished((String) msg.obj);
			}
			super.handleMessage(msg);
		};
	};

	private ICheckoutCallback mCallback = new ICheckoutCallback.Stub() {

		@Override
		public void startActivity(String packageName, String className,
				int  callingPid, Bundle bundle) throws RemoteException {
			// Called by the service to open an activity. The caller's pid is added to the extras,
			// in a new Bundle when none is sent.
			final Intent intent = new Intent(Intent.ACTION_MAIN, null);
			if (bundle == null) {
				bundle = new Bundle();
			}
			try {
				bundle.putInt("CallingPid", callingPid);
				intent.putExtras(bundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.setClassName(packageName, className);
			mContext.startActivity(intent);
		}
	};

	@Override
	public void performPay(final JSONObject orderJson) {
		// 检测是否安装了SMC.apk
		if (! SMCHelper.getInstance(mContext).detectSmcExist()) {
			Message msg = new Message();
			msg.what = myWhat;
			msg.obj = errorCallBackMsg("支付失败:SMC客户端未安装");
			handler.sendMessage(msg);
			return;
		}

		// A second payment started while one is running returns here without posting any result.
		if (isPaying)
			return;
		else
			isPaying = true;

		//校验停付APK证书
		boolean checkApkCert = SMCHelper.getInstance(mContext).verifyAPKCert();
		if (!checkApkCert) {
			Message msg = new Message();
			msg.what = myWhat;
			msg.obj = errorCallBackMsg("支付失败:SMC安装包证书不匹配");
			handler.sendMessage(msg);
			isPaying = false;
			return;
		}

		// Android 5.0 and later bind only an explicit intent. When the bind fails nothing will
		// connect, so the payment ends here.
		if (sftCheckout == null && !mContext.bindService(new Intent(ISFTCheckout.class.getName())
				.setPackage(SMCHelper.SMC_PKG_NAME), mSDPayConnection, Context.BIND_AUTO_CREATE)) {
			Message msg = new Message();
			msg.what = myWhat;
			msg.obj = errorCallBackMsg("支付失败:无法呼出SMC支付服务");
			handler.sendMessage(msg);
			isPaying = false;
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {

				Message msg = new Message();
				try {

					// 这里判断是否绑定到了服务
					synchronized (lock) {
						// The check happens under lock, and onServiceConnected sets the field
						// under the same lock, so a connection made before this point is not
						// waited for.
						if (sftCheckout == null) {
							lock.wait();
						}
					}
					// Registered around payOrder so the service can call startActivity while the
					// payment runs.
					sftCheckout.registerCallback(mCallback);
					// 这里直接调用服务接口
					String orderResultData = sftCheckout.payOrder(orderJson.toString());
					sftCheckout.unregisterCallback(mCallback);
					msg.what = myWhat;
					msg.obj = orderResultData;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = myWhat;
					msg.obj = errorCallBackMsg("支付失败:"
							+ e.getMessage());
					handler.sendMessage(msg);
				} finally {
					// Runs on success and on failure, so the service is released and the next
					// payment may start.
					mContext.unbindService(mSDPayConnection);
					isPaying = false;
				}

			}
		}).start();

	}

}
