/*
 * Holds the extra key and value that WalletMainActivity puts on its recharge intents.
 */
package com.talvirio.kaikaitravel.wallet;

public class WalletDataKeys {
	/**
	 * 固定的数据
	 */
	public static final String KEY_CONSTANT_DATA = "constant_data";
	public static final String VALUE_WALLET = "wllet";
}
