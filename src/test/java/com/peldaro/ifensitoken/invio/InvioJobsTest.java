/*
 * Robolectric tests that drive the rights screens the way a user would. They cover the rights tab
 * on the main screen, a right's detail, its pictures and video, redeeming goods to a picked
 * address, asking and revising a question, a star answering from the appointments list, and a
 * status screen that polls for an answer. Each test seeds or changes `server.state()`, then taps,
 * drags and types through the helpers of `InvioTestBase`, and waits with `idleUntil`. It then
 * checks both the screens and what the server recorded: requests, orders, questions and holds. A
 * screen the app asks for runs only once `next()` starts it, and results go back to the caller
 * through `receiveResult`.
 */
package com.peldaro.ifensitoken.invio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.ui.common.ITPhotoActivity;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.invio.ITVideoActivity;
import com.peldaro.ifensitoken.ui.invio.InvioDetailActivity;
import com.peldaro.ifensitoken.ui.invio.InvioExchangeActivity;
import com.peldaro.ifensitoken.ui.invio.InvioQaAnswerActivity;
import com.peldaro.ifensitoken.ui.invio.InvioQaSubmitActivity;
import com.peldaro.ifensitoken.ui.invio.InvioStatusActivity;
import com.peldaro.ifensitoken.ui.my.MyAddressActivity;
import com.peldaro.ifensitoken.ui.my.MyAppointmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.State;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rights jobs (issue 12), each run from the app's screens against the stand-in server. */
public class InvioJobsTest extends InvioTestBase {

