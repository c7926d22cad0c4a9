/*
 * Checks the info panel's navigate button against the navigation apps registered in Robolectric's
 * package manager. With one app, its intent starts directly; with several, a chooser appears; with
 * none, an error dialog shows. Setup starts the map through MapTest.startMap, picks the 天鵝湖停車場
 * marker and clears started activities. Each test therefore sees only the intent its own tap
 * produces.
 */
package com.evvilio.eGoPark;

import static com.evvilio.testing.Await.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.baidu.mapapi.map.BaiduMap;
import com.evvilio.testing.Servers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Locale;

/** Navigate to a lot with the navigation apps installed on the device (from the map's info panel). */
@RunWith(RobolectricTestRunner.class)
public class NaviTest {
    MainActivity activity;
    MapFragment map;

    @Before
    public void start() throws Exception {
        Servers.use(RuntimeEnvironment.getApplication(), true);
        activity = MapTest.startMap();
        map = (MapFragment) activity.getFragment(1);
        BaiduMap bd = map.mapView.getMap();
        bd.tapMarker(bd.getMarkers().get(MapTest.titles(bd).indexOf("天鵝湖停車場")));
        // Discards anything started during setup so that getNextStartedActivity returns the
        // navigation intent alone.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** Installs a package the navigation code looks for. */
    static void install(Context context, String name) {
        // A bare PackageInfo carrying only the package name is enough for it to be found by name
        // once it is registered in the shadow package manager.
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = name;
        shadowOf(context.getPackageManager()).installPackage(p);
    }

    @Test
    public void withOneAppItsIntentStartsFromTheDeviceToTheLot() {
        install(activity, "com.baidu.BaiduMap");
        tap(map.rootView.findViewById(R.id.bn_navi));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", intent.getPackage());
        // The origin is the device fix and the destination is the lot, both written as lat,lng
        // with six decimals.
        assertEquals("bdapp://map/direction?&origin=latlng:31.865500,117.275200&destination=31.860100,117.264500",
                intent.getDataString());
    }

    @Test
    public void aDecimalCommaLocaleGivesTheSameIntent() {
        Locale locale = Locale.getDefault();
        // Germany writes decimals with a comma, so getting the same expected string shows the
        // coordinates do not follow the default locale. The finally block puts the old locale back
        // for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            withOneAppItsIntentStartsFromTheDeviceToTheLot();
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void withSeveralAppsTheChooserStartsThePickedOne() {
        install(activity, "com.baidu.navi");
        install(activity, "com.autonavi.minimap");
        tap(map.rootView.findViewById(R.id.bn_navi));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        String[] names = activity.getResources().getStringArray(R.array.navi_names);
        // The chooser lists only the installed apps, named from navi_names in that array's order.
        assertEquals(Arrays.asList(names[1], names[2]), Arrays.asList(shadowOf(chooser).getItems()));

        // Item 1 is the second installed app, and it yields the androidamap intent below, whose
        // coordinates have four decimals.
        shadowOf(chooser).clickOnItem(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("androidamap://navi?dev=1&style=1&poiid=BGVIS&lat=31.8601&lon=117.2645", intent.getDataString());
        // Picking an item also closes the chooser.
        assertTrue(!chooser.isShowing());
    }

    @Test
    public void withNoAppTheErrorDialogShows() {
        // No package is installed here, so the tap shows the error dialog and starts nothing.
        tap(map.rootView.findViewById(R.id.bn_navi));
        assertEquals(activity.getString(R.string.dlg_navi_err),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
