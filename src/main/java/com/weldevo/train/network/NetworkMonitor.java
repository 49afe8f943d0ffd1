/*
 * Keeps the current network state in static fields shared by the whole process.
 * registerConnectivityCallback reads the active network once and registers a ConnectivityReceiver
 * for connectivity broadcasts. On each broadcast the receiver calls refreshNetworkInfo, which
 * replaces the stored NetworkInfo and rescans interfaces for an IPv4 address, before the callback
 * runs. Readers such as getNetworkType therefore see the state from the latest broadcast.
 */
package com.weldevo.train.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldevo.train.TrainAppContext;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkMonitor 
{

    public interface ConnectivityCallback 
    {
        /**
         * This method will be called whenever the system's connectivity state
         * changes. You can inspect the connectivity state by calling
         * {@link NetworkMonitor#getNetworkInfo} and
         * {@link NetworkMonitor#getNetworkType}.
         */
        void onNetworkChanged();
    }
    
    
    private static NetworkInfo networkInfo;
    /**
     * Written only by refreshNetworkInfo or setIpAddress, so it stays null until the first
     * broadcast; registration does not set it.
     */
    private static String ipAddress; 
    private static BroadcastReceiver receiver;
    
    
    public static NetworkInfo getNetworkInfo() 
    {
        return networkInfo;
    }

    /**
     * Returns the ConnectivityManager type constant of the stored network, or -1 when nothing has
     * been stored yet or the stored network is not connected.
     */
    public static int getNetworkType() 
    {
        return networkInfo != null && networkInfo.isConnected()
                ? networkInfo.getType()
                : -1;
    }
    
    public static void setNetworkInfo( NetworkInfo networkInfo )
    {
        NetworkMonitor.networkInfo = networkInfo;
    }
    
    public static void setIpAddress( String ipStr )
    {
        NetworkMonitor.ipAddress = ipStr;
    }
    
    public static String getIpAddress()
    {
        return ipAddress;
    }

    /**
     * The ACCESS_NETWORK_STATE permission must be enabled in the application manifest in order to 
     * call this method.
     * This method stores the current NetworkInfo and registers a BroadcastReceiver
     * that notifies the callback on connectivity changes.
     * 
     */
    public static void registerConnectivityCallback(ConnectivityCallback callback) 
    {
        Context context = TrainAppContext.getAppContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkMonitor.networkInfo = manager.getActiveNetworkInfo();
        
        // Each call builds a new receiver and replaces the stored reference that getReceiver
        // returns.
        NetworkMonitor.receiver = new ConnectivityReceiver(callback);
        context.registerReceiver(NetworkMonitor.receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));     
        
        com.weldevo.train.settings.update.NetworkInfo.getNetworkType(context);
    }
    
    public static BroadcastReceiver getReceiver()
    {
        return receiver;
    }
    
    public static void refreshNetworkInfo(final Context context) 
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // May store null when there is no active network; getNetworkType treats that as -1.
        NetworkMonitor.networkInfo = manager.getActiveNetworkInfo();
        
        // get ip address from InetAddressUtils
        try
        {
            
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();          
            while(en.hasMoreElements())
            {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIp = intf.getInetAddresses();
                while(enumIp.hasMoreElements())
                {
                    InetAddress inetAddress = enumIp.nextElement();
                    if (!inetAddress.isLoopbackAddress()){
                        // keep only IPv4 addresses
                        if(InetAddressUtils.isIPv4Address(inetAddress.getHostAddress()))
                        {
                            // There is no break, so later matches overwrite earlier ones and the
                            // last non-loopback IPv4 address in enumeration order wins; with no
                            // match the previous value is kept.
                            ipAddress = inetAddress.getHostAddress();
                        }
                    }
                }
            }
        
        }
        catch(Exception ex)
        {
            // A failure midway leaves ipAddress at whatever the scan had set before it.
            ex.printStackTrace();
        }     
        

    }
}
