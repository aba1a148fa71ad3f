/*
 * Drives real-name verification end to end against the stub server, signing in as seeded accounts
 * whose auth_type starts at different statuses. Each test taps through real screens and waits on
 * toasts or view text with idleUntil. It then checks that three places agree: the server's user
 * record, the locally cached login user and the answer from AuthenticationCheck. The submit helper
 * is the shared path from a filled form to the info screen that follows a successful submission.
 */
package com.peldaro.ifensitoken.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.my.MyAuthenticationActivity;
import com.peldaro.ifensitoken.ui.my.MyAuthenticationInfoActivity;
import com.peldaro.ifensitoken.ui.my.MyPaymentPasswordActivity;
import com.peldaro.ifensitoken.ui.my.MyTransactionPwdChangeActivity;
import com.peldaro.ifensitoken.ui.widget.AuthenticationCheck;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Real-name authentication: the form, the info screen and the gate, with "0" not verified, "2" in review, "1" verified. */
public class AuthenticationJobsTest extends AccountTestBase {

    /**
     * Reads every text in the most recently shown dialog's window, so a check can look for its
     * message and its button labels together without knowing which views hold them.
     */
    private static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private Activity submit(Activity form, String name, String number, String toast) {
        type(form, R.id.et_authentication_name, name);
        // The certification button must stay disabled while only the name is filled in; this is
        // checked before the number is typed, so enabling it depends on the second field.
        assertFalse(form.findViewById(R.id.tv_authentication_certification).isEnabled());
        type(form, R.id.et_authentication_number, number);
        tap(form, R.id.tv_authentication_certification);
        // The toast carries the server's answer, so the wait ends only on the exact expected
        // message; the info screen opened after it is then polled until it shows the submitted
        // name, which proves it loaded the new record.
        idleUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        Activity info = next(MyAuthenticationInfoActivity.class);
        idleUntil("the info", () -> name.equals(text(info, R.id.tv_authentication_name)));
        return info;
    }

    /** The gate's three answers, where the trade password screen asks it. */
    @Test
    public void gateAnswersByStatus() {
        // An unverified account: the gate asks for confirmation, and confirming opens the form
        // with USER_AUTHENTICATION_MODIFY set to 0, where -1 would mean the extra was absent.
        signIn("8613800000002", "bob12345");
        Activity home = open(MyPaymentPasswordActivity.class);
        tap(home, R.id.rl_set_password);
        assertTrue(dialogTexts().containsAll(List.of("Please verify your identity before trading. Verify now?", "Cancel", "Confirm")));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_text).performClick();
        assertEquals(0, next(MyAuthenticationActivity.class).getIntent().getIntExtra("USER_AUTHENTICATION_MODIFY", -1));

        // The same home screen is reused after each sign-in; an account in review only gets the
        // waiting message, and no screen is started.
        signIn("12025550104", "dave1234");
        tap(home, R.id.rl_set_password);
        assertTrue(dialogTexts().contains("Your identity verification is under review. Please wait."));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A verified account passes the gate straight to the trade password change screen.
        signIn("8613800000001", "alice123");
        tap(home, R.id.rl_set_password);
        next(MyTransactionPwdChangeActivity.class);
    }

    /** From the user centre: a first submission goes to review, the corrected one is verified; every screen follows. */
    @Test
    public void notVerifiedThroughReviewToVerified() {
        State.User bob = server.state().user("u2");
        signIn("8613800000002", "bob12345");
        Activity main = open(MainActivity.class);
        main.findViewById(R.id.tv_my).performClick();
        idleUntil("the user centre", () -> main.findViewById(R.id.ll_my_authentication) != null);
        main.findViewById(R.id.ll_my_authentication).performClick();
        Activity info = submit(next(MyAuthenticationActivity.class), "Bob Li", "B7654321", "Submitted for review");
        // The short number is accepted for review only: both the server record and the local cache
        // move to "2".
        assertEquals("2", bob.auth_type);
        assertEquals("2", LoginUserUtils.getInstance().getUAuthentication());
        // After submission a dialog states the age rule; the gate, asked from the info screen,
        // then refuses and shows the review message.
        assertTrue(dialogTexts().contains("You must be 18 or older to trade"));
        assertFalse(AuthenticationCheck.getInstance().isAuthentication(info));
        assertTrue(dialogTexts().contains("Your identity verification is under review. Please wait."));
        tap(main, R.id.ll_my_authentication);
        next(MyAuthenticationInfoActivity.class);

        // The button on the info screen reopens the form for a correction; the 18-character number
        // is then verified, and the server handles it as an update, the request before last.
        tap(info, R.id.tv_authentication_certification);
        Activity form = next(MyAuthenticationActivity.class);
        info = submit(form, "Bob Li", "110101199203031234", "Your identity is verified");
        assertTrue(server.requests().get(server.requests().size() - 2).startsWith("/Authentication/update_authentication"));
        assertEquals("1", bob.auth_type);
        assertEquals(View.GONE, info.findViewById(R.id.tv_authentication_certification).getVisibility());
        // Only the first four and the last four characters stay visible: 110101199203031234 shows
        // as 1101, then ten stars, then 1234.
        assertEquals("1101**********1234", text(info, R.id.tv_authentication_number));
        assertTrue(AuthenticationCheck.getInstance().isAuthentication(info));
        tap(main, R.id.ll_my_authentication);
        next(MyAuthenticationInfoActivity.class);
    }

    @Test
    public void refusedSubmissionStaysOnTheForm() {
        // An already verified account that submits again gets a refusal toast, and the form
        // neither closes nor starts another screen.
        signIn("8613800000001", "alice123");
        Activity form = open(MyAuthenticationActivity.class);
        type(form, R.id.et_authentication_name, "Alice Chen");
        type(form, R.id.et_authentication_number, "110101199001011234");
        tap(form, R.id.tv_authentication_certification);
        idleUntil("the refusal", () -> "Your identity is already verified".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
