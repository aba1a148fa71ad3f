package com.peldaro.ifensitoken.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldaro.ifensitoken.AppTestBase;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.ui.home.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the user centre's tests share: the "my" tab, taps, lists, results handed back. */
abstract class MyJobsBase extends AppTestBase {

    static final String ALICE = "8613800000001";

    static void tap(View v) {
        waitBeforeTap();
        assertTrue(v.performClick());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays the window out (lists make their rows) and gives every shown text. */
    static List<String> shown(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return texts(root);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void passCaptcha() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** MainActivity on its "my" tab, signed in first unless phone is null. */
    MainActivity myTab(String phone, String password) {
        if (phone != null) signIn(phone, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.tv_my));
        shadowOf(getMainLooper()).idle();
        if (phone != null) {
            String available = stubserver.State.f4(server.state().userByPhone(phone).fancoin);
            idleUntil("the figures", () -> text(main, R.id.tv_home_available).equals(available));
        }
        return main;
    }

    /** Alice's "my" tab, then the screen that one of its rows opens. */
    <T extends Activity> T open(int row, Class<T> type) {
        tap(myTab(ALICE, "alice123").findViewById(row));
        return next(type);
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return (T) startNext();
    }

    /** Hands a finished activity's result back to the screen that asked for it. */
    static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        Intent asked = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Row i of a list: from a ListView's adapter, or a RecyclerView's laid-out row. */
    static View item(Activity a, int list, int i) {
        shown(a);
        View v = a.findViewById(list);
        if (v instanceof ListView) return ((ListView) v).getAdapter().getView(i, null, (ListView) v);
        return ((RecyclerView) v).findViewHolderForAdapterPosition(i).itemView;
    }

    static int count(Activity a, int list) {
        View v = a.findViewById(list);
        if (v instanceof ListView) return ((ListView) v).getAdapter() == null ? 0 : ((ListView) v).getCount();
        return ((RecyclerView) v).getAdapter().getItemCount();
    }

    /** Every row of a list as "text|text|..." of the given views ("-" for one not shown). */
    static List<String> rows(Activity a, int list, int... ids) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(a, list); i++) {
            View item = item(a, list, i);
            List<String> row = new ArrayList<>();
            for (int id : ids) {
                TextView t = item.findViewById(id);
                row.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-");
            }
            out.add(String.join("|", row));
        }
        return out;
    }

    /** A finger moving sideways (dx) or up/down (dy) across the view from (x, y). */
    static void drag(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 20, y + dy * i / 20, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
