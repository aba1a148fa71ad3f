/*
 * Tests of buying and selling from the stock detail against the stub server and its mutable
 * `State`. Each test copies the fee and password-cache settings into AppContext, signs in, and
 * usually opens Luna's detail through `aliceOnLuna`, which stores the activity in `detail`. The
 * helpers chain: `order` taps a side, fills the order dialog and confirms it; `tap` clicks a
 * button and advances the main looper 350 ms; both return the latest dialog. `typePassword` then
 * submits a password. Assertions read dialog texts, toasts, the activities started, and balances,
 * positions and orders in the server state.
 */
package com.peldaro.ifensitoken.deal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.ifensitoken.AppContext;
import com.peldaro.ifensitoken.AppTestBase;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.request.deal.StockEngineRequest;
import com.peldaro.ifensitoken.ui.widget.PasswordView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.State;

import static android.os.Looper.getMainLooper;
import static com.peldaro.ifensitoken.deal.StockDetailJobsTest.detailIntent;
import static com.peldaro.ifensitoken.deal.StockDetailJobsTest.open;
import static com.peldaro.ifensitoken.deal.StockDetailJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buy and sell from the stock detail: the order, confirm and password dialogs, and the server's answers. */
@Config(qualifiers = "+h1200dp")
public class TradeJobsTest extends AppTestBase {

    /**
     * This field is set by aliceOnLuna or by open. `order` and `poll` callers read it, so one of
     * those must run first.
     */
    private Activity detail;

    @Before
    public void freshApp() {
        // This stops the singleton poller so no timer from an earlier test keeps running.
        StockEngineRequest.getInstance().shutDownTimerRunnable();
        // What the welcome screen keeps from Center/img/.
        AppContext.getInstance().trade_poundage = server.state().settings.trade_poundage;
        // trade_poundage sets the fee shown in a sell confirm, 0.3 % in the sell below.
        // duration_time is how long a typed password is reused, and one test overrides it with
        // "3".
        AppContext.getInstance().duration_time = server.state().settings.duration_time;
    }

    /** Alice (verified, trade password 123456, 9885 IFS available beside 115 held by her open order, 200 Luna) on Luna's detail. */
    private State.User aliceOnLuna() {
        // These credentials belong to server user "u1".
        signIn("8613800000001", "alice123");
        detail = open(detailIntent(1, "1"));
        // This waits until the ask side has any entry, so order dialogs opened afterwards see a
        // loaded header and book.
        idleUntil("the book", () -> texts(detail.findViewById(R.id.lv_sell)).size() > 0);
        // This returns the server's live user object. Tests read balances from it after trades,
        // and one test writes its fancoin directly.
        return server.state().user("u1");
    }

    private static Dialog dialog() {
        // This is the newest dialog shown anywhere. After a tap it is still the same dialog if
        // nothing new opened, which the tests check with assertSame.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps buy or sell, fills the order dialog and confirms it; answers the dialog then shown. */
    private Dialog order(int side, String price, String amount) {
        // `side` is R.id.ll_buy or R.id.ll_sell.
        detail.findViewById(side).performClick();
        Dialog order = dialog();
        // A null price keeps the price already filled in the dialog.
        if (price != null) ((EditText) order.findViewById(R.id.et_dialog_buy_price)).setText(price);
        ((EditText) order.findViewById(R.id.et_dialog_buy_amount)).setText(amount);
        // This returns the confirm dialog normally. It returns the order dialog itself if the
        // input was refused.
        return tap(order, R.id.tv_right);
    }

    /** Taps a dialog's button and lets the follow-up dialog (350 ms later) come up. */
    private static Dialog tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        // idleFor moves the looper clock forward 350 ms and runs every task posted within that
        // span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(350));
        return dialog();
    }

    private static void typePassword(Dialog d, String password) {
        // The focused child of the PasswordView is taken as its entry field. If nothing has focus,
        // findFocus returns null and the cast fails.
        PasswordView view = (PasswordView) d.findViewById(R.id.view_pwd);
        ((EditText) view.findFocus()).setText(password);
        view.getRightTextView().performClick();
    }

