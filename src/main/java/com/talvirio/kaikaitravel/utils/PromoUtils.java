package com.talvirio.kaikaitravel.utils;

import com.talvirio.kaikaitravel.KaiKaiApp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Umeng follow-up events. A screen arms an event under a key (setEventName, setEventKey,
 * setEventEnabled) for the step that completes it; removeKey drops what is armed under a key.
 */
public class PromoUtils {
    /**
     * Event name by key. One event per key: arming again under the same key replaces it.
     */
    private static final Map<String, String> armedEvents = new HashMap<String, String>();
    private static String eventName;
    private static String eventKey;
    private static boolean flag;

    /** Sends the event to Umeng now. */
    public static void trackEvent(String event) {
        MobclickAgent.onEvent(KaiKaiApp.getAppContext(), event);
    }

    public static void removeKey(String key) {
        armedEvents.remove(key);
    }

    /** Marks that a tracked flow (such as a login started from an order) is under way. */
    public static void setFlag(boolean value) {
        flag = value;
    }

    public static void setEventName(String name) {
        eventName = name;
    }

    public static void setEventKey(String key) {
        eventKey = key;
    }

    /** Arms (true) or drops (false) the event named last under the key set last. */
    public static void setEventEnabled(boolean enabled) {
        if (enabled) {
            armedEvents.put(eventKey, eventName);
        } else {
            armedEvents.remove(eventKey);
        }
    }
}
