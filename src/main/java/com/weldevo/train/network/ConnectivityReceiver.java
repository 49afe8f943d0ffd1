/*
 * Relays system connectivity broadcasts. On each broadcast it first refreshes NetworkMonitor's
 * stored network state, then notifies the single callback it was created with.
 */
package com.weldevo.train.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityReceiver extends BroadcastReceiver {
  
    final NetworkMonitor.ConnectivityCallback callback;

    ConnectivityReceiver( NetworkMonitor.ConnectivityCallback callback )
    {
        this.callback = callback;
    }
    
    @Override
    public void onReceive( final Context context, Intent intent )
    {
        NetworkMonitor.refreshNetworkInfo(context);
        this.callback.onNetworkChanged();
    }
    
}
