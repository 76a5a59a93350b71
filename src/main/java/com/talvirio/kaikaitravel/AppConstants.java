package com.talvirio.kaikaitravel;

/**
 * Values shared across screens.
 */
public class AppConstants {
    /** powerSupply of a fuel car: the screens show its fuel level instead of the range. */
    public static final String FUEL_TYPE = "fuel";
    /** powerSupply of an electric car. */
    public static final String ELECTRIC_TYPE = "electric";

    /** Values of the "fromAcitivity" extra: the screen to go back to after a fault report. */
    public static final String MAIN_ACTIVITY = "MainActivity";
    public static final String TAKEN_TYPE_CAR_ACTIVITY = "TakenTypeCarActivity";
    public static final String RESERVATION_PAY_SUCCESS_ACTIVITY = "ReservationPaySuccessActivity";

    /** PromoUtils keys of the follow-up events. */
    public static final String LOGIN_KEY = "login";
    public static final String PAY_DEPOSIT_KEY = "pay_deposit";
}
