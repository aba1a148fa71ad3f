package com.peldaro.ifensitoken.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldaro.ifensitoken.AppTestBase;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.ui.home.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the subscription and purchase jobs share: the main screen, texts on screen, and the dialogs' delays. */
abstract class PurchaseTestBase extends AppTestBase {

    /** MainActivity as the launcher leaves it, with the deal list loaded. */
    ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil("the deal list", () -> shows(main.get(), "Polaris Time"));
        return main;
    }

    static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap a moment after the last one: the screens drop a click within 200 ms (of real time) of the one before. */
    static void tap(View view) {
        waitBeforeTap();
        shadowOf(getMainLooper()).idle();
        view.performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Lets the app's delayed dialogs (350 ms) come up, and returns the newest dialog. */
    static Dialog laterDialog() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        return ShadowDialog.getLatestDialog();
    }

    /** "details" leads back to MainActivity (CLEAR_TOP): delivers it there and returns the texts of the order list shown once it holds the stock. */
    List<String> ordersShown(ActivityController<MainActivity> main, Activity from, int tab, String stock) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(from.isFinishing());
        main.newIntent(next);
        idleUntil("the orders tab", () -> main.get().findViewById(R.id.nvp_order_home) != null);
        ViewPager pager = main.get().findViewById(R.id.nvp_order_home);
        assertEquals(tab, pager.getCurrentItem());
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        idleUntil("the order list", () -> page.getView() != null && texts(page.getView()).toString().contains(stock));
        return texts(page.getView());
    }
}
