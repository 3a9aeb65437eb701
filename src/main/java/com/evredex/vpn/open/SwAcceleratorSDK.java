/*
 * A singleton that drives the accelerator from a host Activity. startAccelerator stores the
 * service intent and listener, may show a mobile-data prompt, then asks for VPN consent with code
 * 99. shengDian asks for the battery exemption with code 100. Both results come back only when the
 * host activity forwards its onActivityResult here; when consent is already granted, the VPN flow
 * calls it directly. The activity from the latest call is kept and reused there. ping and
 * stopAccelerator do not touch that state.
 */
package com.evredex.vpn.open;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.PowerManager;
import android.provider.Settings;

import com.evredex.vpn.LogUtil;
import com.evredex.vpn.R;
import com.evredex.vpn.service.MainBuss;
import com.evredex.vpn.service.SwVpnService;

import java.net.InetAddress;

/**
 * Open API of the accelerator: starts and stops the VPN service, pings, and asks Android about
 * battery optimisation.
 */
public class SwAcceleratorSDK {
    /**
     * Request code of the VPN consent; LocalVPN forwards results with this code.
     */
    public static final int REQUEST_VPN_PERMISSION = 99;
    public static final int REQUEST_IGNORE_BATTERY_OPTIMIZATIONS = 100;
    /**
     * Timeout in ms passed to isReachable; no answer within it makes measure return -1.
     */
    private static final int PING_TIMEOUT = 3000;

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static SwAcceleratorSDK instance;

    private SwVpnListener vpnListener;
    private SwAcceleratorListener shengDianListener;
    /**
     * Set by startAccelerator and shengDian; onActivityResult starts the service and checks the
     * exemption on this activity, so a call from another activity replaces it.
     */
    private Activity activity;
    /**
     * Null until the first startAccelerator; while it is null, a result with code 99 is ignored.
     */
    private Intent serviceIntent;

    public static synchronized SwAcceleratorSDK getInstance() {
        if (instance == null) {
            instance = new SwAcceleratorSDK();
        }
        return instance;
    }

    private SwAcceleratorSDK() {
    }

    public void setVpnListener(SwVpnListener vpnListener) {
        this.vpnListener = vpnListener;
    }

    /**
     * Asks for the VPN consent, after the user has accepted mobile data when that is the active
     * network and acceptDataTraffic is false, then starts SwVpnService with these settings.
     */
    public void startAccelerator(final Activity activity, String packageNames, String accelerateAccountName,
            String accelerateToken, String ip, String port, String gameName, int delay, int losePackage,
            boolean acceptDataTraffic, final SwAcceleratorListener listener) {
        // The listener is stored in a static field of SwVpnService, so each start replaces the
        // listener of the previous one.
        SwVpnService.swAcceleratorListener = listener;
        this.activity = activity;
        serviceIntent = new Intent(activity, SwVpnService.class)
                .putExtra("packageNames", packageNames)
                .putExtra("accelerateAccountName", accelerateAccountName)
                .putExtra("accelerateToken", accelerateToken)
                .putExtra("ip", ip)
                .putExtra("port", port)
                .putExtra("gameName", gameName)
                .putExtra("delay", delay)
                .putExtra("losePackage", losePackage);

        // The prompt is skipped when traffic is accepted or the active network is not mobile; with
        // no active network, isMobileNetwork returns false.
        if (acceptDataTraffic || !isMobileNetwork(activity)) {
            requestVpnPermission();
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialogNoBg);
        dialog.setContentView(R.layout.layout_data_traffic_tip);
        // Not cancelable, so the flow only goes on through one of the two buttons: ok continues to
        // consent and cancel fails the listener.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dialog.dismiss();
            requestVpnPermission();
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            listener.fail("用户取消使用流量加速");
        });
        dialog.show();
    }

    private void requestVpnPermission() {
        Intent prepare = VpnService.prepare(activity);
        if (prepare != null) {
            // A non-null intent means consent is still needed; its result comes back through the
            // host's onActivityResult with code 99.
            activity.startActivityForResult(prepare, REQUEST_VPN_PERMISSION);
        } else {
            // Null means consent is already given, so the flow goes straight on with RESULT_OK and
            // no data.
            onActivityResult(REQUEST_VPN_PERMISSION, Activity.RESULT_OK, null);
        }
    }

    private static boolean isMobileNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Goes on after the VPN consent (code 99) or the battery exemption (code 100); other codes are
     * not the SDK's.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_VPN_PERMISSION && serviceIntent != null) {
            // vpnListener is told before the outcome is acted on, whether the user granted or
            // refused.
            if (vpnListener != null) {
                vpnListener.onVpnPermissionResult();
            }
            if (resultCode == Activity.RESULT_OK) {
                activity.startService(serviceIntent);
            } else if (SwVpnService.swAcceleratorListener != null) {
                SwVpnService.swAcceleratorListener.fail("用户拒绝了VPN授权");
            }
        } else if (requestCode == REQUEST_IGNORE_BATTERY_OPTIMIZATIONS && shengDianListener != null) {
            SwAcceleratorListener listener = shengDianListener;
            // Clearing the field before reporting means a repeated result with code 100 reports
            // nothing.
            shengDianListener = null;
            // The exemption is read again from PowerManager; resultCode is not used for this
            // request.
            if (isExempt(activity)) {
                listener.success();
            } else {
                listener.fail("未忽略电池优化");
            }
        }
    }

    public void stopAccelerator(Context context) {
        MainBuss.getInstance().stopVpn();
        context.stopService(new Intent(context, SwVpnService.class));
    }

    /**
     * Round trip to ip in ms, or -1 when it can't be resolved or doesn't answer. With a listener
     * it is measured on another thread and reported there; without one it is returned.
     */
    public int ping(final String ip, final SwPingListener listener) {
        if (listener == null) {
            return measure(ip);
        }
        // The thread is not kept, and the listener is called on that background thread, not the
        // caller's.
        new Thread(() -> {
            int result = measure(ip);
            if (result < 0) {
                listener.fail();
            } else {
                listener.success(result);
            }
        }).start();
        // With a listener, the return is 0 and does not hold the measurement.
        return 0;
    }

    private static int measure(String ip) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            long start = System.nanoTime();
            if (address.isReachable(PING_TIMEOUT)) {
                // Nanoseconds to milliseconds: 42,000,000 ns gives 42.
                return (int) ((System.nanoTime() - start) / 1000000);
            }
        } catch (Exception e) {
            // Name resolution failures and other exceptions are logged and fall through to -1.
            LogUtil.e("ping " + ip + " fail: " + e.getMessage());
        }
        return -1;
    }

    public void batterySetting(Activity activity) {
        // Only opens the system settings list; no result is reported to the SDK.
        activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    /**
     * Asks Android to exempt the app from battery optimisation; success is reported once it is.
     */
    public void shengDian(Activity activity, SwAcceleratorListener listener) {
        this.activity = activity;
        // When already exempt, success is reported at once and no screen is shown.
        if (isExempt(activity)) {
            listener.success();
            return;
        }
        shengDianListener = listener;
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName()));
        // The answer returns through onActivityResult with code 100, which the host activity must
        // forward.
        activity.startActivityForResult(intent, REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
    }

    private static boolean isExempt(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
