/*
 * Provides a static logging front end over android.util.Log. The plain (tag, message) overloads
 * write straight to Log. The formatted overloads first ask isLoggable, which checks the enabled
 * flag, the minimum level and the tag filter, and they format the message only when the check
 * passes. init and setLevel record the app identity and the threshold and announce them through
 * info.
 */
package com.evvilio.libeskygo;

import android.content.Context;
import android.util.Log;

public class Logger
{
    public static boolean enabled = true; // Logger enable/disable flag

    // 日志级别
    public static int level = Log.VERBOSE; // default level

    // 应用程序的可见的名称
    public static String appName = "<APP>";
    public static String packageName = "<?>";

    // 标签过滤
    public static String tagFilter = "";


    public static void init(Context context) {
        // AppUtil is called with the context passed in, not ContextHolder's, so these lookups do
        // not depend on the holder.
        appName = AppUtil.getAppSimpleName(context);
        packageName = AppUtil.getPackageName(context);
        info(appName, String.format("Init: APP=%s, PKG=%s", appName, packageName), new Object[0]);
        return;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
        // The announcement goes through the level check using the new value, so setting WARN or
        // higher drops this info line.
        info(appName, String.format("Log level=%d", level), new Object[0]);
        return;
    }

    // ----------------------------------------------------------------
    // Unfiltered output
    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message){
        Log.w(tag, message);
    }

    public static void error(String tag, String message){
        Log.e(tag, message);
    }


    /**
     * Levels compare by Log's ascending constants, so level = Log.WARN lets warn and error through
     * and drops verbose, debug and info. A null or empty tagFilter, or a null or empty tag, passes
     * the tag test.
     */
    public static boolean isLoggable(String tag, int msgLevel)
    {
        boolean loggable = enabled
                           &&
                           (level <= msgLevel)
                           &&
                           ((null == tagFilter) ||
                            (0 ==  tagFilter.length()) ||
                            (null ==  tag) ||
                            (0 == tag.length()) ||
                            (tagFilter == tag));
        return loggable;
    }

    public static void verbose(String tag, String formatMessage, Object... args)
    {
        if (isLoggable(tag, Log.VERBOSE)) {
            verbose(tag, String.format(formatMessage, args));
        }
    }

    public static void debug(String tag, String formatMessage, Object... args)
    {
        if (isLoggable(tag, Log.DEBUG)) {
            debug(tag, String.format(formatMessage, args));
        }
    }

    public static void info(String tag, String formatMessage, Object... args)
    {
        if (isLoggable(tag, Log.INFO)) {
            info(tag, String.format(formatMessage, args));
        }
    }

    public static void warn(String tag, String formatMessage, Object... args)
    {
        if (isLoggable(tag, Log.WARN)) {
            warn(tag, String.format(formatMessage, args));
        }
    }

    public static void error(String tag, String formatMessage, Object... args)
    {
        if (isLoggable(tag, Log.ERROR)) {
            error(tag, String.format(formatMessage, args));
        }
    }

};
