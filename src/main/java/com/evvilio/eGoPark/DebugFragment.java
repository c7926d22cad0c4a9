/*
 * Debug screen that shows build and device details in a scrolling text view. Its buttons email
 * that text, dump or delete the default shared preferences file, toggle or reset config, edit the
 * server host and port, check GPS, and fire test arrival and departure calls. A test call flows
 * from showCarTicketDialog to CarIdDialogInitListener and CarIdSpinnerListener, then
 * CarTicketClickListener, then sendCarArrival or sendCarDeparture, then ParkApi, with a callback
 * that hides the loading indicator. The static fields are shared with those helpers and across
 * instances, so values picked in one dialog stay for the next.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.DeviceUtil;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.FsUtil;
import com.evvilio.libeskygo.HtmlUtils;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.UiUtil;

import java.io.File;
import java.util.Locale;

//=============================================================================
// DebugFragment
//=============================================================================
public class DebugFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    View rootView;
    /**
     * Taken from MainActivity.instance in onCreateView, not from onAttach, so it is null until the
     * view is first built.
     */
    MainActivity activity;
    /**
     * Static, so it outlives a view; it is reassigned on each onCreateView.
     */
    static TextView debugText = null;
    /**
     * Default pid, sent until Yes in the ticket dialog overwrites it with the typed text.
     */
    static String pid = "52:0";
    /**
     * Default plate, overwritten by each spinner pick.
     */
    static String plateNo = "沪A-05002";
    /**
     * Kept so Clear can restore the header alone; rebuilt on each onCreateView.
     */
    static String headerText;

//=============================================================================
// onCreateView
//=============================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = MainActivity.instance;
        // markStart here and lapMillis(false) at the end log how long the view took to build.
        long tma = TimeUtil.markStart();
        Logger.info("DebugFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(tma));
        rootView = inflater.inflate(R.layout.debug_fragment, container, false);

        ViewGroup debugLayout = (ViewGroup) rootView.findViewById(R.id.ll_debug);
        debugLayout.setVisibility(View.VISIBLE);

        // Every clickable child of ll_debug routes to onClick, and ids with no case there are
        // logged as errors.
        AppUtil.setClickListeners(debugLayout, this);

        debugText = (TextView) rootView.findViewById(R.id.tv_debug);
        debugText.setMovementMethod(new ScrollingMovementMethod());
        // This is an HTML string; setText replaces the whole content, while later lines append to
        // it.
        headerText = HtmlUtils.styledText(getString(R.string.app_fullname) + " v" + AppUtil.getVersionName() + " " + getString(R.string.revision) + " - Debug Mode", null, Color.BLACK, 3, true, false, false) + "<br>";
        debugText.setText(Html.fromHtml(headerText));

        String sysInfo = "";
        // Each line ends in <br> because Html.fromHtml collapses plain newlines.
        sysInfo += String.format("Verndor=%s, Product=%s, Model=%s", DeviceUtil.getManufacturer(), DeviceUtil.getProduct(), DeviceUtil.getModel()) + "<br>";
        sysInfo += String.format("Android=%s, %s", DeviceUtil.getOsRelease(), DeviceUtil.getSdkCodename()) + "<br>";
        sysInfo += String.format("Screen: w=%d, h=%d, d=%.2f", UiUtil.getScreenWidth(), UiUtil.getScreenHeight(), UiUtil.getScreenDensity()) + "<br>";

        sysInfo += "<br>";
        sysInfo += String.format("APP=%s, PKG=%s", AppUtil.getAppSimpleName(), AppUtil.getPackageName()) + "<br>";
        sysInfo += String.format("APK=%s", AppUtil.getApkPath()) + "<br>";

        sysInfo += "<br>";
        TelephonyManager telephonyManager = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        sysInfo += String.format("IMEI=%s", telephonyManager.getDeviceId()) + "<br>";
        sysInfo += String.format("IP=%s, MAC=%s", UiUtil.getIpAddress(activity), UiUtil.getMacAddress(activity)) + "<br>";
        sysInfo += String.format("GPS=%s", UiUtil.isGpsEnabled()) + "<br>";
        sysInfo += "<br>";

        // Appended after the header, so Clear removes all of this and leaves only the header.
        debugText.append(Html.fromHtml(sysInfo));
        Logger.info("DebugFragment", "-: time=%d ms", TimeUtil.lapMillis(false) );

        return rootView;
    }

