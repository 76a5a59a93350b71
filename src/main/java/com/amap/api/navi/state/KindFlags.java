/*
 * Bit-flag kind constants; KIND_3 equals KIND_1 | KIND_2.
 */
package com.amap.api.navi.state;

public class KindFlags {
    public static final int KIND_1 = 0x01; // 0001
    public static final int KIND_2 = 0x02; // 0010
    public static final int KIND_3 = 0x03; // 0011
}
