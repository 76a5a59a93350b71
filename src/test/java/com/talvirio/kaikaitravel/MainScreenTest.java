package com.talvirio.kaikaitravel;

import static com.talvirio.kaikaitravel.TestSupport.freshServer;
import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertSame;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.utils.AppInfoUtil;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;
import com.talvirio.kaikaitravel.view.BannerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's own jobs around the map. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Each test starts from the server's data file, so activities added by earlier tests are
        // gone.
        freshServer();
    }

    @Test
    public void theDailyBannerShowsTodaysActivitiesOnceADay() {
        // The new-version badge was seen, so the banner is what greets the user.
        PreferenceUtils.put("isfirst_update", AppInfoUtil.getVersionCode(RuntimeEnvironment.getApplication()));
        // The date range spans the present, so this activity counts as current. With it added, the
        // pager is expected to hold two pages.
        State.Activity second = new State.Activity();
        second.id = "A2024002";
        second.title = "周末租车8折";
        second.pic = "img/activity/weekend.png";
        second.cityCode = "0431";
        second.intro = "";
        second.from = "2020-01-01";
        second.to = "2099-12-31";
        State.get().activities.add(second);
        // setup() takes the activity through create, start and resume, which shows the banner.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        BannerDialog banner = (BannerDialog) ShadowDialog.getLatestDialog();
        ViewPager pages = findPager(banner.getWindow().getDecorView());
        // Pages arrive from the server's answer, so the test waits on the main looper instead of
        // asserting at once.
        waitUntil(() -> pages.getAdapter().getCount() == 2);

        banner.dismiss();
        controller.pause().resume();
        // The same dialog instance is still the latest one, which means resuming on the same day
        // did not show the banner again.
        assertSame(banner, ShadowDialog.getLatestDialog());
        // Idling lets any pending answers land before the activity is destroyed.
        TestSupport.idleFor(500);
        controller.pause().stop().destroy();
    }

    /**
     * Searches the views depth first and returns the first ViewPager found, or null when there is
     * none.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
