/*
 * Robolectric tests of MainActivity's orders tab, which holds three order lists in a ViewPager:
 * current (0), traded (1) and history (2). These are requested from /Order/list as type 1, 2 and
 * 3. openOrders keeps the activity's controller in main, which page, list and row read, and
 * closeMain tears it down after each test. Tests seed or change server.state(), drive the lists
 * with taps and drags on the refresh layout (the list's parent), and wait with idleUntil. They
 * then check the drawn rows, dialogs and toasts, the server's balances, and request counts taken
 * by listRequests from the request log. Further tests cover cancelling, the reload view after a
 * failed request, and a new intent that selects a list.
 */
package com.peldaro.ifensitoken.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.peldaro.ifensitoken.AppTestBase;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The orders tab: the three lists, refresh and load more, cancel, reload, and the deep link from results. */
public class OrderJobsTest extends AppTestBase {

    /**
     * Null until openOrders runs, so closeMain does nothing for a test that never opens the tab.
     */
    private ActivityController<MainActivity> main;

    /** Destroyed after each test, so that its fragments leave the shared EventBus. */
    @After
    public void closeMain() {
        // Takes the activity through pause, stop and destroy in lifecycle order.
        if (main != null) main.pause().stop().destroy();
    }

    /** MainActivity (no newer release, so no update offered), signed in as the phone when given, on the orders tab. */
    private MainActivity openOrders(String phone, String password) {
        // Signs in before the activity is built, so its first list request carries the session.
        if (phone != null) signIn(phone, password);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_order).performClick();
        idleUntil("the orders tab", () -> main.get().findViewById(R.id.nvp_order_home) != null);
        // A signed-in user ends with either list 0 showing rows or the empty view showing; both
        // count as loaded.
        if (phone != null) idleUntil("the current list", () -> list(0).getVisibility() == View.VISIBLE && list(0).getAdapter().getItemCount() > 0
                || main.get().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // A list may be asked for twice as its page comes up: the later answer is awaited too.
        idleUntilAnswered();
        return main.get();
    }

    /**
     * The view of the fragment that the pager's adapter returns for position i.
     */
    private View page(int i) {
        return ((FragmentStatePagerAdapter) ((android.support.v4.view.ViewPager) main.get().findViewById(R.id.nvp_order_home))
                .getAdapter()).getItem(i).getView();
    }

    /**
     * The list is the RecyclerView xrv_order_home_inner. Its parent is what the drags below are
     * dispatched to.
     */
    private RecyclerView list(int i) {
        return page(i).findViewById(R.id.xrv_order_home_inner);
    }

    /**
     * The position must already be laid out, because findViewHolderForAdapterPosition returns null
     * for rows that are not.
     */
    private View row(int tab, int position) {
        return list(tab).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the view, after the 200 ms that the screens' fast-click guard drops. */
    private static void tap(View v) {
        waitBeforeTap();
        v.performClick();
    }

    /**
     * Taps a tab, waits until list i has exactly the given number of rows, and then waits for any
     * answer still pending.
     */
    private void tab(int id, int i, int rows) {
        tap(main.get().findViewById(id));
        idleUntil("list " + i, () -> list(i).getAdapter().getItemCount() == rows);
        idleUntilAnswered();
    }

    /**
     * Counts /Order/list requests containing the query. An empty query counts every list request.
     */
    private int listRequests(String query) {
        int n = 0;
        for (String r : server.requests()) if (r.startsWith("/Order/list") && r.contains(query)) n++;
        return n;
    }

    /** A drag on the refresh layout: down (dy > 0) from its top refreshes, up from its bottom loads more. */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, x, y + dy * Math.min(i, 2) / 2, 0);
            v.dispatchTouchEvent(e);
            // Returns the event to MotionEvent's pool once it has been dispatched.
            e.recycle();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Resolves a colour resource to the ARGB value that getCurrentTextColor returns.
     */
    private int res(int color) {
        return app.getResources().getColor(color);
    }

