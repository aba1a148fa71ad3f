/*
 * Robolectric tests that open the user centre's record screens and compare what their lists draw
 * with figures seeded into the stub server's state. Each test edits server.state() before the
 * screen starts, because the screen fetches its data as it comes up. It then waits with idleUntil
 * for the expected row count and reads rows through MyJobsBase's item and rows helpers. Paging is
 * driven by dragging the refresh layout and confirmed against the server's request log. Three
 * tests share one helper, which checks that a failed refresh followed by a load-more leaves the
 * row count unchanged.
 */
package com.peldaro.ifensitoken.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.ui.invio.InvioStatusActivity;
import com.peldaro.ifensitoken.ui.my.MyAccountDetailsActivity;
import com.peldaro.ifensitoken.ui.my.MyAppointmentActivity;
import com.peldaro.ifensitoken.ui.my.MyIntvioListActivity;
import com.peldaro.ifensitoken.ui.my.MyInvioRecordActivity;
import com.peldaro.ifensitoken.ui.my.MyInvioRecordDetailActivity;
import com.peldaro.ifensitoken.ui.my.MyPositionActivity;

import org.junit.Test;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre's records (issue 13, J7, J8, J10, J11), opened from the "my" tab. */
public class MyRecordsJobsTest extends MyJobsBase {

    /**
     * Current text colour of one view in a row of the positions list. item lays the window out
     * first, so the row exists before it is read.
     */
    int colour(Activity a, int row, int id) {
        return ((TextView) item(a, R.id.lv_position, row).findViewById(id)).getCurrentTextColor();
    }

    /**
     * Adds a right order for u1 with status 2, created 60 seconds before State.now(). It is
     * returned so that callers can fill in its contact fields. Every call uses the same id r9 and
     * order number R900.
     */
    State.RightOrder rightOrder(String rightId) {
        State.RightOrder ro = new State.RightOrder();
        ro.id = "r9";
        ro.order_no = "R900";
        ro.user_id = "u1";
        ro.right_id = rightId;
        ro.status = 2;
        ro.create_time = State.now() - 60;
        server.state().right_orders.add(ro);
        return ro;
    }

    /**
     * Market value is holdings times current price, for example Luna 200 × 1.25 = 250. Profit is
     * the holdings times the gap between current and cost price: (1.25 − 1.10) × 200 = +30, and
     * the rate is 30 / (200 × 1.10) = +13.64%. Orion gives (2.90 − 3.20) × 50 = −15, and −15 / 160
     * = −9.38%. The total market value is 250 + 145 + 20 = 415.
     */
    @Test
    public void positionsShowHoldingsWithProfitColours() {
        State st = server.state();
        State.Position nova = st.position(st.user("u1"), "5", true);
        nova.holds = 10;
        nova.cost = 2.0; // its price: no profit
        MyPositionActivity pos = open(R.id.ll_position, MyPositionActivity.class);
        // Three rows: the two holdings already in the state plus the Nova position added above.
        idleUntil("the holdings", () -> count(pos, R.id.lv_position) == 3);
        assertEquals("9885.0000", text(pos, R.id.tv_balance));
        assertEquals("415.0000", text(pos, R.id.tv_market_value));
        assertEquals("[Luna Time|250.0000|200|200|1.2500|1.1000|+30.0000|+13.64%, Orion Time|145.0000|50|50|2.9000|3.2000|-15.0000|-9.38%, "
                        + "Nova Time|20.0000|10|10|2.0000|2.0000|0.0000|0.00%]",
                rows(pos, R.id.lv_position, R.id.tv_name, R.id.tv_market_value, R.id.tv_hold_count, R.id.tv_tansfeable_count,
                        R.id.tv_current_price, R.id.tv_cost_price, R.id.tv_up_down_price, R.id.tv_up_down_rate).toString());
        // Per row, the colour of the price change and then the rate. A gain is green in both, a
        // loss red in both, and a zero change is black for the price and grey for the rate.
        int[][] colours = {{R.color.green30A431, R.color.green30A431}, {R.color.redff2d41, R.color.redff2d41},
                {R.color.black333333, R.color.grey666666}};
        for (int i = 0; i < 3; i++) {
            assertEquals("price colour " + i, pos.getResources().getColor(colours[i][0]), colour(pos, i, R.id.tv_up_down_price));
            assertEquals("rate colour " + i, pos.getResources().getColor(colours[i][1]), colour(pos, i, R.id.tv_up_down_rate));
        }
    }

