/*
 * Robolectric tests of the rules behind the rights screens. They cover what the detail's button
 * offers for each right type, status and stock state; the checks made before the exchange screen
 * opens; a late default address meeting an unticked agreement; the rule that a revised question
 * must differ; and which rows of my rights open a question. The `button` helper opens a fresh
 * detail on each call, so a change made to `server.state()` between calls shows up in the next
 * reading. Several tests change the seeded question q1 or the remainders directly and then read
 * the screens again.
 */
package com.peldaro.ifensitoken.invio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.ui.invio.InvioExchangeActivity;
import com.peldaro.ifensitoken.ui.invio.InvioQaSubmitActivity;
import com.peldaro.ifensitoken.ui.invio.InvioStatusActivity;
import com.peldaro.ifensitoken.ui.login.LoginActivity;
import com.peldaro.ifensitoken.ui.my.MyIntvioListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the rights jobs: the detail's button, the exchange checks, the modify rule, the rows of my rights. */
public class InvioRulesTest extends InvioTestBase {

    /** What the detail's button shows for a right: its text and whether it can be tapped, or "hidden". */
    String button(String rightId) {
        // A new detail is built on every call, so it loads whatever the server holds at that
        // moment.
        TextView b = detail(rightId).get().findViewById(R.id.tv_invio_detail_change);
        // For example, a disabled Redeem button reads "Redeem (off)", and a button that is not
        // shown reads "hidden", whatever its text.
        return !b.isShown() ? "hidden" : b.getText() + (b.isEnabled() ? "" : " (off)");
    }

    @Test
    public void detailButtonFollowsTypeAndStatus() {
        signIn(ALICE, "alice123");
        State st = server.state();
        State.Question q1 = st.questions.get(0);
        List<String> seen = new ArrayList<>();
        seen.add(button("1"));                  // goods, exchanged
        seen.add(button("3"));                  // entertainment, open
        seen.add(button("4"));                  // privacy, none left
        seen.add(button("6"));                  // not open yet
        seen.add(button("2"));                  // question asked
        // Status 3 marks the question as rejected, and status 4 below marks it answered. An
        // answered question hides the button.
        q1.status = 3;
        seen.add(button("2"));                  // question rejected
        q1.status = 4;
        seen.add(button("2"));                  // question answered
        // With q1 gone, u1 has not asked about right "2", so the button offers a redemption again.
        st.questions.remove(q1);
        seen.add(button("2"));                  // may ask
        st.rights.get(1).remainder = 0;
        seen.add(button("2"));                  // may ask, none left
        // Status 2 on stock "2" marks it as delisted, which hides the button of right "3", a right
        // on that stock.
        st.stock("2").status = 2;
        seen.add(button("3"));                  // stock delisted
        assertEquals(Arrays.asList("Redeemed (off)", "Redeem", "Redeem (off)", "hidden", "Under review (off)",
                "Revise answers", "hidden", "Redeem", "Redeem (off)", "hidden"), seen);

        // A suspended stock: a dialog says so, and its button closes the detail.
        Activity paused = detail("5").get();
        // Opening a right on a suspended stock shows a dialog at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Trading in this stock is suspended"));
        // `tv_single_text` is the dialog's one button, and it finishes the detail.
        dialog.findViewById(R.id.tv_single_text).performClick();
        assertTrue(paused.isFinishing());
    }

    @Test
    public void exchangeNeedsLoginRemainderAndHold() {
        Activity out = detail("3").get();
        tap(out.findViewById(R.id.tv_invio_detail_change));
        // Without a login, the tap goes to the login screen instead of the exchange.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        signIn(ALICE, "alice123");
        Activity lacking = detail("3").get();    // holds 50, price 150
        tap(lacking.findViewById(R.id.tv_invio_detail_change));
        assertEquals("You do not hold enough to redeem this right", ShadowToast.getTextOfLatestToast());
        // A refused tap starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A hold equal to the price is enough: 150 against 150.
        server.state().position(server.state().user("u1"), "2", false).holds = 150;
        Activity enough = detail("3").get();
        tap(enough.findViewById(R.id.tv_invio_detail_change));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InvioExchangeActivity.class.getName(), intent.getComponent().getClassName());
        // The exchange screen gets the right's id in the `INTENT_BEAN` extra.
        assertEquals("3", intent.getStringExtra("INTENT_BEAN"));

