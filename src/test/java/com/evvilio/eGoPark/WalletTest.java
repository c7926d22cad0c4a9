/*
 * Tops up a new user's empty wallet by 20 through TopUpTest's helpers. It then checks that the
 * wallet page shows ¥20.00 and that the wallet list holds exactly one credit row, with the amount,
 * the balance after it and the Alipay logo.
 */
package com.evvilio.eGoPark;

import static com.evvilio.testing.Await.tap;
import static com.evvilio.testing.Await.text;
import static com.evvilio.testing.Await.yes;
import static com.evvilio.eGoPark.TicketTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evvilio.testing.Await;
import com.evvilio.testing.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Test
    public void walletPageShowsBalanceAndListShowsCredits() throws Exception {
        Context app = TicketTest.servers();
        Servers.storeNewUser(app, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View wallet = TopUpTest.walletPage(main);
        assertEquals(app.getString(R.string.head_wallet), text(wallet, R.id.tv_head_text));
        // the layout shows ¥0.00 before the balance comes: wait for the wallet request to end
        Await.until(() -> !main.loadingDialog.isShowing() && text(wallet, R.id.tv_money).equals("¥0.00"), 5000);

        tap(wallet.findViewById(R.id.btn_alipass));
        yes();   // 20 (the first preset)
        TopUpTest.topUpPaid(main);
        // The page refreshes only after the paid result reaches MainActivity, so waiting on the
        // text covers the server round trip.
        Await.until(() -> text(wallet, R.id.tv_money).equals("¥20.00"), 10000);

        tap(wallet.findViewById(R.id.btn_wallet_list));
        View list = page(main, 8);
        assertEquals(app.getString(R.string.head_walletlist), text(list, R.id.tv_head_text));
        ListView lv = list.findViewById(R.id.lv_list);
        Await.until(() -> lv.getAdapter().getCount() == 1, 5000);
        // Rows are read by asking the adapter for a fresh view, not from laid-out ListView
        // children.
        View row = lv.getAdapter().getView(0, null, lv);
        // The list writes amounts with one decimal place, unlike the two decimal places on the
        // wallet page.
        assertEquals("+¥20.0", text(row, R.id.tv_money));
        assertEquals(app.getString(R.string.text_wall_balance) + "¥20.0", text(row, R.id.tv_balance));
        ImageView logo = row.findViewById(R.id.iv_logo);
        assertEquals(R.drawable.logo_zfubao, shadowOf(logo.getDrawable()).getCreatedFromResId());   // Alipay
    }
}
