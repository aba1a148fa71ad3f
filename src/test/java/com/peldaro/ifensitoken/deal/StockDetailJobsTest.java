/*
 * Robolectric tests that drive the stock detail screen against the stub server held in `server`.
 * Each test opens the detail with an intent carrying a status and a stock id, then waits until the
 * price header has left its "--" placeholder. It then checks view texts, colours and visibility,
 * the request paths the server logged, and the server's own state. The poller singleton is stopped
 * before every test. The static helpers `detailIntent`, `open` and `text` are also imported by
 * TradeJobsTest.
 */
package com.peldaro.ifensitoken.deal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.ifensitoken.AppTestBase;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.request.deal.StockEngineRequest;
import com.peldaro.ifensitoken.ui.deal.DealStockDetailActivity;
import com.peldaro.ifensitoken.ui.deal.DealStockFiveFragment;
import com.peldaro.ifensitoken.ui.invio.InvioDetailActivity;
import com.peldaro.ifensitoken.ui.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.peldaro.ifensitoken.deal.DealListJobsTest.drag;
import static com.peldaro.ifensitoken.deal.DealListJobsTest.find;
import static com.peldaro.ifensitoken.deal.DealListJobsTest.openDeal;
import static com.peldaro.ifensitoken.deal.DealListJobsTest.row;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stock detail: header, five-gear book, intro and rights tabs, follow, the delisted and second-detail gaps. */
@Config(qualifiers = "+h1200dp")
public class StockDetailJobsTest extends AppTestBase {

    /** As in a fresh process, the detail poller (a singleton) starts stopped, whatever an earlier test left open. */
    @Before
    public void stopPoller() {
        // StockEngineRequest is a singleton, so its timer outlives activities. If it were left
        // running, polls from an earlier test could add requests to `server.requests()` or update
        // views during this one.
        StockEngineRequest.getInstance().shutDownTimerRunnable();
    }

    /** The detail as a stock row of the deal list opens it. */
    static Intent detailIntent(int status, String stockId) {
        // The component is named by string in the app's package. Tests keep "type" at 1 and vary
        // only "stockId": "1" is Luna Time and "2" is Orion Time in the server state.
        return new Intent().setClassName("com.peldaro.ifensitoken", DealStockDetailActivity.class.getName())
                .putExtra("type", status).putExtra("stockId", stockId);
    }

    /**
     * The cast holds only for intents built by detailIntent. Because the method returns only after
     * the header has a price, callers can assert header texts at once.
     */
    static DealStockDetailActivity open(Intent intent) {
        DealStockDetailActivity detail = (DealStockDetailActivity) startIntent(intent);
        waitForHeader(detail);
        return detail;
    }

    static void waitForHeader(Activity detail) {
        // The wait ends on any text other than "--", not on a particular price. Header values must
        // therefore all come from the same answer for the later assertions to hold.
        idleUntil("the stock header", () -> !"--".equals(text(detail, R.id.tv_stock_cprice)));
    }

    /**
     * This throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The result keeps the order of `ids`, so one assertEquals against a list checks each field in
     * place.
     */
    private static List<String> texts(Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.add(text(a, id));
        return out;
    }

