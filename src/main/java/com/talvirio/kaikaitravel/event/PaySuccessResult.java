package com.talvirio.kaikaitravel.event;

/**
 * 支付成功
 *
 */
public class PaySuccessResult {
}
