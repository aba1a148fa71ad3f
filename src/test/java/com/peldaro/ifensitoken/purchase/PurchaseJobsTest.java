/*
 * Robolectric tests of the purchase intro (DealPurchaseDetailActivity) and the purchase screen
 * (DealPurchaseActivity) for stock 6, Polaris Time, served by the stub server. The intro is opened
 * either from the Polaris row of the deal list or directly with the polaris() intent. openPurchase
 * then taps the intro's button and waits for the balance, and keyPassword types into the
 * pay-password popup. Tests change server.state() between steps, sometimes resuming the intro
 * again, and check the button text, amounts, fees, dialogs, toasts and the server's balance and
 * freeze. One further test exercises PicViewPageAdapter.resetData on a bare pager.
 */
package com.peldaro.ifensitoken.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.CommonPicAndVideoBean;
import com.peldaro.ifensitoken.ui.deal.DealPurchaseActivity;
import com.peldaro.ifensitoken.ui.deal.DealPurchaseDetailActivity;
import com.peldaro.ifensitoken.ui.deal.PicViewPageAdapter;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.my.MyDepositActivity;
import com.peldaro.ifensitoken.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import stubserver.State;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, jobs 3 and 4: the purchase intro (from a purchase row of the deal list) and the purchase with the pay-password panel. */
public class PurchaseJobsTest extends PurchaseTestBase {

    /**
     * Stock 6 is Polaris Time in the stub state.
     */
    static Intent polaris() {
        return new Intent().putExtra("stockId", "6");
    }

    static void awaitIntro(Activity detail) {
        // The intro counts as loaded once its price ends in "IFS/s".
        idleUntil("the purchase intro", () -> text(detail, R.id.tv_price).endsWith("IFS/s"));
    }

    /** Taps the purchase row of the deal list (Polaris) and opens the intro it asks for. */
    Activity openFromDealList(ActivityController<MainActivity> main) {
        // Climbs from the name's text view up to the row's root, ll_root, whose click opens the
        // intro.
        View row = withText(main.get().getWindow().getDecorView(), "Polaris Time");
        while (row.getId() != R.id.ll_root) row = (View) row.getParent();
        row.performClick();
        Activity detail = startNext();
        assertTrue(detail instanceof DealPurchaseDetailActivity);
        awaitIntro(detail);
        return detail;
    }

    /** Purchase on the intro, then the purchase screen once the balance has arrived. */
    Activity openPurchase(Activity detail) {
        detail.findViewById(R.id.tv_done).performClick();
        Activity buy = startNext();
        assertTrue(buy instanceof DealPurchaseActivity);
        // The balance reads 0.0000 until the server's answer arrives.
        idleUntil("the balance", () -> !text(buy, R.id.tv_deal_purchase_account).equals("0.0000"));
        return buy;
    }

    Activity openPurchase() {
        // Opens the intro directly, without going through the deal list.
        Activity detail = Robolectric.buildActivity(DealPurchaseDetailActivity.class, polaris()).setup().get();
        awaitIntro(detail);
        return openPurchase(detail);
    }

    /** Taps the password row and keys the digits into the pay-password panel. */
    void keyPassword(Activity buy, String digits) {
        // Tapping the password row opens the panel. Each digit's key is found by its text and
        // clicked.
        tap(buy.findViewById(R.id.v_deal_purchase_pwd));
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        // After a sixth digit the panel closes and confirm is enabled; five digits leave confirm
        // disabled.
        for (char digit : digits.toCharArray()) withText(panel.getContentView(), String.valueOf(digit)).performClick();
    }

    void setQuantity(Activity buy, String quantity) {
        ((EditText) buy.findViewById(R.id.et_deal_purchase_number)).setText(quantity);
    }

    boolean purchaseRequested() {
        // True if any logged request contains the purchase path.
        return server.requests().toString().contains("Purchase/purchase/");
    }

