package com.talvirio.kaikaitravel.wallet.money.model;

import com.talvirio.kaikaitravel.bo.Entity;

/**
 * Wallet money model held by WXPayEntryActivity; no field of it is read yet.
 */
public class MoneyModel extends Entity {
}
