/*
 * Runs the pay flow from executePay through the cashier dialog, its pay ways and coupons, the H5
 * pay page, QR pay and order polling; the gateway keeps every order unpaid until markPaid. setUp
 * inits before each test and most tests log in as a guest. The main listener writes its answer to
 * result, and a second order's listener appends to second, so two orders can be told apart. The
 * cashier and confirm helpers wait for the cashier to appear and then close, so callers can read
 * the placed order from the gateway right after.
 */
package com.dorrivan.gamecenter.sdk.matrix;

import static com.dorrivan.gamecenter.sdk.GameSupport.idleFor;
import static com.dorrivan.gamecenter.sdk.GameSupport.view;
import static com.dorrivan.gamecenter.sdk.GameSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.gamecenter.sdk.GameSupport;
import com.dorrivan.gamecenter.sdk.activity.H5WebActivity;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.listener.DybSdkPayListener;
import com.dorrivan.gamecenter.sdk.utils.DybProgressDialogUtil;
import com.dorrivan.gamecenter.sdk.utils.ResourceUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The game pays through DybSdkMatrix.executePay; billing is the gateway stand-in (unpaid unless marked). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private GameSupport game;
    /**
     * Stays null until the listener answers; otherwise holds "success" or "failed:" plus the
     * message.
     */
    private String result;
    private final DybSdkPayListener listener = new DybSdkPayListener() {
        @Override
        public void onSuccess() {
            result = "success";
        }

        @Override
        public void onFailed(String msg) {
            result = "failed:" + msg;
        }
    };
    /** What the listener of a second order heard, each answer in turn. */
    private final StringBuilder second = new StringBuilder();
    private final DybSdkPayListener secondListener = new DybSdkPayListener() {
        @Override
        public void onSuccess() {
            second.append("success;");
        }

        @Override
        public void onFailed(String msg) {
            second.append("failed:").append(msg).append(';');
        }
    };

    @Before
    public void setUp() throws Exception {
        game = new GameSupport().start().initGame(GameSupport.params());
    }

    @After
    public void tearDown() throws Exception {
        game.stop();
    }

    /**
     * Money 1000 shows as ¥10 in the cashier, so the amount is in hundredths of the shown unit.
     */
    private static DybPayInfo payInfo() {
        DybPayInfo p = new DybPayInfo();
        p.setMoney(1000);
        p.setProductId("gem60");
        p.setProductName("60 钻石");
        p.setOrderId("game-order-1");
        p.setServerId("s1");
        p.setRoleId("r1");
        return p;
    }

    private String text(int resId) {
        return game.activity.getString(resId);
    }

    /** executePay and wait for the cashier. */
    private DialogFragment cashier(DybPayInfo info) {
        return cashier(info, listener);
    }

    /**
     * executePay shows the cashier later, so this waits for its tag before returning it.
     */
    private DialogFragment cashier(DybPayInfo info, DybSdkPayListener payListener) {
        DybSdkMatrix.executePay(game.activity, info, payListener);
        waitFor(() -> game.dialog("cashierDeskDlg") != null);
        return game.dialog("cashierDeskDlg");
    }

    /** Checks the pay way at this row, confirms, and waits for the order to be placed. */
    private void confirm(DialogFragment cashier, int row) {
        LinearLayout ways = view(cashier, "dyb_cashier_container");
        // The row index picks the pay way: 0 leads to the H5 page and 2 to the QR dialog in the
        // tests below.
        ways.getChildAt(row).performClick();
        view(cashier, "dyb_cashier_confirm").performClick();
        // The cashier closes once the order is placed, so its disappearance marks that point.
        waitFor(() -> game.dialog("cashierDeskDlg") == null);
    }

    @Test
    public void payBeforeLoginIsRefusedAndDoesNotUseTheInterval() {
        // Before login the listener fails at once and the same text is toasted; this refusal does
        // not start the interval, so the cashier still opens right after login.
        DybSdkMatrix.executePay(game.activity, payInfo(), listener);
        String msg = text(ResourceUtil.getString("dyb_login_at_first"));
        assertEquals("failed:" + msg, result);
        assertEquals(msg, ShadowToast.getTextOfLatestToast());

        game.guestLogin();
        DialogFragment cashier = cashier(payInfo());
        assertEquals("60 钻石", ((TextView) view(cashier, "dyb_cashier_name")).getText().toString());
        assertEquals("¥10", ((TextView) view(cashier, "dyb_cashier_price")).getText().toString());
        assertEquals(3, ((LinearLayout) view(cashier, "dyb_cashier_container")).getChildCount());
    }

    @Test
    public void loginPayAndExitShareOneThreeSecondInterval() throws Exception {
        game.guestLogin();
        // Opening the cashier starts the shared interval, so an exit within 3 s only toasts
        // operation_too_often and shows no dialog.
        cashier(payInfo());
        String tooOften = text(ResourceUtil.getString("operation_too_often"));
        // Cleared so getLatestDialog reflects only the exit attempt.
        ShadowDialog.reset();
        DybSdkMatrix.executeExit(game.activity, () -> { });
        assertEquals(tooOften, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        Thread.sleep(3000); // the interval is measured by the wall clock
        // After 3 s the exit dialog opens and restarts the interval, so the login right after is
        // refused with the same toast; result stays null because the first cashier never answered.
        DybSdkMatrix.executeExit(game.activity, () -> { });
        assertNotNull(ShadowDialog.getLatestDialog());

        ShadowToast.reset();
        DybSdkMatrix.executeLogin(game.activity, null);
        assertEquals(tooOften, ShadowToast.getTextOfLatestToast());
        assertNull(result);
    }

    @Test
    public void closedPayOnlyToasts() {
        // With pay off at the gateway, executePay only toasts pay_closed: no cashier and no
        // listener answer.
        game.gateway.payOpen = false;
        game.guestLogin();
        DybSdkMatrix.executePay(game.activity, payInfo(), listener);
        String closed = text(ResourceUtil.getString("pay_closed"));
        waitFor(() -> closed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(game.dialog("cashierDeskDlg"));
        assertNull(result);
    }

    @Test
    public void cashierShowsTheDiscountAndAppliesTheChosenCoupon() throws Exception {
        // Coupons end one day from now, in epoch seconds. c5 takes 500 off and c8 applies a 0.8
        // ratio, both usable; c9 has status 0 and goes to the unusable tab, which gives the counts
        // 2 and 1.
        long end = System.currentTimeMillis() / 1000 + 86400;
        game.gateway.coupons = new JSONArray()
                .put(new JSONObject().put("coupon_id", "c5").put("coupon_type", 1).put("money", "500")
                        .put("valid_end_time", String.valueOf(end)).put("status", 1).put("condition_info", "满10元可用"))
                .put(new JSONObject().put("coupon_id", "c8").put("coupon_type", 2).put("discount_ratio", "0.8")
                        .put("valid_end_time", String.valueOf(end)).put("status", 1).put("condition_info", "全场8折"))
                .put(new JSONObject().put("coupon_id", "c9").put("coupon_type", 1).put("money", "900")
                        .put("valid_end_time", String.valueOf(end)).put("status", 0).put("condition_info", "满100元可用")
                        .put("disable_tip", "未达到使用门槛"));
        // An order discount of 0.9, amount 900, makes the 1000 price show as ¥9 before any coupon.
        game.gateway.discountInfo = new JSONObject().put("discount_ratio", "0.9").put("discount_amount", "900");
        game.guestLogin();
        DybPayInfo info = payInfo();
        DialogFragment cashier = cashier(info);
        TextView price = view(cashier, "dyb_cashier_price");
        TextView coupon = view(cashier, "dyb_cashier_coupon");
        assertEquals("¥9", price.getText().toString());
        assertEquals("可用2张 >", coupon.getText().toString());

        // The chooser: usable and unusable tabs; the 5 yuan coupon is taken off the product price.
        coupon.performClick();
        DialogFragment chooser = game.dialog("ChoseCouponDlg");
        assertEquals("可用(2)", ((TextView) view(chooser, "dyb_coupon_usable_text")).getText().toString());
        assertEquals("不可用(1)", ((TextView) view(chooser, "dyb_coupon_unusable_text")).getText().toString());
        RecyclerView rows = view(chooser, "dyb_coupon_container");
        GameSupport.layout(chooser);
        // Row 0 is c5: 1000 − 500 = 500, shown as ¥5, and its id is written into the pay info.
        view(rows.getChildAt(0), "dyb_coupon_item_use").performClick();
        assertNull(game.dialog("ChoseCouponDlg"));
        assertEquals("¥5", price.getText().toString());
        assertEquals("c5", info.getCouponId());

        // A ratio coupon: 8折 of the product price.
        coupon.performClick();
        chooser = game.dialog("ChoseCouponDlg");
        GameSupport.layout(chooser);
        rows = view(chooser, "dyb_coupon_container");
        // Row 1 is c8: 1000 × 0.8 = 800, shown as ¥8, and the coupon label shows the ratio.
        view(rows.getChildAt(1), "dyb_coupon_item_use").performClick();
        assertNull(game.dialog("ChoseCouponDlg"));
        assertEquals("¥8", price.getText().toString());
        assertEquals("8折>", coupon.getText().toString());

        // Back from the chooser drops the coupon: the order discount again.
        coupon.performClick();
        chooser = game.dialog("ChoseCouponDlg");
        view(chooser, "dyb_coupon_back").performClick();
        assertEquals("¥9", price.getText().toString());
        // Dropping the coupon resets the id to an empty string, not to null.
        assertEquals("", info.getCouponId());

        view(cashier, "dyb_cashier_close").performClick();
        // Closing the cashier answers the listener with failed:cancel.
        assertEquals("failed:cancel", result);
    }

    @Test
    public void progressAskedForFromAnotherScreenClosesTheOneShowing() {
        // executePay shows it on the game's paying screen, the cashier and the H5 page on the screen of init and login.
        Activity payScreen = Robolectric.buildActivity(Activity.class).setup().get();
        DybProgressDialogUtil.showProgressDialogUtil(game.activity);
        Dialog first = ShadowDialog.getLatestDialog();
        DybProgressDialogUtil.showProgressDialogUtil(payScreen);
        DybProgressDialogUtil.dismissDialog();
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Logged in, confirms the first pay way; the order opens the H5 pay page with the order's pay url. */
    private H5WebActivity orderOnH5Page(DybSdkPayListener payListener) {
        // Besides returning the page, this checks that the intent carries payUrl and orderId, that
        // a PAY report with the order id reached the gateway, and that the built page loads
        // payUrl.
        confirm(cashier(payInfo(), payListener), 0);
        Intent page = shadowOf(game.activity).getNextStartedActivity();
        String orderId = game.gateway.lastOrderId();
        assertEquals(H5WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(game.gateway.url() + "/pay?order_id=" + orderId, page.getStringExtra("payUrl"));
        assertEquals(orderId, page.getStringExtra("orderId"));
        waitFor(() -> game.gateway.reports.stream().anyMatch(r -> "PAY".equals(r.get("submit_type")) && orderId.equals(r.get("order_id"))));
        // Robolectric only records the started intent, so the page is built from it by hand.
        H5WebActivity h5 = Robolectric.buildActivity(H5WebActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("payUrl"), shadowOf((WebView) h5.findViewById(ResourceUtil.getId("web_view"))).getLastLoadedUrl());
        return h5;
    }

    @Test
    public void unpaidOrderIsPolledThenReportedAsFailedToItsOwnListener() throws Exception {
        game.guestLogin();
        H5WebActivity h5 = orderOnH5Page(listener);
        // Back on an unpaid order finishes the page and starts polling that order.
        h5.onBackPressed();
        waitFor(h5::isFinishing);
        // While the first order is polled, a second one is paid.
        GameSupport.later();
        H5WebActivity paidPage = orderOnH5Page(secondListener);
        // Only the second order is paid; its own listener hears success while the first order
        // keeps being polled.
        game.gateway.markPaid(game.gateway.lastOrderId());
        paidPage.onBackPressed();
        waitFor(() -> second.length() > 0);
        // PaymentInquiryTool asks every 5 s, 12 times, before it gives up.
        idleFor(50000);
        // 50 000 ms is short of 12 × 5 s, so the first order has not been given up and result must
        // still be null.
        assertNull(result);
        waitFor(1000, () -> result != null);
        assertEquals("failed:支付未完成", result);
        assertEquals("success;", second.toString());
    }

    @Test
    public void orderPaidOnTheH5PageSucceedsOnBack() {
        game.guestLogin();
        H5WebActivity h5 = orderOnH5Page(listener);
        // Paid before back, so the query on back finds it, answers success and finishes the page.
        game.gateway.markPaid(game.gateway.lastOrderId());
        h5.onBackPressed();
        waitFor(() -> result != null);
        assertEquals("success", result);
        assertEquals(true, h5.isFinishing());
    }

    @Test
    public void backPressedTwiceOnTheH5PageTellsTheGameOnce() throws Exception {
        game.guestLogin();
        H5WebActivity h5 = orderOnH5Page(secondListener);
        game.gateway.markPaid(game.gateway.lastOrderId());
        h5.onBackPressed();
        // Two back presses must still give a single success in second.
        h5.onBackPressed();
        waitFor(() -> second.length() > 0);
        // Queries run one after another: once this has run, a second answer would be on the main looper.
        CountDownLatch drained = new CountDownLatch(1);
        // A task queued on the serial executor runs after the queries already queued there, so
        // once it counts down any duplicate answer has been posted, and idle delivers it before
        // the assertion.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        assertTrue(drained.await(10, TimeUnit.SECONDS));
        GameSupport.idle();
        assertEquals("success;", second.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodePayShowsTheOrderAndSucceedsOnceMarkedPaid() throws Exception {
        game.guestLogin();
        // Row 2 is the QR pay way.
        confirm(cashier(payInfo()), 2);
        DialogFragment qr = game.dialog("qrPaymentDlg");
        String orderId = game.gateway.lastOrderId();
        // The screen, drawn once the code image has come, shows the QR code of the order's pay page.
        waitFor(() -> ((ImageView) view(qr, "qrcode_payment_qrcode")).getDrawable() != null);
        GameSupport.layout(qr);
        View screen = qr.getDialog().getWindow().getDecorView();
        // The whole decor view is drawn into a bitmap and decoded with a QR reader, so the check
        // covers what is drawn on screen; drawing needs native graphics mode.
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(drawn.getWidth(), drawn.getHeight(), pixels)));
        assertEquals(game.gateway.url() + "/pay?order_id=" + orderId, new QRCodeReader().decode(image).getText());
        assertEquals("微信扫码支付", ((TextView) view(qr, "qrcode_payment_title")).getText().toString());
        assertEquals("订单号：" + orderId, ((TextView) view(qr, "qrcode_payment_order")).getText().toString());
        assertEquals("付款二维码将于15分钟后过期", ((TextView) view(qr, "qrcode_payment_expireTime")).getText().toString());

        // Closing the QR dialog does not stop polling: marking the order paid afterwards still
        // answers success.
        view(qr, "qrcode_payment_back").performClick();
        assertNull(game.dialog("qrPaymentDlg"));
        game.gateway.markPaid(orderId);
        waitFor(1000, () -> result != null);
        assertEquals("success", result);
    }
}