    @Test
    public void introFromAPurchaseRowOfTheDealList() {
        Activity detail = openFromDealList(startMain());

        State.Stock s = server.state().stock("6");
        List<String> shown = texts(detail.getWindow().getDecorView());
        // Price 1.5 per second, a lot of 100 to 1000 seconds, and their costs 100 × 1.5 = 150 and
        // 1000 × 1.5 = 1500.
        for (String t : new String[]{"Polaris Time", "1.5000 IFS/s", "100 sec", "1000 sec", "150.0000 IFS", "1500.0000 IFS",
                "Purchase now"}) {
            assertTrue(t + " in " + shown, shown.contains(t));
        }
        for (long time : new long[]{s.start, s.end, s.lottery, s.circulation}) {
            // The intro's dates use two spaces between date and time; the result dialog uses one.
            assertTrue(shown.contains(DateUtils.secondsTimeToString(String.valueOf(time), "yy/MM/dd  HH:mm:ss")));
        }
        // The carousel loops over the two pictures.
        assertTrue(((android.support.v4.view.ViewPager) detail.findViewById(R.id.vp_pager)).getAdapter().getCount() > 1);
        assertTrue(detail.findViewById(R.id.tv_done).isEnabled());
    }

    @Test
    public void statusDrivesTheButton() {
        signIn("8613800000001", "alice123");
        ActivityController<DealPurchaseDetailActivity> detail = Robolectric.buildActivity(DealPurchaseDetailActivity.class, polaris()).setup();
        awaitIntro(detail.get());
        State st = server.state();
        State.Stock s = st.stock("6");
        long now = State.now();

        // Each edit is followed by expectButton, which resumes the intro again and waits for the
        // new label.
        s.start = now + 3600;
        expectButton(detail, "Not started");
        s.start = now - 7200;
        s.end = now - 3600;
        expectButton(detail, "Drawing lots");
        // Alice gets a frozen order for 10, so once the lottery time has passed she sees "Purchase
        // succeeded".
        State.Order mine = st.newOrder(st.user("u1"), s, "5", 2, s.issue_price, 10);
        st.freezeFor(st.user("u1"), mine);
        s.lottery = now - 60;
        expectButton(detail, "Purchase succeeded");
        // The star account has no order, so after the lottery it sees "Purchase ended".
        signIn("8613800000003", "star1234");
        expectButton(detail, "Purchase ended");
    }

    void expectButton(ActivityController<DealPurchaseDetailActivity> detail, String text) {
        // Pausing and resuming is what brings the intro to show the edited state; the label is
        // then awaited and the button must be disabled.
        detail.pause().resume();
        idleUntil(text, () -> text(detail.get(), R.id.tv_done).equals(text));
        assertFalse(detail.get().findViewById(R.id.tv_done).isEnabled());
    }

    @Test
    public void purchaseFreezesAmountAndFeeAndShowsTheResult() {
        signIn("8613800000001", "alice123");
        ActivityController<MainActivity> main = startMain();
        Activity buy = openPurchase(openFromDealList(main));
        State.User alice = server.state().user("u1");
        double balance = alice.fancoin, frozen = alice.freeze;

        // The balance is shown as String.valueOf of the double.
        assertEquals(String.valueOf(balance), text(buy, R.id.tv_deal_purchase_account));
        assertEquals("1.5000", text(buy, R.id.tv_deal_purchase_price));
        // The quantity starts at the lot's maximum of 1000: amount 1500, fee 1.5 (0.1%).
        assertEquals("1000", text(buy, R.id.et_deal_purchase_number));
        assertEquals("1500.0000", text(buy, R.id.tv_deal_purchase_amount));
        assertEquals("1.5000", text(buy, R.id.tv_deal_purchase_fee));
        assertEquals(View.INVISIBLE, buy.findViewById(R.id.tv_deal_purchase_insufficient_hint).getVisibility());

        View confirm = buy.findViewById(R.id.tv_deal_purchase_confirm);
        keyPassword(buy, "12345");
        assertFalse(confirm.isEnabled());
        withText(shadowOf(app).getLatestPopupWindow().getContentView(), "6").performClick();
        assertTrue(confirm.isEnabled());
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

        tap(confirm);
        idleUntil("the result", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_freez) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("1000 sec", text(result, R.id.tv_number));
        // Frozen is amount plus fee: 1500 + 1.5 = 1501.5.
        assertEquals("1501.5000 IFS", text(result, R.id.tv_freez));
        assertEquals(DateUtils.secondsTimeToString(String.valueOf(server.state().stock("6").lottery), "yy/MM/dd HH:mm:ss"),
                text(result, R.id.tv_time));
        // The same 1501.5 moves from Alice's balance into her freeze.
        assertEquals(balance - 1501.5, alice.fancoin, 1e-9);
        assertEquals(frozen + 1501.5, alice.freeze, 1e-9);

        result.findViewById(R.id.tv_details).performClick();
        // The result's details link asks for the orders tab with INTENT_BEAN 2, the value the
        // deep-link test uses.
        assertEquals(2, shadowOf(app).peekNextStartedActivity().getIntExtra("INTENT_BEAN", 0));
        assertTrue(ordersShown(main, buy, 0, "Polaris T").toString().contains("1000"));
    }

