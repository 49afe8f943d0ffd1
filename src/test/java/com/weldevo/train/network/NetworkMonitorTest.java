/*
 * Simulates connectivity changes through Robolectric's ConnectivityManager shadow and reads the
 * static NetworkInfo.lastNetworkType after each one. The helper change replaces both the wifi and
 * mobile entries, sends the connectivity broadcast, and then drains the main looper. That order
 * matters: the receiver must have run before the test reads the field. The test walks the type
 * from mobile to wifi, to none and back to mobile.
 */
package com.weldevo.train.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;

import com.weldevo.train.AppTest;
import com.weldevo.train.settings.update.NetworkInfo;
import com.weldevo.train.settings.update.NetworkInfo.NetWorkType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The app starts NetworkMonitor, so NetworkInfo.lastNetworkType follows connectivity changes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest extends AppTest {

    /**
     * Both entries are set on every call, so no state is left over from the previous call; the
     * last argument of newInstance marks each network connected, in line with its DetailedState.
     */
    private static void change(ShadowConnectivityManager cm, boolean wifi, boolean mobile) {
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                mobile ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
        // what the system sends on every change
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper. Idling the looper makes the receiver run
        // before the caller asserts; without it, lastNetworkType would still hold the old type.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkTypeFollowsConnectivityChanges() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class));
        // current from the start: Robolectric's network is mobile
        assertEquals(NetWorkType.NETWORK_TYPE_MOBILE, NetworkInfo.lastNetworkType);
        // The call with true, false leaves only wifi connected; false, false then gives none, and
        // false, true gives mobile again.
        change(cm, true, false);
        assertEquals(NetWorkType.NETWORK_TYPE_WIFI, NetworkInfo.lastNetworkType);
        change(cm, false, false);
        assertEquals(NetWorkType.NETWORK_TYPE_NONE, NetworkInfo.lastNetworkType);
        change(cm, false, true);
        assertEquals(NetWorkType.NETWORK_TYPE_MOBILE, NetworkInfo.lastNetworkType);
    }
}
