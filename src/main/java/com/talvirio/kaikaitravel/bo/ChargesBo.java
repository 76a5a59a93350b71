package com.talvirio.kaikaitravel.bo;

/**
 * A charge line of an order confirmation.
 */
public class ChargesBo extends Entity {
}
