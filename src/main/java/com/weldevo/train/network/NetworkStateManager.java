/*
 * Process-wide registry that passes NetTypeEnum changes on to NetworkStateListener objects; the
 * single instance is created on the first getInstance call.
 */
package com.weldevo.train.network;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态管理 及监听管理 Manager
 * 
 */
public class NetworkStateManager 
{
    /**
     * 已注册的网络状态监听者
     * @see NetworkStateListener
     */
    private List<NetworkStateListener> listeners = new ArrayList<NetworkStateListener>();
    private static NetworkStateManager instance;
    
    public static NetworkStateManager getInstance()
    {
        if( null == instance )
        {
            instance = new NetworkStateManager();
        }
        return instance;
    }
    
    /**
     * 网络状态监听相关函数
     */
    public void addListener(NetworkStateListener listener)
    {
        if(null != listener)
        {
            // Duplicates are not filtered, so a listener added twice is notified twice and needs
            // two removals.
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkStateListener listener)
    {
        if(null != listener)
        {
            listeners.remove(listener);
        }
    }
    
    public void notifyListeners( NetTypeEnum nte )
    {
        // Listeners are called in registration order and must not add or remove listeners inside
        // the callback, or the ArrayList iterator throws ConcurrentModificationException.
        for(NetworkStateListener listener : listeners)
        {
            if( null != listener)
            {
                listener.onNetworkTypeChanged(nte);
            }
        }
    }

}
