/* Stand-in for SwiftPass's SDK (billing, not to be had here): its trade types. */
package com.switfpass.pay;

public class MainApplication {
    public static final String WX_APP_TYPE = "pay.weixin.app";
}