    @Test
    public void rightsListPagesRefreshesAndOpensDetail() {
        // The server already lists six rights, so six more make twelve: a first page of 10 leaves
        // 2 for the second page.
        for (int i = 0; i < 6; i++) {
            State.Right r = new State.Right();
            // Each extra right gets an id from "x0" to "x5" on stock "1", so none of them clashes
            // with the seeded ids the later assertions use.
            r.id = "x" + i; r.stock_id = "1"; r.right_name = "Extra " + i; r.rights_type = "1"; r.cover = ""; r.introduced = "";
            r.stock_count = 10; r.remainder = 1; r.open = true;
            server.state().rights.add(r);
        }
        // `setup()` runs the whole create, start and resume cycle, so the screen is live before
        // the tab is tapped.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.tv_invio));
        // The list view may not exist until the rights tab has been built, so the wait checks for
        // it before reading the adapter's count.
        idleUntil("first page", () -> main.findViewById(R.id.xrv_invio_home) != null
                && ((RecyclerView) main.findViewById(R.id.xrv_invio_home)).getAdapter().getItemCount() == 10);
        RecyclerView list = main.findViewById(R.id.xrv_invio_home);
        // The first rows are the seeded rights, in server order, with their names and prices.
        assertEquals(Arrays.asList("Signed photo", "100 secs"), texts(row(list, 0)));
        assertEquals(Arrays.asList("Ask Luna a question", "50 secs"), texts(row(list, 1)));
        // Two columns: the second right sits beside the first.
        assertEquals(row(list, 0).getTop(), row(list, 1).getTop());
        // The second cell starts in the right half of the list, so the first row holds two cells.
        assertTrue(row(list, 1).getLeft() >= list.getWidth() / 2);

        View refresh = main.findViewById(R.id.refreshLayout);
        // The list must sit at its last item before an upward drag counts as a pull to load more.
        list.scrollToPosition(9);
        shadowOf(getMainLooper()).idle();
        // The finger moves up from near the bottom to near the top, which is the load-more
        // gesture.
        drag(refresh, refresh.getHeight() - 20, 20);
        idleUntil("second page", () -> list.getAdapter().getItemCount() == 12);
        // The second page goes out with `page=1`.
        assertTrue(server.requests().stream().anyMatch(u -> u.startsWith("/Rights/rightList/") && u.endsWith("page=1")));

        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        // A downward drag from near the top is a pull to refresh. It reloads the first page and
        // replaces the list, so the count drops from 12 back to 10 rather than growing.
        drag(refresh, 20, refresh.getHeight() - 20);
        idleUntil("refreshed", () -> list.getAdapter().getItemCount() == 10);

        // After the refresh, row 2 is the seeded right "3". Its stock name travels to the detail
        // as an extra.
        tap(row(list, 2).findViewById(R.id.ll_item_invio));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InvioDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("id"));
        assertEquals("Orion Time", intent.getStringExtra("stockName"));
    }

    @Test
    public void loadMoreAfterAFailedRefreshRepeatsNoRight() {
        // With no extra rights, the server's six fit on one page.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.tv_invio));
        RecyclerView list = main.findViewById(R.id.xrv_invio_home);
        idleUntil("the rights", () -> list.getAdapter().getItemCount() == 6);
        View refresh = main.findViewById(R.id.refreshLayout);
        // The shared helper is given the pull-down, the pull-up and the request path. Afterwards
        // the list must still hold exactly the six rights, so the load-more after the failed
        // refresh appended none of them twice.
        failRefreshThenLoadMore(() -> drag(refresh, 20, refresh.getHeight() - 20), () -> {
            list.scrollToPosition(5);
            shadowOf(getMainLooper()).idle();
            drag(refresh, refresh.getHeight() - 20, 20);
        }, "/Rights/rightList/");
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void detailShowsTheRight() {
        signIn(ALICE, "alice123");
        InvioDetailActivity a = detail("3").get();
        // The fields are the page title, the name, the price, the user's hold, the remainder and
        // the trimmed abstract.
        assertEquals(Arrays.asList("Orion Time", "Match ticket", "150 sec", "50 sec", "5", "A ticket for one of Orion's home matches."),
                Arrays.asList(text(a, R.id.tv_title), text(a, R.id.tv_invio_detail_name), text(a, R.id.tv_invio_detail_price),
                        text(a, R.id.tv_invio_detail_hold), text(a, R.id.tv_invio_detail_remainder), text(a, R.id.tv_invio_detail_abstract).trim()));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_invio_detail)).getAdapter().getItemCount());
        TextView button = a.findViewById(R.id.tv_invio_detail_change);
        assertEquals("Redeem", button.getText().toString());
        // The button is enabled even though u1 holds less than the price, because the hold is
        // checked only on tap (see `exchangeNeedsLoginRemainderAndHold`).
        assertTrue(button.isShown() && button.isEnabled());
    }

    @Test
    public void picturesOpenPhotoAndVideoPlays() {
        // Nobody is signed in here. Viewing pictures does not need a login.
        InvioDetailActivity a = detail("2").get();
        RecyclerView pics = a.findViewById(R.id.rv_invio_detail);
        // Only a video cell shows the play mark: cell 0 is an image and cell 1 is a video.
        assertFalse(row(pics, 0).findViewById(R.id.iv_play).isShown());
        assertTrue(row(pics, 1).findViewById(R.id.iv_play).isShown());

        tap(row(pics, 0).findViewById(R.id.rl_view));
        Activity photo = next(ITPhotoActivity.class);
        // The photo and video screens get the media URL in the `INTENT_BEAN` extra.
        assertTrue(photo.getIntent().getStringExtra("INTENT_BEAN").endsWith("/img/right-ask.png"));

        tap(row(pics, 1).findViewById(R.id.rl_view));
        Activity video = next(ITVideoActivity.class);
        assertTrue(video.getIntent().getStringExtra("INTENT_BEAN").endsWith("/video/luna-hello.mp4"));
        ImageView pause = video.findViewById(R.id.iv_pause);
        SeekBar bar = video.findViewById(R.id.setting_view_bright_seekbar);
        // Three seconds of clock time move playback to 3 s of the one-minute video.
        later(3000);
        assertEquals("00:03", text(video, R.id.tv_start_time));
        assertEquals("01:00", text(video, R.id.tv_end_time));
        assertEquals(50, bar.getProgress());
        assertEquals(R.mipmap.video_pause, shadowOf(pause.getDrawable()).getCreatedFromResId());

        // Tapping pause freezes the position, so two more seconds leave it at 00:03 and the icon
        // switches to play.
        tap(video.findViewById(R.id.rl_pause));
        later(2000);
        assertEquals("00:03", text(video, R.id.tv_start_time));
        assertEquals(R.mipmap.video_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        // Playback resumes here, before the controls are checked.
        tap(video.findViewById(R.id.rl_pause));

        // The controls hide 7 s after opening; a tap on the video brings them back.
        later(4000);
        assertFalse(video.findViewById(R.id.seek_bar_ll).isShown());
        tap(video.findViewById(R.id.rl_video));
        assertTrue(video.findViewById(R.id.seek_bar_ll).isShown());

        // Running past the end leaves the position at 01:00 with the play icon showing.
        later(60000);
        assertEquals("01:00", text(video, R.id.tv_start_time));
        assertEquals(R.mipmap.video_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        // Pressing play after the end starts again from zero, so two seconds read 00:02.
        tap(video.findViewById(R.id.rl_pause));
        later(2000);
        assertEquals("00:02", text(video, R.id.tv_start_time));

        // Zoom goes to landscape. Back first returns to portrait and does not close the player.
        tap(video.findViewById(R.id.rl_zoom_out));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        video.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
        assertFalse(video.isFinishing());

        // An empty media URL is refused with a toast instead of starting playback.
        startIntent(new Intent(app, ITVideoActivity.class).putExtra("INTENT_BEAN", ""));
        assertEquals("This video cannot be played", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exchangeGoodsToAPickedAddress() {
        signIn(ALICE, "alice123");
        // u1's hold in stock "2", the stock of right "3", is raised to 300, which covers the price
        // of 150.
        server.state().position(server.state().user("u1"), "2", false).holds = 300;
        ActivityController<InvioDetailActivity> dc = detail("3");
        tap(dc.get().findViewById(R.id.tv_invio_detail_change));
        // The intent is only peeked, so it can be handed back to the detail with the exchange's
        // result later.
        Intent toExchange = shadowOf(app).peekNextStartedActivity();
        // The detail is paused as it would be behind the exchange screen, and it is resumed after
        // the result to make it reload.
        dc.pause();
        InvioExchangeActivity e = (InvioExchangeActivity) next(InvioExchangeActivity.class);
        // The default address arrives from the server. With the agreement ticked by default, Done
        // is enabled.
        idleUntil("default address", () -> text(e, R.id.tv_invio_exchange_address).equals("1 Garden Road, Shanghai"));
        View done = e.findViewById(R.id.tv_right);
        assertTrue(done.isEnabled());
        tap(e.findViewById(R.id.rl_invio_exchange_agreement));
        assertFalse(done.isEnabled());

        // The address row opens the address list for a result, and that result is handed back
        // below.
        tap(e.findViewById(R.id.rl_invio_exchange_address));
        Intent toPick = shadowOf(app).peekNextStartedActivity();
        Activity pick = next(MyAddressActivity.class);
        RecyclerView addresses = pick.findViewById(R.id.rv_address);
        // The list holds two addresses. Row 1, the non-default one, is the one picked.
        idleUntil("addresses", () -> addresses.getAdapter() != null && addresses.getAdapter().getItemCount() == 2);
        shadowOf(getMainLooper()).idle();
        tap(row(addresses, 1));
        assertTrue(pick.isFinishing());
        shadowOf(e).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("88 Office Tower, Beijing", text(e, R.id.tv_invio_exchange_address));
        // Done waits for the agreement, whatever the address.
        assertFalse(done.isEnabled());
        tap(e.findViewById(R.id.rl_invio_exchange_agreement));
        assertTrue(done.isEnabled());

        type(e, R.id.et_invio_exchange_remarks, "Front row please");
        tap(done);
        idleUntil("exchange", e::isFinishing);
        // The newest order is the last one in the list.
        State.RightOrder order = server.state().right_orders.get(server.state().right_orders.size() - 1);
        assertEquals("3", order.right_id);
        assertEquals("a2", order.address_id);
        assertEquals("Front row please", order.note);
        // Redeeming takes the price from the hold (300 − 150 = 150), and the remainder drops from
        // 5 to 4.
        assertEquals(150, holds("u1", "2"));
        assertEquals(4, server.state().rights.get(2).remainder);

        // The detail receives the exchange's result and shows a confirmation dialog.
        shadowOf(dc.get()).receiveResult(toExchange, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Redemption submitted"));
        dc.resume();
        TextView button = dc.get().findViewById(R.id.tv_invio_detail_change);
        // Resuming reloads the right, which now reads as redeemed, with the lowered hold.
        idleUntil("exercised", () -> button.getText().toString().equals("Redeemed"));
        assertFalse(button.isEnabled());
        assertEquals("150 sec", text(dc.get(), R.id.tv_invio_detail_hold));
    }

    @Test
    public void askQuestionThenModifyIt() {
        signIn(BOB, "bob12345");
        // u2 holds 100 in stock "1", the stock of right "2", whose price is 50.
        server.state().position(server.state().user("u2"), "1", true).holds = 100;
        ActivityController<InvioDetailActivity> dc = detail("2");
        tap(dc.get().findViewById(R.id.tv_invio_detail_change));
        Activity reg = next(InvioExchangeActivity.class);
        // A question right needs no address. Name and email are required before Done is enabled.
        assertFalse(reg.findViewById(R.id.ll_invio_exchange_address).isShown());
        type(reg, R.id.et_invio_exchange_name, "Bob Brown");
        assertFalse(reg.findViewById(R.id.tv_right).isEnabled());
        type(reg, R.id.et_invio_exchange_email, "bob@example.com");
        tap(reg.findViewById(R.id.tv_right));
        // Done on this screen only closes it and opens the question screen. Nothing is charged
        // yet.
        assertTrue(reg.isFinishing());

        Activity ask = next(InvioQaSubmitActivity.class);
        // Submit stays off until the question has text.
        assertFalse(ask.findViewById(R.id.btn_invio_qa_submit).isEnabled());
        type(ask, R.id.et_invio_qa, "What is your favourite song?");
        tap(ask.findViewById(R.id.btn_invio_qa_submit));
        idleUntil("question sent", ask::isFinishing);
        assertEquals("Question submitted", ShadowToast.getTextOfLatestToast());
        State.Question q = server.state().questions.get(server.state().questions.size() - 1);
        assertEquals(Arrays.asList("u2", "2", "Bob Brown", "bob@example.com", "What is your favourite song?"),
                Arrays.asList(q.user_id, q.right_id, q.name, q.email, q.content));
        // Status 2 marks a question waiting for review. Asking charges the price: 100 − 50 = 50.
        assertEquals(2, q.status);
        assertEquals(50, holds("u2", "1"));

        // The pause and resume make the detail fetch the question's state again.
        dc.pause().resume();
        TextView button = dc.get().findViewById(R.id.tv_invio_detail_change);
        idleUntil("asked", () -> button.getText().toString().equals("Under review"));
        assertFalse(button.isEnabled());

        // The question is turned down: the detail offers to revise it.
        q.status = 3;
        dc.pause().resume();
        idleUntil("rejected", () -> button.getText().toString().equals("Revise answers"));
        tap(button);
        Activity modify = next(InvioQaSubmitActivity.class);
        // The revise screen loads the stored question before it can be edited.
        idleUntil("question shown", () -> text(modify, R.id.et_invio_qa).length() > 0);
        assertEquals("What is your favourite song?", text(modify, R.id.et_invio_qa));
        type(modify, R.id.et_invio_qa, "Which song do you like best?");
        tap(modify.findViewById(R.id.btn_invio_qa_submit));
        idleUntil("question updated", modify::isFinishing);
        assertEquals("Question updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Which song do you like best?", q.content);
        // A revision replaces the stored content in place and sends the question back to status 2.
        assertEquals(2, q.status);
    }

    @Test
    public void starAnswersFromAppointments() {
        signIn(LUNA, "star1234");
        // The star's appointments list shows the question asked about the star's right, with the
        // asker's nick.
        Activity list = startIntent(new Intent(app, MyAppointmentActivity.class));
        ListView rows = list.findViewById(R.id.lv_intvio);
        idleUntil("appointments", () -> rows.getAdapter() != null && rows.getChildCount() == 1);
        assertTrue(texts(rows).containsAll(Arrays.asList("Ask Luna a question", "Alice")));
        tap(rows.getChildAt(0).findViewById(R.id.tv_answer));

        Activity answer = next(InvioQaAnswerActivity.class);
        idleUntil("question", () -> text(answer, R.id.tv_invio_question).equals("What inspired your last album?"));
        assertEquals("Alice Chen", text(answer, R.id.tv_invio_name));
        assertEquals("Alice", text(answer, R.id.tv_invio_nick));
        assertEquals("Ask Luna a question", text(answer, R.id.tv_invio_title));
        // Whitespace alone does not count as an answer, so submit stays off.
        type(answer, R.id.et_invio_answer, "   ");
        assertFalse(answer.findViewById(R.id.btn_invio_qa_answer_submit).isEnabled());
        type(answer, R.id.et_invio_answer, "A long walk by the sea.");
        tap(answer.findViewById(R.id.btn_invio_qa_answer_submit));
        idleUntil("answered", answer::isFinishing);
        assertEquals("Answer sent", ShadowToast.getTextOfLatestToast());
        State.Question q = server.state().questions.get(0);
        assertEquals("A long walk by the sea.", q.reply);
        // The answer is stored on the question, and status 4 marks it answered.
        assertEquals(4, q.status);
    }

    @Test
    public void statusPollsUntilAnsweredThenShowsTheAnswer() {
        signIn(ALICE, "alice123");
        // The status screen gets the question id in the `INTENT_BEAN` extra.
        Activity s = startIntent(new Intent(app, InvioStatusActivity.class).putExtra("INTENT_BEAN", "q1"));
        TextView status = s.findViewById(R.id.tv_invio_status);
        idleUntil("question", () -> text(s, R.id.tv_invio_status_question).equals("What inspired your last album?"));
        assertEquals(Arrays.asList("Alice", "What inspired your last album?", "Not answered yet"), texts(s.getWindow().getDecorView()));
        // While the question is unanswered, the status text is shown but cannot be tapped.
        assertFalse(status.isEnabled());

        // Each poll is set when the app takes the last answer, which may come after the clock moved.
        idleUntil("second poll", () -> {
            later(1000);
            // The first load counts as one request, so two means one poll has come back
            // unanswered.
            return polls() == 2;
        });
        assertEquals("Not answered yet", status.getText().toString());

        State.Question q = server.state().questions.get(0);
        // The answer is set on the server only, and the app sees it through its next poll.
        q.reply = "The sea.";
        q.status = 4;
        // Each turn moves the clock one second until a poll brings back the answer and enables the
        // button.
        idleUntil("answer", () -> {
            later(1000);
            return status.isEnabled();
        });
        assertEquals("View answer", status.getText().toString());
        assertTrue(s.findViewById(R.id.rl_invio_status_answer).isShown());
        // Answered: no more polls.
        later(30000);
        // Three requests in all: the first load, the unanswered poll and the poll that got the
        // answer. No polls follow in the next 30 s.
        assertEquals(3, polls());

        // Viewing the answer reuses the question screen in read-only form: the edit field and the
        // bottom bar are hidden.
        tap(status);
        Activity view = next(InvioQaSubmitActivity.class);
        idleUntil("answer shown", () -> text(view, R.id.tv_invio_answer).equals("The sea."));
        assertEquals("What inspired your last album?", text(view, R.id.tv_invio_qa));
        assertEquals("The sea.", text(view, R.id.tv_invio_answer));
        assertFalse(view.findViewById(R.id.et_invio_qa).isShown());
        assertFalse(view.findViewById(R.id.rl_invio_qa_bottom).isShown());
    }
}
