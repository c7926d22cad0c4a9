/*
 * Formats wall-clock times and durations and measures elapsed time. The pattern fields hold the
 * default SimpleDateFormat patterns. startMillis and lastMillis are shared static state, set by
 * markStart and advanced by each lapMillis call, so laps from different callers interleave.
 */
package com.evvilio.libeskygo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    // 日時フォーマットパターン設定
    public static String dateTimeFormat = "yyyy/MM/dd HH:mm:ss.SSS"; // with millisec
    public static String timeFormat = "HH:mm:ss.SSS"; // with millisec
    public static String fileNameFormat = "yyyyMMdd_HHmmss";
    public static String dateTimeNoMillisFormat = "yyyy/MM/dd HH:mm:ss"; // w/o millisec

    public static long startMillis = 0;
    public static long lastMillis = 0;

    // ----------------------------------------------------------------
    // 現在ミリ秒 Milli Time

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    // ----------------------------------------------------------------
    // 日時フォーマット Format

    public static String formatNow(String format) {
        if (null == format)
            format = dateTimeFormat;
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe; a
        // null format falls back to dateTimeFormat.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        return formatter.format(new Date().getTime());
    }

    public static String formatMillis(long millis) {
        return formatMillis(dateTimeFormat, millis);
    }

    public static String formatMillis(String format, long millis) {
        if (null == format)
            format = dateTimeFormat;
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        return formatter.format(millis);
    }


    // ----------------------------------------------------------------
    // 时长 Duration

    public static long markStart() {
        startMillis = System.currentTimeMillis();
        lastMillis = startMillis;
        return startMillis;
    }

    // 自上次调用以来， 或从 markStart() 开始， 的逝去的毫秒数。
    public static long lapMillis(boolean fromStart) {
        long elapsedMillis;
        long currMillis;
        currMillis = System.currentTimeMillis();
        if (fromStart)
            elapsedMillis = currMillis - startMillis;
        else
            elapsedMillis = currMillis - lastMillis;
        // lastMillis moves on even for fromStart laps, so a later lap without fromStart counts
        // only from this call.
        lastMillis = currMillis;
        return elapsedMillis;
    }


    // 将秒数分为 时、分、秒 并按 format 格式化 (默认 "%02d:%02d")
    public static String formatDuration(int seconds, String format)
    {
        int sec,min,hour;
        // Example: 3725 s gives hour 1, min 2, sec 5. The default pattern uses only the first two
        // arguments and gives "01:02", so seconds show only when the caller's format has a third
        // field.
        hour = seconds / 60 / 60;
        sec = seconds % 60;
        min = (seconds / 60) % 60;

        if (format == null)
            format = "%02d:%02d";

        return String.format(format, hour, min, sec);
    }


    // format 的第 1/2/3 个字符分别为 分/时/日 的单位
    public static String formatDurationUnits(int seconds, String format)
    {
        String text = "";
        int sec,min,hour,day;
        // Units come from the format characters at indexes 3, 2 and 1 for day, hour and minute,
        // and seconds are never printed. 90061 s with "smhd" gives "1d1h1m", and anything under 60
        // s gives "0". format must be non-null and long enough for each non-zero unit.
        day = seconds / 60 / 60 / 24;
        hour = (seconds / 60 / 60) % 24;
        sec = seconds % 60;
        min = (seconds / 60) % 60;

        if (day != 0) {
            text += FormatUtil.format("%d%c", day, format.charAt(3));
        }
        if (hour != 0) {
            text += FormatUtil.format("%d%c", hour, format.charAt(2));
        }
        if (min != 0) {
            text += FormatUtil.format("%d%c", min,  format.charAt(1));
        }
        if (text.length() == 0)
            text = "0";

        return text;
    }

}
