/*
 * Robolectric tests of the account flows: logging in, picking an area code, registering with an
 * SMS code, resetting and changing the password, logging out, and being forced out by a stale
 * token. Other tests show that bad input is stopped before any request, and that the server's
 * refusals change nothing. The test object registers with the default EventBus before each test
 * and unregisters after it, and records each login event in `loginEvents` so the tests can check
 * what was announced. Its own helpers differ from the rights tests: `tap` asserts that a click
 * listener ran, and `captcha` answers the latest alert dialog, which each request that needs a
 * captcha shows before going out.
 */
package com.peldaro.ifensitoken.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peldaro.ifensitoken.AppTestBase;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.ui.login.LoginActivity;
import com.peldaro.ifensitoken.ui.login.LoginAreaActivity;
import com.peldaro.ifensitoken.ui.my.MyPositionActivity;
import com.peldaro.ifensitoken.ui.my.MySettingsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.State;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: log in, area code, register, reset and modify the password, log out and forced logout. */
public class LoginJobsTest extends AppTestBase {

    /** The ITLoginEvent values posted during the test. */
    public final List<Boolean> loginEvents = new ArrayList<>();

    /**
     * Collects each login event's flag in order: true for a login and false for a logout.
     */
    @Subscribe
    public void onLogin(ITEvent.ITLoginEvent event) {
        loginEvents.add(event.isLogin());
    }

    @Before
    public void listen() {
        // The default EventBus is shared by the whole process. Registering here and unregistering
        // after each test keeps one test's object from receiving another test's events.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void logInSavesTheUserClosesAndPrefillsThePhoneNextTime() {
        Activity login = startIntent(new Intent(app, LoginActivity.class));
        // The phone is typed without a country code. The server's record is the number with "86"
        // in front, so +86 is the default prefix.
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "alice123");
        tap(login, R.id.tv_login);
        // The login tap first raises the captcha dialog, and the request goes out only after it is
        // verified.
        captcha(true);
        idleUntil("login", login::isFinishing);

        State.User alice = server.state().userByPhone("8613800000001");
        assertEquals("Signed in", ShadowToast.getTextOfLatestToast());
        assertEquals(alice.token, LoginUserUtils.getInstance().getUToken());
        assertEquals("8613800000001", LoginUserUtils.getInstance().getUPhone());
        assertTrue(LoginUserUtils.getInstance().isSetPassword());
        assertEquals("1", LoginUserUtils.getInstance().getUAuthentication());
        // A single login announces exactly one true event.
        assertEquals(List.of(true), loginEvents);