    @Test
    public void threeListsDrawTheirRowsAndRefresh() {
        openOrders("8613800000001", "alice123");
        View current = row(0, 0);
        // A current buy's title reads name, "yyyy.MM.dd HH:mm" and then "Ordered", and it is drawn
        // green.
        assertTrue(text(current, R.id.tv_item_order_title).matches("Buy Luna Time \\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d Ordered"));
        assertEquals(res(R.color.green30A431), color(current, R.id.tv_item_order_title));
        // The order is untraded, so its turnover is 0.
        assertEquals("1.1500 100 0", text(current, R.id.tv_item_order_price) + " " + text(current, R.id.tv_item_order_volume)
                + " " + text(current, R.id.tv_item_order_turn));

        tab(R.id.rl_order_history_deal, 1, 2);
        View traded = row(1, 0);
        assertEquals("Buy Orion Time", text(traded, R.id.tv_item_order_name));
        // Turnover is price times volume: 3.2 × 50 = 160.
        assertEquals("3.2000 50 160.0000", text(traded, R.id.tv_item_order_price) + " " + text(traded, R.id.tv_item_order_volume)
                + " " + text(traded, R.id.tv_item_order_turn));

        tab(R.id.rl_order_history, 2, 3);
        View revoked = row(2, 0);
        assertEquals("Sell Orion Time", text(revoked, R.id.tv_item_order_name));
        assertTrue(text(revoked, R.id.tv_item_order_time).endsWith(" Withdrawn"));
        // A withdrawn order's time ends in " Withdrawn" and its name is grey.
        assertEquals(res(R.color.grey666666), color(revoked, R.id.tv_item_order_name));

        // A drag down on the history list must send exactly one more first-page history request.
        int before = listRequests("page=0&type=3");
        drag((View) list(2).getParent(), 400);
        idleUntil("the refresh", () -> listRequests("page=0&type=3") == before + 1);
    }

    @Test
    public void aLongTurnoverIsDrawnSmallerUntilTheRowShowsAShortOne() {
        State st = server.state();
        // One billion filled at 10 gives a turnover of 1e10, drawn as "10000000000.0000" (16
        // characters).
        State.Order big = st.newOrder(st.user("u1"), st.stock("2"), "1", 1, 10, 1000000000);
        big.traded = 1000000000;
        big.traded_amount = 1e10;
        big.status = "done";
        openOrders("8613800000001", "alice123");
        // The traded list gains this order as its first row, for three rows.
        tab(R.id.rl_order_history_deal, 1, 3);
        TextView turn = row(1, 0).findViewById(R.id.tv_item_order_turn);
        assertEquals("10000000000.0000", turn.getText().toString());
        // The long figure is drawn at 20 px, against 28 px for an ordinary row below it.
        assertEquals(20f, turn.getTextSize(), 0.5f);          // 10sp at xhdpi
        assertEquals(28f, ((TextView) row(1, 1).findViewById(R.id.tv_item_order_turn)).getTextSize(), 0.5f);

        // With 1e9 the text is "1000000000.0000" (15 characters). After the refresh, the same row
        // returns to 28 px.
        big.traded_amount = 1e9;
        drag((View) list(1).getParent(), 400);
        idleUntil("the refresh", () -> text(row(1, 0), R.id.tv_item_order_turn).equals("1000000000.0000"));
        assertEquals(28f, ((TextView) row(1, 0).findViewById(R.id.tv_item_order_turn)).getTextSize(), 0.5f);
    }

