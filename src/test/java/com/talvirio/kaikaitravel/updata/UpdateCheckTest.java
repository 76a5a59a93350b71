/*
 * Checks the version check that `MainActivity` runs at start against the stub's app record. When
 * the server's `versionCode` is higher, an optional `UpdateDialog` appears, and confirming it
 * queues a download of `apkUrl`. Declining that dialog keeps it from coming back on later starts,
 * but raising `minVersionCode` brings up a `ForceUpdateDialog` instead. `setUp` prepares mounted
 * storage and a download provider package so the download can be queued. `controller` holds the
 * current start, and `close` ends it; tests also call `close` between starts.
 */
package com.talvirio.kaikaitravel.updata;

import static com.talvirio.kaikaitravel.TestSupport.freshServer;
import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.TextView;

import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.R;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.stubserver.State;
import com.talvirio.kaikaitravel.updata.view.ForceUpdateDialog;
import com.talvirio.kaikaitravel.updata.view.UpdateDialog;
import com.talvirio.kaikaitravel.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Set by each test before `close` runs; `close` dereferences it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        freshServer();
        // The phone's storage and download manager, which the download goes through.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
    }

    @After
    public void close() {
        // The home map's requests land first: a reply after the screen is gone finds no context.
        TestSupport.idleFor(500);
        // Drives the activity through its normal lifecycle order before it is destroyed.
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloadedOnConfirm() {
        State.App app = State.get().app;
        // The test relies on 2 being newer than the running build, so the optional dialog is
        // offered.
        app.versionCode = 2;
        app.versionName = "1.1";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the server's description text unchanged.
        assertEquals(app.description, ((TextView) dialog.findViewById(R.id.tv_update_description)).getText().toString());

        dialog.findViewById(R.id.btn_update_confirm).performClick();
        // Confirming stores the download id in preferences; the -1 default would point at no
        // queued request.
        long id = PreferenceUtils.getLong("extra_download_id", -1L);
        // The app keeps one DownloadTool (and its manager) for the process.
        DownloadManager downloads = DownloadTool.getInstance(RuntimeEnvironment.getApplication()).getDownloadManager();
        // The shadow download manager records each queued request, so the id from preferences
        // leads back to the URI that was actually requested.
        assertEquals(app.apkUrl, shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
    }

    @Test
    public void aDeclinedAdviceIsNotRepeatedButAForcedUpdateIs() {
        State.App app = State.get().app;
        app.versionCode = 2;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog advice = (UpdateDialog) ShadowDialog.getLatestDialog();
        // Cancelling only dismisses the dialog; the decline is what the next start must remember.
        advice.findViewById(R.id.btn_update_cancel).performClick();
        assertFalse(advice.isShowing());
        close();

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleFor(1000);
        // After the second start, the latest dialog is still the one declined before, which shows
        // that no new dialog was created within the second.
        assertSame(advice, ShadowDialog.getLatestDialog());
        close();

        // Once the minimum reaches the server's version, the running build falls below it, and the
        // earlier decline no longer holds.
        app.minVersionCode = 2;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog);
        // The forced dialog shows the same description text as the optional one.
        assertEquals(app.description, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_description)).getText().toString());
    }
}