    private static void awaitToast(String text) {
        // Only the most recent toast is compared. An earlier toast with the same text would
        // satisfy the wait at once.
        idleUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String label(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String started() {
        // Each call removes one started intent from the queue. The short name is relative to the
        // package, for example ".ui.login.LoginActivity".
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName();
    }

    private List<String> shown(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    /** Lets the detail poller ask again (every detail_interval + 1 s) and waits for what it shows. */
    private static void poll(BooleanSupplier shown) {
        // This advances the clock past one poll period, then still waits for the condition because
        // the answer is handled asynchronously.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        idleUntil("the next poll", shown);
    }

    @Test
    public void aBuyRestsInTheBookAndACrossingBuyFillsAndMovesThePrice() {
        State.User alice = aliceOnLuna();
        detail.findViewById(R.id.ll_buy).performClick();
        // The buy dialog is prefilled with 1.2500, the current price in the header.
        assertEquals("1.2500", ((EditText) dialog().findViewById(R.id.et_dialog_buy_price)).getText().toString());
        dialog().dismiss();

        // Buying 100 at 1.23 gives a total of 1.23 × 100 = 123, shown beside the 9885 balance.
        // 1.23 is below the best ask of 1.26, so the order rests.
        Dialog confirm = order(R.id.ll_buy, "1.23", "100");
        assertTrue(shown(confirm).containsAll(Arrays.asList("1.2300" + app.getString(R.string.ifss), "100" + app.getString(R.string.common_unit_seconds),
                "123.0000" + app.getString(R.string.my_position_ifs), "9885.0000" + app.getString(R.string.my_position_ifs))));
        // A buy confirm hides the fee row and labels its button pay_now.
        assertEquals(View.GONE, confirm.findViewById(R.id.rl_fee).getVisibility());
        assertEquals(app.getString(R.string.pay_now), label(confirm, R.id.tv_right));
        Dialog password = tap(confirm, R.id.tv_right);
        typePassword(password, "123456");
        // Once the password is accepted, the server's "Order placed" arrives and the password
        // dialog closes.
        awaitToast("Order placed");
        assertFalse(password.isShowing());
        // The 123 moves from available to frozen: 9885 − 123 = 9762 and 115 + 123 = 238.
        assertEquals(9885 - 123, alice.fancoin, 1e-9);
        assertEquals(115 + 123, alice.freeze, 1e-9);

        poll(() -> texts(detail.findViewById(R.id.lv_buy)).contains("1.2300"));
        // The new bid takes rank 2 between 1.24 and 1.22, and the 1.15 bid moves down to rank 5.
        assertEquals(Arrays.asList("1", "1.2400", "300", "2", "1.2300", "100", "3", "1.2200", "500", "4", "1.2000", "800", "5", "1.1500", "100"),
                texts(detail.findViewById(R.id.lv_buy)));

        // The cached password pays the next order at once: it meets the best ask and the price moves there.
        tap(order(R.id.ll_buy, "1.26", "100"), R.id.tv_right);
        // Buying 100 at 1.26 meets the best ask of 300 at 1.26, so Luna holdings rise from 200 to
        // 300.
        awaitToast("Order filled");
        assertEquals(300, server.state().position(alice, "1", false).holds);
        // The header (StockTime/info) and the book (StockTime/fifthGear) come by two requests.
        List<String> bestAsk = Arrays.asList("1", "1.2600", "200");
        // Both conditions sit in one wait because the header and the book arrive by separate
        // requests.
        poll(() -> "1.2600".equals(text(detail, R.id.tv_stock_cprice)) && texts(detail.findViewById(R.id.lv_sell)).subList(0, 3).equals(bestAsk));

        // A sell shows the fee (0.3 % of 62) in place of the balance and meets the best bid.
        confirm = order(R.id.ll_sell, "1.24", "50");
        assertEquals(View.GONE, confirm.findViewById(R.id.rl_account_balance).getVisibility());
        assertEquals("0.1860" + app.getString(R.string.my_position_ifs), label(confirm, R.id.tv_dialog_confirm_fee));
        // A sell confirm is labelled confirm_transfer. Because the password is still cached,
        // tapping it trades at once.
        assertEquals(app.getString(R.string.confirm_transfer), label(confirm, R.id.tv_right));
        double before = alice.fancoin;
        tap(confirm, R.id.tv_right);
        // Holdings go from 300 to 300 − 50 = 250 once the sell meets the 1.24 bid.
        idleUntil("the sale", () -> server.state().position(alice, "1", false).holds == 250);
        // The balance gains 62 − 0.186 = 61.814.
        assertEquals(before + 62 - 0.186, alice.fancoin, 1e-9);
    }

    @Test
    public void loginVerificationInputChecksAndTheSetPasswordHint() {
        // No one is signed in yet.
        detail = open(detailIntent(1, "1"));
        detail.findViewById(R.id.ll_buy).performClick();
        assertEquals(".ui.login.LoginActivity", started());

        signIn("8613800000002", "bob12345");
        // This user gets the authentication dialog instead of an order dialog.
        detail.findViewById(R.id.ll_buy).performClick();
        assertTrue(shown(dialog()).contains(app.getString(R.string.deal_authenticated_content)));

        // Luna Wang is verified but has no trade password.
        server.state().user("u3").trade_password = "";
        signIn("8613800000003", "star1234");
        detail.findViewById(R.id.ll_sell).performClick();
        Dialog order = dialog();
        ((EditText) order.findViewById(R.id.et_dialog_buy_price)).setText("");
        order.findViewById(R.id.tv_right).performClick();
        // An empty price is refused with the valid-price toast.
        assertEquals(app.getString(R.string.stock_toast_please_enter_valid_price), ShadowToast.getTextOfLatestToast());
        // Resetting the toasts keeps the next assertion from passing on this same text.
        ShadowToast.reset();
        ((EditText) order.findViewById(R.id.et_dialog_buy_price)).setText(".");
        order.findViewById(R.id.tv_right).performClick();
        // A lone "." is refused the same way.
        assertEquals(app.getString(R.string.stock_toast_please_enter_valid_price), ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.et_dialog_buy_price)).setText("1.3");
        ((EditText) order.findViewById(R.id.et_dialog_buy_amount)).setText("0");
        order.findViewById(R.id.tv_right).performClick();
        // An amount of 0 gets its own toast, and the order dialog stays open.
        assertEquals(app.getString(R.string.dialog_subscirption_amounts_edit_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(order.isShowing());
        ((EditText) order.findViewById(R.id.et_dialog_buy_amount)).setText("10");
        // The inner tap accepts the order and yields the confirm dialog. The outer tap confirms it
        // and yields the hint, since u3 has no trade password.
        Dialog hint = tap(tap(order, R.id.tv_right), R.id.tv_right);
        assertTrue(shown(hint).contains(app.getString(R.string.please_set_your_transaction_password)));
        hint.findViewById(R.id.btn_dialog_details).performClick();
        assertEquals(".ui.my.MyTransactionPwdSetActivity", started());
        // No /Stock/trade request was made on any of these paths.
        assertTrue(server.requests().stream().noneMatch(r -> r.startsWith("/Stock/trade?")));
    }

    @Test
    public void aBuyAboveTheBalanceAsksForARecharge() {
        aliceOnLuna();
        // 7909 × 1.25 = 9886.25 exceeds the 9885 balance. The confirm dialog therefore shows the
        // deposit hint, hides the agreement row and offers recharge_now.
        Dialog confirm = order(R.id.ll_buy, "1.25", "7909");
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.tv_dialog_confirm_deposit_hint).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.rl_protocol).getVisibility());
        assertEquals(app.getString(R.string.recharge_now), label(confirm, R.id.tv_right));
        // Recharge opens MyDepositActivity without a new dialog.
        assertSame(confirm, tap(confirm, R.id.tv_right));
        assertEquals(".ui.my.MyDepositActivity", started());

        // A total equal to the balance is enough.
        confirm = order(R.id.ll_buy, "1.25", "7908");
        // 7908 × 1.25 = 9885 exactly, which equals the balance, so no hint is shown and the button
        // pays.
        assertEquals(View.GONE, confirm.findViewById(R.id.tv_dialog_confirm_deposit_hint).getVisibility());
        assertEquals(app.getString(R.string.pay_now), label(confirm, R.id.tv_right));
    }

    /** The agreement unchecked in one confirm dialog is not carried to the next one, where a recharge has no box to check. */
    @Test
    public void eachConfirmDialogStartsAgreed() {
        aliceOnLuna();
        // 1.2 × 10 = 12 is within the balance. Tapping the agreement row unchecks it.
        Dialog confirm = order(R.id.ll_buy, "1.2", "10");
        confirm.findViewById(R.id.rl_deal_protocol).performClick();
        // Paying with the box unchecked is refused, and the same dialog stays.
        assertSame(confirm, tap(confirm, R.id.tv_right));
        assertEquals(app.getString(R.string.stock_toast_please_check_the_agreement), ShadowToast.getTextOfLatestToast());
        // iv_back closes this confirm dialog.
        confirm.findViewById(R.id.iv_back).performClick();
        // The next confirm needs a recharge and has no agreement box, yet it must still reach
        // MyDepositActivity.
        tap(order(R.id.ll_buy, "1.25", "7909"), R.id.tv_right);
        assertEquals(".ui.my.MyDepositActivity", started());
    }

    @Test
    public void theCachedPasswordServesUntilDurationTimeHasPassed() throws Exception {
        // Passwords are cached for 3 s, set before the detail opens.
        AppContext.getInstance().duration_time = "3";
        aliceOnLuna();
        typePassword(tap(order(R.id.ll_buy, "1", "1"), R.id.tv_right), "123456");
        awaitToast("Order placed");
        Dialog confirm = order(R.id.ll_buy, "1", "2");
        // Counting toasts first lets the wait below detect the second order's answer.
        int toasts = ShadowToast.shownToastCount();
        // The same dialog is returned, so no password dialog opened and the cached password paid.
        assertSame(confirm, tap(confirm, R.id.tv_right));
        // The app restarts the password's time when it takes the answer, so wait for the answer's toast.
        idleUntil("the second order's answer", () -> ShadowToast.shownToastCount() > toasts);
        // Two price-1 orders for u1 prove that both the typed and the cached payment reached the
        // server.
        assertEquals(2, server.state().orders.stream().filter(o -> o.user_id.equals("u1") && o.price == 1).count());

        // The test sleeps the full 3 s in real time, after which the third order asks for the
        // password again.
        Thread.sleep(3000);
        Dialog password = tap(order(R.id.ll_buy, "1", "3"), R.id.tv_right);
        assertTrue(shown(password).contains(app.getString(R.string.enter_your_payment_password)));
    }

    @Test
    public void theTradePasswordIsNotWrittenToThePreferences() {
        aliceOnLuna();
        typePassword(tap(order(R.id.ll_buy, "1", "1"), R.id.tv_right), "123456");
        awaitToast("Order placed");
        // This reads the "uinfo" preferences after a paid order.
        Map<String, ?> saved = app.getSharedPreferences("uinfo", Context.MODE_PRIVATE).getAll();
        // Neither a key nor a value may equal the password. The whole map is the failure message.
        assertFalse(saved.toString(), saved.containsKey("123456") || saved.containsValue("123456"));
    }

    @Test
    public void theServersRefusalsReachTheUser() {
        State.User alice = aliceOnLuna();
        Dialog password = tap(order(R.id.ll_buy, "1.2", "10"), R.id.tv_right);
        // A five-digit entry is refused on the device with the enter-password toast.
        typePassword(password, "12345");
        assertEquals(app.getString(R.string.enter_your_payment_password), ShadowToast.getTextOfLatestToast());
        typePassword(password, "111111");
        // A six-digit wrong password reaches the server, whose refusal text is shown.
        awaitToast("Wrong trade password");

        // The balance drops elsewhere after the confirm dialog read it.
        Dialog confirm = order(R.id.ll_buy, "1.2", "10");
        // The server balance drops to 5, below the order's 12, after the confirm dialog was built.
        alice.fancoin = 5;
        typePassword(tap(confirm, R.id.tv_right), "123456");
        awaitToast("Insufficient IFS balance");
        // Neither refused attempt left an open order at 1.2 for u1.
        assertTrue(server.state().orders.stream().noneMatch(o -> o.user_id.equals("u1") && o.status.equals("open") && o.price == 1.2));
    }
}
