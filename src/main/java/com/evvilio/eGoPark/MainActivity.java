/*
 * Runs the app's one main screen: a sliding side menu over a content area whose pages are
 * fragments that a FragmentNavigator pushes and pops by their key in fragmentTabs. Its public
 * methods give pages navigation, login gating, a loading dialog, server requests through ParkApi,
 * navigation hand-off to map apps, and the payment flow. Each request wraps the caller's
 * ParkCallback in a small callback object bound to this activity. Booking, invoice and payment
 * flows that need a signed-in user save their state in fields first. onActivityResult replays them
 * when the returned request code matches. onCreate must run first, because it sets up ParkData,
 * ParkApi, the navigator and the dialogs that the later methods use.
 */
package com.evvilio.eGoPark;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.ContextHolder;
import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.FragmentNavigator;
import com.evvilio.libeskygo.FragmentNavigator.FragmentEntry;
import com.evvilio.libeskygo.LoadingDialog;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.UiUtil;
import com.evvilio.libeskygo.WeakHandler;
import com.evvilio.libeskygo.axButton;
import com.dorlanor.BaiduSDK.axBaiduMap;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity{

    // ===========================================================================
    public static class MenuEntry{
        /**
         * Row model for the side menu; id equals the entry's index in menuItems, iconRes and
         * titleRes are resource ids, and hint is non-null only for entries 2 and 9.
         */
        String label, subtitle, hint;
        int titleRes, iconRes, id;

        /**
         * Stores the arguments as given, with no checks; label is never set by this constructor.
         */
        public MenuEntry(int id, int imgId, int labelId, String subtitle, String hint){
            this.id = id;
            this.iconRes = imgId;
            this.titleRes = labelId;
            this.subtitle = subtitle;
            this.hint = hint;
        }
    }

    /**
     * Each entry's first argument equals its array index, and navigateTo indexes this array with
     * the key directly, so a key outside 0 to 23 throws ArrayIndexOutOfBoundsException. The same
     * keys are passed to navigator.getFragment, for example 1 for the map, 7 for the wallet and 15
     * for ticket info. Entries 20 to 23 share TestFragment and differ only by key and name.
     */
    final static FragmentEntry[] fragmentTabs = {
            new FragmentEntry(0, "Debug", DebugFragment.class, null),           // 0
            new FragmentEntry(1, "Map", MapFragment.class, null),               // 1
            new FragmentEntry(2, "Account", AccountFragment.class, null),       // 2
            new FragmentEntry(3, "Carid", CarIdFragment.class, null),           // 3
            new FragmentEntry(4, "Setup", CarSetupFragment.class, null),        // 4
            new FragmentEntry(5, "ParkList", ParkListFragment.class, null),     // 5
            new FragmentEntry(6, "ParkInfo", ParkInfoFragment.class, null),     // 6
            new FragmentEntry(7, "Wallet", WalletFragment.class, null),         // 7
            new FragmentEntry(8, "WalletList", WalletListFragment.class, null), // 8
            new FragmentEntry(9, "Booking", BookingFragment.class, null),       // 9
            new FragmentEntry(10, "BookingList", BookingListFragment.class, null),// 10
            new FragmentEntry(11, "BookingInfo", BookingInfoFragment.class, null),// 11
            new FragmentEntry(12, "CouponTake", CouponTakeFragment.class, null),// 12
            new FragmentEntry(13, "CouponList", CouponListFragment.class, null),// 13
            new FragmentEntry(14, "TicketList", TicketListFragment.class, null),// 14
            new FragmentEntry(15, "TicketInfo", TicketInfoFragment.class, null),// 15
            new FragmentEntry(16, "InviteInfo", InviteFragment.class, null),    // 16
            new FragmentEntry(17, "InvoiceInfo", InvoiceFragment.class, null),  // 17
            new FragmentEntry(18, "InvoiceList", InvoiceListFragment.class, null),// 18
            new FragmentEntry(19, "About", AboutFragment.class, null),          // 19
            new FragmentEntry(20, "TestA", TestFragment.class, null),           // 20
            new FragmentEntry(21, "TestB", TestFragment.class, null),           // 21
            new FragmentEntry(22, "TestC", TestFragment.class, null),           // 22
            new FragmentEntry(23, "TestD", TestFragment.class, null),           // 23
    };
    // ===========================================================================

    MenuEntry menuItems[] = {
            new MenuEntry(0, R.drawable.icon_01, R.string.menu_account, null, null),
            new MenuEntry(1, R.drawable.icon_02, R.string.menu_carid, null, null),
            new MenuEntry(2, R.drawable.icon_03, R.string.menu_remain, null, ""),
            new MenuEntry(3, R.drawable.icon_04, R.string.menu_coupon, null, null),
            new MenuEntry(4, R.drawable.icon_05, R.string.menu_wallet, null, null),
            new MenuEntry(5, R.drawable.icon_06, R.string.menu_booking, null, null),
            new MenuEntry(6, R.drawable.icon_07, R.string.menu_ticket, null, null),
            new MenuEntry(7, R.drawable.icon_08, R.string.menu_invoice, null, null),
            new MenuEntry(8, R.drawable.icon_10, R.string.menu_share, null, null),
            new MenuEntry(9, R.drawable.icon_11, R.string.menu_about, null, ""),
            new MenuEntry(10, R.drawable.icon_12, R.string.menu_setting, null, null),
    };

    /**
     * Application context handed to ContextHolder in onCreate and dropped in onDestroy.
     */
    Context appContext;
    LoadingDialog loadingDialog;
    /**
     * Owns the page back stack inside R.id.main_content; every page change in this class goes
     * through it.
     */
    FragmentNavigator navigator;
    com.evvilio.QtPay.QtPayClient payment;

    /**
     * Raw list backing menuAdapter, filled from menuItems in index order so adapter position n
     * holds menuItems[n].
     */
    ArrayList menuItemList;
    CustomArrayAdapter menuAdapter;
    SlidingMenu slidingMenu;

    /**
     * Cached login flag, written only by refreshLoginState; requireLogin, showShakeDialog and
     * submitIdentity read ParkData directly instead.
     */
    boolean loggedIn;
    /**
     * Payment mode saved by startPayment; resumePayment, continuePayment and submitPayment branch
     * on it, with branches for 0, 1, 2, 4, 5 and 6 only.
     */
    int payMode;

    /**
     * Counts quick taps for countDebugTap; reset to 0 after a gap or after the debug page opens.
     */
    long tapCount;
    /**
     * Epoch millis of the last back press or debug tap; onBackPressed and countDebugTap both read
     * and write this one field. It starts at 0, so the first check in either method sees a gap far
     * above its limit.
     */
    long lastPressTime;
    /**
     * Shared by the ButtonDialogs built here and by the delayed auto-login post in onCreate.
     */
    WeakHandler handler;
    /**
     * Evaluated when the activity object is built, which is before onCreate runs
     * ParkData.init().
     */
    float chargeAmount = ParkData.amountOptions[0];

    /**
     * Static, so these outlive one activity object: instance is set in onCreate and cleared in
     * onDestroy, while payArgs, orderId, amount and selectedPid hold the pending payment and
     * booking that onActivityResult reads back.
     */
    static MainActivity instance;
    static ContentValues payArgs;
    static String orderId;
    static float amount = 0.0f;
    static int selectedPid;

    // ===========================================================================
    // === [ACTIVITY] ============================================================
    // ===========================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Order matters: instance and ContextHolder are set before ParkData.init, and ParkData
        // must be ready before ParkApi.init, the login check and refreshLoginState read from it.
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        instance = this;
        ContextHolder.init(appContext, Log.INFO, false);
        ParkData.init();
        // Reads host and port from ParkData's config, so it must follow ParkData.init().
        ParkApi.init(this, ParkData.getConfig().host, ParkData.getConfig().port);
        Logger.info("MainActivity", "+: app=%s, atx=%s, TIME=%s",
                appContext.toString(),
                instance.toString(),
                TimeUtil.formatMillis(null, TimeUtil.markStart())
        );

        // Locks portrait and keeps the screen on before the layout is inflated.
        UiUtil.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        UiUtil.setWindowFlags(this, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.main);

        // Every ButtonDialog built in this class gets this handler, except the charge dialog in
        // startPayment, which is given null.
        handler = new MainHandler(this, this);
        payment = new com.evvilio.QtPay.QtPayClient(this, 3);
        payment.setAccount("YOUR_QTPAY_APP_ID",
                  "YOUR_QTPAY_APP_KEY", ParkData.emptyString);
        Logger.info("MainActivity", "QTP formal account!");
        // Created once here; showLoading and hideLoading call it without a null check, so both
        // need onCreate to have run.
        loadingDialog = new LoadingDialog(this);

        navigator = new FragmentNavigator(this, R.id.main_content);
        // The map page (entry 1) is the root. navigateTo uses OP_PUSH, and navigateBack uses
        // OP_BACK with no entry.
        navigator.performTransaction(FragmentNavigator.OP_DEFAULT, fragmentTabs[1], null);
        // Forward moves slide the new page in from the right and backward moves slide it in from
        // the left.
        navigator.setAnimations(
                R.anim.next_slide_in_from_right,
                R.anim.next_slide_out_to_left,
                R.anim.back_slide_in_from_left,
                R.anim.back_slide_out_to_right
        );

        // Only the settings row gets a subtitle: with version name 1.2 the format yields v1.2,
        // because the two extra placeholders receive empty strings.
        menuItems[10].subtitle = FormatUtil.format("v%s%s%s", AppUtil.getVersionName(
        ), "", "");
        // Sized to the array and filled at matching indices, so the list order is the menuItems
        // order.
        menuItemList = new ArrayList(menuItems.length);
        for(int n = 0; n < menuItems.length; n++){
            menuItemList.add(n, menuItems[n]);
        }

        // The side menu is attached over the content with its rows in menu_list; the shadow width
        // 32 and behind offset 256 are passed as literal values.
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setShadowWidth(32);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffset(256);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.menu_list);

        // setup head part
        ((ImageView)findViewById(R.id.iv_logo)).setOnClickListener(new ActivityClickListener(this));

        // setup slide menu part
        menuAdapter = new CustomArrayAdapter(this, R.layout.menu_row, menuItemList);
        // The item getter and row view provider both receive this activity; refreshLoginState
        // calls notifyDataSetChanged so the rows are drawn again after a login change.
        menuAdapter.setItemGetter(new ArrayItemAccessor(this));
        menuAdapter.setViewProvider(new MenuRowViewProvider(this));

        ListView menuList = (ListView)findViewById(R.id.mi_list);
        menuList.setAdapter(menuAdapter);
        // Row taps go to MenuItemClickListener, which also receives this activity.
        menuList.setOnItemClickListener(new MenuItemClickListener(this));

        // With no network the stored user is marked logged out before the dialog, so
        // refreshLoginState below shows the login button.
        if(!UiUtil.isNetworkConnected()){
            ParkData.getUser().setLoggedIn(false);
            showNetworkError();
        }
        // Checked on its own, so both the network and the GPS dialog can open on one start.
        if(!UiUtil.isGpsEnabled()){
            showGpsError();
        }
        String token = ParkData.getUser().getToken();
        // Auto-login is posted 500 ms later whenever a token is stored, whether or not the
        // network check above passed.
        if(token != null && token.length() > 0){
            handler.postDelayed(new AutoLoginTask(this, token), 500);
        }

        // Draws the header for the login flag as it stands now; any posted auto-login runs later.
        refreshLoginState();

        // Starts on the content page, without the slide animation.
        slidingMenu.showContent(false);

        Logger.info("MainActivity", "<UI> time=%d ms", TimeUtil.lapMillis(false));
    }

    @Override
    protected void onDestroy(){
        // Tears down what onCreate set up: the loading dialog is force-dismissed and dropped,
        // ParkData and ContextHolder are released, and the static instance is cleared.
        super.onDestroy();
        Logger.info("MainActivity", "-");
        if(loadingDialog != null){
            loadingDialog.forceDismiss();
            loadingDialog = null;
        }
        ParkData.release();
        ContextHolder.clearContext();
        appContext = null;
        instance = null;
    }

    @Override
    public void onBackPressed(){
        // Back first closes an open side menu, then pops a pushed page. At the root it needs two
        // presses less than 2000 ms apart: the first shows msg_exit and stamps lastPressTime, and
        // the second finishes the activity. Example: presses at 10.0 s and 11.5 s exit, while
        // presses at 10.0 s and 12.5 s only show the toast again.
        Logger.info("MainActivity", "+: <BACK_BUTTON>");
        if(slidingMenu != null && slidingMenu.isMenuShowing()){
            slidingMenu.showContent();
        }else if(!navigator.isBackStackEmpty()){
            navigateBack();
        }else if((System.currentTimeMillis() - lastPressTime) > 2000){
            Toast.makeText(getApplicationContext(), getString(R.string.msg_exit),
                    Toast.LENGTH_SHORT).show();
            lastPressTime = System.currentTimeMillis();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data){
        super.onActivityResult(req, res, data);
        Logger.info("MainActivity", "req=%d, res=%d, data=%s", req, res, data);

        // The request code picks the flow to resume. Code 0 refreshes the header for any result,
        // the login-driven codes go on only when the result code is 1, and codes 15, 16 and 17
        // match the page ids that startPayment or submitPayment, book and requestInvoice pass to
        // requireLogin.
        switch(req){
            case 0: {
                Logger.info("MainActivity", "<REQ_AUTO> resultCode=%d", res);
                refreshLoginState();
                break;
            }
            case 1: {
                // Only a result code of 1 refreshes the header; other results leave it as it was.
                if(res == 1){
                    refreshLoginState();
                }
                break;
            }
            case 2: {
                // Codes 2 and 3 close the menu, reset the stack to the map root and push the
                // account page (key 2) or the car id page (key 3).
                if(res == 1){
                    refreshLoginState();
                    closeMenu();
                    clearFragments();
                    navigate(2);
                }
                break;
            }
            case 3: {
                if(res == 1){
                    refreshLoginState();
                    closeMenu();
                    clearFragments();
                    navigate(3);
                }
                break;
            }
            case 5: {
                // Pushes the coupon list, key 13, on top of the current stack without resetting
                // it.
                if(res == 1){
                    refreshLoginState();
                    navigate(13);
                }
                break;
            }
            case 8: {
                // The cast result of getFragment(7) is used directly, so the wallet page must be
                // held by the navigator; its balance is reloaded before the wallet list, key 8, is
                // pushed.
                if(res == 1){
                    refreshLoginState();
                    ((WalletFragment)navigator.getFragment(7)).loadBalance();
                    navigateTo(8, null);
                }
                break;
            }
            case 16: {
                // Retries the booking for selectedPid, which book stored before it asked for
                // login.
                if(res == 1){
                    refreshLoginState();
                    bookSelected();
                }
                break;
            }
            case 15: {
                // Replays the payment saved in payMode and payArgs.
                if(res == 1){
                    refreshLoginState();
                    resumePayment();
                }
                break;
            }
            case 17: {
                if(res == 1){
                    refreshLoginState();
                    requestInvoice();
                }
                break;
            }
            case 18: {
                // The invoice page, key 17, must be held by the navigator, because its fragment is
                // cast and used without a check.
                if(res == 1){
                    refreshLoginState();
                    ((InvoiceFragment)navigator.getFragment(17)).confirmInvoice();
                }
                break;
            }
            case 10: {
                // Code 10 is the payment return. With RESULT_OK the int extra pay_result decides:
                // 1 checks the order through checkPayment and 2 only logs. data and its extras are
                // read without a null check, so a RESULT_OK return must carry them.
                if(res == RESULT_OK){
                    switch(data.getExtras().getInt("pay_result")){
                        case 1: {
                            Logger.info("MainActivity", "<PAYMENT_RETURN_SUCCESS> order=%s", orderId);
                            checkPayment();
                            break;
                        }
                        case 2: {
                            Logger.info("MainActivity", "<PAYMENT_RETURN_FAIL>");
                            break;
                        }
                    }
                }else if(res == RESULT_CANCELED){
                    Logger.info("MainActivity", "<RESULT_CANCELED>");
                }else if(res == 3){
                    Logger.info("MainActivity", "<ACTIVITY_RETURN_ERROR>");
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    // ===========================================================================
    // === [UI HELPER] ===========================================================
    // ===========================================================================

    public void showLoading(){
        // Uses the dialog created in onCreate; after onDestroy the field is null.
        loadingDialog.show();
    }

    public void hideLoading(){
        loadingDialog.hide();
    }

    public void openMenu(){
        Logger.info("MainActivity", "+");
        // Hides the soft keyboard before the menu slides in.
        UiUtil.hideKeyboard(this, null);
        slidingMenu.showMenu();
    }

    public void closeMenu(){
        Logger.info("MainActivity", "+");
        // Switches to the content without animation, and only while the menu is open.
        if(slidingMenu.isMenuShowing()){
            slidingMenu.showContent(false);
        }
    }

    public void refreshLoginState(){
        // Rebuilds the header from ParkData. The login button shows only when logged out and the
        // plate area only when logged in. The car id text is the formatted number only when logged
        // in with a non-empty id, and empty otherwise. A new click listener is set on every call.
        loggedIn = ParkData.getUser().isLoggedIn();
        Logger.info("MainActivity", "+: login=%s, display=%s", loggedIn, ParkData.getUser()
                .getDisplayName());

        ImageButton loginBtn = (ImageButton)findViewById(R.id.ib_login);
        loginBtn.setVisibility(loggedIn ? View.INVISIBLE : View.VISIBLE);
        loginBtn.setOnClickListener(new LoginButtonClickListener(this));

        findViewById(R.id.ll_plate).setVisibility(loggedIn ? View.VISIBLE : View.INVISIBLE);

        String carid = ParkData.getUser().getCarId();
        ((TextView)findViewById(R.id.tv_carid)).setText(loggedIn ? ((carid == null || carid.length() ==
                0) ?
                "" :
                ParkData.formatCarNumber(carid)) :
                "");

        // Lets the menu rows redraw for the new login state.
        menuAdapter.notifyDataSetChanged();
    }

    public Fragment getFragment(int key){
        return navigator.getFragment(key);
    }

    public void clearFragments(){
        // Drops every pushed page and returns to the map root placed in onCreate.
        navigator.resetToRoot();
    }

    public void navigateBack(){
        // Both navigation paths call ParkApi.cancelAll and hide the loading dialog before the
        // fragment transaction, so a page change does not keep the previous page's spinner on
        // screen.
        ParkApi.cancelAll();
        hideLoading();
        navigator.performTransaction(FragmentNavigator.OP_BACK, null, null);
    }

    public void navigate(int key){
        navigateTo(key, null);
    }

    public void navigateTo(int next, Bundle extras){
        ParkApi.cancelAll();
        hideLoading();
        // next indexes fragmentTabs directly; extras reach the new page through the navigator, for
        // example the pid that book adds.
        navigator.performTransaction(FragmentNavigator.OP_PUSH, fragmentTabs[next], extras);
    }

    public void countDebugTap(){
        // A tap more than 800 ms after the previous one resets the count, and each quicker tap
        // adds one, so six taps with gaps under 800 ms are needed. Trace: tap 1 sets the count to
        // 0, taps 2 to 6 raise it to 1 through 5, and the sixth tap reaches 5, resets the stack
        // and pushes the debug page, key 0.
        if((System.currentTimeMillis() - lastPressTime) > 800){
            tapCount = 0;
        }else{
            Logger.verbose("MainActivity", "debug=%d", tapCount);

            if((++tapCount) >= 5){
                // open the debug fragment
                tapCount = 0;
                closeMenu();
                clearFragments();
                navigate(0);
                Toast.makeText(this, "啟動開發人員模式!", Toast.LENGTH_SHORT).show();
            }
        }
        lastPressTime = System.currentTimeMillis();
    }

    // ===========================================================================
    // === [CALLBACK] ============================================================
    // ===========================================================================

    public void onHeadClick(int id){
        navigator.getCurrentKey();

        // Only the menu button acts; a tap on the title text and unknown ids are only logged, the
        // latter with the id in hex.
        switch(id){
            case R.id.iv_head_menu: {
                Logger.info("MainActivity", "<iv_navi_menu>");
                openMenu();
                return;
            }
            case R.id.tv_head_text: {
                Logger.info("MainActivity", "<tv_head_text>");
                break;
            }
            default: {
                Logger.error("MainActivity", "Unknown id, id=0x%x", id);
                break;
            }
        }
    }

    // ===========================================================================
    // === [UI] ==================================================================
    // ===========================================================================

    public void showNetworkError(){
        // Checks the connection again, so a call made while online shows nothing.
        if(!UiUtil.isNetworkConnected()){
            ButtonDialog.createDialog(this, handler,
                    getString(R.string.dlg_net_err),
                    getString(R.string.msg_net_err),
                    0,
                    R.style.MyDialog,
                    new int[]{2},
                    new int[]{R.string.btn_yes},
                    null,
                    null
            ).show();
        }
    }

    public void showGpsError(){
        // Cancel and yes buttons; GpsErrorDialogListener, which gets this activity, handles the
        // choice.
        ButtonDialog dlg = ButtonDialog.createDialog(this, handler,
                getString(R.string.dlg_gps_err),
                getString(R.string.msg_gps_err),
                0,
                R.style.MyDialog,
                new int[]{0, 2},
                new int[]{R.string.btn_cancel, R.string.btn_yes},
                null,
                null
        );
        dlg.setButtonListener(new GpsErrorDialogListener(this));
        dlg.show();
    }

    public void setBackButton(View pager){
        // Looked up in the given page view rather than the activity; the found button's left
        // drawable becomes the back arrow, and a page without iv_head_menu only logs an error.
        axButton backButton = (axButton)pager.findViewById(R.id.iv_head_menu);
        if(backButton == null){
            Logger.error("MainActivity", "<iv_head_menu> not found!");
        }else{
            backButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable
                    .btn_back), null, null, null);
        }
    }

    public boolean requireLogin(int pageId){
        // Returns true at once for a signed-in user; otherwise it shows a prompt and returns false
        // right after show, without waiting for a choice, so the caller stops there.
        if(ParkData.getUser().isLoggedIn()){ return true; }

        int tipId = R.string.msg_needreg_err;
        // The message depends on the page id: 16 gives msg_needreg_booking, 17 msg_needreg_ticket,
        // 19 msg_needreg_invite, and any other id, such as 15, the generic msg_needreg_err.
        switch(pageId){
            case 16:
                tipId = R.string.msg_needreg_booking;
                break;
            case 17:
                tipId = R.string.msg_needreg_ticket;
                break;
            case 19:
                tipId = R.string.msg_needreg_invite;
                break;
            default:
                break;
        }
        ButtonDialog dlg = ButtonDialog.createDialog(this, handler,
                getString(R.string.dlg_needreg_err),
                getString(tipId),
                0,
                R.style.MyDialog,
                new int[]{0, 2},
                new int[]{R.string.btn_close, R.string.btn_login2},
                null,
                null
        );
        // The listener receives pageId; the same numbers 15, 16 and 17 are the request codes that
        // onActivityResult uses to resume booking, payment and invoice.
        dlg.setButtonListener(new LoginRequestDialogListener(this, pageId));
        dlg.show();

        return false;
    }

    public void showNaviChooser(final Bundle extras){
        ArrayList index;
        int mode = 0;
        int N;

        // Collects which of the three map apps are installed, in the fixed order Baidu Map, Baidu
        // navi, Amap.
        index = new ArrayList(8);
        if(AppUtil.getAppInfo(this, "com.baidu.BaiduMap") != null){
            // mode gets one bit per installed app and is only logged; index holds the navi mode
            // numbers 0, 1 and 2 that startNavi switches on and that also index navi_names.
            mode |= 0x01;
            index.add(0);
        }
        if(AppUtil.getAppInfo(this, "com.baidu.navi") != null){
            mode |= 0x02;
            index.add(1);
        }
        if(AppUtil.getAppInfo(this, "com.autonavi.minimap") != null){
            mode |= 0x04;
            index.add(2);
        }

        N = index.size();
        // With none of the apps installed an error dialog shows and nothing starts.
        if(N == 0){
            ButtonDialog.createDialog(this, handler,
                    getString(R.string.dlg_navi_err),
                    getString(R.string.msg_navi_err),
                    0,
                    R.style.MyDialog,
                    new int[]{0},
                    new int[]{R.string.btn_close},
                    null,
                    null
            ).show();
            Logger.error("MainActivity", "Package '%s' not installed.", "com.baidu.navi");
            return;
        }

        Logger.info("MainActivity", "navi=%d, bit=0x%x, cnt=%d", ParkData.getConfig().naviMode,
                mode, N);
        // A single app starts directly and several open a chooser. Example: Baidu Map and Amap
        // installed give index [0, 2], so the list shows navi_names[0] and navi_names[2], and
        // MenuClickListener receives index and extras.
        if(N == 1){
            startNavi((int)index.get(0), extras);
        }else{
            String[] item = new String[N];
            for(int n = 0; n < N; n++){
                item[n] = getResources().getStringArray(R.array.navi_names)[(int)index.get(n)];
            }
            String title = getString(R.string.btn_navi);
            new AlertDialog.Builder(this).setTitle(title).setItems(item,
                    new MenuClickListener(this, index, extras)).show();
        }
    }

    public void startNavi(int naviMode, Bundle extras){
        Logger.info("MainActivity", "navi=%d", naviMode);

        // The choice is stored in config before the origin check, so it is saved even when no
        // navigation starts.
        ParkData.getConfig().setNaviMode(naviMode);
        // The route origin comes from the map page (key 1), which must be held by the navigator.
        // Before the first location fix there is none, and no navigation starts.
        LatLng center = ((MapFragment)navigator.getFragment(1)).getCenter();
        if(center == null) return;
        // The origin goes in under three keys; startBaiduNavi and startBaiduMap read src.loc, and
        // startAmap reads none of them.
        extras.putString("src.loc", axBaiduMap.formatLatLng(center));
        extras.putDouble("src.lat", center.latitude);
        extras.putDouble("src.lng", center.longitude);

        // The modes match the index values in showNaviChooser; any other mode starts nothing.
        switch(naviMode){
            case 0: {
                startBaiduMap(extras);
                break;
            }
            case 1: {
                startBaiduNavi(extras);
                break;
            }
            case 2: {
                startAmap(extras);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 使用 <strong>Intent Scheme URI</strong> 啟動百度導航 app.
     *
     * @param obj - Intent extras.
     */
    public void startBaiduNavi(Object obj){
        Logger.info("MainActivity", "+");
        // The package is checked here as well as in showNaviChooser, since this public method can
        // be called directly.
        if(AppUtil.getAppInfo(this, "com.baidu.navi") == null){
            ButtonDialog.createDialog(this, handler,
                    getString(R.string.dlg_bnavi_err),
                    getString(R.string.msg_bnavi_err),
                    0,
                    R.style.MyDialog,
                    new int[]{0},
                    new int[]{R.string.btn_close},
                    null,
                    null
            ).show();
            Logger.error("MainActivity", "Package '%s' not installed.", "com.baidu.navi");
            return;
        }

        Bundle extras = (Bundle)obj;
        // The lot comes from pid in extras, defaulting to 0, and its location is read without a
        // null check, so the pid must name a known lot.
        ParkData.ParkingLot park = ParkData.getParkingLot(extras.getInt("pid", 0));
        extras.putString("src", extras.getString("src.loc"));
        extras.putString("destination", axBaiduMap.formatLatLng(park.location));
        extras.putString("strategy", "10");

        String head = "bdnavi://";
        String func = "plan?";
        String paras = "";

        paras += "coordType=" + (extras.containsKey("coordType") ? extras.getString(
                "coordType") : "wgs84ll");
        paras += extras.containsKey("strategy") ? ("&strategy=" + extras.getString("strategy"))
                : "";
        paras += extras.containsKey("src") ? ("&src=" + extras.getString("src")) : "";
        paras += extras.containsKey("destination") ? ("&dest=" + extras.getString(
                "destination")) : "";
        paras += extras.containsKey("via") ? ("&via=" + extras.getString("via")) : "";

        String uri = head + func + paras;
        Logger.info("MainActivity", "Intent.uri=%s", uri);
        try{
            // Any exception from startActivity becomes a logged message and a toast.
            Intent intent = new Intent("com.baidu.navi.action.START");
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        }catch(Exception e){
            String msg = FormatUtil.format("無法啟動app '%s'.\napp=%s", "百度導航",
                    "com.baidu.navi");
            Logger.error("MainActivity", msg);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 使用 <strong>Intent Scheme URI</strong> 啟動百度地圖 app.
     *
     * @param obj - Intent extras.
     */
    public void startBaiduMap(Object obj){
        Logger.info("MainActivity", "+");
        if(AppUtil.getAppInfo(this, "com.baidu.BaiduMap") == null){
            ButtonDialog.createDialog(this, handler,
                    getString(R.string.dlg_bmap_err),
                    getString(R.string.msg_bmap_err),
                    0,
                    R.style.MyDialog,
                    new int[]{0},
                    new int[]{R.string.btn_close},
                    null,
                    null
            ).show();
            Logger.error("MainActivity", "Package '%s' not installed.", "com.baidu.BaiduMap");
            return;
        }

        // The lot lookup, URI building and startActivity all sit in this try, but only
        // URISyntaxException from Intent.getIntent is caught.
        try{
            Bundle extras = (Bundle)obj;
            ParkData.ParkingLot park = ParkData.getParkingLot(extras.getInt("pid", 0));
            extras.putString("origin", extras.getString("src.loc"));
            extras.putString("destination", axBaiduMap.formatLatLng(park.location));

            // Builds an intent: URI whose tail names the scheme bdapp and the Baidu Map package
            // unless extras override them, such as
            // #Intent;scheme=bdapp;package=com.baidu.BaiduMap;end; Intent.getIntent parses it back
            // into an Intent. Only mode is written without a leading ampersand.
            String head = "intent://";
            String func = "map/direction?";
            String paras = "";

            paras += extras.containsKey("mode") ? ("mode=" + extras.getString("mode")) : "";
            paras += extras.containsKey("region") ? ("&region=" + extras.getString("region")) : "";
            // origin gets a latlng: prefix in front of the formatted map center.
            paras += extras.containsKey("origin") ? ("&origin=latlng:" + extras.getString(
                    "origin")) : "";
            paras += extras.containsKey("destination") ? ("&destination=" + extras.getString(
                    "destination")) : "";
            paras += extras.containsKey("src") ? ("&src=" + extras.getString("src")) :
                    "";

            String tail = "#Intent;";
            tail += "scheme=" + (extras.containsKey("scheme") ? extras.getString("scheme") :
                    "bdapp") + ";";
            tail += "package=" + (extras.containsKey("package") ? extras.getString("package") :
                    "com.baidu.BaiduMap") + ";";
            tail += "end";

            String uri = head + func + paras + tail;
            Logger.info("MainActivity", "Intent.uri=%s", uri);
            Intent intent = Intent.getIntent(uri);
            startActivity(intent);
        }catch(URISyntaxException e){
            String msg = FormatUtil.format("無法啟動app '%s'.\napp=%s", "百度地圖",
                    "com.baidu.BaiduMap");
            Logger.error("MainActivity", msg);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 使用 <strong>Intent Uri</strong> 啟動高德地圖 app.
     *
     * @param obj - Intent extras.
     */
    public void startAmap(Object obj){
        Logger.info("MainActivity", "+");
        if(AppUtil.getAppInfo(this, "com.autonavi.minimap") == null){
            ButtonDialog.createDialog(this, handler,
                    getString(R.string.dlg_amap_err),
                    getString(R.string.msg_amap_err),
                    0,
                    R.style.MyDialog,
                    new int[]{0},
                    new int[]{R.string.btn_close},
                    null,
                    null
            ).show();
            Logger.error("MainActivity", "Package '%s' not installed.", "com.autonavi.minimap");
            return;
        }

        Bundle extras = (Bundle)obj;
        ParkData.ParkingLot park = ParkData.getParkingLot(extras.getInt("pid", 0));
        // Amap takes the destination as separate lat and lon strings, made by joining each double
        // with an empty string, plus a fixed poiid.
        extras.putString("poiid", "BGVIS");
        extras.putString("lat", park.location.latitude + "");
        extras.putString("lon", park.location.longitude + "");

        if(!extras.containsKey("lat") || !extras.containsKey("lon")){
            Logger.error("MainActivity", "No destination!");
            return;
        }

        String head = "androidamap://";
        String func = "navi?";
        String paras = "";

        // dev and style default to 1 and are always present; every later parameter is added only
        // when extras holds its key.
        paras += "dev=" + (extras.containsKey("dev") ? extras.getString("dev") : "1");
        paras += "&style=" + (extras.containsKey("style") ? extras.getString("style") : "1");
        paras += extras.containsKey("sourceApplication") ? ("&sourceApplication=" + extras
                .getString("sourceApplication")) : "";
        paras += extras.containsKey("backScheme") ? ("&backScheme=" + extras.getString(
                "backScheme")) : "";
        paras += extras.containsKey("poiname") ? ("&poiname=" + extras.getString("poiname")) : "";
        paras += extras.containsKey("poiid") ? ("&poiid=" + extras.getString("poiid")) : "";
        paras += extras.containsKey("lat") ? ("&lat=" + extras.getString("lat")) : "";
        paras += extras.containsKey("lon") ? ("&lon=" + extras.getString("lon")) : "";

        String uri = head + func + paras;
        Logger.info("MainActivity", "Intent.uri=%s", uri);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        try{
            startActivity(intent);
        }catch(Exception e){
            String msg = FormatUtil.format("無法啟動app '%s'.\napp=%s", "高德地圖",
                    "com.autonavi.minimap");
            Logger.error("MainActivity", msg);
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    // ===========================================================================
    // === [SERVICE] =============================================================
    // ===========================================================================

    public void startLogin(int req, Bundle extras){
        // extras, when given, are copied into the intent, and req comes back as the request code
        // in onActivityResult.
        Intent intent = new Intent(this, LoginActivity.class);
        if(extras != null){
            intent.putExtras(extras);
        }
        startActivityForResult(intent, req);
    }

    public void getMyCars(ParkData.ParkCallback callback){
        // The service methods share one shape: showLoading, build ContentValues, and call ParkApi
        // with a callback object that receives this activity and the caller's callback.
        Logger.info("MainActivity", "+");
        showLoading();
        ParkApi.listCars(new ContentValues(), new BookingCarsCallback(this, callback));
    }

    public void getCouponType(String tags, ParkData.ParkCallback callback){
        showLoading();
        ContentValues params = new ContentValues();
        params.put("tags", tags);
        ParkApi.listCoupons(params, new CouponTypeCallback(this, callback));
    }

    public void submitIdentity(String claimId, String idType, String idContent,
                               ParkData.ParkCallback callback){
        showLoading();
        ContentValues params = new ContentValues();
        params.put("claim", claimId);
        params.put("type", idType);
        params.put("identity", idContent);
        // The same params go to claimCoupon when logged in and to redeemCoupon otherwise, each
        // with its own callback type.
        if(ParkData.getUser().isLoggedIn()){
            ParkApi.claimCoupon(params, new UserCouponClaimCallback(this, callback));
        }else{
            ParkApi.redeemCoupon(params, new CouponClaimCallback(this, callback));
        }
    }

    public void shakeCoupon(int pid){
        Logger.info("MainActivity", "+: pid=%d", pid);
        // A negative pid looks up lot 0 but skips the coupon check because of the pid >= 0 term
        // below. With pid -1 the coupon request goes ahead whenever lot 0 exists.
        ParkData.ParkingLot park = ParkData.getParkingLot(pid >= 0 ? pid : 0);

        // The network check comes first, so an offline device sees the network dialog even when
        // the lot has no coupon.
        if(!UiUtil.isNetworkConnected()){
            ButtonDialog.createDialog(this, handler,
                    getString(R.string.dlg_net_err),
                    getString(R.string.msg_net_err),
                    0,
                    R.style.MyDialog,
                    new int[]{2},
                    new int[]{R.string.btn_yes},
                    null,
                    null
            ).show();
        }else if(park == null || (!park.hasCoupon && pid >= 0)){
            ButtonDialog.createDialog(this, handler,
                    null,
                    getString(R.string.msg_no_coupon_err),
                    0,
                    R.style.MyDialog,
                    new int[]{2},
                    new int[]{R.string.btn_yes},
                    null,
                    null
            ).show();
        }else{
            // Fetches coupon types tagged dailyshake; getCouponType shows the loading dialog, and
            // CouponSelectCallback keeps the lot.
            getCouponType("dailyshake", new CouponSelectCallback(this, park));
        }
    }

    public void showShakeDialog(Bundle extras){
        // Login state is read once, so the button types, the labels and the binder's flag all come
        // from the same value.
        boolean loggedIn = ParkData.getUser().isLoggedIn();
        int[] type = loggedIn
                ? new int[]{0, 2}
                : new int[]{0, 1};
        int[] text = loggedIn ? new int[]{R.string.btn_close, R.string.btn_shake_coupon}
                : new int[]{R.string.btn_close, R.string.btn_shake_login};
        ButtonDialog dlg = ButtonDialog.createDialog(this, handler,
                getString(R.string.text_shake_head),
                null,
                R.layout.dlg_coupon,
                R.style.MyDialog,
                type,
                text,
                null,
                null
        );
        dlg.setShowListener(new CouponDialogBinder(this, extras, loggedIn));
        dlg.setButtonListener(new DialogChoiceListener(this));
        dlg.show();
    }

    public void bookSelected(){
        book(selectedPid);
    }

    public void book(int pid){
        Logger.info("MainActivity", "+: pid=%d", pid);
        // A negative pid books lot 0. selectedPid is stored before the login check so that
        // bookSelected can retry it from onActivityResult code 16.
        if(pid < 0){
            pid = 0;
        }
        selectedPid = pid;
        if(!requireLogin(16)){ return; }

        ParkData.ParkingLot park = ParkData.getParkingLot(pid);
        // The lot is used without a null check, so pid must name a known lot; a lot that is not
        // reservable gets a message instead of the booking page, key 9.
        if(!park.reservable){
            ButtonDialog.createDialog(this, handler,
                    null,
                    getString(R.string.msg_no_booking_err),
                    0,
                    R.style.MyDialog,
                    new int[]{2},
                    new int[]{R.string.btn_yes},
                    null,
                    null
            ).show();
        }else{
            Bundle extras = new Bundle();
            extras.putInt("pid", pid);
            navigateTo(9, extras);
        }
    }

    public void cancelBooking(String bookId, ParkData.ParkCallback callback){
        Logger.info("MainActivity", "+: bid=%s", bookId);
        // The booking id goes under book_id; DeleteBookingCallback receives this activity and the
        // caller's callback.
        showLoading();
        ContentValues params = new ContentValues();
        params.put("book_id", bookId);
        ParkApi.cancelBooking(params, new DeleteBookingCallback(this, callback));
    }

    public void getFeeList(ParkData.ParkCallback callback){
        Logger.info("MainActivity", "+");
        // Ticket cache 0 is cleared before the fee request. getTicketList clears cache 1 and
        // loadTicketInfo clears cache 3.
        ParkData.clearTickets(0);
        showLoading();
        ParkApi.getParkingFee(new ContentValues(), new FeeListCallback(this, callback));
    }

    public void getTicketList(ParkData.ParkCallback callback){
        Logger.info("MainActivity", "+");
        showLoading();
        ParkData.clearTickets(1);
        ParkApi.listParkingHistory(new ContentValues(), new TicketListCallback(this, callback));
    }

    public void loadTicketInfo(String ticketId, ParkData.ParkCallback callback){
        Logger.info("MainActivity", "+: tid=%s", ticketId);
        // The ticket id goes under the pid key here and in deleteTicket; ticket cache 3 is cleared
        // before the detail request.
        ParkData.clearTickets(3);
        showLoading();
        ContentValues params = new ContentValues();
        params.put("pid", ticketId);
        ParkApi.getParkingHistoryDetail(params, new OverdueInfoCallback(this, callback));
    }

    public void requestInvoice(){
        // Stops at the login prompt for page 17; when login returns code 17, onActivityResult
        // calls this method again.
        if(!requireLogin(17)){ return; }
        getFeeList(new TicketSelectCallback(this));
    }

    public void deleteTicket(String ticketId, ParkData.ParkCallback callback){
        Logger.info("MainActivity", "+: tid=%s", ticketId);
        showLoading();
        ContentValues params = new ContentValues();
        params.put("pid", ticketId);
        ParkApi.cancelParking(params, new DeleteTicketCallback(this, callback));
    }

    public void getWalletInfo(ParkData.ParkCallback callback){
        Logger.info("MainActivity", "+");
        showLoading();
        ParkApi.getWallet(new ContentValues(), new WalletInfoCallback(this, callback));
    }

    public void requestAccess(ParkData.ParkCallback callback){
        Logger.info("MainActivity", "+");
        showLoading();
        ParkApi.getAccessToken(new ContentValues(), new AccessTokenCallback(this, callback));
    }

    public void recharge(float amount, ParkData.ParkCallback callback){
        Logger.info("MainActivity", "+");
        showLoading();
        ContentValues params = new ContentValues();
        // The server gets whole cents: 12.5 becomes 1250, rounded to the nearest cent.
        params.put("amount", Math.round(amount * 100));
        params.put("order_type", 1);
        ParkApi.createOrderToken(params, new OrderRequestCallback(this, callback));
    }

    public void charge(float amount){
        Logger.info("MainActivity", "+");
        // The amount is kept in the static field, and an access token request goes first;
        // PrepaidChargeCallback also receives the amount.
        MainActivity.amount = amount;
        requestAccess(new PrepaidChargeCallback(this, amount));
    }

    public void chargeMinimum(float amount){
        Logger.info("MainActivity", "+");
        // Stores the requested amount in the static field but sends recharge 0.1, which recharge
        // turns into 10 cents, with no callback.
        MainActivity.amount = amount;
        recharge(0.1f, null);
    }

    public void resumePayment(){
        // Reloads the page that shows the money before replaying: modes 1, 2, 5 and 6 reload the
        // ticket info page's wallet, modes 0 and 4 the wallet balance, and any other mode reloads
        // nothing.
        switch(payMode){
            case 1:
            case 2:
            case 5:
            case 6:
                ((TicketInfoFragment)navigator.getFragment(15)).loadWallet();
                break;
            case 0:
            case 4:
                ((WalletFragment)navigator.getFragment(7)).loadBalance();
                break;
        }
        // Replays the saved mode and args, which startPayment then stores again unchanged.
        startPayment(payMode, payArgs);
    }

    public void startPayment(int mode, ContentValues args){
        Logger.info("MainActivity", "<Do> pay_mode=%d, pay_args=%s", mode, args);
        // Mode and args are saved before the login check so that onActivityResult code 15 can
        // replay them through resumePayment.
        payMode = mode;
        payArgs = args;
        if(!requireLogin(15)){ return; }

        // The charge dialog is skipped when amount and balance are both present and balance covers
        // amount, both read as integers. Amount 500 with balance 800 continues at once; with
        // balance 300 the dialog opens.
        if(args != null && args.containsKey("amount") && args.containsKey("balance")){
            int amount = args.getAsInteger("amount");
            if(args.getAsInteger("balance") >= amount){
                continuePayment();
                return;
            }
        }
        // Unlike the other dialogs this one gets no handler; ChargeDialogShowListener and
        // ChargeDialogButtonListener, both bound to this activity, drive the charge.
        final ButtonDialog dlg = ButtonDialog.createDialog(this, null,
                getString(R.string.text_charge_head),
                null,
                R.layout.dlg_charge,
                R.style.MyDialog,
                new int[]{0, 2},
                new int[]{R.string.btn_cancel, R.string.btn_yes},
                null,
                null
        );
        dlg.setShowListener(new ChargeDialogShowListener(this));
        dlg.setButtonListener(new ChargeDialogButtonListener(this));
        dlg.show();
    }

    public void checkPayment(){
        // Asks the server for the prepaid order named by the static orderId; PrepaidInfoCallback,
        // bound to this activity, handles the reply.
        Logger.info("MainActivity", "<Check> pay_mode=%d, order_id=%s", payMode, orderId);
        showLoading();
        ContentValues params = new ContentValues();
        params.put("prepaid_order_id", orderId);
        ParkApi.getPrepaidOrder(params, new PrepaidInfoCallback(this));
    }

    public void continuePayment(){
        Logger.info("MainActivity", "<Cont> _pay_mode=%d", payMode);
        // Modes 0 and 4 reload the wallet balance and modes 1 and 5 the ticket page's wallet;
        // modes 2 and 6 submit payArgs straight away with no callback.
        switch(payMode){
            case 0:
            case 4:
                ((WalletFragment)navigator.getFragment(7)).loadBalance();
                break;
            case 1:
            case 5:
                ((TicketInfoFragment)navigator.getFragment(15)).loadWallet();
                break;
            case 2:
            case 6:
                submitPayment(payArgs, null);
                break;
        }
    }

    public void submitPayment(ContentValues params, ParkData.ParkCallback callback){
        // parking_record and order_type are read from params for the log only.
        Logger.info("MainActivity", "+: tick=%s, type=%d", params.getAsString("parking_record"),
                params.getAsInteger("order_type"));
        if(!requireLogin(15)){ return; }
        showLoading();
        // Modes 2 and 6 add the prepaid order id to the caller's params, which are changed in
        // place before submitParkingRecord.
        if((payMode == 2 || payMode == 6) && orderId != null){
            params.put("prepaid_order_id", orderId);
        }
        ParkApi.submitParkingRecord(params, new PayParkingFeeCallback(this, callback));
    }


    // ===========================================================================
}
