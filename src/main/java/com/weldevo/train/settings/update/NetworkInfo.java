/*
 * Reports whether the device is on Wi-Fi, mobile data or no connection, and remembers each answer
 * in a static field shared by all callers. When a check finds a connection after the previous
 * check found none, it sends a local NETWORK_CONNECTED broadcast. Receivers therefore hear of a
 * reconnection only when something calls getNetworkType again after the loss.
 */
package com.weldevo.train.settings.update;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.weldevo.train.constants.BroadcastActions;

public class NetworkInfo {
    public static NetWorkType lastNetworkType;

    public static NetWorkType getNetworkType(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        android.net.NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetWorkType networkType = NetWorkType.NETWORK_TYPE_NONE;
        // Wi-Fi wins when both are connected. Any state other than CONNECTED, such as CONNECTING,
        // counts as no network.
        if (wifiNetInfo != null && wifiNetInfo.getState() == android.net.NetworkInfo.State.CONNECTED)
            networkType = NetWorkType.NETWORK_TYPE_WIFI;
        else if(mobileNetInfo!=null && mobileNetInfo.getState() == android.net.NetworkInfo.State.CONNECTED)
            networkType = NetWorkType.NETWORK_TYPE_MOBILE;

        // lastNetworkType starts as null rather than NONE, so the very first call never
        // broadcasts, even when connected.
        if(lastNetworkType==NetWorkType.NETWORK_TYPE_NONE && (networkType==NetWorkType.NETWORK_TYPE_WIFI || networkType==NetWorkType.NETWORK_TYPE_MOBILE)){
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BroadcastActions.NETWORK_CONNECTED));
        }
        lastNetworkType = networkType;
        return lastNetworkType;
    }

    public enum NetWorkType{
        NETWORK_TYPE_WIFI("wifi"),
        NETWORK_TYPE_MOBILE("2g/3g/4g"),
        NETWORK_TYPE_NONE("");

        private String label;
        private NetWorkType(String label){
            this.label = label;
        }

        public String getLabel(){
            return label;
        }
    }
}
