package com.talvirio.kaikaitravel.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats: how times are shown and how the server writes them.
 */
public class DateUtils {
    /** Times of fines, deposits and costs, e.g. 2024-03-05 14:30. */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /** Wallet record times, e.g. 03月05日 14:30. */
    public static final SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    /** Times as the server sends them, e.g. 2024-03-05 14:30:00. */
    public static final SimpleDateFormat SERVER_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
}
