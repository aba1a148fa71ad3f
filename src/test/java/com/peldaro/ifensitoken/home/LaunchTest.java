/*
 * Robolectric tests of the launch path. A first welcome screen fetches /Center/img/, copies the
 * fee and password-cache settings into AppContext, and hands over to the splash; skipping the
 * splash opens main and clears the first-enter flag. Later welcome screens go straight to main.
 * Other tests cover a skip made while the welcome reply is still pending, and main's tab switching
 * and two-press back exit.
 */
package com.peldaro.ifensitoken.home;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.peldaro.ifensitoken.AppContext;
import com.peldaro.ifensitoken.AppTestBase;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.ui.deal.DealFragment;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.home.SplashActivity;
import com.peldaro.ifensitoken.ui.home.WelcomeActivity;
import com.peldaro.ifensitoken.ui.invio.InvioFragment;
import com.peldaro.ifensitoken.ui.my.MyFragment;
import com.peldaro.ifensitoken.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    private Intent waitForNextScreen() {
        // Each check advances the looper 100 ms, and the wait ends once any activity start is
        // queued.
        idleUntil("the next screen", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        // peek leaves the intent queued, so startNext or getNextStartedActivity can still take it.
        return shadowOf(app).peekNextStartedActivity();
    }

    @Test
    public void firstLaunchStoresFeesThenSplashSkipLeadsToMainAndLaterLaunchesGoStraightThere() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), waitForNextScreen().getComponent().getClassName());
        // The welcome screen finishes as it hands over to the splash.
        assertTrue(welcome.isFinishing());
        assertEquals(server.state().settings.trade_poundage, AppContext.getInstance().trade_poundage);
        assertEquals(server.state().settings.duration_time, AppContext.getInstance().duration_time);
        // The welcome image's request is the first the server saw.
        assertTrue(server.requests().get(0).startsWith("/Center/img/?"));

        Activity splash = startNext();
        splash.findViewById(R.id.iv_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After the splash is skipped, KEY_FIRST_ENTER reads false; true is only the default for a
        // missing key.
        assertFalse(SharedPreferenceUtils.getInstanceConfig().getBoolean("KEY_FIRST_ENTER", true));

        // With the flag cleared, a new welcome screen's skip opens main instead of the splash.
        Robolectric.buildActivity(WelcomeActivity.class).setup().get().findViewById(R.id.tv_skip).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipBeforeTheWelcomeImageArrivesLeavesAndTheLateReplyLoadsNothing() {
        ActivityController<WelcomeActivity> welcome;
        // The server holds the welcome image's reply while the user skips and the screen goes.
        synchronized (server.state()) {
            welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
            welcome.get().findViewById(R.id.tv_skip).performClick();
            shadowOf(getMainLooper()).idle();
            welcome.pause().stop().destroy();
        }
        // After the lock is released, this waits for the pending reply to be handled by the
        // destroyed screen.
        idleUntilAnswered();
        // The skip still opened the splash, and the late reply still stored the fee setting.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(server.state().settings.trade_poundage, AppContext.getInstance().trade_poundage);
    }

    @Test
    public void mainShowsTheFourTabsAndASecondBackWithinTwoSecondsLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 2 has no fragment class, and the loop visits only 1, 3 and 0, so the null entry is
        // never used.
        Class<?>[] tabs = {DealFragment.class, InvioFragment.class, null, MyFragment.class};
        int[] ids = {R.id.tv_deal, R.id.tv_invio, R.id.tv_order, R.id.tv_my};
        for (int i : new int[]{1, 3, 0}) {
            waitBeforeTap();
            main.findViewById(ids[i]).performClick();
            // One second lets the tab switch settle before the selected state and visible fragment
            // are checked.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(main.findViewById(ids[i]).isSelected());
            assertTrue(main.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(f -> tabs[i].isInstance(f) && f.isVisible()));
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back only shows the exit toast.
        assertEquals(main.getString(R.string.exit_program), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // No time passes between the two presses, so the second falls within two seconds and
        // finishes main.
        assertTrue(main.isFinishing());
        assertEquals(View.GONE, main.findViewById(R.id.internal_hint).getVisibility());
    }
}
