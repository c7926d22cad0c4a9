/*
 * Builds a user who has paid for a finished parking stay, then drives the invoice page through the
 * invoiceable total, two refused submissions, a confirmed one, and the request in the list that
 * follows. userWhoPaidParking works entirely through the server. It sends arrival and departure
 * events, tops up the wallet while the payment check is briefly overridden, and pays the record.
 * The invoice form is fragment 17 and the request list fragment 18.
 */
package com.evvilio.eGoPark;

import static com.evvilio.testing.Await.tap;
import static com.evvilio.testing.Await.dialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvilio.testing.Await;
import com.evvilio.testing.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The invoice page: the amount that can be invoiced, the form's checks, and the request in the receipt list. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {
    static final long HOUR = 3_600_000L;

    /** A user whose car parked 2 h at #12:0 (10.00) and who paid it from a wallet topped up with 20.00. */
    static void userWhoPaidParking(Application app) throws Exception {
        // Digits from index 6 of a fresh mobile number make a unique plate; the events use the
        // dashed form and the login the plain one.
        String serial = Servers.newMobile().substring(6), plate = "皖C-" + serial;
        Servers.storeNewUser(app, "皖C" + serial);
        String token = Servers.token(app);
        long now = System.currentTimeMillis();
        // Arrival at now − 7_260_000 ms and departure at now − 60_000 ms make a closed stay of
        // exactly 2 h.
        String rid = Servers.event("arrival", plate, now - 2 * HOUR - 60_000).get("rid").getAsString();
        Servers.event("departure", plate, now - 60_000);
        String order = Servers.call("POST", "users/self/order/order-token", token,
                "{\"amount\":\"2000\",\"order_type\":\"1\"}").get("token").getAsString();
        // The check accepts this top-up token without a real payment; finally restores the normal
        // check so later calls and tests see it.
        Servers.park.setPaymentCheck(t -> t.equals(order) || Servers.pay.isPaid(t));   // this top-up was paid
        try {
            // The balance of 2000 is the 20.00 top-up, counted in hundredths.
            assertEquals(2000, Servers.call("GET", "users/self/wallet", token, null).get("balance").getAsInt());
        } finally {
            Servers.park.setPaymentCheck(Servers.pay::isPaid);
        }
        // Pays the parking record from the wallet, which is what makes its 10.00 invoiceable.
        Servers.call("POST", "users/self/payment/parking-record", token, "{\"parking_record\":\"" + rid + "\"}");
    }

    static void fill(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void invoiceTheAmountPaidAndSeeTheRequestInTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Servers.use(app, true);
        userWhoPaidParking(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.mi_list);
        menu.performItemClick(null, 7, 7);                                   // 發票
        Await.until(() -> main.getFragment(17) != null && main.getFragment(17).getView() != null, 10_000);
        View page = main.getFragment(17).getView();
        TextView total = page.findViewById(R.id.tv_ivc_total);
        // The total appears only once the page's request returns.
        Await.until(() -> total.getText().toString().equals("¥10.00"), 10_000);

        // a company invoice (type 1) needs a title; the phone needs 11 digits
        fill(page, R.id.et_ivc_name, "王小明");
        fill(page, R.id.et_ivc_cell, "13900001111");
        fill(page, R.id.et_ivc_addr, "合肥市蜀山區天鵝湖路1號");
        // No title yet, so the form is refused with err_0x40000000 in a dialog headed
        // head_invoice.
        tap(page.findViewById(R.id.btn_send));
        assertEquals(app.getString(R.string.err_0x40000000),
                shadowOf(dialog(app.getString(R.string.head_invoice))).getMessage().toString());
        fill(page, R.id.et_ivc_title, "創新科技有限公司");
        fill(page, R.id.et_ivc_cell, "1390000111");
        // The title is set now but the phone has ten digits, so the same error returns.
        tap(page.findViewById(R.id.btn_send));
        assertEquals(app.getString(R.string.err_0x40000000),
                shadowOf(dialog(app.getString(R.string.head_invoice))).getMessage().toString());

        fill(page, R.id.et_ivc_cell, "13900001111");
        ((Spinner) page.findViewById(R.id.sp_ivc_content)).setSelection(0);
        // All fields valid: a confirm dialog repeats the title and phone before anything is sent.
        tap(page.findViewById(R.id.btn_send));
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("創新科技有限公司", ((TextView) confirm.findViewById(R.id.tv_ivc_title)).getText().toString());
        assertEquals("13900001111", ((TextView) confirm.findViewById(R.id.tv_ivc_cell)).getText().toString());
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        // Confirming leads to fragment 18, whose list must hold one row for the new request.
        Await.until(() -> main.getFragment(18) != null && main.getFragment(18).getView() != null
                && ((ListView) main.getFragment(18).getView().findViewById(R.id.lv_list)).getCount() == 1, 10_000);
        ListView list = main.getFragment(18).getView().findViewById(R.id.lv_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("創新科技有限公司", ((TextView) row.findViewById(R.id.tv_ivc_title)).getText().toString());
        assertEquals("¥10.00", ((TextView) row.findViewById(R.id.tv_ivc_amount)).getText().toString());
        assertEquals("公司發票", ((TextView) row.findViewById(R.id.tv_ivc_type)).getText().toString());
        assertEquals("停車費", ((TextView) row.findViewById(R.id.tv_ivc_content)).getText().toString());
    }
}
