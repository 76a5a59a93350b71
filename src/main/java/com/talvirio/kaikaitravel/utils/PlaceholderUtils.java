/*
 * Fills literal ? marks in a URL template, either all at once or one at a time from the left.
 */
package com.talvirio.kaikaitravel.utils;

public class PlaceholderUtils {

    /**
     * Each param is a regex replacement string, so a $ or a backslash in it is treated specially.
     */
    public static String fillAllPlaceholders(String template, String param) {
        return template.replaceAll("\\?", param);
    }

    /**
     * Each replaceFirst works on the previous result. So a?b? with 1 and 2 gives a1b2, and a ?
     * inside param1 would receive param2.
     */
    public static String fillTwoPlaceholders(String template, String param1, String param2) {
        return template.replaceFirst("\\?", param1)
                .replaceFirst("\\?", param2);
    }

    public static String fillThreePlaceholders(String template, String param1, String param2, String param3) {
        return template.replaceFirst("\\?", param1)
                .replaceFirst("\\?", param2)
                .replaceFirst("\\?", param3);
    }

    public static String fillFirstPlaceholder(String template, String param1) {
        return template.replaceFirst("\\?", param1);
    }
}
