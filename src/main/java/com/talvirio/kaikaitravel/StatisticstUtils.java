package com.talvirio.kaikaitravel;

/**
 * Values the car cards compare with.
 */
public class StatisticstUtils {
    /** powerSupply of the cars whose card shows the fuel level (fuel cars). */
    public static final String YI_AN_TEC = AppConstants.FUEL_TYPE;
}
