package com.evredex.vpn;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evredex.vpn.open.SwAcceleratorSDK;

public class LocalVPN extends Activity {

    EditText ipEdit;
    EditText portEdit;
    String ip;
    String port;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_vpn);

        ipEdit = findViewById(R.id.et_ip);
        portEdit = findViewById(R.id.et_port);
        Button start = findViewById(R.id.vpn_start);
        Button stop = findViewById(R.id.vpn_stop);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateIpPort();
            }
        });

        stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SwAcceleratorSDK.getInstance().stopAccelerator(LocalVPN.this);
                Toast.makeText(LocalVPN.this, "停止！", Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void startVPNService(){
        // VpnService.prepare returns null when VPN consent is already granted; otherwise the
        // returned intent must be shown so the user can approve.
        Intent vpnPrepareIntent = VpnService.prepare(this);

        if (vpnPrepareIntent != null) {
            startActivityForResult(vpnPrepareIntent, SwAcceleratorSDK.REQUEST_VPN_PERMISSION);
        } else {
            // Consent already held, so the result handler is invoked directly with RESULT_OK and
            // the SDK's request code.
            onActivityResult(SwAcceleratorSDK.REQUEST_VPN_PERMISSION, RESULT_OK, null);
        }
    }

    /**
     * Reads both fields and warns with a long toast when either is empty; with both filled in, it
     * asks for the VPN consent.
     */
    private void updateIpPort() {
        ip = ipEdit.getText().toString();
        port = portEdit.getText().toString();

        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
            Toast.makeText(LocalVPN.this, "输入参数不能为空，请核查", Toast.LENGTH_LONG).show();
        } else {
            startVPNService();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.i("LocalVPN onActivityResult...");

        // The consent that startVPNService asks for comes back with the SDK's request code and is
        // forwarded to the SDK.
        if (requestCode == SwAcceleratorSDK.REQUEST_VPN_PERMISSION && resultCode == RESULT_OK) {
            LogUtil.i("LocalVPN accelerator onActivityResult...");
            SwAcceleratorSDK.getInstance().onActivityResult(requestCode, resultCode, intent);
        }
    }

}
