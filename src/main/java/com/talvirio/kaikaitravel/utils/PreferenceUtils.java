package com.talvirio.kaikaitravel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvirio.kaikaitravel.KaiKaiApp;

/**
 * The app's one preference file. A value is stored under the type it has when written, and read
 * back under the type the reader asks for: a number or a flag asked for as a String comes back as
 * its text, and text asked for as a number or flag is parsed.
 */
public class PreferenceUtils {
    private static final String NAME = "kaikai_preferences";

    private static SharedPreferences prefs() {
        return KaiKaiApp.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null removes the key. Boolean, Integer, Long and Float keep their type; anything else,
     * Double included, is stored as its text.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply() updates the in-memory copy at once, so a read straight after sees the new value;
        // the disk write happens later.
        editor.apply();
    }

    public static void putValue(String key, Object value) {
        put(key, value);
    }

    public static void setValue(String key, String value) {
        put(key, value);
    }

    /** Coordinates are kept as text, since every reader asks for a String. */
    public static void saveValue(Context context, String key, double value) {
        put(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        Object value = prefs().getAll().get(key);
        // With no stored value the default comes back. With a null default the stored value comes
        // back as it is.
        if (value == null || defValue == null) {
            return value == null ? defValue : (T) value;
        }
        try {
            if (defValue instanceof String) {
                return (T) String.valueOf(value);
            }
            String text = String.valueOf(value);
            if (defValue instanceof Boolean) {
                // Only the text "true", in any case, gives true; "1" or "yes" give false, not the
                // default.
                return (T) Boolean.valueOf(text);
            }
            if (defValue instanceof Long) {
                // BigDecimal accepts text such as "12.0" or "1e3" and drops any fraction, so
                // "12.9" gives 12. A value beyond the long range keeps only its low 64 bits.
                return (T) Long.valueOf(new java.math.BigDecimal(text).longValue());
            }
            if (defValue instanceof Integer) {
                // Same parsing as for Long; a value beyond the int range keeps only its low 32
                // bits.
                return (T) Integer.valueOf(new java.math.BigDecimal(text).intValue());
            }
            if (defValue instanceof Float) {
                return (T) Float.valueOf(text);
            }
            if (defValue instanceof Double) {
                return (T) Double.valueOf(text);
            }
        } catch (NumberFormatException e) {
            // Text that does not parse as a number gives the default.
            return defValue;
        }
        // A default of any other type gets the stored value unchanged.
        return (T) value;
    }

    public static <T> T getValue(String key, T defValue) {
        return get(key, defValue);
    }

    public static String getString(String key, String defValue) {
        Object value = prefs().getAll().get(key);
        // Any stored type comes back as its text, so an int 3 gives "3".
        return value == null ? defValue : String.valueOf(value);
    }

    public static String getPreference(String key, String defValue) {
        return getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return get(key, defValue);
    }
}