    @Test
    public void detailShowsHeaderFiveGearBookIntroAndRights() {
        // Status 1 and stock "1", which the server state names "Luna Time".
        Activity detail = open(detailIntent(1, "1"));
        // The fields are title, current price, change with percent, handover rate, y final and
        // volume. The change is consistent with a previous price of 1.2000: 0.05 / 1.20 = 4.1667
        // %, shown as 4.17 %.
        assertEquals(Arrays.asList("Luna Time", "1.2500", "+0.0500(4.17%)", "15.23%", "18630.5000", "312s"), texts(detail, R.id.tv_title,
                R.id.tv_stock_cprice, R.id.tv_stock_increase_price, R.id.tv_stock_handover_rate_sum, R.id.tv_stock_y_final, R.id.tv_stock_vol));
        // A positive change is drawn in green and shows the up arrow, so the down arrow should not
        // be the visible one.
        assertEquals(app.getColor(R.color.green30A431), ((TextView) detail.findViewById(R.id.tv_stock_increase_price)).getCurrentTextColor());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_up).getVisibility());
        // The header is fetched from /StockTime/info with stock_id=1 as the last query parameter.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/StockTime/info?") && r.endsWith("stock_id=1")));

        // Nine strings are three ask rows of rank, price and amount. The buy side then has four
        // rows, or twelve strings. Bids fall from 1.24 and asks rise from 1.26, so the book does
        // not cross.
        idleUntil("the five-gear book", () -> texts(detail.findViewById(R.id.lv_sell)).size() == 9);
        assertEquals(Arrays.asList("1", "1.2400", "300", "2", "1.2200", "500", "3", "1.2000", "800", "4", "1.1500", "100"),
                texts(detail.findViewById(R.id.lv_buy)));
        assertEquals(Arrays.asList("1", "1.2600", "300", "2", "1.2800", "600", "3", "1.3000", "1000"),
                texts(detail.findViewById(R.id.lv_sell)));

        // The wait compares against the intro text stored for stock "1" in the server state, not
        // against a literal.
        detail.findViewById(R.id.ll_tab_intro).performClick();
        idleUntil("the intro", () -> texts(detail.getWindow().getDecorView()).contains(server.state().stock("1").introduced));
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("Star", "Luna", "Website", "luna.example")));

        // The rights tab asks for page=0 first; the three rights named next are what that page
        // holds.
        detail.findViewById(R.id.ll_tab_right).performClick();
        idleUntil("the rights", () -> texts(detail.getWindow().getDecorView()).contains("Backstage pass"));
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("Signed photo", "100 secs", "Ask Luna a question")));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/Rights/rightList/?") && r.endsWith("page=0&stock_id=1")));
        // Once the page has slid in, a drag up loads the next page, which is empty: the three rights stay.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(detail.findViewById(R.id.refresh_layout), 900, 100);
        // The page=1 request proves the load-more fired. Its page is empty, and the next assertion
        // checks that it did not clear the rows already shown.
        idleUntil("the second page", () -> server.requests().stream().anyMatch(r -> r.startsWith("/Rights/rightList/?") && r.endsWith("page=1&stock_id=1")));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Signed photo"));

        ((View) find(detail.getWindow().getDecorView(), R.id.tv_right_list_name, "Signed photo").getParent()).performClick();
        // getNextStartedActivity removes the intent from the queue. All four extras are strings,
        // and stockStatus "1" matches the status in the opening intent.
        Intent right = shadowOf(app).getNextStartedActivity();
        assertEquals(InvioDetailActivity.class.getName(), right.getComponent().getClassName());
        assertEquals(Arrays.asList("1", "Signed photo", "Luna Time", "1"), Arrays.asList(right.getStringExtra("id"),
                right.getStringExtra("rightName"), right.getStringExtra("stockName"), right.getStringExtra("stockStatus")));
    }

    @Test
    public void followAndUnfollowMoveTheStockInAndOutOfTheWatchlist() {
        // A controller is built instead of calling open so the test can later pause, stop and
        // destroy this detail itself. Stock "2" starts off u1's watchlist.
        ActivityController<DealStockDetailActivity> orion = Robolectric.buildActivity(DealStockDetailActivity.class, detailIntent(1, "2")).setup();
        waitForHeader(orion.get());
        View watch = orion.get().findViewById(R.id.ll_add);
        TextView follow = (TextView) orion.get().findViewById(R.id.btv_comment_add_favorite);
        waitBeforeTap();
        watch.performClick();
        // While signed out, the follow tap opens login instead of changing the watchlist.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // These credentials belong to server user "u1", whose watchlist holds only "1" before the
        // first follow.
        signIn("8613800000001", "alice123");
        waitBeforeTap();
        watch.performClick();
        // The wait is on the label's colour because the follow answer arrives asynchronously.
        // Black333333 marks followed and yellowDDC58B unfollowed.
        idleUntil("followed", () -> follow.getCurrentTextColor() == app.getColor(R.color.black333333));
        // The followed stock is appended after the existing entry.
        assertEquals(Arrays.asList("1", "2"), server.state().user("u1").watch);
        waitBeforeTap();
        watch.performClick();
        idleUntil("unfollowed", () -> follow.getCurrentTextColor() == app.getColor(R.color.yellowDDC58B));
        assertEquals(Arrays.asList("1"), server.state().user("u1").watch);

        // A followed stock opens with the button in its followed style.
        orion.pause().stop().destroy();
        // Luna stays on u1's watchlist through the tests above, so its detail must open already in
        // the followed colour.
        Activity luna = open(detailIntent(1, "1"));
        assertEquals(app.getColor(R.color.black333333), ((TextView) luna.findViewById(R.id.btv_comment_add_favorite)).getCurrentTextColor());
    }

    @Test
    public void aDelistedStockFromTheListHasNoBuyOrSell() {
        Activity main = openDeal();
        // The deal list's Vega Time row opens a detail whose buy and sell bar is gone and whose
        // delisted banner is shown.
        row(main, "Vega Time").performClick();
        Activity vega = startNext();
        waitForHeader(vega);
        assertEquals("Vega Time", text(vega, R.id.tv_title));
        assertEquals(View.GONE, vega.findViewById(R.id.ll_buy_sell).getVisibility());
        assertEquals(View.VISIBLE, vega.findViewById(R.id.rl_delisted).getVisibility());

        // The same list then opens a listed stock, which shows the opposite visibilities. This
        // shows the delisted state follows the stock and is not left from the previous detail.
        row(main, "Luna Time").performClick();
        Activity luna = startNext();
        assertEquals(View.VISIBLE, luna.findViewById(R.id.ll_buy_sell).getVisibility());
        assertEquals(View.GONE, luna.findViewById(R.id.rl_delisted).getVisibility());
    }

    @Test
    public void aSecondDetailAfterLeavingTheFirstLeavesNoOldPageSubscribed() {
        ActivityController<DealStockDetailActivity> first = Robolectric.buildActivity(DealStockDetailActivity.class, detailIntent(1, "1")).setup();
        waitForHeader(first.get());
        // The list is copied before destroy, and the minutes fragment's oneFragment is added by
        // hand so it is checked too.
        List<Fragment> pages = new ArrayList<>(first.get().getSupportFragmentManager().getFragments());
        pages.add(first.get().stockMinutesFragment.oneFragment);
        // The first detail is fully torn down before the second opens, so any page still
        // registered afterwards belongs to the first.
        first.pause().stop().destroy();

        Activity orion = open(detailIntent(1, "2"));
        // Orion's change is negative. -0.1000 against a previous 3.0000 gives -3.33 %.
        assertEquals(Arrays.asList("Orion Time", "-0.1000(-3.33%)"), texts(orion, R.id.tv_title, R.id.tv_stock_increase_price));
        assertEquals(View.VISIBLE, orion.findViewById(R.id.iv_down).getVisibility());
        // The failure message is the page's class name, so a failing run names the page still
        // subscribed.
        for (Fragment page : pages) assertFalse(page.getClass().getSimpleName(), EventBus.getDefault().isRegistered(page));
    }

    /** The five-gear page whose view is built again keeps an adapter on its lists and its five placeholder rows. */
    @Test
    public void fiveGearPageBuiltAgainKeepsItsFiveRows() {
        // A bare FragmentActivity hosts the page, so neither the detail screen nor the server
        // takes part.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager fm = host.get().getSupportFragmentManager();
        DealStockFiveFragment five = new DealStockFiveFragment();
        // An empty Bundle makes getArguments non-null without giving any stock data.
        five.setArguments(new Bundle());
        fm.beginTransaction().add(android.R.id.content, five).commitNow();
        // Detach followed by attach destroys and rebuilds the fragment's view while keeping the
        // same fragment instance.
        fm.beginTransaction().detach(five).commitNow();
        fm.beginTransaction().attach(five).commitNow();
        // Five rows show with no server data, so these are the placeholder rows on the rebuilt
        // ListView's adapter.
        assertEquals(5, ((ListView) five.getView().findViewById(R.id.lv_buy)).getAdapter().getCount());
        host.pause().stop().destroy();
    }
}