    @Test
    public void accountDetailsLabelAndSignByChangeTypeAndPaging() {
        State st = server.state();
        State.User alice = st.user("u1");
        // Cleared so that only the details seeded below appear, in a known order.
        alice.details.clear();
        // Nine details, change types 1 to 9, each with an amount of type × 10. Type 5 alone gets
        // null in the fourth argument and "0xabc" in the last, and the account column is expected
        // to show that value.
        for (int type = 1; type <= 9; type++) st.detail(alice, type, type * 10, type == 5 ? null : "1", "N" + type, type == 5 ? "0xabc" : null);
        // Type 9 is moved back 91 seconds and type 1 back 99 seconds, so a higher type is newer.
        for (State.Detail d : alice.details) d.create_time -= 100 - d.change_type; // newest first: 9, 8, ... 1
        // These two top-ups are not moved back, so they are the newest and head the list, with
        // amount 2 first.
        st.detail(alice, 2, 1, null, null, null);
        st.detail(alice, 2, 2, null, null, null);
        MyAccountDetailsActivity details = open(R.id.ll_account_details, MyAccountDetailsActivity.class);
        // Eleven details exist but only ten arrive on the first page. Type 1 (Subscribe, −10) is
        // left for page 1.
        idleUntil("the first page", () -> count(details, R.id.lv_details) == 10);
        assertEquals("[Top up|+2.0000|-, Top up|+1.0000|-, |+90.0000|-, Purchase Luna Time|-80.0000|-, OTC transfer in|+70.0000|-, "
                + "OTC transfer out|-60.0000|-, Withdrawal|-50.0000|0xabc, Sell Luna Time|+40.0000|-, Buy Luna Time|-30.0000|-, "
                + "Top up|+20.0000|-]", rows(details, R.id.lv_details, R.id.tv_behavior, R.id.tv_price, R.id.tv_account).toString());

        ((ListView) details.findViewById(R.id.lv_details)).setSelection(9);
        // Lays the window out again after setSelection, so the last row is on screen and the
        // refresh layout has a real height for the drag.
        shown(details);
        View layout = details.findViewById(R.id.refreshLayout);
        // Starts 20 px above the bottom and moves 400 px up: the load-more gesture.
        drag(layout, 360, layout.getHeight() - 20, 0, -400);
        idleUntil("the second page", () -> count(details, R.id.lv_details) == 11);
        assertEquals("Subscribe Luna Time|-10.0000", rows(details, R.id.lv_details, R.id.tv_behavior, R.id.tv_price).get(10));
        // The first page is page 0, so the load-more must have asked for page=1.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/User_center/account_details/") && r.contains("page=1")));
    }

