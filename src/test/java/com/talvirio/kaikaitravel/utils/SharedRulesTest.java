/*
 * Checks the shared helpers in isolation, with Robolectric supplying only the application for
 * preferences. `PreferenceUtils` returns stored values in the type the reader asks for.
 * `JsonUtils` falls back to -1, "", null or an empty list on bad input. `ClientDataParser` hands
 * back shared error objects for the connect, parse and data-not-enough cases, and builds entities
 * on success. `PlaceholderUtils` fills the "?" marks from left to right.
 */
package com.talvirio.kaikaitravel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talvirio.kaikaitravel.bo.ClientRecvObject;
import com.talvirio.kaikaitravel.bo.VersionInfoBo;
import com.talvirio.kaikaitravel.common.ClientDataParser;
import com.talvirio.kaikaitravel.leaserent.mainpage.bo.LeaseBo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the shared helpers that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Test
    public void preferencesComeBackUnderTheTypeTheReaderAsksFor() {
        // Values go in as a boolean, a long, a double (through `saveValue`) and a string, and are
        // then read back under other types.
        PreferenceUtils.put("isVoice1", true);
        PreferenceUtils.put("WANGDIAN_LAST_UPDATE", 0L);
        PreferenceUtils.saveValue(RuntimeEnvironment.getApplication(), "latitude", 43.832481);
        PreferenceUtils.put("tou_cityCode", "0431");

        assertTrue(PreferenceUtils.get("isVoice1", false));
        // A stored zero comes back as 0, not as the default of 5, so a stored zero is told apart
        // from a missing key.
        assertEquals(0L, PreferenceUtils.getLong("WANGDIAN_LAST_UPDATE", 5L));
        // The double stored above is read back as the string "43.832481".
        assertEquals("43.832481", (String) PreferenceUtils.getValue("latitude", ""));
        // A stored boolean read as a string comes back as "true".
        assertEquals("true", PreferenceUtils.getString("isVoice1", ""));
        assertEquals("0431", PreferenceUtils.get("tou_cityCode", "0000"));
        // A missing key gives the caller's default for each reader.
        assertEquals("missing", PreferenceUtils.getString("nothing", "missing"));
        assertFalse(PreferenceUtils.getBoolean("nothing", false));
    }

    @Test
    public void jsonUtilsReadCodeMessageAndDataAndFailCleanly() {
        String ok = "{\"code\":200,\"msg\":\"成功\",\"data\":{\"upgradeType\":\"force\"}}";
        assertEquals(200, JsonUtils.getResponseCode(ok));
        assertEquals("成功", JsonUtils.getResponseMsg(ok));
        // The `data` object is mapped onto the requested class.
        assertEquals("force", JsonUtils.parseResponseData(ok, VersionInfoBo.class).getUpgradeType());

        // A body that is not JSON gives -1 as its code instead of throwing.
        assertEquals(-1, JsonUtils.getResponseCode("<html>502</html>"));
        assertEquals("", JsonUtils.getResponseMsg(null));
        // A failure without `data` gives null, not an empty object.
        assertNull(JsonUtils.parseResponseData("{\"code\":500}", VersionInfoBo.class));
        List<String> none = JsonUtils.parseArray("not json", String.class);
        // An unparsable array gives an empty list, never null.
        assertTrue(none.isEmpty());
    }

    @Test
    public void clientDataParserGivesTheConnectAndParseErrorObjects() {
        // `assertSame` checks identity: a null body returns the shared connect-error object
        // itself.
        assertSame(ClientRecvObject.clientRecvObjectConnectError,
                ClientDataParser.parseEntity(null, null, LeaseBo.ENTITY_CREATOR));
        // JSON with no `code` counts as a parse error.
        assertSame(ClientRecvObject.clientRecvObjectDataParseError,
                ClientDataParser.parseEntity(null, "{\"msg\":\"no code\"}", LeaseBo.ENTITY_CREATOR));
        // An empty body given to the list parser returns the data-not-enough object.
        assertSame(ClientRecvObject.clientRecvObjectDataNoEnough,
                ClientDataParser.parseEntityList(null, "", LeaseBo.ENTITY_CREATOR));

        ClientRecvObject failed = ClientDataParser.parseEntity(null,
                "{\"code\":508,\"msg\":\"请登录\"}", LeaseBo.ENTITY_CREATOR);
        assertFalse(failed.isSuccess());
        // Any code other than 200 becomes a failure that keeps the server's code and message.
        assertEquals(508, failed.getErrorCode());
        assertEquals("请登录", failed.getMessage());

        ClientRecvObject parsed = ClientDataParser.parseEntity(null,
                "{\"code\":200,\"data\":{\"code\":200,\"version\":\"7\",\"list\":[]}}", LeaseBo.ENTITY_CREATOR);
        assertTrue(parsed.isSuccess());
        assertEquals("7", ((LeaseBo) parsed.getClientData()).getVersion());
    }

    @Test
    public void placeholdersAreFilledInOrder() {
        String template = "https://api.carrental.example/hourlyRate/api/v1.0/orders/?/?";
        // Only the first "?" is replaced, so ".../orders/?/?" with "A1" gives ".../orders/A1/?".
        assertEquals("https://api.carrental.example/hourlyRate/api/v1.0/orders/A1/?",
                PlaceholderUtils.fillFirstPlaceholder(template, "A1"));
        assertEquals("https://api.carrental.example/hourlyRate/api/v1.0/orders/A1/cancel",
                PlaceholderUtils.fillTwoPlaceholders(template, "A1", "cancel"));
        // Every "?" receives the same value, which gives ".../orders/X/X".
        assertEquals("https://api.carrental.example/hourlyRate/api/v1.0/orders/X/X",
                PlaceholderUtils.fillAllPlaceholders(template, "X"));
    }
}
