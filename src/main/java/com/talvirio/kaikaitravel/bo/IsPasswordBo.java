package com.talvirio.kaikaitravel.bo;

import android.content.Context;

import com.talvirio.kaikaitravel.utils.MemberUtils;

/**
 * The last wallet-password check code (200 = a payment password is set), kept per phone number
 * so another member signing in on the device is checked again.
 */
public class IsPasswordBo extends Entity {
    private static final String PREFS = "is_password";

    /**
     * Returns 0 when nothing has been stored for the current phone number.
     */
    public int getCode(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key(), 0);
    }

    public void setCode(Context context, int code) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key(), code).apply();
    }

    /**
     * The key changes with the signed-in phone number, so a code saved for one member is not read
     * for another.
     */
    private static String key() {
        return "code_" + MemberUtils.getTel();
    }
}
