/*
 * Application subclass that records the main thread, its kernel thread id and a main-looper
 * Handler in static fields during onCreate, and registers a connectivity callback that refreshes
 * the network type on each change.
 */
package com.weldevo.train;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weldevo.train.network.NetworkMonitor;
import com.weldevo.train.platform.AppContextBase;
import com.weldevo.train.settings.update.NetworkInfo;

/**
 * 应用的 Application：记下主线程，监听网络变化
 */
public class TrainAppContext extends AppContextBase {

    /**
     * These statics are null or 0 until onCreate runs, and onCreate is the only place that writes
     * them.
     */
    private static TrainAppContext instance;
    private static Thread mainThread;
    private static long mainThreadId;
    private static Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainThread = Thread.currentThread();
        // kernel tid, compared with Process.myTid() by UiUtils.isMainThread
        mainThreadId = android.os.Process.myTid();
        // Bound to the main looper, so anything posted through it runs on the UI thread, whichever
        // thread posts it.
        mainHandler = new Handler(Looper.getMainLooper());

        // keeps NetworkInfo.lastNetworkType current
        NetworkMonitor.registerConnectivityCallback(new NetworkMonitor.ConnectivityCallback() {
            @Override
            public void onNetworkChanged() {
                NetworkInfo.getNetworkType(TrainAppContext.this);
            }
        });
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Thread getMainThread() {
        return mainThread;
    }

    public static long getMainThreadId() {
        return mainThreadId;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
