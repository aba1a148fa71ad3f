/*
 * Drives the subscription detail screen under Robolectric against the test server. Each test opens
 * the detail either from the deal list's banners (a click handed straight to
 * DealFragment.onItemClick) or from an Intent with a type and a stockId. It then waits with
 * idleUntil until the intro's price ends in "IFS/s". From there it checks the texts shown, the
 * dialogs that come up and the server's State. subscribe walks the amount dialog and the delayed
 * password dialog and returns once the password dialog has closed. The result dialog then still
 * has to be fetched with laterDialog.
 */
package com.peldaro.ifensitoken.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.invio.InvioTestBase;
import com.peldaro.ifensitoken.ui.deal.DealFragment;
import com.peldaro.ifensitoken.ui.deal.DealSubscribeDetailActivity;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.invio.InvioDetailActivity;
import com.peldaro.ifensitoken.ui.login.LoginActivity;
import com.peldaro.ifensitoken.ui.my.MyDepositActivity;
import com.peldaro.ifensitoken.ui.widget.PasswordView;
import com.peldaro.ifensitoken.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, jobs 1 and 2: the subscription detail (intro and rights tabs) and subscribing from it. */
public class SubscribeJobsTest extends PurchaseTestBase {

    /** Taps the deal list's banner at this index (seed: 1 is Nova, type 2; 2 is Atlas, type 3) and opens what it asks for. */
    Activity openBanner(ActivityController<MainActivity> main, int index) {
        // Every DealFragment among the main screen's fragments gets the click, so a banner is
        // opened without finding or tapping its view.
        for (android.support.v4.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof DealFragment) ((DealFragment) f).onItemClick(index);
        }
        // startNext comes from the base classes; per the javadoc it launches the activity that the
        // click asked for.
        Activity detail = startNext();
        // tv_price only ends in "IFS/s" once the intro reply has filled it. Until then Subscribe
        // opens no dialog, as amountDialogOpensOnlyWithAPriceAndRefusesEmptyOrZero shows.
        idleUntil("the intro", () -> text(detail, R.id.tv_price).endsWith("IFS/s"));
        return detail;
    }

    Activity openNova() {
        // Banner 1 is Nova, whose stock id is "5" in the tests below.
        return openBanner(startMain(), 1);
    }

    /** Subscribe, the amount, confirm, the password, "pay now": the password dialog closes on the server's reply. */
    static void subscribe(Activity detail, String amount, String password) {
        tap(detail.findViewById(R.id.tv_subscribe));
        // The amount dialog is read at once after the tap. Only the password dialog that follows
        // it needs laterDialog's 400 ms.
        Dialog amountDialog = ShadowDialog.getLatestDialog();
        ((EditText) amountDialog.findViewById(R.id.et_dialog_subscription_amount)).setText(amount);
        amountDialog.findViewById(R.id.tv_right).performClick();
        Dialog pwdDialog = laterDialog();
        PasswordView pwd = pwdDialog.findViewById(R.id.view_pwd);
        // The password field is reached through editText, which takes the first EditText found
        // inside the PasswordView.
        editText(pwd).setText(password);
        pwd.getRightTextView().performClick();
        // The password dialog only closes once the server has answered. Callers then read either a
        // toast, for a refusal, or the result dialog through laterDialog.
        idleUntil("the reply", () -> !pwdDialog.isShowing());
    }

    /**
     * Depth-first search in child order: returns the view itself if it is an EditText, else the
     * first one found among its descendants, else null.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void detailShowsIntroAndRightsTabs() {
        // The right is added before the detail opens, so the rights tab lists it: id "9" for stock
        // "5", with a stock_count of 300 that shows as "300 secs".
        State.Right right = new State.Right();
        right.id = "9";
        right.stock_id = "5";
        right.right_name = "Meet Nova";
        right.stock_count = 300;
        server.state().rights.add(right);
        Activity detail = openNova();
        // Read after opening, so nova.start and nova.introduced are the values the server served.
        // start is formatted as a seconds timestamp.
        State.Stock nova = server.state().stock("5");

        // The collected texts form a list, so each expected string must equal one whole text on
        // screen, not just a part of one.
        List<String> shown = texts(detail.getWindow().getDecorView());
        for (String t : new String[]{"Nova Time", "2.0000 IFS/s", "1000 secs per person", "50000 s", "Star", "Nova",
                DateUtils.secondsTimeToString(String.valueOf(nova.start), "yyyy-MM-dd  HH:mm:ss"), nova.introduced}) {
            assertTrue(t + " in " + shown, shown.contains(t));
        }
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.xrv_intro_list)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_subscribe).getVisibility());

        // The rights tab hides Subscribe; closedOffer…Test checks that on a type 3 offer going
        // back to the intro does not bring it back.
        tap(detail.findViewById(R.id.rl_right));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_subscribe).getVisibility());
        View item = withText(detail.findViewById(R.id.vp_subscribe_detail), "Meet Nova");
        assertTrue(texts(detail.findViewById(R.id.vp_subscribe_detail)).contains("300 secs"));
        while (item.getId() != R.id.ll_item_right) item = (View) item.getParent();
        item.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(InvioDetailActivity.class.getName(), next.getComponent().getClassName());
        // The rights detail gets the right's own id ("9"), not the stock's id ("5").
        assertEquals("9", next.getStringExtra("id"));
        assertEquals("Nova Time", next.getStringExtra("stockName"));
    }

    @Test
    public void closedOfferFromTypeThreeBannerHasNoSubscribeButtonAndNoLimit() {
        // Banner 2 is Atlas, a type 3 offer: no Subscribe button, and the quantity reads
        // "Unlimited quantity" with the limit row hidden.
        Activity detail = openBanner(startMain(), 2);
        assertTrue(shows(detail, "Atlas Time"));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_subscribe).getVisibility());
        assertEquals("Unlimited quantity", text(detail, R.id.unlimited_quantity));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.rl_limited).getVisibility());
        // Back on the intro tab the button stays hidden.
        tap(detail.findViewById(R.id.rl_intro));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_subscribe).getVisibility());
    }

    @Test
    public void subscribePaysAndLeadsToTheSecondOrderList() {
        signIn("8613800000001", "alice123");
        ActivityController<MainActivity> main = startMain();
        Activity detail = openBanner(main, 1);
        // alice is the seeded user u1. Her balance is taken before paying, so the assertion
        // further down can check the exact amount taken.
        State.User alice = server.state().user("u1");
        double before = alice.fancoin;

        tap(detail.findViewById(R.id.tv_subscribe));
        Dialog amountDialog = ShadowDialog.getLatestDialog();
        assertEquals("2.0000 IFS/s", text(amountDialog, R.id.tv_dialog_subscription_price));
        ((EditText) amountDialog.findViewById(R.id.et_dialog_subscription_amount)).setText("10");
        // 10 shares at 2.0000 IFS/s give a total of 20.0000 IFS.
        assertEquals("20.0000 IFS", text(amountDialog, R.id.tv_dialog_subscription_total));
        // The dialog is dismissed so that subscribe opens a fresh one and types the amount again.
        amountDialog.dismiss();

        subscribe(detail, "10", "123456");
        Dialog done = laterDialog();
        assertEquals("Subscription succeeded", text(done, R.id.tv_dialog_deal_result));
        // 10 × 2.0000 = 20 taken from her balance; the delta only absorbs double rounding.
        assertEquals(before - 20, alice.fancoin, 1e-9);
        assertEquals(10, server.state().position(alice, "5", false).holds);
        assertTrue(server.requests().toString().contains("Stock/subscribe"));

        done.findViewById(R.id.btn_dialog_details).performClick();
        // peek leaves the intent queued, so that ordersShown's getNextStartedActivity can still
        // take and check it.
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertEquals(2, next.getIntExtra("INTENT_BEAN", 0));
        // The details button asks for INTENT_BEAN 2, and the main screen's order pager must then
        // stand on item 1 and list the 10 Nova shares.
        List<String> orders = ordersShown(main, detail, 1, "Nova Time");
        assertTrue(orders.toString(), orders.contains("10"));
    }

    @Test
    public void amountDialogOpensOnlyWithAPriceAndRefusesEmptyOrZero() {
        signIn("8613800000001", "alice123");
        Intent intent = new Intent(app, DealSubscribeDetailActivity.class);
        intent.putExtra("type", "2");
        intent.putExtra("stockId", "5");
        Activity detail;
        // The server holds the intro's reply while the user taps Subscribe: no dialog opens (and nothing crashes).
        synchronized (server.state()) {
            detail = startIntent(intent);
            tap(detail.findViewById(R.id.tv_subscribe));
            // Run while the server's State is locked, before the intro reply can arrive.
            assertNull(ShadowDialog.getLatestDialog());
        }

        idleUntil("the intro", () -> text(detail, R.id.tv_price).endsWith("IFS/s"));
        tap(detail.findViewById(R.id.tv_subscribe));
        Dialog amountDialog = ShadowDialog.getLatestDialog();
        EditText amount = amountDialog.findViewById(R.id.et_dialog_subscription_amount);
        // An empty amount, zero and a ten-digit amount each get the same toast, and the dialog
        // stays open.
        for (String refused : new String[]{"", "0", "9999999999"}) {
            amount.setText(refused);
            amountDialog.findViewById(R.id.tv_right).performClick();
            assertEquals("Please enter the amount", ShadowToast.getTextOfLatestToast());
            assertTrue(amountDialog.isShowing());
            // Reset so that the next round's assertion needs a new toast instead of passing on the
            // previous one.
            ShadowToast.reset();
        }
        // None of the refused amounts reached Stock/subscribe.
        assertFalse(server.requests().toString().contains("Stock/subscribe"));
    }

    @Test
    public void signInAndVerifiedIdentityComeFirst() {
        Activity detail = openNova();
        tap(detail.findViewById(R.id.tv_subscribe));
        // Not signed in, Subscribe leads to LoginActivity before any dialog opens.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        signIn("8613800000002", "bob12345");
        tap(detail.findViewById(R.id.tv_subscribe));
        Dialog gate = ShadowDialog.getLatestDialog();
        // bob is signed in but gets the identity gate, so his seeded account is not verified.
        assertEquals("Please verify your identity before trading. Verify now?", text(gate, R.id.tv_content));
    }

    @Test
    public void serverRefusalsReachTheUser() {
        signIn("8613800000001", "alice123");
        Activity detail = openNova();
        State.User alice = server.state().user("u1");

        // 111111 is not alice's trade password (123456 is), and the server's refusal arrives as a
        // toast.
        subscribe(detail, "10", "111111");
        assertEquals("Wrong trade password", ShadowToast.getTextOfLatestToast());
        // 1001 is one above the 1000 per person that the intro shows.
        subscribe(detail, "1001", "123456");
        assertEquals("You can subscribe to at most 1000 shares", ShadowToast.getTextOfLatestToast());

        // 10 IFS is below the 20 that 10 shares cost. The refusal comes as a result dialog whose
        // details button opens MyDepositActivity.
        alice.fancoin = 10;
        subscribe(detail, "10", "123456");
        Dialog shortDialog = laterDialog();
        assertEquals("Insufficient account balance", text(shortDialog, R.id.tv_dialog_deal_result));
        shortDialog.findViewById(R.id.btn_dialog_details).performClick();
        assertEquals(MyDepositActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The refused order creates no position and leaves the balance at 10.
        assertNull(server.state().position(alice, "5", false));
        assertEquals(10, alice.fancoin, 0);
    }

    @Test
    public void loadMoreAfterAFailedRefreshRepeatsNoRight() {
        // Stock "1" has three rights in the seed, and the rights tab is opened straight from an
        // Intent.
        Activity detail = startIntent(new Intent(app, DealSubscribeDetailActivity.class).putExtra("type", "2").putExtra("stockId", "1"));
        tap(detail.findViewById(R.id.rl_right));
        RecyclerView list = detail.findViewById(R.id.xrv_right_list);
        idleUntil("the rights", () -> list.getAdapter().getItemCount() == 3);
        // The drags go to the list's parent layout: top to bottom for the failed refresh, then
        // bottom to top for the load-more. "/Rights/rightList/" is the request named to the
        // helper.
        View layout = (View) list.getParent();
        failRefreshThenLoadMore(() -> InvioTestBase.drag(layout, 20, layout.getHeight() - 20),
                () -> InvioTestBase.drag(layout, layout.getHeight() - 20, 20), "/Rights/rightList/");
        // After the failed refresh and the load-more, the list must still hold exactly the three
        // rights, with none added twice.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** Re-created (a turn, a restored process), the detail loads its intro again and Subscribe reads its price. */
    @Test
    public void recreatedDetailLoadsTheIntroAndSubscribes() {
        signIn("8613800000001", "alice123");
        Intent intent = new Intent(app, DealSubscribeDetailActivity.class).putExtra("type", "2").putExtra("stockId", "5");
        // A controller is built here instead of using startIntent, because recreate needs it.
        ActivityController<DealSubscribeDetailActivity> detail = Robolectric.buildActivity(DealSubscribeDetailActivity.class, intent).setup();
        idleUntil("the intro", () -> text(detail.get(), R.id.tv_price).endsWith("IFS/s"));
        detail.recreate();
        // After recreate the price must be filled again with its exact value, and the Subscribe
        // dialog then takes it from the new activity.
        idleUntil("the intro again", () -> text(detail.get(), R.id.tv_price).equals("2.0000 IFS/s"));
        tap(detail.get().findViewById(R.id.tv_subscribe));
        assertEquals("2.0000 IFS/s", text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_subscription_price));
    }
}