        Activity again = startIntent(new Intent(app, LoginActivity.class));
        // The next login screen fills in the last phone number, without its prefix.
        assertEquals("13800000001", text(again, R.id.et_login_phone));
    }

    @Test
    public void anAreaCodePickedFromTheListIsThePrefixOnLoginRegisterAndReset() {
        Activity login = startIntent(new Intent(app, LoginActivity.class));
        pickArea(login, R.id.tv_login_prefix_list, "Hong Kong");
        assertEquals("+852", text(login, R.id.tv_login_prefix_list));
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "alice123");
        tap(login, R.id.tv_login);
        captcha(true);
        // Alice is +86: as +852 the number is unknown, and the server's refusal is shown.
        idleUntil("refusal", () -> "This phone number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        // The picked prefix goes in front of the number: "852" + "13800000001".
        assertTrue(lastRequest("Login/Index/").contains("phone=85213800000001"));
        assertFalse(login.isFinishing());
        assertFalse(LoginUserUtils.getInstance().isLogin());

        tap(login, R.id.tv_login_register);
        // The register screen asked for by the login screen is started here, while the login
        // screen stays usable underneath.
        Activity register = startNext();
        pickArea(register, R.id.tv_register_prefix_list, "Singapore");
        assertEquals("+65", text(register, R.id.tv_register_prefix_list));
        type(register, R.id.et_register_phone, "91234567");
        requestCode(register, R.id.tv_register_code);
        // Codes are kept by the full number, here "65" + "91234567", and are six digits long.
        assertEquals(6, server.smsCode("6591234567").length());

        tap(login, R.id.tv_login_forget);
        Activity forget = startNext();
        pickArea(forget, R.id.tv_forget_prefix_list, "Japan");
        assertEquals("+81", text(forget, R.id.tv_forget_prefix_list));
        type(forget, R.id.et_forget_phone, "9012345678");
        requestCode(forget, R.id.tv_forget_code);
        assertEquals(6, server.smsCode("819012345678").length());
    }

    @Test
    public void registerWithAnSmsCodeLogsTheNewUserInAndClosesLogin() {
        Activity login = startIntent(new Intent(app, LoginActivity.class));
        tap(login, R.id.tv_login_register);
        // The intent is kept so the register screen's result can be handed back to the login
        // screen at the end.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        Activity register = startIntent(asked.intent);
        type(register, R.id.et_register_phone, "13900000009");
        requestCode(register, R.id.tv_register_code);
        // Past the 60 s countdown, the code button is reset and enabled again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Get code", text(register, R.id.tv_register_code));
        assertTrue(register.findViewById(R.id.tv_register_code).isEnabled());

        type(register, R.id.et_register_code, server.smsCode("8613900000009"));
        type(register, R.id.et_register_nick, "Carol");
        type(register, R.id.et_register_password, "carol123");
        tap(register, R.id.tv_next);
        idleUntil("registration", register::isFinishing);

        State.User carol = server.state().userByPhone("8613900000009");
        assertEquals("Registered", ShadowToast.getTextOfLatestToast());
        assertEquals("Carol", carol.nick_name);
        assertEquals("carol123", carol.password);
        // A code works once: the successful registration consumes it.
        assertNull("the code is used up", server.smsCode("8613900000009"));
        assertEquals(carol.token, LoginUserUtils.getInstance().getUToken());
        assertEquals("8613900000009", LoginUserUtils.getInstance().getUPhone());
        assertEquals(List.of(true), loginEvents);
        // A registration that succeeded closes the login screen behind it.
        shadowOf(login).receiveResult(asked.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetFromForgotAndModifyFromSettingsWhichLogsOutAndLeadsToLogin() {
        Activity login = startIntent(new Intent(app, LoginActivity.class));
        tap(login, R.id.tv_login_forget);
        Activity forget = startNext();
        assertEquals("Forgot password", text(forget, R.id.tv_title));
        // The forgot screen and the change-password screen share the same fields, and only their
        // titles differ.
        changePassword(forget, "13800000002", "bobnew12");
        assertEquals("The password has been reset. Please sign in again", ShadowToast.getTextOfLatestToast());
        assertEquals("bobnew12", server.state().userByPhone("8613800000002").password);

        signIn("8613800000001", "alice123");
        String token = LoginUserUtils.getInstance().getUToken();
        loginEvents.clear();
        Activity settings = startIntent(new Intent(app, MySettingsActivity.class));
        tap(settings, R.id.rl_modify_login_pwd);
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        Activity modify = startIntent(asked.intent);
        assertEquals("Change login password", text(modify, R.id.tv_title));
        changePassword(modify, "13800000001", "alice456");
        assertEquals("alice456", server.state().userByPhone("8613800000001").password);
        // Changing the password makes the old token stale, logs the app out and announces one
        // false event.
        assertTrue(server.state().isStale(token));
        assertFalse(LoginUserUtils.getInstance().isLogin());
        assertEquals(List.of(false), loginEvents);

        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        // A success result makes the settings screen close and open the login screen.
        shadowOf(settings).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutFromSettings() {
        signIn("8613800000001", "alice123");
        loginEvents.clear();
        Activity settings = startIntent(new Intent(app, MySettingsActivity.class));
        tap(settings, R.id.tv_logout);
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUserUtils.getInstance().isLogin());
        assertEquals(List.of(false), loginEvents);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aStaleTokenLogsOutAndOpensLogin() {
        signIn("8613800000001", "alice123");
        loginEvents.clear();
        // Signing the same user in again on the server gives them a new token, so the token the
        // app holds goes stale.
        server.state().signIn(server.state().userByPhone("8613800000001")); // signed in elsewhere
        Activity positions = startIntent(new Intent(app, MyPositionActivity.class));
        // The wait ends when the app asks for any screen.
        idleUntil("forced logout", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("You have been signed out. Please sign in again", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUserUtils.getInstance().isLogin());
        // The screen's requests each get the stale-token answer, so each may log out.
        assertTrue(!loginEvents.isEmpty() && !loginEvents.contains(true));
        Intent next = shadowOf(positions).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is brought to the front instead of being stacked as a new copy.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void theScreensCheckTheirInputBeforeAnyRequest() {
        Activity login = startIntent(new Intent(app, LoginActivity.class));
        type(login, R.id.et_login_password, "alice123");
        tap(login, R.id.tv_login);
        assertEquals("The information is incomplete", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_phone, "13800000001");
        // "alice" has 5 characters and "alice1234567890abcd" has 19, one below and one above the
        // allowed 6 to 18.
        for (String password : new String[]{"alice", "alice1234567890abcd"}) {
            type(login, R.id.et_login_password, password);
            tap(login, R.id.tv_login);
            assertEquals("The password must be 6 to 18 characters", ShadowToast.getTextOfLatestToast());
        }
        // These local checks fail before the captcha, so no captcha dialog has appeared.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        type(login, R.id.et_login_password, "alice123");
        tap(login, R.id.tv_login);
        // Cancelling the captcha ends the attempt with a toast and sends nothing.
        captcha(false);
        assertEquals("Verification failed, please try again", ShadowToast.getTextOfLatestToast());

        tap(login, R.id.tv_login_register);
        Activity register = startNext();
        // A phone made of one space counts as missing.
        type(register, R.id.et_register_phone, " ");
        tap(register, R.id.tv_register_code);
        assertEquals("The information is incomplete", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_phone, "13900000009");
        type(register, R.id.et_register_code, "123456");
        type(register, R.id.et_register_nick, " ");
        type(register, R.id.et_register_password, "carol123");
        tap(register, R.id.tv_next);
        assertEquals("The information is incomplete", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_nick, "Carol");
        type(register, R.id.et_register_password, "carol");
        tap(register, R.id.tv_next);
        assertEquals("The password must be 6 to 18 characters", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_password, "carol123");
        // The agreement starts ticked, and this click unticks it. A direct click skips the tap
        // helper's wait.
        register.findViewById(R.id.rl_register_protocol).performClick(); // untick the agreement
        tap(register, R.id.tv_next);
        assertEquals("Please agree to the user agreement first", ShadowToast.getTextOfLatestToast());

        tap(login, R.id.tv_login_forget);
        Activity forget = startNext();
        type(forget, R.id.et_forget_phone, "13800000002");
        type(forget, R.id.et_forget_password, "bobnew12");
        tap(forget, R.id.tv_next);
        assertEquals("The information is incomplete", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_forget_code, "123456");
        type(forget, R.id.et_forget_password, "bob");
        tap(forget, R.id.tv_next);
        assertEquals("The password must be 6 to 18 characters", ShadowToast.getTextOfLatestToast());
        // Every attempt in this test stopped on the device, so the server received no request at
        // all.
        assertEquals("no request was sent", List.of(), server.requests());
    }

    @Test
    public void theServersRefusalsAreShownAndNothingChanges() {
        Activity login = startIntent(new Intent(app, LoginActivity.class));
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "alice999");
        tap(login, R.id.tv_login);
        captcha(true);
        idleUntil("refusal", () -> "Wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginUserUtils.getInstance().isLogin());

        tap(login, R.id.tv_login_register);
        Activity register = startNext();
        type(register, R.id.et_register_phone, "13900000009");
        requestCode(register, R.id.tv_register_code);
        // `wrong` yields a six-digit code that is sure to differ from the one sent.
        type(register, R.id.et_register_code, wrong(server.smsCode("8613900000009")));
        type(register, R.id.et_register_nick, "Carol");
        type(register, R.id.et_register_password, "carol123");
        tap(register, R.id.tv_next);
        idleUntil("refusal", () -> "The verification code is wrong or has expired".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertNull(server.state().userByPhone("8613900000009"));

        // The register screen left the same refusal text, so the toasts are cleared first, and the
        // wait below only passes on a new toast.
        ShadowToast.reset();
        tap(login, R.id.tv_login_forget);
        Activity forget = startNext();
        type(forget, R.id.et_forget_phone, "13800000002");
        type(forget, R.id.et_forget_code, "123456"); // no code was sent to this phone
        type(forget, R.id.et_forget_password, "bobnew12");
        tap(forget, R.id.tv_next);
        idleUntil("refusal", () -> "The verification code is wrong or has expired".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        // The refused reset leaves the old password in place.
        assertEquals("bob12345", server.state().userByPhone("8613800000002").password);
    }

    // ---- helpers ----

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps a view as a user would, after the screen's 200 ms guard against double taps. */
    static void tap(Activity a, int id) {
        // Finds the view by id and taps it with the shared guard.
        tap(a.findViewById(id));
    }

    static void tap(View v) {
        waitBeforeTap();
        // `performClick` returns true only if a click listener ran, so a view that ignores taps
        // fails here.
        assertTrue(v.performClick());
        // The idle runs the work the click posted before the test checks its effects.
        shadowOf(getMainLooper()).idle();
    }

    /** Opens the area list from the screen's prefix, taps the country's row and hands the result back. */
    static void pickArea(Activity screen, int prefixId, String country) {
        // The prefix opens the area list for a result.
        tap(screen, prefixId);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginAreaActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity area = startIntent(asked.intent);
        assertEquals("Area code", text(area, R.id.tv_title));
        RecyclerView list = area.findViewById(R.id.rv_login_area);
        // The list is measured and laid out at 720 × 20000 px so every country row becomes a
        // child, even those far down the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The last row containing the country wins. If none matches, `row` stays null and the
            // tap fails.
            if (texts(list.getChildAt(i)).contains(country)) row = list.getChildAt(i);
        }
        tap(row);
        assertTrue(area.isFinishing());
        // The area screen's result goes back to the calling screen, which shows the new prefix.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
    }

    /** Asks for an SMS code: the captcha, then the request; the button counts down from 60 s. */
    static void requestCode(Activity screen, int buttonId) {
        tap(screen, buttonId);
        captcha(true);
        TextView button = screen.findViewById(buttonId);
        // The button turning disabled shows the code was sent and the countdown has started.
        idleUntil("the code", () -> !button.isEnabled());
        assertEquals("The code has been sent", ShadowToast.getTextOfLatestToast());
        // The text must look like the countdown, from "0 s" up to "69 s", for example "59 s".
        assertTrue(button.getText().toString(), button.getText().toString().matches("[1-6]?[0-9] s"));
        assertFalse(button.isEnabled());
    }

    /** On the forgot/modify screen: a code for the phone, the new password, then submit until the screen closes. */
    void changePassword(Activity screen, String phone, String password) {
        type(screen, R.id.et_forget_phone, phone);
        requestCode(screen, R.id.tv_forget_code);
        // These screens keep the default prefix, so the code is looked up under "86" plus the
        // phone.
        type(screen, R.id.et_forget_code, server.smsCode("86" + phone));
        type(screen, R.id.et_forget_password, password);
        tap(screen, R.id.tv_next);
        // The screen closes only after the server has accepted the change.
        idleUntil("the new password", screen::isFinishing);
    }

    static String wrong(String code) {
        // Returns "000000", or "111111" when the real code happens to be "000000".
        return code.equals("000000") ? "111111" : "000000";
    }

    String lastRequest(String path) {
        List<String> all = server.requests();
        // Scans from the newest request back. The path is given without its leading slash.
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).startsWith("/" + path)) return all.get(i);
        throw new AssertionError("no request to " + path);
    }

    /** Answers the captcha stand-in's dialog: verify or cancel. */
    static void captcha(boolean verify) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A captcha dialog must be showing before it can be answered.
        assertTrue(dialog.isShowing());
        // The positive button verifies and the negative button cancels.
        dialog.getButton(verify ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Once the posted work has run, the dialog must be closed either way.
        assertFalse(dialog.isShowing());
    }
}
