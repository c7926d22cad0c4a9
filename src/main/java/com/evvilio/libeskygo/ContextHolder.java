/*
 * Keeps one process-wide Context in a static field that the other helpers fetch; init stores it
 * and then configures Logger.
 */
package com.evvilio.libeskygo;

import android.content.Context;

public class ContextHolder {
    // AXTK context
    private static Context appContext = null;

    public static void init(Context context, int logLevel, boolean logEnable) {
        setContext(context);
        Logger.init(context);
        Logger.setLevel(logLevel);
        Logger.enabled = logEnable;
    }

    public static void clearContext() {
        setContext(null);
    }

    /**
     * Logs an error but still returns null when nothing was stored.
     */
    public static Context getContext() {
        if (null == appContext) {
            Logger.error("AXTK", "AXTK is not initialized. (context is NULL)", new Object[0]);
        }
        return appContext;
    }

    /**
     * Replacing a stored Context with a different non-null one is logged but still done; passing
     * null clears it silently.
     */
    public static void setContext(Context context) {
        if ((null != appContext)
             &&
            (null != context)
             &&
            (context != appContext))
        {
            Logger.error("AXTK", "AXTK context is different.", new Object[0]);
        }
        appContext = context;
    }
}
