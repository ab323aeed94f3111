/*
 * Mirrors connectivity changes onto the connection banners of the single and group chat screens
 * and updates presence. Each broadcast reads the active network once, applies it to both static
 * banners in turn, then notifies NetworkNotifier. A static flag records that a loss was seen, so a
 * later CONNECTED shows a green banner that a task scheduled 5000 ms later handles; both banners
 * share this flag.
 */
package com.mivezo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.mivezo.service.MiveZoService;
import com.mivezo.ui.Chat;
import com.mivezo.ui.MUC_Chat;

import java.util.Timer;

import unnamed.HideBannerTask;
import unnamed.NetworkNotifier;
import unnamed.PresenceStatus;
import unnamed.SendMode;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Set to true by DISCONNECTED, SUSPENDED or no active network, and read only in the CONNECTED
     * branch; being static, it outlives any one receiver instance.
     */
    private static boolean wasDisconnected = false;

    /**
     * Updates the connection status banners of the chat screens
     * when the connectivity changes.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // The active network of any type; null means none is active.
        final NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // Both banners get the same NetworkInfo. Because the CONNECTED branch also sets presence
        // and calls Chat.instance.onConnected(), those calls run once per non-null banner, so they
        // run twice when both screens have set their banner.
        updateBanner(Chat.connectionStatusBar, activeNetwork);
        updateBanner(MUC_Chat.connectionStatusBar, activeNetwork);
        NetworkNotifier.onNetworkChanged(context);
    }

    private void updateBanner(TextView connectionStatusBar, NetworkInfo activeNetwork) {
        // A screen whose banner is not set gets no banner update, and no presence change or
        // onConnected() call is made on its behalf.
        if(connectionStatusBar == null){
            return;
        }
        if(activeNetwork != null){
            NetworkInfo.State state = activeNetwork.getState();
            if(state.equals(NetworkInfo.State.CONNECTED)){
                if(wasDisconnected ){
                    connectionStatusBar.setText("Connected");
                    connectionStatusBar.setBackgroundColor( Color.GREEN);
                    connectionStatusBar.setVisibility(View.VISIBLE);
                    connectionStatusBar.bringToFront();
                    Handler handler = new Handler();
                    Timer timer = new Timer();
                    // The Handler is created on the thread running onReceive and is bound to that
                    // thread's Looper, while the Timer runs the task on its own thread.
                    timer.schedule(new HideBannerTask(this, handler, connectionStatusBar), 5000);
                }
                MiveZoService.setPresence(PresenceStatus.ONLINE, SendMode.AUTOMATIC, null);
                if(Chat.instance != null){
                    Chat.instance.onConnected();
                }
            }else if(state.equals(NetworkInfo.State.CONNECTING)){
                // The transitional states only show a banner and leave the flag as it is; a state
                // matched by no branch, such as UNKNOWN, changes nothing.
                connectionStatusBar.setBackgroundColor( Color.YELLOW);
                connectionStatusBar.setText("Connecting ...");
                connectionStatusBar.setVisibility(View.VISIBLE);
                connectionStatusBar.bringToFront();
            }else if(state.equals(NetworkInfo.State.DISCONNECTING)){
                connectionStatusBar.setBackgroundColor(Color.GRAY);
                connectionStatusBar.setText("Disconnecting ...");
                connectionStatusBar.setVisibility(View.VISIBLE);
                connectionStatusBar.bringToFront();
            }else if(state.equals(NetworkInfo.State.DISCONNECTED)){
                wasDisconnected = true;
                // This is an identity comparison, so the chat status text is cleared only while
                // the single-chat banner is being updated.
                if (connectionStatusBar == Chat.connectionStatusBar) Chat.statusText.setText("");
                connectionStatusBar.setBackgroundColor( Color.RED);
                connectionStatusBar.setText("No Internet Connection");
                connectionStatusBar.bringToFront();
                connectionStatusBar.setVisibility(View.VISIBLE);
            }else if(state.equals(NetworkInfo.State.SUSPENDED)){
                wasDisconnected = true;
                if (connectionStatusBar == Chat.connectionStatusBar) Chat.statusText.setText("");
                connectionStatusBar.setBackgroundColor( Color.BLUE);
                connectionStatusBar.setText("Connection Suspended");
                connectionStatusBar.bringToFront();
                connectionStatusBar.setVisibility(View.VISIBLE);
            }
        }else {
            // No active network is handled like DISCONNECTED, with the same flag, red banner and
            // text.
            wasDisconnected = true;
            if (connectionStatusBar == Chat.connectionStatusBar) Chat.statusText.setText("");
            connectionStatusBar.setBackgroundColor( Color.RED);
            connectionStatusBar.setText("No Internet Connection");
            connectionStatusBar.setVisibility(View.VISIBLE);
            connectionStatusBar.bringToFront();
        }

    }

}
