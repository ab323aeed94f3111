package com.mivezo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivezo.service.MiveZoService;

/**
 * Starts MiveZoService when the device has finished booting.
 */

public class StartAtBootServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot-completed action starts MiveZoService; any other action delivered here
        // does nothing.
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent startServiceIntent = new Intent(context, MiveZoService.class);
            context.startService(startServiceIntent);
        }
    }
}