//=============================================================================
// onDestroyView
//=============================================================================
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info("DebugFragment", "+");
    }

//=============================================================================
// onAttach
//=============================================================================
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.verbose("DebugFragment", "+");
    }

//=============================================================================
// onHiddenChanged
//=============================================================================
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.verbose("DebugFragment", "+");
    }

//=============================================================================
// onClick
//=============================================================================
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Logger.verbose("DebugFragment", "<CLICK> id=0x%x", id);

        switch (id) {
            case R.id.btn_send:
                Logger.info("DebugFragment", "<SEND>");
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to email apps.
                intent.setType("message/rfc822");

                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.mailto)});
                // Locale.US keeps the subject's digits ASCII whatever the device locale is.
                intent.putExtra(Intent.EXTRA_SUBJECT, String.format(Locale.US, "%s-Debug-%s", AppUtil.getAppSimpleName(), TimeUtil.formatNow(TimeUtil.fileNameFormat)));
                // Sends the view's plain text, so the HTML styling is dropped.
                intent.putExtra(Intent.EXTRA_TEXT, debugText.getText().toString());

                startActivity(Intent.createChooser(intent, "Select email application."));
                break;

            case R.id.btn_save:
                Logger.info("DebugFragment", "<SAVE>");
                break;

            case R.id.btn_clear:
                Logger.info("DebugFragment", "<CLEAR>");
                debugText.setText(Html.fromHtml(headerText));
                break;

            case R.id.btn_about:
                Logger.info("DebugFragment", "<ABOUT>");
                Intent showIntent = new Intent(MainActivity.instance, SplashScreen.class);
                showIntent.putExtra("test", true);
                startActivity(showIntent);
                break;

            case R.id.btn_config:
                Logger.info("DebugFragment", "<CONFIG>");

                // The parent of the files dir is the app data dir, and <package>_preferences.xml
                // is the default SharedPreferences file name.
                File file = new File(activity.getFilesDir().getParent(), "shared_prefs" + File.separator + AppUtil.getPackageName()+"_preferences.xml");
                String msg = FormatUtil.format("File = '%s'\n", file.getAbsolutePath());
                Logger.info("DebugFragment", msg);
                // msg goes in as plain text, so its \n breaks the line, unlike the HTML header.
                debugText.append(msg);

                String data = FsUtil.readFileText(file.getAbsolutePath());
                debugText.append(data);
                break;

            case R.id.btn_cfgdel:
                Logger.info("DebugFragment", "<CFG.DEL>");
                // Same path as the config dump; the file is deleted only if it exists.
                File cfgFile = new File(activity.getFilesDir().getParent(), "shared_prefs" + File.separator + AppUtil.getPackageName()+"_preferences.xml");
                if( cfgFile.exists() == true ) {
                    cfgFile.delete();
                }
                break;

            case R.id.btn_auto:
                Logger.info("DebugFragment", "<AUTO>");
                // Flips the flag in memory only; nothing is saved here.
                ParkData.getConfig().autoStart = !ParkData.getConfig().autoStart;
                Logger.info("DebugFragment", "auto=%s", ParkData.getConfig().autoStart);
                break;

            case R.id.btn_server:
                Logger.info("DebugFragment", "<SERVER>");
                showServerSettingsDialog();
                break;

            case R.id.btn_reset:
                Logger.info("DebugFragment", "<RESET>");
                ParkData.getConfig().resetAll();
                break;

            case R.id.btn_search:
                Logger.info("DebugFragment", "<SEARCH>");
                search();
                break;

            case R.id.btn_gps:
                Logger.info("DebugFragment", "<GPS>");
                checkGps();
                break;

            case R.id.btn_car_arr:
                Logger.info("DebugFragment", "<Car.A+>");
                // 0 means arrival and 1 departure; the value is passed on as
                // CarTicketClickListener.ticketType.
                showCarTicketDialog(0);
                break;

            case R.id.btn_car_dep:
                Logger.info("DebugFragment", "<Car.D->");
                showCarTicketDialog(1);
                break;

            default:
                Logger.error("DebugFragment", "Unknown id, id=0x%x", id);
                break;
        }
    }

