/*
 * Checks where push messages lead. The paths are a notification click through the handler
 * registered with PushAgent, a vendor-channel click through ThirdPushChannelActivity's body extra
 * (including text that is not JSON), and the intents CacheHelper.buildPushIntent builds from a
 * message's custom fields. The assertions read the next started intent from the application's or
 * the activity's shadow.
 */
package com.talvirio.kaikaitravel.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talvirio.kaikaitravel.MainActivity;
import com.talvirio.kaikaitravel.TestSupport;
import com.talvirio.kaikaitravel.auth.AuthMainActivity;
import com.talvirio.kaikaitravel.leaserent.TakenTypeCarActivity;
import com.talvirio.kaikaitravel.utils.CacheHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Where a push click goes: a notification click reaches the handler the app registered with the
 * push agent at start, a vendor channel's click starts ThirdPushChannelActivity with the message
 * in its "body" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    @After
    public void closeScreens() {
        TestSupport.closeAll();
    }

    @Test
    public void aPickUpReminderOpensItsOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The event and orderId sit under body.custom, which is where the handler reads a pick-up
        // reminder's order.
        UMessage clicked = new UMessage(new JSONObject(
                "{\"body\":{\"custom\":{\"event\":\"hourlyrate_c_getCar\",\"orderId\":\"H20261212001\"}}}"));
        // As the push service does on a click: the handler registered with the agent gets the message.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, clicked);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TakenTypeCarActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("H20261212001", next.getStringExtra("constant_data"));
        // The start comes from an application context rather than an activity, which Android
        // allows only with FLAG_ACTIVITY_NEW_TASK. The mask checks that bit whatever other flags
        // are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void aVendorChannelClickOpensItsPage() {
        // The body extra carries the whole message JSON as a string, wrapped in body.custom in the
        // same way as the notification path.
        Intent click = new Intent(RuntimeEnvironment.getApplication(), ThirdPushChannelActivity.class)
                .putExtra("body", "{\"body\":{\"custom\":{\"sysPage\":\"auth\"}}}");
        ThirdPushChannelActivity channel = TestSupport.open(ThirdPushChannelActivity.class, click);
        Intent next = TestSupport.started(channel, AuthMainActivity.class);
        assertEquals("notAudit", next.getStringExtra("memberStatus"));
        assertTrue(channel.isFinishing());
    }

    @Test
    public void aMessageThatIsNotJsonOpensTheMainScreen() {
        // A truncated JSON string; parsing fails, and the channel screen still has to start
        // MainActivity.
        Intent click = new Intent(RuntimeEnvironment.getApplication(), ThirdPushChannelActivity.class)
                .putExtra("body", "{\"body\":");
        TestSupport.started(TestSupport.open(ThirdPushChannelActivity.class, click), MainActivity.class);
    }

    @Test
    public void fuelPagesAndEventsWithoutAnOrderFindTheirScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // buildPushIntent takes only the custom object's JSON, without the body wrapper that the
        // click paths use.
        assertEquals("approve", CacheHelper.buildPushIntent(app, "{\"event\":\"fuel_pass\"}").getStringExtra("memberStatus"));
        // tabindex is read with a default of 0, so getting 2 shows that the extra was set.
        assertEquals(2, CacheHelper.buildPushIntent(app, "{\"sysPage\":\"charge\"}").getIntExtra("tabindex", 0));
        assertEquals(MainActivity.class.getName(),
                CacheHelper.buildPushIntent(app, "{\"event\":\"hourlyrate_c_return\"}").getComponent().getClassName());
        // A fuel event this app version does not know opens the main screen.
        assertEquals(MainActivity.class.getName(),
                CacheHelper.buildPushIntent(app, "{\"event\":\"fuel_c_refund\"}").getComponent().getClassName());
    }
}
