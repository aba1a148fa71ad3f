package com.peldaro.ifensitoken;

import android.app.Activity;

import com.peldaro.ifensitoken.ui.home.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * README's run command: the host's part only. Starts the app from its launcher against the stand-in server,
 * lets the main looper run, and follows the screen the welcome screen opens (SplashActivity on the first run, else MainActivity), saving a
 * screenshot of each under target/screens/ and printing the texts shown.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int screen = 1; ; screen++) {
            if (!(activity instanceof WelcomeActivity)) {
                shadowOf(getMainLooper()).idle();
                report(activity, screen);
                break;
            }
            idleUntil("the next screen", () -> {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                return shadowOf(app).peekNextStartedActivity() != null;
            });
            report(activity, screen);
            activity = startNext();
        }
    }

    private static void report(Activity activity, int screen) throws Exception {
        String name = screen + "-" + activity.getClass().getSimpleName();
        System.out.println("== " + name + " -> " + screenshot(activity, name));
        for (String text : texts(activity.getWindow().getDecorView())) System.out.println("   " + text);
    }
}
