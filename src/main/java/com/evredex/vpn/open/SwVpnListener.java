package com.evredex.vpn.open;

/**
 * Told when the user has answered the VPN consent.
 */
public interface SwVpnListener {

    /**
     * Called on both acceptance and refusal, before the service is started.
     */
    void onVpnPermissionResult();
}
