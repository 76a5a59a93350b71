package com.talvirio.kaikaitravel.event;

/**
 * 电能的改变
 */

public class EnergyStateChangedEvent {
}