    @Test
    public void myRightsListLabelsStatesAndOpensTheQuestion() {
        // Orion's stock is delisted, and its right is expected to read "Delisted".
        server.state().stock("2").status = 2; // Orion delisted
        // The added order makes three rights; the two later tests, which add none, expect two.
        rightOrder("3");
        MyIntvioListActivity rights = open(R.id.ll_my_intvio, MyIntvioListActivity.class);
        idleUntil("the rights", () -> count(rights, R.id.lv_intvio) == 3);
        assertEquals("[Match ticket|Entertainment|150s|Delisted|-, Ask Luna a question|Q&A|50s|Awaiting answer|-, "
                        + "Signed photo|Merchandise|100s|-|-]", rows(rights, R.id.lv_intvio, R.id.tv_invio_name, R.id.tv_intro_type,
                R.id.tv_intro_count, R.id.tv_intro_state, R.id.tv_answer_check).toString());
        // Row 1 is the question right. Tapping it starts InvioStatusActivity with the question's
        // id, "q1", as its extra.
        item(rights, R.id.lv_intvio, 1).findViewById(R.id.ll_view).performClick();
        Intent status = shadowOf(app).getNextStartedActivity();
        assertEquals(InvioStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals("q1", status.getStringExtra("INTENT_BEAN"));

        tap(rights.findViewById(R.id.tv_right));
        MyInvioRecordActivity records = next(MyInvioRecordActivity.class);
        idleUntil("the records", () -> count(records, R.id.rv_invio_record) == 3);
    }

    @Test
    public void loadMoreAfterAFailedRefreshRepeatsNoAppointment() {
        // A different account, which has exactly one appointment.
        signIn("8613800000003", "star1234");
        Activity list = startIntent(new Intent(app, MyAppointmentActivity.class));
        idleUntil("the appointments", () -> count(list, R.id.lv_intvio) == 1);
        shown(list);
        sameRowsAfterAFailedRefreshAndLoadMore(list, R.id.refreshLayout, R.id.lv_intvio, "/User_center/my_order/");
    }

    /** After a refresh that fails on the network and a load-more (path), the list shows the rows it showed: none twice. */
    void sameRowsAfterAFailedRefreshAndLoadMore(Activity list, int layoutId, int listId, String path) {
        // Row count before both gestures, which the list must show again afterwards.
        int rows = count(list, listId);
        View layout = list.findViewById(layoutId);
        // The refresh is a 400 px drag down from 20 px below the top, and the load-more a 400 px
        // drag up from 20 px above the bottom. Both are handed over as actions together with the
        // request path.
        failRefreshThenLoadMore(() -> drag(layout, 360, 20, 0, 400), () -> drag(layout, 360, layout.getHeight() - 20, 0, -400), path);
        assertEquals(rows, count(list, listId));
    }

    @Test
    public void loadMoreAfterAFailedRefreshRepeatsNoRight() {
        signIn(ALICE, "alice123");
        Activity rights = startIntent(new Intent(app, MyIntvioListActivity.class));
        // Alice's two rights, with no extra right order seeded.
        idleUntil("the rights", () -> count(rights, R.id.lv_intvio) == 2);
        shown(rights);
        sameRowsAfterAFailedRefreshAndLoadMore(rights, R.id.refreshLayout, R.id.lv_intvio, "/User_center/my_right");
    }

    @Test
    public void loadMoreAfterAFailedRefreshRepeatsNoRightRecord() {
        signIn(ALICE, "alice123");
        Activity records = startIntent(new Intent(app, MyInvioRecordActivity.class));
        // Alice's two right records; the detail test adds a third.
        idleUntil("the records", () -> count(records, R.id.rv_invio_record) == 2);
        shown(records);
        sameRowsAfterAFailedRefreshAndLoadMore(records, R.id.srl_invio_record, R.id.rv_invio_record, "/User_center/rights_record/");
    }

    /**
     * Opens the detail of one record row. The number field only starts with "R" once the detail
     * has arrived, as with R900.
     */
    MyInvioRecordDetailActivity detail(MyInvioRecordActivity records, int position) {
        item(records, R.id.rv_invio_record, position).findViewById(R.id.ll_view).performClick();
        MyInvioRecordDetailActivity d = next(MyInvioRecordDetailActivity.class);
        idleUntil("the detail", () -> text(d, R.id.tv_invio_record_detail_number).startsWith("R"));
        return d;
    }

    @Test
    public void rightsRecordsAndTheirDetailWithTypeLabel() {
        // Created 60 seconds before now, this order is expected at the top of the records list.
        State.RightOrder badge = rightOrder("5"); // merchandise, whose id is not its type
        badge.name = "Alice Chen";
        badge.phone = "13800000001";
        badge.address = "1 Garden Road, Shanghai";
        signIn(ALICE, "alice123");
        MyInvioRecordActivity records = (MyInvioRecordActivity) startIntent(new Intent(app, MyInvioRecordActivity.class));
        idleUntil("the records", () -> count(records, R.id.rv_invio_record) == 3);
        assertEquals("[Fan badge|Merchandise|10s, Ask Luna a question|Q&A|50s, Signed photo|Merchandise|100s]",
                rows(records, R.id.rv_invio_record, R.id.tv_item_invio_record_name, R.id.tv_item_invio_record_status,
                        R.id.tv_item_invio_record_consume).toString());

        // The merchandise detail shows its type label, the address and the phone row.
        MyInvioRecordDetailActivity d = detail(records, 0);
        assertEquals("R900", text(d, R.id.tv_invio_record_detail_number));
        assertEquals("Fan badge", text(d, R.id.tv_invio_record_detail_title));
        assertEquals(d.getString(R.string.peripherals), text(d, R.id.tv_invio_record_detail_type));
        assertEquals("1 Garden Road, Shanghai", text(d, R.id.tv_invio_record_detail_address));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_invio_record_detail_phone).getVisibility());

        // The question detail names the star and hides both the phone and the address rows.
        MyInvioRecordDetailActivity q = detail(records, 1);
        assertEquals(q.getString(R.string.question), text(q, R.id.tv_invio_record_detail_type));
        assertEquals("Luna", text(q, R.id.tv_invio_record_detail_star_name));
        assertEquals(View.GONE, q.findViewById(R.id.rl_invio_record_detail_phone).getVisibility());
        assertEquals(View.GONE, q.findViewById(R.id.rl_invio_record_detail_address).getVisibility());
    }
}
