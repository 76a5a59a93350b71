package com.talvirio.kaikaitravel.event;

/**
 * 充电结束事件
 */

public class ReturnCarChargingEvent {
}
