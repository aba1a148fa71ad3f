/*
 * Exercises the deal list in MainActivity against the local server by walking the view tree that
 * is on screen, not the adapter's data. find is a depth-first search that skips any view not
 * VISIBLE, and row, look, stockOrder, tap and sortIcon all build on it, so the checks see only
 * shown views. Tests change the server's state (prices, settings, watchlists) before opening the
 * screen or between openings, then wait with idleUntil until the expected rows appear. The
 * tall-screen qualifier on the class gives the list more room to lay out its rows.
 */
package com.peldaro.ifensitoken.deal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.ifensitoken.AppTestBase;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.deal.DealBannerBean;
import com.peldaro.ifensitoken.bean.deal.DealBean;
import com.peldaro.ifensitoken.bean.deal.DealListBean;
import com.peldaro.ifensitoken.ui.deal.DealFragmentListAdapter;
import com.peldaro.ifensitoken.ui.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The deal tab of MainActivity: the list, its sorting and tabs, the banners, the stop dialog. */
@Config(qualifiers = "+h1200dp")
public class DealListJobsTest extends AppTestBase {

    /**
     * The four sortable stocks in the order the list first shows them; subscription rows such as
     * Nova Time and Polaris Time are left out, so stockOrder ignores them.
     */
    private static final List<String> STOCKS = Arrays.asList("Luna Time", "Orion Time", "Vega Time", "Sirius Time");

