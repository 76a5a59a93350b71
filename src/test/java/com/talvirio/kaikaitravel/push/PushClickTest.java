package com.talvirio.kaikaitravel.push;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.auth.AuthMainActivity;
import com.talvirio.kaikaitravel.leaserent.TakenTypeCarActivity;
import com.talvirio.kaikaitravel.utils.CacheHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Where a push click goes. PushClickHandler and ThirdPushChannelActivity hand the message's custom
 * JSON to CacheHelper.buildPushIntent; the served Umeng push's UMessage cannot be built under
 * Robolectric (its bytecode fails verification once instrumented), so the tests start there.
 */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    @Test
    public void aPickUpReminderOpensItsOrder() {
        Intent next = CacheHelper.buildPushIntent(RuntimeEnvironment.getApplication(),
                "{\"event\":\"hourlyrate_c_getCar\",\"orderId\":\"H20261212001\"}");
        assertEquals(TakenTypeCarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("H20261212001", next.getStringExtra("constant_data"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void pagesEventsAndUnknownMessagesEachFindTheirScreen() {
        Context app = RuntimeEnvironment.getApplication();
        Intent auth = CacheHelper.buildPushIntent(app, "{\"sysPage\":\"auth\"}");
        assertEquals(AuthMainActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("notAudit", auth.getStringExtra("memberStatus"));
        assertEquals("approve", CacheHelper.buildPushIntent(app, "{\"event\":\"fuel_pass\"}").getStringExtra("memberStatus"));
        assertEquals(2, CacheHelper.buildPushIntent(app, "{\"sysPage\":\"charge\"}").getIntExtra("tabindex", 0));
        assertEquals(MainActivity.class.getName(),
                CacheHelper.buildPushIntent(app, "{\"event\":\"hourlyrate_c_return\"}").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), CacheHelper.buildPushIntent(app, null).getComponent().getClassName());
    }
}
