/*
 * Checks how `ChannelUtils` works out the install channel. It reads a marker entry in the APK's
 * META-INF, saves it in the default preferences together with the version code it was read under,
 * and caches it in a static field. One test checks that a plain install records "0" at start and
 * that the version check sends it as the `channel` parameter. The other builds a throwaway zip to
 * act as the APK. `tearDown` puts back `sourceDir` and clears the cache by reflection, so every
 * read starts over; the second test also calls it partway through.
 */
package com.talvirio.kaikaitravel.utils;

import static com.talvirio.kaikaitravel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.preference.PreferenceManager;

import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.stubserver.StubServer;
import com.talvirio.kaikaitravel.updata.UpdateChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install channel: found at start, sent with the requests that report it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Saved so that tests which point the application at a fake APK can put the real path back.
     */
    private String sourceDir;

    @Before
    public void setUp() {
        TestSupport.freshServer();
        sourceDir = app.getApplicationInfo().sourceDir;
    }

    /** ChannelUtils keeps what it found for the process; the next test is a new start. */
    @After
    public void tearDown() throws Exception {
        app.getApplicationInfo().sourceDir = sourceDir;
        // The cache is a private static field, so reflection is the only way to clear it from
        // here.
        Field cached = ChannelUtils.class.getDeclaredField("cachedChannel");
        cached.setAccessible(true);
        // Passing null as the instance is how a static field is set; the second null clears the
        // cached channel.
        cached.set(null, null);
    }

    @Test
    public void theVersionCheckReportsTheChannelTheAppStartedWith() {
        // An install without a channel mark starts as channel "0".
        assertEquals("0", PreferenceUtils.getString("channelId", ""));
        // The callback fills this holder, and the test waits until it holds a flag, meaning the
        // check's answer has arrived.
        AtomicReference<String> upgrade = new AtomicReference<>();
        UpdateChecker checker = new UpdateChecker(app);
        checker.setVersionCallback((flag, info) -> upgrade.set(flag));
        checker.checkVersion();
        waitUntil(() -> upgrade.get() != null);

        // The stub keeps the parameters of the last request it received.
        assertEquals("0", StubServer.lastRequest.get("channel"));
        assertEquals("android", StubServer.lastRequest.get("clientType"));
    }

    @Test
    public void theApkMarkIsReadOnceAndTrustedOnlyForTheSameVersion() throws Exception {
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entries have no content; only the name of the second one counts.
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.putNextEntry(new ZipEntry("META-INF/cztchannel_kk_store"));
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        // The channel is whatever follows the "`cztchannel_`" prefix in the entry name:
        // "`META-INF/cztchannel_kk_store`" gives "`kk_store`".
        assertEquals("kk_store", ChannelUtils.getChannel(app, "0"));
        assertEquals("kk_store", PreferenceManager.getDefaultSharedPreferences(app).getString("cztchannel", ""));

        // A channel saved by another version of the app is looked up again; no mark gives the default.
        tearDown();
        // `commit` writes straight away, so the stored version is already one above the current
        // build when the cleared cache is read again.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("cztchannel_version", ChannelUtils.getVersionCode(app) + 1).commit();
        assertEquals("0", ChannelUtils.getChannel(app, "0"));
    }
}
