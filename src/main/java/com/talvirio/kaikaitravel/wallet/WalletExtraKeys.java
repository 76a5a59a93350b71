/*
 * Holds shared string keys for intent extras: a title, a type and two data payloads.
 */
package com.talvirio.kaikaitravel.wallet;

public class WalletExtraKeys {

    public static final String KEY_TITLE = "title";
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";
    public static final String KEY_DATA1 = "data1";
}
