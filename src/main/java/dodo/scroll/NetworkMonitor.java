/*
 * Registers a receiver for connectivity broadcasts when it is built and keeps the last known type.
 * onConnectivityChanged reads the type again and calls the listener only when it has changed.
 * release unregisters the receiver and drops the listener.
 */
package dodo.scroll;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Follows connectivity and tells the listener the network type: 0 offline, 1 wifi, 2 other. */
public class NetworkMonitor {

    public interface Listener {
        void onNetworkChanged(int type);
        void onNetworkEvent(int connected, int networkType);
        void onNetworkStatus(int status);
    }

    Context context;
    Listener listener;
    ConnectivityReceiver receiver;
    int type;

    public NetworkMonitor(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        // The type is read before registering, so the first change is compared against the real
        // state.
        type = readType();
        receiver = new ConnectivityReceiver(this);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    int readType() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A connected Wi-Fi network gives 1, any other connected network gives 2, and no network
        // or one not connected gives 0.
        return info == null || !info.isConnected() ? 0 : info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public int getNetworkType() {
        return type;
    }

    void onConnectivityChanged() {
        int now = readType();
        // Repeated broadcasts with the same type are ignored. Only onNetworkChanged is called; the
        // other listener methods are never called here.
        if (now != type) {
            type = now;
            if (listener != null) listener.onNetworkChanged(now);
        }
    }

    public void release() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Setting receiver to null makes a second release skip unregistering, which would
            // otherwise throw.
            receiver = null;
        }
        listener = null;
    }
}