    @Test
    public void loadMoreStopsAtAnEmptyPage() {
        State st = server.state();
        // Eleven sell orders plus Alice's current order make 12: a full page of 10, then 2.
        for (int i = 0; i < 11; i++) st.newOrder(st.user("u1"), st.stock("1"), "2", 1, 1.5, 1);
        openOrders("8613800000001", "alice123");
        RecyclerView list = list(0);
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(text(row(0, 0), R.id.tv_item_order_title).startsWith("Sell Luna Time "));
        // A sell title is drawn yellow, where a buy is green.
        assertEquals(res(R.color.yellowFFC946), color(row(0, 0), R.id.tv_item_order_title));
        // The list is scrolled to its last row before the upward drag.
        list.scrollToPosition(9);
        idleUntil("scrolled", () -> true);
        drag((View) list.getParent(), -400);
        idleUntil("page 1", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        idleUntil("scrolled", () -> true);
        drag((View) list.getParent(), -400);
        // Page 2 comes back empty, and the footer then reads "No more data".
        idleUntil("page 2", () -> listRequests("page=2&type=1") == 1);
        idleUntil("no more", () -> texts(page(0)).contains("No more data"));
        // Once no more data has been reported, a further drag must not ask for page 3 or change
        // the 12 rows.
        drag((View) list.getParent(), -400);
        idleUntil("settled", () -> true);
        assertEquals(0, listRequests("page=3"));
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        // Bob has no orders, so the empty view shows.
        openOrders("8613800000002", "bob12345");
        assertEquals(View.VISIBLE, page(0).findViewById(R.id.ll_empty).getVisibility());
        assertTrue(texts(page(0)).contains("No orders yet"));
    }

    @Test
    public void signedOutOpensLogin() {
        // Signed out, the tab opens LoginActivity, and a refresh drag opens it again. No list
        // request is sent at all.
        openOrders(null, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        drag((View) list(0).getParent(), 400);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, listRequests(""));
    }

    @Test
    public void cancelMovesTheOrderToHistoryAsRevoked() {
        openOrders("8613800000001", "alice123");
        // The frozen 115 is the current order's 100 at 1.15.
        assertEquals(115.0, server.state().user("u1").freeze, 0.0001);
        row(0, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Cancel this order?"));
        dialog.findViewById(R.id.tv_right_text).performClick();
        // The cancel reloads the current list, which is then empty.
        idleUntil("the reload", () -> page(0).findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals("Order cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(0).getAdapter().getItemCount());
        // No row views remain in the RecyclerView after the reload.
        assertEquals(0, list(0).getChildCount());
        assertEquals("revoked", order("O903").status);
        assertEquals(0.0, server.state().user("u1").freeze, 0.0001);
        // The 115 has been released: nothing is frozen and the balance is 10000.
        assertEquals(10000.0, server.state().user("u1").fancoin, 0.0001);
        // History gains the cancelled buy as its newest row, for four rows.
        tab(R.id.rl_order_history, 2, 4);
        assertEquals("Buy Luna Time", text(row(2, 0), R.id.tv_item_order_name));
        assertTrue(text(row(2, 0), R.id.tv_item_order_time).endsWith(" Withdrawn"));
    }

    /**
     * Finds a stub-server order by number, or returns null.
     */
    private State.Order order(String no) {
        for (State.Order o : server.state().orders) if (o.order_no.equals(no)) return o;
        return null;
    }

    /** Row text per order type, and the cancel rule: purchases and subscriptions get the notice, finished entrusts nothing. */
    @Test
    public void onlyRestingEntrustsOfferCancel() {
        State st = server.state();
        // A purchase order that stays open; it must still be open at the end of the test.
        State.Order purchase = st.newOrder(st.user("u1"), st.stock("1"), "5", 2, 1.0, 5);
        State.Order subscription = st.newOrder(st.user("u1"), st.stock("2"), "3", 2, 2.5, 4);
        subscription.traded = 4;
        subscription.traded_amount = 10;
        subscription.status = "done";
        st.stock("1").name = "A very long star name";
        openOrders("8613800000001", "alice123");
        View row = row(0, 0);
        // The name is cut to 9 characters plus "...": "Purchase " is 9, "A very lo" is 9, then
        // "... " brings it to 22.
        assertEquals("Purchase A very lo... ", text(row, R.id.tv_item_order_title).substring(0, 22));
        assertEquals(res(R.color.green30A431), color(row, R.id.tv_item_order_title));
        row.performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        // A purchase row gets a single-button notice in place of the cancel question.
        assertTrue(texts(notice.getWindow().getDecorView()).containsAll(List.of("This order can no longer be cancelled", "OK")));
        notice.findViewById(R.id.tv_single_text).performClick();
        assertFalse(notice.isShowing());

        tab(R.id.rl_order_history_deal, 1, 3);
        row = row(1, 0);
        assertEquals("Subscribe Orion Time", text(row, R.id.tv_item_order_name));
        // 2.5 × 4 = 10 for the filled subscription.
        assertEquals("2.5000 4 10.0000", text(row, R.id.tv_item_order_price) + " " + text(row, R.id.tv_item_order_volume)
                + " " + text(row, R.id.tv_item_order_turn));
        row.performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        // Each tap builds a new notice dialog.
        assertNotSame(notice, second);
        assertTrue(texts(second.getWindow().getDecorView()).contains("This order can no longer be cancelled"));
        second.dismiss();
        // A filled buy: nothing at all.
        tab(R.id.rl_order_history, 2, 4);
        // Row 2 of the history list is a filled buy.
        assertTrue(text(row(2, 2), R.id.tv_item_order_title).startsWith("Buy Orion Time "));
        row(2, 2).performClick();
        // Tapping the filled buy shows no dialog, so the latest one is still the subscription's
        // notice.
        assertSame(second, ShadowDialog.getLatestDialog());
        // Neither notice sends a cancel request.
        for (String r : server.requests()) assertFalse(r, r.startsWith("/Order/cancel_order"));
        assertEquals("open", purchase.status);
    }

    @Test
    public void reloadAfterAFailedRequestLoadsTheCurrentList() {
        openOrders("8613800000001", "alice123");
        // The host property points at port 1 on loopback, so switching to history fails and the
        // reload view appears.
        System.setProperty("ifensitoken.host", "127.0.0.1:1");
        tap(main.get().findViewById(R.id.rl_order_history));
        TextView reload = ((View) main.get().findViewById(R.id.nvp_order_home).getParent()).findViewById(R.id.tv_reload);
        idleUntil("the reload view", () -> reload.getVisibility() == View.VISIBLE);
        // The host is restored before the tap, so the reload reaches the stub server.
        System.setProperty("ifensitoken.host", "127.0.0.1:" + server.port());
        tap(reload);
        // Two history requests have been made: the failed one and the reload.
        idleUntil("the history list", () -> listRequests("type=3") == 2 && reload.getVisibility() != View.VISIBLE);
        assertEquals(3, list(2).getAdapter().getItemCount());
    }

    @Test
    public void resultDeepLinkOpensTheGivenList() {
        openOrders("8613800000001", "alice123");
        // Leaves the orders tab, so that the new intent has to bring it back.
        tap(main.get().findViewById(R.id.tv_deal));
        Intent intent = new Intent(app, MainActivity.class).putExtra("INTENT_BEAN", 2).putExtra("INTENT_BEAN_TAB_APPOINT", 1)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int before = listRequests("page=0&type=2");
        // The intent is delivered to the running activity through newIntent. INTENT_BEAN 2 selects
        // the orders tab and INTENT_BEAN_TAB_APPOINT 1 selects the traded list.
        main.pause().stop().newIntent(intent).restart().resume();
        idleUntil("the traded list", () -> listRequests("page=0&type=2") == before + 1);
        assertTrue(main.get().findViewById(R.id.tv_order).isSelected());
        assertTrue(main.get().findViewById(R.id.tv_order_history_deal).isSelected());
        assertEquals(1, ((android.support.v4.view.ViewPager) main.get().findViewById(R.id.nvp_order_home)).getCurrentItem());
    }
}
