package com.evredex.rechargesdk.utils;

import android.os.Build;

public final class DeviceUtils {

    /** The device's name, as in the log line's [brand/model/device]. */
    public static String getDeviceInfo() {
        // Gives only Build.DEVICE. Brand and model are not part of it.
        return Build.DEVICE;
    }
}
