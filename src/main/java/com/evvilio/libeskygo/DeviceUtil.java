/*
 * Reads device and OS facts from android.os.Build and turns the running API level into a readable
 * codename string.
 */
package com.evvilio.libeskygo;

import android.os.Build;

public class DeviceUtil
{
    public static String deviceTag = "DeviceUtil";
    public static String emulatorSdk = "google_sdk";
    public static String emulatorModel = emulatorSdk;

    // ----------------------------------------------------------------
    // Model

    public static String getModel()
    {
        return Build.MODEL;
    }

    // 製品名
    public static String getProduct()
    {
        return Build.PRODUCT;
    }

    // メーカー
    public static String getManufacturer()
    {
        return Build.MANUFACTURER;
    }


    // ----------------------------------------------------------------
    // SDK_INT (API version)

    public static String getSdkCodename()
    {
        String codeName;
        // Maps SDK_INT to a release name, grouping levels that share one (5 to 7 all give ECLAIR),
        // then appends the level. API 15 gives "ICE CREAM SANDWICH (API=15)", and any level not
        // listed, such as 18, gives "Unknown (API=18)". 10000 is the value Android reports for a
        // development build.
        switch (Build.VERSION.SDK_INT) {
            case 1:  codeName = "Base"; break;
            case 2:  codeName = "Base 1.1"; break;
            case 3:  codeName = "CUPCAKE"; break;
            case 4:  codeName = "DONUT"; break;
            case 5:
            case 6:
            case 7:  codeName = "ECLAIR"; break;
            case 8:  codeName = "FROYO"; break;
            case 9:
            case 10: codeName = "GINGERBREAD"; break;
            case 11:
            case 12:
            case 13:  codeName = "HONEYCOMB"; break;
            case 14:
            case 15: codeName = "ICE CREAM SANDWICH"; break;
            case 16:
            case 17: codeName = "JELLY BEAN"; break;
            case 10000: codeName = "DEVELOPMENT"; break;
            default: codeName = "Unknown";
        }
        codeName += " (API=" + Build.VERSION.SDK_INT + ")";
        return codeName;
    }

    public static String getOsRelease()
    {
        // User-visible release string, as opposed to the integer SDK_INT.
        return Build.VERSION.RELEASE;
    }

}
