/*
 * On each broadcast it receives, it asks CameraService to refresh all cameras, but only when
 * CameraService reports it is initialized.
 */
package com.api.apiCamera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.api.apiCamera.manager.CameraService;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CameraService.isInitialized()) {
            CameraService.refreshAll(context);
        }
    }
}
