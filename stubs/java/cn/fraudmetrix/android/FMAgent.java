package cn.fraudmetrix.android;

/**
 * Stand-in for the fraudmetrix device-fingerprint agent (its collector needs its own servers).
 */
public class FMAgent {

    public static void finish() {
    }
}
