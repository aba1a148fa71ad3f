package com.peldaro.ifensitoken.invio;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldaro.ifensitoken.AppTestBase;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.ui.invio.InvioDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.State;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taps, drags and screens that the rights tests share. */
public abstract class InvioTestBase extends AppTestBase {

    static final String ALICE = "8613800000001", BOB = "8613800000002", LUNA = "8613800000003";

    /** Lets the fake clock run, so timers fire and taps pass the screens' 200 ms double-tap guard. */
    static void later(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void tap(View v) {
        later(300);
        waitBeforeTap();
        assertTrue("tapped view is shown", v.isShown());
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** A finger drag on the view, from one height to another. */
    public static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a right's detail with the extras the rights list puts, and waits for it to load. */
    ActivityController<InvioDetailActivity> detail(String rightId) {
        State.Right r = server.state().rights.stream().filter(x -> x.id.equals(rightId)).findFirst().get();
        State.Stock s = server.state().stock(r.stock_id);
        Intent intent = new Intent(app, InvioDetailActivity.class).putExtra("stockStatus", String.valueOf(s.status))
                .putExtra("rightName", r.right_name).putExtra("stockName", s.name).putExtra("id", rightId);
        ActivityController<InvioDetailActivity> c = Robolectric.buildActivity(InvioDetailActivity.class, intent).setup();
        idleUntil("right info", () -> text(c.get(), R.id.tv_invio_detail_name).equals(r.right_name));
        return c;
    }

    /** The next screen the app asked for: its class is checked, then it is started. */
    Activity next(Class<?> type) {
        assertEquals(type.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        return startNext();
    }

    long holds(String user, String stock) {
        return server.state().position(server.state().user(user), stock, false).holds;
    }

    long polls() {
        shadowOf(getMainLooper()).idle();
        return server.requests().stream().filter(u -> u.startsWith("/Rights/show_question/")).count();
    }
}
