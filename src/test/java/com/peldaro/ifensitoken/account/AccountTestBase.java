package com.peldaro.ifensitoken.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldaro.ifensitoken.AppTestBase;
import com.peldaro.ifensitoken.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Screens of the user centre: opened with a controller each, so that a screen that finishes is destroyed as the host would. */
abstract class AccountTestBase extends AppTestBase {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** The screens' shared singletons (the keypad popup) outlive a test: every screen is closed after it. */
    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> c : screens) if (!c.get().isDestroyed()) c.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    Activity open(Intent intent) {
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            screens.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    Activity open(Class<? extends Activity> type) {
        return open(new Intent(app, type));
    }

    /** Destroys the screens that finished, then opens the one the app asked for last, which must be of the type. */
    Activity next(Class<? extends Activity> type) {
        shadowOf(getMainLooper()).idle();
        for (ActivityController<? extends Activity> c : screens) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** Lets the main looper's clock run, for the app's delayed steps. */
    static void wait(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the view, after the 200 ms that the screens' fast-click guard drops. */
    static void tap(Activity a, int id) {
        waitBeforeTap();
        a.findViewById(id).performClick();
    }

    /** Opens the pay-password keypad of a six-box screen and taps the digits on it. */
    void enter(Activity a, String digits) {
        tap(a, R.id.ll_key);
        View keypad = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.view_pwd);
        for (char d : digits.toCharArray()) key(keypad, String.valueOf(d)).performClick();
    }

    private static View key(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = key(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