//=============================================================================
// showServerSettingsDialog
//=============================================================================
    public void showServerSettingsDialog() {
        Bundle params = new Bundle();

        // The button ids {0, 2} are paired with the message ids {0, 1}, which
        // ServerSetupClickListener switches on as Cancel and OK. The params bundle starts empty.
        ButtonDialog dialog = ButtonDialog.createDialog(
            activity, null, "伺服器設定", null,
            R.layout.dlg_setup, R.style.MyDialog,
            new int[]{0, 2},
            new int[]{R.string.btn_close, R.string.btn_yes},
            new int[]{0, 1}, params
        );

        // The show listener fills the fields from config before the user sees them, and the click
        // listener writes them back on OK.
        dialog.setShowListener(new ServerSetupInitListener(this));
        dialog.setButtonListener(new ServerSetupClickListener(this));
        dialog.setOnDismissListener(new DebugDialogDismissListener(this));
        dialog.show();
    }

//=============================================================================
// checkGps
//=============================================================================
        public void checkGps() {
            // When GPS is off, the location settings open instead of a toast.
            if( UiUtil.isGpsEnabled() == true ) {
                Toast.makeText(activity, "GPS is enabled!", Toast.LENGTH_SHORT).show();
            }
            else {
                UiUtil.openLocationSettings();
            }
        }

//=============================================================================
// search
//=============================================================================
    public void search() {
    }

//=============================================================================
// showCarTicketDialog
//=============================================================================
    public void showCarTicketDialog(int type) {
        String title = null;
        if( type == 0 )
            title = "API-車輛進場";
        else
            title = "API-車輛離場";

        // No message id array is given, so CarTicketClickListener receives which and treats 2 as
        // Yes.
        ButtonDialog dialog = ButtonDialog.createDialog(
                activity, null, title, null,
                R.layout.dlg_ticket, 0,
                new int[]{0, 2},
                new int[]{R.string.btn_close, R.string.btn_yes},
                null, null
        );

        dialog.setShowListener(new CarIdDialogInitListener(this));
        dialog.setButtonListener(new CarTicketClickListener(this, type));
        dialog.show();
    }

//=============================================================================
// sendCarArrival
//=============================================================================
    public void sendCarArrival() {
        Logger.info("DebugFragment", "+");
        // Shown here and hidden in CarArrivalCallback.onResponse on both outcomes.
        activity.showLoading(); // Start the loading thrbbler.

        ContentValues params = new ContentValues();
        params.put("pid", pid);
        params.put("time", TimeUtil.currentTimeMillis());
        // plateNo holds the formatted spinner text, not a raw carId.
        params.put("plate_no", plateNo);

        ParkApi.notifyArrival(params, new CarArrivalCallback(this));
    }

//=============================================================================
// sendCarDeparture
//=============================================================================
    public void sendCarDeparture() {
        Logger.info("DebugFragment", "+");
        activity.showLoading(); // Start the loading thrbbler.

        ContentValues params = new ContentValues();
        params.put("pid", pid);
        params.put("time", TimeUtil.currentTimeMillis());
        params.put("plate_no", plateNo);

        // Same params as arrival; only the API call and the callback differ.
        ParkApi.notifyDeparture(params, new CarDepartureCallback(this));
    }
}

//=============================================================================
// End of File
//=============================================================================