        // Revising a rejected question is also refused once none are left.
        server.state().questions.get(0).status = 3;
        server.state().rights.get(1).remainder = 0;
        // The reset makes sure the toast checked below is a new one.
        ShadowToast.reset();
        Activity soldOut = detail("2").get();
        tap(soldOut.findViewById(R.id.tv_invio_detail_change));
        // The refusal uses the same text as the hold check.
        assertEquals("You do not hold enough to redeem this right", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void defaultAddressArrivingAfterTheAgreementIsUntickedLeavesDoneOff() {
        signIn(ALICE, "alice123");
        Activity e;
        // The server holds the default address while the user unticks the agreement.
        synchronized (server.state()) {
            // While this block holds the state's lock, the server cannot send the default address,
            // so the untick lands first.
            e = startIntent(new Intent(app, InvioExchangeActivity.class).putExtra("INTENT_BEAN", "3").putExtra("INTENT_FROM_TYPE", 1));
            tap(e.findViewById(R.id.rl_invio_exchange_agreement));
        }
        idleUntil("default address", () -> text(e, R.id.tv_invio_exchange_address).equals("1 Garden Road, Shanghai"));
        // The address arriving late must not turn Done back on while the agreement is unticked.
        assertFalse(e.findViewById(R.id.tv_right).isEnabled());
    }

    @Test
    public void modifiedQuestionMustDiffer() {
        signIn(ALICE, "alice123");
        // Only a rejected question can be revised, so q1 is moved to status 3 first.
        server.state().questions.get(0).status = 3;
        Activity m = startIntent(new Intent(app, InvioQaSubmitActivity.class).putExtra("INTENT_BEAN", "q1").putExtra("INTENT_FROM_TYPE", 2));
        View submit = m.findViewById(R.id.btn_invio_qa_submit);
        View hint = m.findViewById(R.id.tv_invio_qa_revise_hint);
        idleUntil("question", () -> text(m, R.id.et_invio_qa).length() > 0);
        // Text identical to the stored question keeps submit off and shows the hint.
        assertFalse(submit.isEnabled());
        assertTrue(hint.isShown());
        type(m, R.id.et_invio_qa, "   ");
        assertFalse(submit.isEnabled());
        // A trailing space already counts as a change, so the comparison does not trim. An
        // all-space text is still refused.
        type(m, R.id.et_invio_qa, "What inspired your last album? ");
        assertTrue(submit.isEnabled());
        assertFalse(hint.isShown());
        type(m, R.id.et_invio_qa, "What inspired your last album?");
        assertFalse(submit.isEnabled());
        assertTrue(hint.isShown());
    }

    @Test
    public void myRightsRowOpensOnlyItsOwnQuestion() {
        signIn(ALICE, "alice123");
        Activity l = startIntent(new Intent(app, MyIntvioListActivity.class));
        ListView rows = l.findViewById(R.id.lv_intvio);
        idleUntil("rows", () -> rows.getChildCount() == 2);
        // At first u1 has the question row and one other row.
        assertEquals(Arrays.asList("Ask Luna a question", "Q&A"), texts(rows.getChildAt(0)).subList(0, 2));

        // A newer exchange comes first after a refresh: its row reuses the question row's view.
        State.RightOrder ro = new State.RightOrder();
        // The new order is for right "3" and dated now, so after a refresh it sorts first.
        ro.id = "r9"; ro.order_no = "R9"; ro.user_id = "u1"; ro.right_id = "3"; ro.status = 1; ro.create_time = State.now();
        server.state().right_orders.add(ro);
        View refresh = l.findViewById(R.id.refreshLayout);
        // A downward drag refreshes the list.
        drag(refresh, 20, refresh.getHeight() - 20);
        idleUntil("refreshed", () -> rows.getChildCount() == 3);
        assertEquals("Match ticket", texts(rows.getChildAt(0)).get(0));
        tap(rows.getChildAt(0).findViewById(R.id.ll_view));
        // The exchange row opens nothing, even though it now sits in the view the question row
        // used before.
        assertNull(shadowOf(app).getNextStartedActivity());

        tap(rows.getChildAt(1).findViewById(R.id.ll_view));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InvioStatusActivity.class.getName(), intent.getComponent().getClassName());
        // The question row, now second, still opens the status screen for q1.
        assertEquals("q1", intent.getStringExtra("INTENT_BEAN"));
    }
}
