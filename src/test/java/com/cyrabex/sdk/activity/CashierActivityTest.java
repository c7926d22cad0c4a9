/*
 * Drives the SDK's cashier and its direct calls under Robolectric against a PayServer started for
 * each test. setUp points the SDK at that server through the stored API_URL, configures a
 * QtPayClient with fresh tokens, and requires preOrder to answer 0. Each test then calls pay and
 * builds the CashierActivity from the intent the host started. Await.until and answer turn the
 * SDK's asynchronous callbacks and loading flags into blocking waits, each with 10000 as its
 * limit.
 */
package com.cyrabex.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrabex.sdk.base.ConfigParams;
import com.cyrabex.sdk.common.QTCallBack;
import com.cyrabex.sdk.common.QTPayCommon;
import com.cyrabex.sdk.entity.Good;
import com.cyrabex.sdk.utils.SharedPreferencesAccess;
import com.cyrabex.sdk.utils.Utils;
import com.evvilio.QtPay.QtPayClient;
import com.evvilio.eGoPark.R;
import com.evvilio.testing.Await;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

import server.PayServer;

/** The cashier opened by QtPayClient.pay, and the SDK calls it rests on, against the payment server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CashierActivityTest {
    /**
     * nanoTime makes the access token unique per test instance, and the order token "OT" plus it
     * unique as well.
     */
    final String token = "AT" + System.nanoTime();
    PayServer server;
    FragmentActivity host;
    QtPayClient client;

    @Before
    public void setUp() {
        server = PayServer.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The server address is written into the stored preferences before any client call is
        // made.
        SharedPreferencesAccess.getInstance(host).putString("API_URL", server.getBaseUrl());
        client = new QtPayClient(host, 3);
        client.setAccount(PayServer.APP_CODE, PayServer.APP_KEY, null);
        client.setAccessToken(token);
        client.setOptions(null, null, null);
        client.setOrderToken("OT" + token);
        // The one-element array lets the lambda store the callback's code. setUp requires that
        // code to be 0 before any test runs.
        Integer[] code = new Integer[1];
        client.preOrder((c, data) -> code[0] = c);
        Await.until(() -> code[0] != null, 10000);
        assertEquals(0, (int) code[0]);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Pays 12.50 for the goods: the cashier the host started, once its customer info is in. */
    ActivityController<CashierActivity> open(ArrayList<Good> goods) {
        // 1250 is shown as 12.50, as the tests below assert. The two empty strings fill the
        // remaining pay arguments.
        client.pay(10, goods, 1250, "", "");
        // pay starts the cashier for a result from the host. Robolectric only records that start,
        // so the test builds the activity from the recorded intent.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<CashierActivity> c = Robolectric.buildActivity(CashierActivity.class, intent).setup();
        // Amounts are read only after isLoadingCustomerInfo turns false, because the customer info
        // arrives asynchronously.
        Await.until(() -> !c.get().isLoadingCustomerInfo, 10000);
        return c;
    }

    static ArrayList<Good> parkingFee() {
        return new ArrayList<>(Collections.singletonList(new Good("停車費儲值", 1, 1250, "eGoPark")));
    }

    @Test
    public void showsOrderAndAlipayEndsUnpaid() {
        ActivityController<CashierActivity> c = open(parkingFee());
        CashierActivity cashier = c.get();
        // The goods name is the first child of the goods-name container.
        assertEquals("停車費儲值", ((TextView) ((ViewGroup) cashier.findViewById(R.id.ll_goods_name_container_qt)).getChildAt(0)).getText());
        assertTrue(text(cashier, R.id.tv_total_amt_qt).contains("12.50"));
        ListView types = cashier.findViewById(R.id.ll_payment_type_qt);
        // Exactly two payment types are listed, in the order of the two payment-name resource
        // strings.
        assertEquals(2, types.getAdapter().getCount());
        assertEquals(host.getString(R.string.qt_payment_alipay), text(types.getChildAt(0), R.id.payment_name_qt));
        assertEquals(host.getString(R.string.qt_payment_wechat), text(types.getChildAt(1), R.id.payment_name_qt));

        // Selects the second row and then the first, so the payment started by the pay button is
        // the first row's, chosen after a change.
        types.getChildAt(1).findViewById(R.id.ll_payment_container_qt).performClick();
        types.getChildAt(0).findViewById(R.id.ll_payment_container_qt).performClick();
        cashier.findViewById(R.id.tv_pay_qt).performClick();
        // Waits for one of the two QTPay log lines the first row's payment writes when it returns.
        // It then requires that the success line is absent.
        Await.until(() -> ShadowLog.getLogsForTag("QTPay").stream()
                .anyMatch(l -> l.msg.startsWith("支付宝返回") || l.msg.equals("用户取消操作")), 10000);
        assertFalse(ShadowLog.getLogsForTag("QTPay").stream().anyMatch(l -> l.msg.equals("支付宝返回交易成功")));

        // The unpaid toast is awaited only after the pause and resume. The cashier must then still
        // be open, must not have RESULT_OK, and the server must still hold the order unpaid.
        c.pause().resume();
        Await.until(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(cashier.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(cashier).getResultCode());
        assertFalse(server.isPaid("OT" + token));
    }

    @Test
    public void balanceRowTogglesAmountDue() {
        // A balance of 500 against 1250 due gives 12.50 - 5.00 = 7.50 while the balance row is
        // selected. Each click on that row toggles it, giving 12.50 and then 7.50 again.
        server.setBalance(token, 500);
        CashierActivity cashier = open(parkingFee()).get();
        assertTrue(text(cashier, R.id.tv_need_pay_amt_qt).contains("7.50"));
        cashier.findViewById(R.id.ll_balance_qt).performClick();
        assertTrue(text(cashier, R.id.tv_need_pay_amt_qt).contains("12.50"));
        cashier.findViewById(R.id.ll_balance_qt).performClick();
        assertTrue(text(cashier, R.id.tv_need_pay_amt_qt).contains("7.50"));
    }

    @Test
    public void pickedCouponLowersAmountDue() {
        // Coupons of 300 and 230. Picking the first gives 12.50 - 3.00 = 9.50 due.
        server.addCoupon(token, "停車券", 300);
        server.addCoupon(token, "洗車券", 230);
        CashierActivity cashier = open(parkingFee()).get();
        cashier.findViewById(R.id.ll_my_account_qt).performClick();
        // Tapping the account row starts UserAccountActivity for a result. The picker is then
        // built from that intent.
        Intent pick = shadowOf(cashier).getNextStartedActivityForResult().intent;
        assertEquals(UserAccountActivity.class.getName(), pick.getComponent().getClassName());

        UserAccountActivity picker = Robolectric.buildActivity(UserAccountActivity.class, pick).setup().get();
        ListView list = ((PullToRefreshListView) picker.findViewById(R.id.pull_refresh_list_qt)).getRefreshableView();
        shadowOf(list).populateItems();
        // The coupons appear at list positions 1 and 2 in the order they were added. The second
        // coupon's amount, 230, shows as 2.30.
        View row = list.getChildAt(1);
        assertEquals("停車券", text(row, R.id.tv_condition_qt));
        assertEquals("2.30", text(list.getChildAt(2), R.id.tv_amt_qt));
        list.performItemClick(row, 1, 0);
        // The list is populated again after the click so the selection is applied to the rows
        // before back finishes the picker.
        shadowOf(list).populateItems();
        picker.findViewById(R.id.back_qt).performClick();
        assertTrue(picker.isFinishing());

        // Hands the picker's result code and intent to the cashier, as the system would when the
        // picker closes.
        shadowOf(cashier).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(text(cashier, R.id.tv_coupon_amt_qt).contains(Utils.num2String(300)));
        assertTrue(text(cashier, R.id.tv_need_pay_amt_qt).contains("9.50"));
    }

    @Test
    public void emptyGoodsAreRefused() {
        // An empty goods list is refused at start: the cashier shows the refusal toast and
        // finishes with result code 3.
        CashierActivity cashier = open(new ArrayList<>()).get();
        assertEquals("唤起页面失败，商品列表不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(cashier.isFinishing());
        assertEquals(3, shadowOf(cashier).getResultCode());
    }

    @Test
    public void tokenErrorClosesCashierSilently() {
        // With an empty access token, the cashier finishes without showing any toast.
        client.setAccessToken("");
        CashierActivity cashier = open(parkingFee()).get();
        assertTrue(cashier.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** setResult and closeOrder act on the order they are given, not on the last one made. */
    @Test
    public void resultAndCloseTakeTheOrderGiven() {
        // Each recharge leaves its id in ConfigParams.qtOrderId, which is read right after the
        // answer because the next recharge replaces it. Paying the first order, closing the second
        // and paying the third then shows each call acted on its argument. The closed second order
        // can no longer be marked paid, while the third still can.
        QTPayCommon qt = QTPayCommon.getInstance(host);
        String[] ids = new String[3];
        for (int i = 0; i < 3; i++) {
            assertTrue(answer(cb -> qt.recharge("1", "500", cb)).startsWith("ok"));
            ids[i] = ConfigParams.qtOrderId;
        }
        assertTrue(server.markPaid(ids[0]));
        assertTrue(answer(cb -> qt.setResult(ids[0], cb)).contains("trade_state=true"));
        assertEquals("ok {}", answer(cb -> qt.closeOrder(ids[1], cb)));
        assertFalse(server.markPaid(ids[1]));
        assertTrue(server.markPaid(ids[2]));
    }

    /** An image that can't be had (no server on its port) ends in onError. */
    @Test
    public void failedImageLoadIsReported() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. Closing the socket at once leaves nothing
        // listening there for the image request.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/bg.png";
        assertTrue(answer(cb -> QTPayCommon.getInstance(host).getBackgroundImage(url, cb)).startsWith("error"));
    }

    /** Makes one SDK call and waits for its answer: "ok " and the result, or "error " and the error. */
    static String answer(Consumer<QTCallBack> call) {
        // The first callback to fire fills the slot. The "ok " or "error " prefix tells the caller
        // which one it was.
        String[] got = new String[1];
        call.accept(new QTCallBack() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                got[0] = "ok " + result;
            }

            @Override
            public void onError(Map<String, String> error) {
                got[0] = "error " + error;
            }
        });
        Await.until(() -> got[0] != null, 10000);
        return got[0];
    }

    /**
     * Searches the whole window from the decor view, not only the content view.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