    static Activity openDeal() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Luna Time row appearing shows that the first list answer has been drawn.
        idleUntil("the deal list", () -> row(main, "Luna Time") != null);
        return main;
    }

    /** The first shown view with that id (and text, if given). */
    static View find(View v, int id, String text) {
        // A view that is GONE or INVISIBLE hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) return null;
        // With a text given, a view with the id must be a TextView or the cast throws; with null
        // text the first match by id wins, in depth-first order.
        if (v.getId() == id && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null) return found;
        }
        return null;
    }

    static View row(Activity a, String name) {
        View nameView = find(a.getWindow().getDecorView(), R.id.star_name, name);
        // The row is taken as the name view's direct parent, so the name has to sit straight under
        // the row's root.
        return nameView == null ? null : (View) nameView.getParent();
    }

    /** A row's status: its change, colour and arrow, or its label. */
    private String look(Activity a, String name) {
        // findViewById does not skip hidden views, so the arrow is found even when hidden and its
        // visibility is tested below.
        View row = row(a, name), arrow = row.findViewById(R.id.iv_up_down);
        TextView rate = (TextView) find(row, R.id.tv_up_down_rate, null);
        // Without a visible change field the row shows a label instead, such as the delisted or
        // suspended text.
        if (rate == null) return ((TextView) row.findViewById(R.id.tv_description)).getText().toString();
        // The colour is the ARGB value in hex, and the arrow is named by the drawable resource it
        // was made from, or "-" when hidden, e.g. "4.17% ff1ebf62 item_deal_list_up".
        return rate.getText() + " " + Integer.toHexString(rate.getCurrentTextColor()) + " " + (arrow.getVisibility() != View.VISIBLE ? "-"
                : app.getResources().getResourceEntryName(shadowOf(arrow.getBackground()).getCreatedFromResId()));
    }

    private static List<String> stockOrder(Activity a) {
        // retainAll keeps the list's own order, so the result is the stock names in the order
        // texts returns them, without any that are hidden or absent.
        List<String> names = new ArrayList<>(texts(a.getWindow().getDecorView()));
        names.retainAll(STOCKS);
        return names;
    }

    private static void tap(Activity a, int id) {
        waitBeforeTap();
        find(a.getWindow().getDecorView(), id, null).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String sortIcon(Activity a, int id) {
        ImageView icon = (ImageView) find(a.getWindow().getDecorView(), id, null);
        // Gives the resource name the icon's drawable was made from, such as ic_shares_sort_down.
        return a.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    static void drag(View v, int fromY, int toY) {
        // A down, two moves through the midpoint and an up, 50 ms apart at x 300; from 100 to 900
        // this pulls 800 px downward.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, (fromY + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 300, toY, 0));
    }

    @Test
    public void listShowsSubscriptionsAndStocksBySignAndStatusAndRefreshes() {
        Activity main = openDeal();
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/Stock/index?") && r.endsWith("order=0")));
        assertEquals("2.0000" + app.getString(R.string.ifss), ((TextView) row(main, "Nova Time").findViewById(R.id.tv_price)).getText().toString());
        assertEquals(Arrays.asList(app.getString(R.string.subscription), app.getString(R.string.deal_list_purchase),
                "4.17% ff1ebf62 item_deal_list_up", "-3.33% ffff2d41 item_deal_list_down",
                app.getString(R.string.deal_list_item_delisted), app.getString(R.string.deal_list_suspended)),
                Arrays.asList(look(main, "Nova Time"), look(main, "Polaris Time"), look(main, "Luna Time"), look(main, "Orion Time"),
                        look(main, "Vega Time"), look(main, "Sirius Time")));
        assertNull(find(main.getWindow().getDecorView(), R.id.empty, null));

        // Orion trades back to its previous close: after a pull it shows 0.00% in black with no arrow.
        server.state().stock("2").price = server.state().stock("2").prev_close;
        drag(main.findViewById(R.id.refresh_layout), 100, 900);
        idleUntil("the refreshed row", () -> look(main, "Orion Time").equals("0.00% ff333333 -"));
        // Two index requests: the one made on opening and the one the pull sent.
        assertEquals(2, server.requests().stream().filter(r -> r.startsWith("/Stock/index?")).count());
    }

    @Test
    public void code507ShowsTheStopDialogThatOnlyClosesTheApp() {
        server.state().settings.trading_stopped = true;
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the stop dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.the_trading_has_been_stopped)));
        // Not cancelable, so the back key cannot dismiss it; its single button is the way out, and
        // it finishes MainActivity.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.tv_single_text).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void sortByPriceAndChangeAndTheWatchlistAsksForLogin() {
        Activity main = openDeal();
        assertEquals(STOCKS, stockOrder(main));
        assertEquals("ic_shares_sort_grey", sortIcon(main, R.id.iv_sort_chg));
        List<String> byPriceDown = Arrays.asList("Sirius Time", "Orion Time", "Luna Time", "Vega Time");
        // Each tap on the price header flips the direction: down, then up, then down again.
        tap(main, R.id.ll_shares_price);
        assertEquals(byPriceDown, stockOrder(main));
        assertEquals("ic_shares_sort_down", sortIcon(main, R.id.iv_sort_price));
        tap(main, R.id.ll_shares_price);
        assertEquals(Arrays.asList("Vega Time", "Luna Time", "Orion Time", "Sirius Time"), stockOrder(main));
        assertEquals("ic_shares_sort_up", sortIcon(main, R.id.iv_sort_price));
        tap(main, R.id.ll_shares_price);
        assertEquals(byPriceDown, stockOrder(main));

        // The change column resets price; its first tap puts the highest change first.
        tap(main, R.id.ll_shares_chg);
        assertEquals(Arrays.asList("Luna Time", "Vega Time", "Orion Time", "Sirius Time"), stockOrder(main));
        // Choosing the change column turns the price icon back to grey, so only one column shows a
        // sort at a time.
        assertEquals("ic_shares_sort_grey", sortIcon(main, R.id.iv_sort_price));
        assertEquals("ic_shares_sort_down", sortIcon(main, R.id.iv_sort_chg));
        tap(main, R.id.ll_shares_chg);
        assertEquals(Arrays.asList("Sirius Time", "Orion Time", "Vega Time", "Luna Time"), stockOrder(main));

        tap(main, R.id.rl_watchlist);
        assertEquals("com.peldaro.ifensitoken.ui.login.LoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Still four stocks: without a signed-in user the watchlist tab opens the login screen
        // instead of filtering.
        assertEquals(4, stockOrder(main).size());
    }

    @Test
    public void watchlistShowsTheFollowedStocksOrThePlaceholder() {
        signIn("8613800000001", "alice123");
        Activity main = openDeal();
        tap(main, R.id.rl_watchlist);
        assertEquals(Arrays.asList("Luna Time"), stockOrder(main));
        // Nova Time is still on screen in the watchlist view, though it is not in STOCKS, and the
        // sort header is hidden there.
        assertTrue(texts(main.getWindow().getDecorView()).contains("Nova Time"));
        assertNull(find(main.getWindow().getDecorView(), R.id.ll_shares_sort, null));
        tap(main, R.id.rl_all);
        assertEquals(STOCKS, stockOrder(main));

        // The watchlist is emptied on the server and a new MainActivity opened, so the tab loads
        // afresh and must show the empty placeholder.
        server.state().user("u1").watch.clear();
        Activity again = openDeal();
        tap(again, R.id.rl_watchlist);
        assertEquals(0, stockOrder(again).size());
        assertTrue(find(again.getWindow().getDecorView(), R.id.empty, null) != null);
    }

    @Test
    public void eachBannerOpensItsScreen() {
        Activity main = openDeal();
        // The banner's pager is the first child of the banner view.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenient_banner)).getChildAt(0);
        String[][] expected = {
                {"deal.DealStockDetailActivity", "stockId", "1"},
                {"deal.DealSubscribeDetailActivity", "type", "2", "stockId", "5"},
                {"deal.DealSubscribeDetailActivity", "type", "3", "stockId", "7"},
                {"invio.InvioDetailActivity", "stockName", "Luna Time", "id", "2"},
                {"invio.InvioStatusActivity", "INTENT_BEAN", "q2"},
                {"common.WebViewActivity", "WEB_URL", "http://127.0.0.1:" + server.port() + "/H5_page/trading_rules"},
                {null}};
        for (int i = 0; i < expected.length; i++) {
            // Turn to banner i and tap the page shown.
            pager.setCurrentItem(pager.getCurrentItem() - pager.getCurrentItem() % expected.length + i, false);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int c = 0; c < pager.getChildCount(); c++) {
                // The page in view is the child whose left edge equals the pager's scroll
                // position.
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) pager.getChildAt(c).performClick();
            }
            Intent intent = shadowOf(app).getNextStartedActivity();
            // The seventh banner must start no screen.
            if (expected[i][0] == null) {
                assertNull(intent);
                continue;
            }
            assertEquals("com.peldaro.ifensitoken.ui." + expected[i][0], intent.getComponent().getClassName());
            // After the class name, the expected entries come as pairs of extra key and value.
            for (int k = 1; k < expected[i].length; k += 2) assertEquals(expected[i][k + 1], intent.getStringExtra(expected[i][k]));
        }
    }

    /** The deal data with its banners can be written out whole, as an Intent or saved state does. */
    @Test
    public void dealDataWithBannersSerializes() throws Exception {
        DealBean deal = new DealBean();
        deal.setBanner(Arrays.asList(new DealBannerBean()));
        // Passes only if writing the bean and its banner list throws no NotSerializableException.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(deal);
    }

    /** A row view that last showed the empty placeholder shows the subscription row it is reused for. */
    @Test
    public void aReusedPlaceholderRowShowsTheSubscription() {
        Activity main = openDeal();
        DealListBean empty = new DealListBean(), nova = new DealListBean();
        empty.setShow_type(2);
        empty.setEmpty(true);
        nova.setShow_type(1);
        nova.setStock_type(1);
        nova.setName("Nova Time");
        // Built by hand from a placeholder row followed by a subscription row, apart from the list
        // on screen.
        DealFragmentListAdapter adapter = new DealFragmentListAdapter(main, Arrays.asList(empty, nova), null);
        // Row 0's view is passed back as convertView for row 1, as a ListView does when it
        // recycles a row.
        View row = adapter.getView(0, null, new FrameLayout(main));
        assertEquals(View.VISIBLE, adapter.getView(1, row, new FrameLayout(main)).findViewById(R.id.ll_root).getVisibility());
    }
}
