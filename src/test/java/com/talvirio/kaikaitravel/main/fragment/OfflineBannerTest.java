/*
 * Checks that the home screen's over_network_tv banner follows connectivity. The banner is hidden
 * while a network is connected, and shown when there is no active network or the network is still
 * connecting. Each test drives Robolectric's ConnectivityManager shadow through network(), which
 * also broadcasts CONNECTIVITY_ACTION so the screen re-reads the state, and then polls the
 * banner's visibility.
 */
package com.talvirio.kaikaitravel.main.fragment;

import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home map tells the member when the phone is offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineBannerTest {
    /**
     * The application's ConnectivityManager, whose shadow network() rewrites; it is fetched in
     * setUp after TestSupport.freshServer().
     */
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        TestSupport.freshServer();
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @After
    public void tearDown() {
        TestSupport.closeAll();
    }

    /**
     * Sets the active network to a Wi-Fi NetworkInfo in the given state, or to none for null, then
     * broadcasts the change so the screen learns of it without being asked. The detailed state is
     * chosen by the same enum name, as with CONNECTED and CONNECTING here.
     */
    private void network(NetworkInfo.State state) {
        shadowOf(connectivity).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void theBannerShowsWhileTheNetworkIsGone() {
        MainActivity main = TestSupport.open(MainActivity.class, null);
        View banner = main.findViewById(R.id.over_network_tv);
        assertEquals(View.GONE, banner.getVisibility());

        network(null);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        network(NetworkInfo.State.CONNECTED);
        waitUntil(() -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void aNetworkStillConnectingCountsAsOffline() {
        // The network is set before the screen opens, so the first visibility check already sees a
        // connecting network and the banner starts visible.
        network(NetworkInfo.State.CONNECTING);
        MainActivity main = TestSupport.open(MainActivity.class, null);
        View banner = main.findViewById(R.id.over_network_tv);
        assertEquals(View.VISIBLE, banner.getVisibility());

        network(NetworkInfo.State.CONNECTED);
        waitUntil(() -> banner.getVisibility() == View.GONE);
    }
}
