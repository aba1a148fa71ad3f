/*
 * Covers the trade password screens: setting one, changing it after giving the old one, and
 * resetting it on the forget screen with an SMS code, a name and an ID number. Each new password
 * passes a set screen and a verify screen where the six digits are entered twice. Only the tap on
 * the verify screen sends the request, and its toast decides what opens next. Failures lead back
 * to the screen that needs correcting, and the stub server's user record shows whether the
 * password changed.
 */
package com.peldaro.ifensitoken.account;

import android.app.Activity;
import android.view.View;

import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.ui.my.MyPaymentPasswordActivity;
import com.peldaro.ifensitoken.ui.my.MyTransactionPwdChangeActivity;
import com.peldaro.ifensitoken.ui.my.MyTransactionPwdSetActivity;
import com.peldaro.ifensitoken.ui.my.MyTransactionPwdVerifyActivity;
import com.peldaro.ifensitoken.ui.my.MyransactionPwdForgetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.DialogInterface;

import stubserver.State;

import static org.junit.Assert.*;

/** The trade password: set, change and forget, through the six-box screens and the keypad popup. */
public class TradePasswordJobsTest extends AccountTestBase {

    /** Set (or change) → Verify: types the password twice and taps done. */
    private Activity setAndVerify(Activity set, String first, String second) {
        // enter fills the six boxes; the verify screen opens only after the first entry is
        // complete.
        enter(set, first);
        tap(set, R.id.tv_next);
        Activity verify = next(MyTransactionPwdVerifyActivity.class);
        enter(verify, second);
        return verify;
    }

    private void done(Activity verify, String toast) {
        tap(verify, R.id.tv_next);
        // The toast carries the server's answer, so waiting for its exact text also waits for the
        // request.
        idleUntil(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void setTradePassword() {
        State.User bob = server.state().user("u2");
        // The account is marked verified on the server before sign-in, so the verification gate
        // lets it through to the set screen.
        bob.auth_type = "1";
        bob.auth_name = "Bob Li";
        bob.auth_cardno = "110101199203031234";
        signIn("8613800000002", "bob12345");
        Activity home = open(MyPaymentPasswordActivity.class);
        assertEquals("Set payment password", text(home, R.id.tv_set_password));
        // With no password set, the title offers to set one and the forget row is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.rl_forget_password).getVisibility());
        tap(home, R.id.rl_set_password);
        Activity verify = setAndVerify(next(MyTransactionPwdSetActivity.class), "246810", "246810");
        done(verify, "Trade password set");
        assertEquals("246810", bob.trade_password);
        assertTrue(LoginUserUtils.getInstance().isSetPassword());
        // The verify screen closes on a delay after success, so the test waits past it before
        // checking.
        wait(1200);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void changeAfterAWrongOldPassword() {
        signIn("8613800000001", "alice123");
        Activity home = open(MyPaymentPasswordActivity.class);
        assertEquals("Change payment password", text(home, R.id.tv_set_password));
        tap(home, R.id.rl_set_password);
        Activity change = next(MyTransactionPwdChangeActivity.class);
        // The old password is not checked on its own screen: the wrong one travels with the new
        // password, is refused at the end, and leads back to the change screen with the stored
        // password unchanged.
        enter(change, "111111");
        tap(change, R.id.tv_next);
        Activity verify = setAndVerify(next(MyTransactionPwdSetActivity.class), "222222", "222222");
        done(verify, "The current trade password is wrong");
        change = next(MyTransactionPwdChangeActivity.class);
        assertEquals("123456", server.state().user("u1").trade_password);

        enter(change, "123456");
        tap(change, R.id.tv_next);
        done(setAndVerify(next(MyTransactionPwdSetActivity.class), "222222", "222222"), "Trade password changed");
        assertEquals("222222", server.state().user("u1").trade_password);
    }

    /** Forget: code (after the captcha), name and ID number, then a new password entered twice, once mistyped. */
    @Test
    public void forgetAfterAMismatchStillSendsTheCodeNameAndCard() {
        signIn("8613800000001", "alice123");
        Activity home = open(MyPaymentPasswordActivity.class);
        tap(home, R.id.rl_forget_password);
        Activity forget = next(MyransactionPwdForgetActivity.class);
        // The forget screen shows the signed-in number with a plus sign before its country code.
        assertEquals("+8613800000001", text(forget, R.id.tv_phone));
        tap(forget, R.id.rl_vcode);
        // The code request first shows an alert, and its positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the code", () -> server.smsCode("8613800000001") != null);
        type(forget, R.id.et_vcode, server.smsCode("8613800000001"));
        type(forget, R.id.et_name, "Alice Chen");
        type(forget, R.id.et_card_num, "110101199001011234");
        tap(forget, R.id.tv_next);

        Activity set = next(MyTransactionPwdSetActivity.class);
        Activity verify = setAndVerify(set, "654321", "654320");
        // A mismatch is caught locally, with no request sent: the set screen opens again with its
        // tip row visible.
        assertEquals("The two passwords do not match", ShadowToast.getTextOfLatestToast());
        set = next(MyTransactionPwdSetActivity.class);
        assertEquals(View.VISIBLE, set.findViewById(R.id.tv_pwd_tip).getVisibility());
        done(setAndVerify(set, "654321", "654321"), "Trade password reset");
        assertEquals("654321", server.state().user("u1").trade_password);
    }

    @Test
    public void aFailedCodeRequestLeavesTheCodeRowOn() {
        signIn("8613800000001", "alice123");
        Activity forget = open(MyransactionPwdForgetActivity.class);
        System.setProperty("ifensitoken.host", "127.0.0.1:1");
        // With requests sent to a failing address the code request fails, and the code row must
        // stay clickable so the user can retry.
        tap(forget, R.id.rl_vcode);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntilAnswered();
        assertTrue(forget.findViewById(R.id.rl_vcode).isClickable());
    }

    @Test
    public void nextNeedsAllSixDigits() {
        signIn("8613800000001", "alice123");
        Activity set = open(MyTransactionPwdSetActivity.class);
        // Five digits leave a box empty, so next shows a toast and starts nothing; one more digit
        // completes the six.
        enter(set, "12345");
        tap(set, R.id.tv_next);
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
        enter(set, "6");
        tap(set, R.id.tv_next);
        next(MyTransactionPwdVerifyActivity.class);
    }

    /** A refused reset (here a wrong code) reaches the user and leads back to the forget screen, filled in. */
    @Test
    public void refusedResetReturnsToTheFilledForm() {
        signIn("8613800000001", "alice123");
        Activity forget = open(MyransactionPwdForgetActivity.class);
        // The forget screen does not check the code itself; the wrong one is refused only by the
        // reset request at the end.
        type(forget, R.id.et_vcode, "000000");
        type(forget, R.id.et_name, "Alice Chen");
        type(forget, R.id.et_card_num, "110101199001011234");
        tap(forget, R.id.tv_next);
        done(setAndVerify(next(MyTransactionPwdSetActivity.class), "777777", "777777"), "The verification code is wrong or has expired");
        // After the refusal the forget screen reopens on a delay and keeps the code, name and card
        // number typed before.
        wait(1000);
        forget = next(MyransactionPwdForgetActivity.class);
        assertEquals("000000 Alice Chen 110101199001011234", text(forget, R.id.et_vcode) + " " + text(forget, R.id.et_name)
                + " " + text(forget, R.id.et_card_num));
        assertEquals("123456", server.state().user("u1").trade_password);
    }
}
