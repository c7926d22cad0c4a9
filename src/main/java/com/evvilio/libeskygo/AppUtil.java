/*
 * Collects static helpers that read package data (APK path, package name, simple name, version,
 * application info), fetch colours and default preferences, and attach one click listener across a
 * view tree. The no-argument overloads take the process-wide Context from ContextHolder, so
 * ContextHolder must hold one before they run; the Context overloads use the one passed in. A
 * failed package lookup is logged or swallowed and gives a fallback (null or "?") instead of
 * throwing. The listener helpers walk child views recursively and pick targets either by fixed
 * widget types or by a set of type names.
 */
package com.evvilio.libeskygo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashSet;

public class AppUtil
{
    /**
     * Log tag for every error this class reports through Logger.
     */
    private static String appTag = "AppUtil";

    // ----------------------------------------------------------------
    // APK files

    public static String getApkPath() {
        return getApkPath(ContextHolder.getContext());
    }

    public static String getApkPath(Context context)
    {
        String packageName = getPackageName(context);
        // Stays null when the package manager cannot find the package, so callers must handle a
        // null path.
        String apkPath = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName,0);
            apkPath = ai.sourceDir;
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.error(appTag, "APK file of package '%s' was not found", packageName);
        }
        return apkPath;
    }

    // ----------------------------------------------------------------
    // Package

    public static String getPackageName() {
        return getPackageName(ContextHolder.getContext());
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    // ----------------------------------------------------------------
    // Application

    public static String getAppSimpleName() {
        return getAppSimpleName(ContextHolder.getContext());
    }

    /**
     * Text after the last dot of the package name, e.g. "com.evvilio.libeskygo" gives "libeskygo";
     * a name with no dot is returned whole, since lastIndexOf gives -1.
     */
    public static String getAppSimpleName(Context context)
    {
        String packageName = getPackageName(context);
        return packageName.substring(packageName.lastIndexOf(".") + 1);
    }

    // ----------------------------------------------------------------
    // Version

    public static String getVersionName() {
        return getVersionName(ContextHolder.getContext());
    }

    public static String getVersionName(Context context)
    {
        String packageName = getPackageName(context);
        // "?" is the result when the package lookup fails.
        String versionName = "?";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.error(appTag, "version name of package '%s' not found.", packageName);
        }
        return versionName;
    }

    public static int getColor(int id) {
        Context context = ContextHolder.getContext();
        // Resolves a colour resource id to its ARGB int through the holder's resources; an unknown
        // id makes the resources call throw rather than return a default.
        return context.getResources().getColor(id);
    }

    // ----------------------------------------------------------------
    // Preferences
    public static SharedPreferences getPreferences()
    {
        Context context = ContextHolder.getContext();
        // Returns the app-wide default SharedPreferences store for the holder's Context.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * Recursively gives the listener to Button, ImageButton and ImageView leaves below viewGroup.
     * Nested groups are walked into but never receive the listener themselves, and other leaf
     * types such as a plain TextView are skipped. A null group or listener is logged and nothing
     * is changed.
     */
    public static void setClickListeners(final ViewGroup viewGroup, View.OnClickListener clickListener)
    {
        if (null == viewGroup) {
            Logger.error(appTag, "viewGroup is null!", new Object[0]);
            return;
        }
        if (null == clickListener) {
            Logger.error(appTag, "listener is null!", new Object[0]);
            return;
        }
        for (int viewIndex=0; viewIndex < viewGroup.getChildCount(); viewIndex++) {
            View itemView = viewGroup.getChildAt(viewIndex);
            if (itemView instanceof ViewGroup) {
                setClickListeners((ViewGroup)itemView, clickListener);
            } else if (itemView instanceof Button) {
                itemView.setOnClickListener(clickListener);
            } else if (itemView instanceof ImageButton) {
                itemView.setOnClickListener(clickListener);
            } else if (itemView instanceof ImageView) {
                itemView.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Works like setClickListeners, but a widget kind takes part only if its simple type name is
     * in filter (exact, case-sensitive match). The first matching branch wins, so order matters:
     * with "ViewGroup" present, FrameLayout and RelativeLayout children are walked into instead of
     * getting the listener, and with "TextView" present but not "Button", a Button still gets it
     * through the TextView branch. Without "ViewGroup" there is no recursion. viewGroup and filter
     * must be non-null, because neither is checked.
     */
    public static void setClickListenersFiltered(final ViewGroup viewGroup,
                                                 HashSet<String> filter,
                                                 View.OnClickListener clickListener)
    {
        for (int viewIndex=0; viewIndex < viewGroup.getChildCount(); viewIndex++) {
            View childView = viewGroup.getChildAt(viewIndex);

            if (filter.contains("ViewGroup") && (childView instanceof ViewGroup)) {
                setClickListenersFiltered(((ViewGroup) childView), filter, clickListener);
            } else if (filter.contains("FrameLayout") && (childView instanceof FrameLayout)) {
                childView.setOnClickListener(clickListener);
            } else if (filter.contains("RelativeLayout") && (childView instanceof RelativeLayout)) {
                childView.setOnClickListener(clickListener);
            } else if (filter.contains("Button") && (childView instanceof Button)) {
                childView.setOnClickListener(clickListener);
            } else if (filter.contains("ImageButton") && (childView instanceof ImageButton)) {
                childView.setOnClickListener(clickListener);
            } else if (filter.contains("ImageView") && (childView instanceof ImageView)) {
                childView.setOnClickListener(clickListener);
            } else if (filter.contains("TextView") && (childView instanceof TextView)) {
                childView.setOnClickListener(clickListener);
            }
        }
    }


    /**
     * Copies the names into a set, so duplicates collapse, then delegates to
     * setClickListenersFiltered; for example {"ViewGroup", "Button"} makes every Button in the
     * tree clickable.
     */
    public static void setClickListenersByNames(final ViewGroup viewGroup, String[] viewNames, View.OnClickListener clickListener)
    {
        HashSet<String> filterTypes = new HashSet<String>(8);
        for (int it =0; it < viewNames.length; it++)
            filterTypes.add(viewNames[it]);
        setClickListenersFiltered(viewGroup, filterTypes, clickListener);
    }


    /**
     * Looks up the package with GET_META_DATA, so the returned info carries its manifest meta-data
     * bundle; returns null, without logging, when the package is not installed.
     */
    public static ApplicationInfo getAppInfo(Context context, String packageName)
    {
        final PackageManager pkgMgr = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pkgMgr.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ex) {
            appInfo = null;
        }
        return appInfo;
    }

};
