/*
 * Single-bit mode constants; MODE_1 and MODE_2 can be combined by OR.
 */
package com.amap.api.navi.state;

public class ModeFlags {
    public static final int MODE_1 = 0x01;  // 0001
    public static final int MODE_2 = 0x02;  // 0010
}
