/*
 * Wraps String.format with a fixed US locale, whatever the device locale is.
 */
package com.evvilio.libeskygo;

import java.util.Locale;

public class FormatUtil {

    public static String format(String fmt, Object... args) {
        return String.format(Locale.US, fmt, args);
    }

};
