/*
 * Runs parking-fee tickets end to end against the test servers. Events posted through Servers
 * create stays for a user's cars, and the ticket list (page 14) and ticket page (page 15) must
 * show, charge and delete them. The first test starts logged out, so paying from the map leads
 * through a login prompt and a full sign-up in LoginActivity before any ticket appears. The second
 * test starts from a stored user. It pays from a wallet topped up on the ticket page, then pays an
 * overstay and deletes the record from history. All times are built from MIN and HOUR, relative to
 * the current clock.
 */
package com.evvilio.eGoPark;

import static com.evvilio.testing.Await.tap;
import static com.evvilio.testing.Await.text;
import static com.evvilio.testing.Await.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evvilio.testing.Await;
import com.evvilio.testing.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TicketTest {
    /**
     * These are milliseconds: MIN is 60 000 and HOUR is 3 600 000.
     */
    static final long MIN = 60_000L, HOUR = 60 * MIN;

    static Context servers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Servers.use(app, true);
        return app;
    }

    static View page(MainActivity main, int key) {
        // Pages are built after the tap has been handled, so the test waits up to five seconds for
        // the fragment and its view.
        Await.until(() -> main.getFragment(key) != null && main.getFragment(key).getView() != null, 5000);
        return main.getFragment(key).getView();
    }

    static AlertDialog dialog() {
        // Returns only the most recently shown alert, not any earlier one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void payParkingFromMapLogsInThenOpensTicketPages() throws Exception {
        Context app = servers();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While logged out, the pay button asks for a login first.
        tap(page(main, 1).findViewById(R.id.btn_main_pay));
        assertEquals(app.getString(R.string.msg_needreg_ticket),
                shadowOf(dialog()).getMessage().toString());
        yes();

        // Sign up in the login page that opened, then park two cars of the new user.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(17, login.requestCode);
        // LoginActivity is built from the intent MainActivity started, and the same intent carries
        // the result back at the end.
        LoginActivity la = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        tap(la.findViewById(R.id.btn_register));
        View reg = la.navigator.getFragment(1).getView();
        String mobile = Servers.newMobile();
        ((EditText) reg.findViewById(R.id.et_cell)).setText(mobile);
        tap(reg.findViewById(R.id.btn_otp));
        Await.until(la::isTimerRunning, 5000);   // the app has the server's answer
        ((EditText) reg.findViewById(R.id.et_otp)).setText(Servers.park.lastOtp(mobile));
        tap(reg.findViewById(R.id.btn_register));
        Await.until(() -> la.navigator.getFragment(2) != null, 5000);
        tap(la.navigator.getFragment(2).getView().findViewById(R.id.btn_submit));
        Await.until(la::isFinishing, 5000);
        // The plates reuse the mobile's digits from index 6 on: a mobile "13800001234" gives
        // "皖A01234" and "皖B01234".
        String token = ParkData.getUser().getToken(), plate1 = "皖A" + mobile.substring(6), plate2 = "皖B" + mobile.substring(6);
        Servers.addCar(token, plate1);
        Servers.addCar(token, plate2);
        long now = System.currentTimeMillis();
        Servers.event("arrival", plate1, now - 3 * HOUR);
        // plate1's first stay lasts 10 minutes and is expected only in history.
        Servers.event("departure", plate1, now - 3 * HOUR + 10 * MIN);   // free stay: history
        Servers.event("arrival", plate1, now - 2 * HOUR - 5 * MIN);
        Servers.event("departure", plate1, now - 5 * MIN);               // 2 h: 10.00 due
        Servers.event("arrival", plate2, now - 30 * MIN);                // still in: 5.00 due
        // Delivers the login result to MainActivity as the framework would on return, and the
        // ticket list then opens.
        shadowOf(main).receiveResult(login.intent, shadowOf(la).getResultCode(), null);

        // Two fees: the ticket list opens on its "recent" tab, the history tab holds the free stay.
        View list = page(main, 14);
        ListView lv = list.findViewById(R.id.lv_list);
        // Two fees are due: plate1's finished two-hour stay and plate2's ongoing one.
        Await.until(() -> lv.getAdapter().getCount() == 2, 5000);
        // Row 1 is plate1's stay, and its plate is shown with a hyphen after the first two
        // characters.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("皖A-" + mobile.substring(6), text(row, R.id.tv_ticket_carid));
        assertEquals(app.getString(R.string.text_tick_odate), text(row, R.id.tv_coupon_odate_text));   // not overdue
        Await.until(() -> ParkData.getTickets(1).size() == 1, 5000);   // the history tab's load is done
        lv.performItemClick(row, 1, 1);
        View info = page(main, 15);
        assertEquals(app.getString(R.string.head_ticket_pay), text(info, R.id.tv_head_text));
        // The entry time is shown in local time as year/month/day hour:minute.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(now - 2 * HOUR - 5 * MIN),
                text(info, R.id.tv_tick_idate));
        assertEquals("10.00", text(info, R.id.tv_tick_fee));
        // No discount applies, so the total equals the fee.
        assertEquals("0.00", text(info, R.id.tv_tick_off));
        assertEquals("¥ 10.00", text(info, R.id.tv_tick_total));
        tap(info.findViewById(R.id.bn_head_back));
        Await.until(() -> main.getFragment(15) == null, 5000);

        tap(list.findViewById(R.id.btn_tab_hist));
        Await.until(() -> lv.getAdapter().getCount() == 1, 5000);
        // A long press asks to delete the history record, and confirming removes it both from the
        // list and from the server.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        yes();
        Await.until(() -> lv.getAdapter().getCount() == 0, 5000);
        // The server's history total confirms the deletion.
        assertEquals(0, Servers.call("GET", "users/self/equip/parking/history", token, null).get("total").getAsInt());
    }

    @Test
    public void payTicketFromWalletThenOverstayOpensOverstayPage() throws Exception {
        Context app = servers();
        String plate = "皖D" + Servers.newMobile().substring(6);
        Servers.storeNewUser(app, plate);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String token = ParkData.getUser().getToken();
        // A single car has been in for 30 minutes, so 5.00 is due.
        Servers.event("arrival", plate, System.currentTimeMillis() - 30 * MIN);

        // Top up 20.13 from the ticket's pay page: its balance shows it and covers the 5.00 due.
        tap(page(main, 1).findViewById(R.id.btn_main_pay));
        // With one ticket due, pay opens the ticket page directly.
        View info = page(main, 15);
        tap(info.findViewById(R.id.bn_wall_save));
        ((EditText) dialog().findViewById(R.id.et_charge)).setText("20.13");
        yes();
        // Completes the top-up payment through TopUpTest's helper.
        TopUpTest.topUpPaid(main);
        Await.until(() -> text(info, R.id.tv_wall_info).equals("¥ 20.13"), 10000);
        // bn_wall_sign is hidden once the balance shows.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.bn_wall_sign).getVisibility());

        tap(info.findViewById(R.id.bn_wall_pay));
        yes();
        Await.until(() -> shadowOf(dialog()).getTitle().toString().equals(app.getString(R.string.dlg_pay_done)), 10000);
        String done = shadowOf(dialog()).getMessage().toString();
        // The done message names the fee and the balance left: 20.13 − 5.00 = 15.13.
        assertTrue(done, done.contains("5.00 RMB") && done.contains("15.13 RMB"));
        yes();
        Await.until(() -> main.getFragment(15) == null, 5000);
        // The paid stay now counts in the server's history.
        assertEquals(1, Servers.call("GET", "users/self/equip/parking/history", token, null).get("total").getAsInt());

        // The car leaves an hour after paying: the one fee left is an overstay, shown on its own page.
        Servers.event("departure", plate, System.currentTimeMillis() + HOUR);
        // A departure an hour after payment leaves a fee past what was paid.
        tap(page(main, 1).findViewById(R.id.btn_main_pay));
        View over = page(main, 15);
        // The overstay page shows the extra 5.00.
        assertEquals("¥ 5.00", text(over, R.id.tv_tick_ofee));

        // Paid, the record is history with both payments listed on its overstay page, and deleted from there.
        tap(over.findViewById(R.id.bn_wall_pay));
        yes();
        Await.until(() -> shadowOf(dialog()).getTitle().toString().equals(app.getString(R.string.dlg_pay_done)), 10000);
        yes();
        Await.until(() -> main.getFragment(15) == null, 5000);
        ((ListView) main.findViewById(R.id.mi_list)).performItemClick(null, 6, 6);
        // Menu row 6 opens the ticket list, page 14, as listed in MenuTest's PAGES.
        View list = page(main, 14);
        tap(list.findViewById(R.id.btn_tab_hist));
        ListView lv = list.findViewById(R.id.lv_list);
        Await.until(() -> lv.getAdapter().getCount() == 1, 5000);
        // Opening the history record brings up page 15 again.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        page(main, 15);
        TicketInfoFragment hist = (TicketInfoFragment) main.getFragment(15);
        // type indexes LAYOUT_IDS, so this record uses the overstay-history layout.
        assertEquals(R.layout.ticketoverhist_fragment, TicketInfoFragment.LAYOUT_IDS[hist.type]);
        // The record lists both payments, the first fee and the overstay.
        Await.until(() -> hist.overAdapter.getCount() == 2, 5000);
        // Deleting from this page and confirming removes the record and closes the page.
        hist.showDeleteDialog();
        yes();
        Await.until(() -> main.getFragment(15) == null, 5000);
        assertEquals(0, Servers.call("GET", "users/self/equip/parking/history", token, null).get("total").getAsInt());
    }
}
