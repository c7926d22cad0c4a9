/*
 * Drives top-ups end to end: a logged-in MainActivity starts the cashier for a result, the test
 * builds that cashier from the captured intent, pays in it or leaves it, and hands its result back
 * to MainActivity. The static helpers are also used by WalletTest and run in the order started,
 * open, payInCashier, each working on what the one before returned. One test checks that an unpaid
 * top-up leaves the wallet at zero. The other checks that a fee the balance can't cover is paid
 * once a 20.00 top-up lands.
 */
package com.evvilio.eGoPark;

import static com.evvilio.testing.Await.tap;
import static com.evvilio.testing.Await.text;
import static com.evvilio.testing.Await.yes;
import static com.evvilio.eGoPark.TicketTest.dialog;
import static com.evvilio.eGoPark.TicketTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrabex.sdk.activity.CashierActivity;
import com.cyrabex.sdk.base.ConfigParams;
import com.evvilio.testing.Await;
import com.evvilio.testing.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    /** The cashier the app started for its result (the auto-login page started at launch is passed over). */
    static ShadowActivity.IntentForResult started(MainActivity main) {
        // Each poll drops one activity started for a result with another request code, so the loop
        // works through the queue until a code-10 start is at its head. A code-10 start is only
        // peeked here and is taken at the return.
        Await.until(() -> {
            ShadowActivity.IntentForResult next = shadowOf(main).peekNextStartedActivityForResult();
            if (next != null && next.requestCode != 10) shadowOf(main).getNextStartedActivityForResult();
            return next != null && next.requestCode == 10;
        }, 10000);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Opens the cashier, once its customer info has loaded. */
    static ActivityController<CashierActivity> open(ShadowActivity.IntentForResult started) {
        // setup() runs create, start and resume; the wait then holds until the balance field has
        // text.
        ActivityController<CashierActivity> c = Robolectric.buildActivity(CashierActivity.class, started.intent).setup();
        Await.until(() -> ((TextView) c.get().findViewById(R.id.tv_balance_qt)).length() > 0, 10000);
        return c;
    }

    /** Pays in the cashier through Alipay, back from which the order is paid when the test says so. */
    static void payInCashier(ActivityController<CashierActivity> c, boolean markPaid) {
        // Toasts are counted before each step so that only a toast shown after that step ends the
        // wait; an earlier toast would otherwise pass it at once.
        int toasts = ShadowToast.shownToastCount();
        tap(c.get().findViewById(R.id.tv_pay_qt));   // order made, Alipay called
        Await.until(() -> ShadowToast.shownToastCount() > toasts, 10000);
        // Marked only after the first toast, once the pay tap has made the order that
        // ConfigParams.prePayOrderToken names.
        if (markPaid) assertTrue(Servers.pay.markPaid(ConfigParams.prePayOrderToken));
        int shown = ShadowToast.shownToastCount();
        // Pausing and resuming acts as the return from the payment app. What the cashier does on
        // resume ends the wait, either by finishing the activity or by showing one more toast.
        c.pause().resume();   // back from the payment app
        Await.until(() -> c.get().isFinishing() || ShadowToast.shownToastCount() > shown, 10000);
    }

    /** The cashier opened by the app pays, and its result goes back to the app. */
    static void topUpPaid(MainActivity main) {
        ActivityController<CashierActivity> c = open(started(main));
        payInCashier(c, true);
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        // The result is delivered against the intent the cashier was built from, by which
        // Robolectric finds the request code of the matching start.
        shadowOf(main).receiveResult(c.getIntent(), Activity.RESULT_OK, shadowOf(c.get()).getResultIntent());
    }

    /**
     * Taps the side menu's row at position 4, then returns the view that TicketTest.page gives for
     * 7.
     */
    static View walletPage(MainActivity main) {
        ListView menu = main.findViewById(R.id.mi_list);
        menu.performItemClick(null, 4, 4);
        return page(main, 7);
    }

    @Test
    public void topUpFromWalletPageUnpaidLeavesBalance() throws Exception {
        Context app = TicketTest.servers();
        Servers.storeNewUser(app, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View wallet = walletPage(main);
        // the layout shows ¥0.00 before the balance comes: wait for the wallet request to end
        Await.until(() -> !main.loadingDialog.isShowing() && text(wallet, R.id.tv_money).equals("¥0.00"), 5000);

        tap(wallet.findViewById(R.id.btn_alipass));
        assertEquals(app.getString(R.string.text_charge_head), shadowOf(dialog()).getTitle().toString());
        EditText amount = dialog().findViewById(R.id.et_charge);
        assertEquals("20", amount.getText().toString());
        amount.setText("");
        yes();   // nothing to charge: the dialog closes, and opens again
        tap(wallet.findViewById(R.id.btn_alipass));
        amount = dialog().findViewById(R.id.et_charge);
        dialog().findViewById(R.id.bn_val3).performClick();
        assertEquals("100", amount.getText().toString());
        amount.setText("350");
        yes();

        // Capped at 200: the cashier asks for 200.00, less the 5.00 the payment account holds
        // (used by default), and Alipay (the stand-in) is left unpaid.
        ShadowActivity.IntentForResult pay = started(main);
        // Set after the cashier was started but before it is built, so the customer info it loads
        // carries 500, which the cashier shows as 5.00.
        Servers.pay.setBalance(ConfigParams.userToken, 500);
        ActivityController<CashierActivity> c = open(pay);
        View cv = c.get().getWindow().getDecorView();
        assertEquals("200.00元", text(cv, R.id.tv_total_amt_qt));
        // 200.00 − 5.00 = 195.00: the balance is taken off the total because the use-balance
        // toggle is selected.
        assertEquals("195.00元", text(cv, R.id.tv_need_pay_amt_qt));
        assertTrue(cv.findViewById(R.id.iv_use_balance_qt).isSelected());
        payInCashier(c, false);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        tap(c.get().findViewById(R.id.back_qt));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
        shadowOf(main).receiveResult(c.getIntent(), Activity.RESULT_CANCELED, null);
        String token = ParkData.getUser().getToken();
        assertEquals(0, Servers.call("GET", "users/self/wallet", token, null).get("balance").getAsInt());
        assertEquals("¥0.00", text(wallet, R.id.tv_money));
    }

    @Test
    public void ticketPaymentShortOfBalanceWaitsForTopUp() throws Exception {
        Context app = TicketTest.servers();
        // substring(6) keeps the last five digits of the 11-digit mobile, e.g. 13900012345 gives
        // 皖C12345, so each new user gets a plate from the moving counter.
        String plate = "皖C" + Servers.newMobile().substring(6);
        Servers.storeNewUser(app, plate);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String token = ParkData.getUser().getToken();
        Servers.event("arrival", plate, System.currentTimeMillis() - 30 * TicketTest.MIN);

        // One fee: its pay page opens at once; 5.00 due, nothing in the wallet.
        tap(page(main, 1).findViewById(R.id.btn_main_pay));
        View info = page(main, 15);
        // the page first shows the balance ParkData still holds: wait for its wallet request to end
        Await.until(() -> !main.loadingDialog.isShowing() && text(info, R.id.tv_wall_info).equals("¥ 0.00"), 5000);
        tap(info.findViewById(R.id.bn_wall_pay));
        // Answers the first dialog the wallet pay tap opens; the assertion below then requires the
        // charge dialog to follow it.
        yes();
        assertEquals(app.getString(R.string.text_charge_head), shadowOf(dialog()).getTitle().toString());
        yes();   // 20.00
        topUpPaid(main);

        Await.until(() -> shadowOf(dialog()).getTitle().toString().equals(app.getString(R.string.dlg_pay_done)), 10000);
        String done = shadowOf(dialog()).getMessage().toString();
        // Worked through: a 20.00 top-up less the 5.00 fee leaves 15.00, so the message must hold
        // both amounts.
        assertTrue(done, done.contains("5.00 RMB") && done.contains("15.00 RMB"));
        assertEquals(0, Servers.call("GET", "users/self/equip/parking/fee", token, null).get("total").getAsInt());
        // The server keeps amounts in hundredths: 1500 is the 15.00 left, and a fee total of 0
        // means nothing is owed.
        assertEquals(1500, Servers.call("GET", "users/self/wallet", token, null).get("balance").getAsInt());
    }
}
