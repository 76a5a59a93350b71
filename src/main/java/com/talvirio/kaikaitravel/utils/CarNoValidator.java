package com.talvirio.kaikaitravel.utils;

import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Checks a licence plate typed by the user: a province character, a letter, then five or six
 * letters and digits (six for new-energy plates), e.g. 吉A12345.
 */
public class CarNoValidator {
    private static final Pattern PLATE = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{5,6}$");

    public static boolean isValid(EditText edit) {
        // Surrounding spaces are dropped and letters upper-cased first, so " 吉a12345 " passes as
        // 吉A12345.
        return PLATE.matcher(edit.getText().toString().trim().toUpperCase()).matches();
    }
}
