package com.peldaro.ifensitoken.deal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.ifensitoken.AppTestBase;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.ui.common.WebViewActivity;
import com.peldaro.ifensitoken.ui.deal.DealStockDetailActivity;
import com.peldaro.ifensitoken.ui.deal.DealSubscribeDetailActivity;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.invio.InvioDetailActivity;
import com.peldaro.ifensitoken.ui.invio.InvioStatusActivity;
import com.peldaro.ifensitoken.ui.login.LoginActivity;
import com.peldaro.ifensitoken.ui.widget.convenientbanner.ConvenientBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The deal tab of MainActivity: the list, its sorting and tabs, the banners, the stop dialog. */
@Config(qualifiers = "+h1200dp")
public class DealListJobsTest extends AppTestBase {

    private static final List<String> STOCKS = Arrays.asList("Luna Time", "Orion Time", "Vega Time", "Sirius Time");

    private Activity openDeal() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the deal list", () -> find(main.getWindow().getDecorView(), R.id.star_name, "Luna Time") != null);
        return main;
    }

    /** The first shown view with that id (and text, if given). */
    static View find(View v, int id, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View row(Activity a, String name) {
        View nameView = find(a.getWindow().getDecorView(), R.id.star_name, name);
        return nameView == null ? null : (View) nameView.getParent();
    }

    private static String shown(View row, int id) {
        View v = find(row, id, null);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static List<String> stockOrder(Activity a) {
        List<String> names = new ArrayList<>(texts(a.getWindow().getDecorView()));
        names.retainAll(STOCKS);
        return names;
    }

    private static void tap(Activity a, int id) {
        find(a.getWindow().getDecorView(), id, null).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static int sortIcon(Activity a, int id) {
        return shadowOf(((ImageView) find(a.getWindow().getDecorView(), id, null)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsSubscriptionsAndStocksWithSignAndStatusAndRefreshes() {
        Activity main = openDeal();
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/Stock/index?") && r.endsWith("order=0")));
        View nova = row(main, "Nova Time");
        assertEquals("2.0000" + app.getString(R.string.ifss), shown(nova, R.id.tv_price));
        assertEquals(app.getString(R.string.subscription), shown(nova, R.id.tv_description));
        assertEquals(app.getString(R.string.deal_list_purchase), shown(row(main, "Polaris Time"), R.id.tv_description));

        View luna = row(main, "Luna Time"), orion = row(main, "Orion Time");
        TextView up = (TextView) find(luna, R.id.tv_up_down_rate, null), down = (TextView) find(orion, R.id.tv_up_down_rate, null);
        assertEquals("4.17%", up.getText().toString());
        assertEquals(app.getColor(R.color.green1EBF62), up.getCurrentTextColor());
        assertEquals(R.drawable.item_deal_list_up, shadowOf(find(luna, R.id.iv_up_down, null).getBackground()).getCreatedFromResId());
        assertEquals("-3.33%", down.getText().toString());
        assertEquals(app.getColor(R.color.item_deal_list_price_color_red), down.getCurrentTextColor());
        assertEquals(R.drawable.item_deal_list_down, shadowOf(find(orion, R.id.iv_up_down, null).getBackground()).getCreatedFromResId());
        assertEquals(app.getString(R.string.deal_list_item_delisted), shown(row(main, "Vega Time"), R.id.tv_description));
        assertEquals(app.getString(R.string.deal_list_suspended), shown(row(main, "Sirius Time"), R.id.tv_description));
        assertNull(find(main.getWindow().getDecorView(), R.id.empty, null));

        // A trade moves Orion to its previous close: after a pull the row shows 0.00% in black with no arrow.
        State.Stock orionStock = server.state().stock("2");
        orionStock.price = orionStock.prev_close;
        int before = server.requests().size();
        View refresh = main.findViewById(R.id.refresh_layout);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 300, 900, 0));
        idleUntil("the refreshed row", () -> "0.00%".equals(shown(row(main, "Orion Time"), R.id.tv_up_down_rate)));
        assertTrue(server.requests().subList(before, server.requests().size()).stream().anyMatch(r -> r.startsWith("/Stock/index?")));
        TextView flat = (TextView) find(row(main, "Orion Time"), R.id.tv_up_down_rate, null);
        assertEquals(app.getColor(R.color.black333333), flat.getCurrentTextColor());
        assertEquals(View.INVISIBLE, row(main, "Orion Time").findViewById(R.id.iv_up_down).getVisibility());
    }

    @Test
    public void code507ShowsTheStopDialogThatOnlyClosesTheApp() {
        server.state().settings.trading_stopped = true;
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil("the stop dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.the_trading_has_been_stopped)));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.tv_single_text).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void sortByPriceAndChangeAndSwitchAllAndWatchlist() {
        Activity main = openDeal();
        assertEquals(STOCKS, stockOrder(main));
        tap(main, R.id.ll_shares_price);
        assertEquals(Arrays.asList("Sirius Time", "Orion Time", "Luna Time", "Vega Time"), stockOrder(main));
        assertEquals(R.drawable.ic_shares_sort_down, sortIcon(main, R.id.iv_sort_price));
        tap(main, R.id.ll_shares_price);
        assertEquals(Arrays.asList("Vega Time", "Luna Time", "Orion Time", "Sirius Time"), stockOrder(main));
        assertEquals(R.drawable.ic_shares_sort_up, sortIcon(main, R.id.iv_sort_price));
        tap(main, R.id.ll_shares_price);
        assertEquals(Arrays.asList("Sirius Time", "Orion Time", "Luna Time", "Vega Time"), stockOrder(main));

        // Choosing the change column resets price: its first tap sorts by change, highest first.
        tap(main, R.id.ll_shares_chg);
        assertEquals(Arrays.asList("Luna Time", "Vega Time", "Orion Time", "Sirius Time"), stockOrder(main));
        assertEquals(R.drawable.ic_shares_sort_grey, sortIcon(main, R.id.iv_sort_price));
        assertEquals(R.drawable.ic_shares_sort_down, sortIcon(main, R.id.iv_sort_chg));
        tap(main, R.id.ll_shares_chg);
        assertEquals(Arrays.asList("Sirius Time", "Orion Time", "Vega Time", "Luna Time"), stockOrder(main));

        // Logged out, the watchlist asks for login and the list stays.
        tap(main, R.id.rl_watchlist);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, stockOrder(main).size());
    }

    @Test
    public void watchlistShowsTheFollowedStocksOrThePlaceholder() {
        signIn("8613800000001", "alice123");
        Activity main = openDeal();
        tap(main, R.id.rl_watchlist);
        assertEquals(Arrays.asList("Luna Time"), stockOrder(main));
        assertTrue(texts(main.getWindow().getDecorView()).contains("Nova Time"));
        assertNull(find(main.getWindow().getDecorView(), R.id.ll_shares_sort, null));
        tap(main, R.id.rl_all);
        assertEquals(STOCKS, stockOrder(main));

        server.state().user("u1").watch.clear();
        Activity again = openDeal();
        tap(again, R.id.rl_watchlist);
        assertEquals(0, stockOrder(again).size());
        assertTrue(find(again.getWindow().getDecorView(), R.id.empty, null) != null);
    }

    @Test
    public void eachBannerOpensItsScreen() {
        Activity main = openDeal();
        ConvenientBanner banner = (ConvenientBanner) main.findViewById(R.id.convenient_banner);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_banner).getVisibility());
        Object[][] expected = {
                {DealStockDetailActivity.class, "stockId", "1"},
                {DealSubscribeDetailActivity.class, "type", "2", "stockId", "5"},
                {DealSubscribeDetailActivity.class, "type", "3", "stockId", "7"},
                {InvioDetailActivity.class, "stockName", "Luna Time", "id", "2"},
                {InvioStatusActivity.class, "INTENT_BEAN", "q2"},
                {WebViewActivity.class, "WEB_URL", "http://127.0.0.1:" + server.port() + "/H5_page/trading_rules"},
                {null}};
        for (int i = 0; i < expected.length; i++) {
            Intent intent = clickBanner(banner, i);
            if (expected[i][0] == null) {
                assertNull(intent);
                continue;
            }
            assertEquals(((Class<?>) expected[i][0]).getName(), intent.getComponent().getClassName());
            for (int k = 1; k < expected[i].length; k += 2) {
                assertEquals(expected[i][k + 1], intent.getStringExtra((String) expected[i][k]));
            }
        }
    }

    /** Turns the banner to page i and taps the page shown. */
    private Intent clickBanner(ConvenientBanner banner, int i) {
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        int count = 7;
        pager.setCurrentItem(pager.getCurrentItem() - pager.getCurrentItem() % count + i, false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int c = 0; c < pager.getChildCount(); c++) {
            View page = pager.getChildAt(c);
            if (page.getLeft() == pager.getScrollX()) page.performClick();
        }
        return shadowOf(app).getNextStartedActivity();
    }
}
