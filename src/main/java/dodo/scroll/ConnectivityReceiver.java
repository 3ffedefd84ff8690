/*
 * Forwards system connectivity-change broadcasts to a NetworkMonitor, ignoring null intents and
 * any other action.
 */
package dodo.scroll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

class ConnectivityReceiver extends BroadcastReceiver {
    final NetworkMonitor monitor;

    ConnectivityReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, including one thrown by the monitor callback, is logged here instead of
        // escaping onReceive.
        try {
            if ((intent == null) || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
                return;

            monitor.onConnectivityChanged();
        } catch (Exception e) {
            Logger.e("netReceiver=" + e.toString());
        }
    }
}