    @Test
    public void quantityStaysWithinOneAndTheLot() {
        signIn("8613800000001", "alice123");
        Activity buy = openPurchase();
        EditText number = buy.findViewById(R.id.et_deal_purchase_number);
        View plus = buy.findViewById(R.id.rl_deal_purchase_plus), minus = buy.findViewById(R.id.rl_deal_purchase_minus);

        // Above the lot, 5000 is clamped to 1000; plus at 1000 stays at 1000.
        setQuantity(buy, "5000");
        assertEquals("1000", number.getText().toString());
        tap(plus);
        assertEquals("1000", number.getText().toString());
        tap(minus);
        assertEquals("999", number.getText().toString());
        // Zero is raised to 1, and minus at 1 stays at 1.
        setQuantity(buy, "0");
        assertEquals("1", number.getText().toString());
        tap(minus);
        assertEquals("1", number.getText().toString());
        tap(plus);
        // Plus from 1 gives 2, and 2 × 1.5 = 3.
        assertEquals("3.0000", text(buy, R.id.tv_deal_purchase_amount));
        setQuantity(buy, "");
        // An empty quantity is priced as 1, giving 1.5.
        assertEquals("1.5000", text(buy, R.id.tv_deal_purchase_amount));
    }

    @Test
    public void feeCountsTowardsTheBalanceAndShortOrUnagreedConfirmsSendNothing() {
        signIn("8613800000001", "alice123");
        // A balance of 150 buys 150 / 1.5 = 100, and that becomes the starting quantity.
        server.state().user("u1").fancoin = 150;
        Activity buy = openPurchase();
        View hint = buy.findViewById(R.id.tv_deal_purchase_insufficient_hint);
        TextView account = buy.findViewById(R.id.tv_deal_purchase_account);

        // 100 at 1.5 is the whole balance; the fee of 0.15 makes it short.
        assertEquals("100", text(buy, R.id.et_deal_purchase_number));
        // 100 × 1.5 = 150, plus a 0.15 fee, is 150.15, above the balance, so the hint shows and
        // the balance turns red.
        assertEquals("0.1500", text(buy, R.id.tv_deal_purchase_fee));
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(buy.getResources().getColor(R.color.redFF2D41), account.getCurrentTextColor());

        keyPassword(buy, "123456");
        tap(buy.findViewById(R.id.tv_deal_purchase_confirm));
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertEquals("Your account balance is not enough. Top up now?", text(recharge, R.id.tv_content));
        tap(recharge.findViewById(R.id.tv_right_text));
        // Agreeing to top up opens MyDepositActivity.
        assertEquals(MyDepositActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        tap(buy.findViewById(R.id.rl_deal_purchase_minus));
        // At 99: 148.5 plus 0.1485 is 148.6485, within 150, so the hint hides and the balance is
        // grey again.
        assertEquals("148.5000", text(buy, R.id.tv_deal_purchase_amount));
        assertEquals("0.1485", text(buy, R.id.tv_deal_purchase_fee));
        assertEquals(View.INVISIBLE, hint.getVisibility());
        assertEquals(buy.getResources().getColor(R.color.grey666666), account.getCurrentTextColor());

        // Tapping the selector clears the risk-notice agreement, so confirm only shows a toast.
        tap(buy.findViewById(R.id.iv_deal_purchase_selector));
        tap(buy.findViewById(R.id.tv_deal_purchase_confirm));
        assertEquals("Please read and agree to the risk notice first", ShadowToast.getTextOfLatestToast());
        // Runs queued main-looper work, so any purchase request would already be in the log.
        shadowOf(getMainLooper()).idle();
        assertFalse(purchaseRequested());
    }

    @Test
    public void serverRefusalsReachTheUser() {
        signIn("8613800000001", "alice123");
        State st = server.state();
        State.User alice = st.user("u1");
        // An earlier order of 1000 uses up the 1000-share limit, so a second purchase is refused.
        State.Order earlier = st.newOrder(alice, st.stock("6"), "5", 2, 1.5, 1000);
        double frozen = alice.freeze;
        Activity buy = openPurchase();
        setQuantity(buy, "10");
        View confirm = buy.findViewById(R.id.tv_deal_purchase_confirm);

        // The first refusal is for the wrong password; 123456 is then accepted.
        keyPassword(buy, "111111");
        tap(confirm);
        idleUntil("the refusal", () -> "Wrong trade password".equals(ShadowToast.getTextOfLatestToast()));

        keyPassword(buy, "123456");
        tap(confirm);
        idleUntil("the refusal", () -> "You can purchase at most 1000 shares".equals(ShadowToast.getTextOfLatestToast()));

        // With the limit freed and a balance of 10, 10 × 1.5 plus the fee is more than 10.
        st.orders.remove(earlier);
        alice.fancoin = 10;
        tap(confirm);
        idleUntil("the refusal", () -> "Insufficient IFS balance".equals(ShadowToast.getTextOfLatestToast()));
        // None of the refused purchases froze anything.
        assertEquals(frozen, alice.freeze, 0);
    }

    /** Re-created (a turn, a restored process), the intro asks for the same stock again. */
    @Test
    public void recreatedIntroShowsTheSameStock() {
        ActivityController<DealPurchaseDetailActivity> detail = Robolectric.buildActivity(DealPurchaseDetailActivity.class, polaris()).setup();
        awaitIntro(detail.get());
        // The intro is recreated through the controller and must load stock 6 again from its
        // intent.
        detail.recreate();
        awaitIntro(detail.get());
        assertTrue(shows(detail.get(), "1.5000 IFS/s"));
    }

    /** The intro's picture pager, given other pictures, shows and opens the new ones. */
    @Test
    public void picturePagerTakesNewPictures() {
        // A bare Activity hosts the pager, so only the adapter is under test.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        host.setContentView(pager);
        PicViewPageAdapter adapter = new PicViewPageAdapter(host, picture("old.png"));
        pager.setAdapter(adapter);
        // Measures and lays out at 720 × 400 so that page 0 is built before the data is swapped.
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 400);
        adapter.resetData(picture("new.png"));
        // Clicking page 0 opens the viewer with the new picture's url.
        pager.getChildAt(0).findViewById(R.id.rl_view).performClick();
        assertEquals("new.png", shadowOf(app).getNextStartedActivity().getStringExtra("INTENT_BEAN"));
    }

    /**
     * A single picture with the given url; the rest of the bean is left unset.
     */
    static List<CommonPicAndVideoBean> picture(String url) {
        CommonPicAndVideoBean picture = new CommonPicAndVideoBean();
        picture.setImg_url(url);
        return Collections.singletonList(picture);
    }
}
