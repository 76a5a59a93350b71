package com.talvirio.kaikaitravel.wallet.money.model;

import com.talvirio.kaikaitravel.bo.Entity;

/**
 * Error of the payment in progress, kept in RechargeState; no field of it is read yet.
 */
public class PayError extends Entity {
}
