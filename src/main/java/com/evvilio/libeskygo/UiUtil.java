/*
 * Gathers Activity and system-service helpers: a global click throttle, Handler messaging, screen
 * size and density, orientation, the soft keyboard, window features and flags, network and Wi-Fi
 * address queries, and GPS checks. Methods without a Context parameter use the one in
 * ContextHolder, which must be set first. lastClickTime is the only mutable state, and every
 * caller shares it.
 */
package com.evvilio.libeskygo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class UiUtil
{
    /**
     * "UiUtil", used as the log tag.
     */
    public static final String className = UiUtil.class.getSimpleName();

    // ----------------------------------------------------------------
    // クリック間隔制限

    static long lastClickTime = 0;
    /**
     * Accepts a click only if at least 1000 ms of elapsedRealtime have passed since the last
     * accepted one, across all views. A rejected click does not restart the window: after a click
     * accepted at time t, a click at t+600 gives false and one at t+1100 gives true.
     * elapsedRealtime is used so that wall-clock changes cannot block or free clicks.
     */
    public static boolean throttleClick(View v)
    {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }


    /**
     * Builds a Message from what and the data Bundle and queues it; the handler processes it later
     * on its own looper, not inside this call.
     */
    public static void sendMessage(Handler handler, int what, Bundle data)
    {
        // Handlerインスタに送るメッセージ
        Message msg = new Message();
        // 識別用の整数
        msg.what = what;
        msg.setData(data);

        // Handlerインスタ宛にメッセージを投げる。(非同期)
        handler.sendMessage(msg);
        return;
    }


    public static int getScreenWidth()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Width in pixels of the default display, read through the holder's WindowManager.
        WindowManager wm = (WindowManager)ContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        disp.getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)ContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        disp.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    /**
     * 画面密度 le densité d'écran
     *
     * つまり @160dpと比較し倍率。
     *
     * (density * 160) dpi
     */
    public static float getScreenDensity(){
        return ContextHolder.getContext().getResources().getDisplayMetrics().density;
    }


    public static void setOrientation(Activity activity, int orientation)
    {
        int currentOrientation = activity.getRequestedOrientation();
        Logger.verbose(className, "orientation=%d -> %d", currentOrientation, orientation);
        // Requests only on a change, except that a negative current value, such as the unspecified
        // state, is re-applied even when it is equal.
        if ((currentOrientation < 0) ||
            (currentOrientation != orientation))
        {
            activity.setRequestedOrientation(orientation);
        }

        return;
    }


    public static void showKeyboard(Activity activity, View view)
    {
        // With no view given, the focused view is used; nothing happens unless that view is an
        // EditText.
        if (null == view)
            view = activity.getCurrentFocus();
        if (null != view)
        {

            if (view instanceof EditText)
            {
                InputMethodManager imm = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }
        return;
    }


    public static void hideKeyboard(Activity activity, View view)
    {
        // Uses the same target rule as showKeyboard; hiding goes through the view's window token.
        if (null == view)
            view = activity.getCurrentFocus();
        if (null != view)
        {

            if (view instanceof EditText)
            {
                InputMethodManager imm = (InputMethodManager)
                       activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return;
    }


    public static void requestFeature(Activity activity, int featureId)
    {
        // Android requires this before the activity's content view is set.
        activity.requestWindowFeature(featureId);
        return;
    }


    public static void setWindowFlags(Activity activity, int windowFlags)
    {
        Window window = activity.getWindow();
        // Passing the flags as both value and mask turns those flags on and leaves all other flags
        // as they were.
        window.setFlags(windowFlags, windowFlags);
        return;
    }


    public static boolean isNetworkConnected()
    {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)ContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network or when it is not connected.
        if ((null != networkInfo) && (networkInfo.isConnected()))
        {
            isConnected = true;
        }
        return isConnected;
    }

    public static String getMacAddress(Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Taken from the current Wi-Fi connection info of the given context.
        return wifiInfo.getMacAddress();
    }


    public static String getIpAddress(Context context)
    {
        String ipStr = null;

        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipInt = wifiInfo.getIpAddress();
        if (ipInt == 0)
        {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.error(className, "Exception: ex=%s", ex.toString());
            }
            ipStr = "0.0.0.0";
        }
        else {
            // WifiInfo の IP は下位バイトが先頭
            ipStr = String.format("%d.%d.%d.%d",
                    (ipInt & 0xff),
                    ((ipInt >> 8) & 0xff),
                    ((ipInt >> 16) & 0xff),
                    ((ipInt >> 24) & 0xff));
        }
        return ipStr;
    }


    public static boolean isGpsEnabled()
    {
        LocationManager locationManager = (LocationManager)ContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network-based location being on does not count.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    public static void openLocationSettings()
    {
        Context context = ContextHolder.getContext();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK is needed because the holder's Context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return;
    }

}
