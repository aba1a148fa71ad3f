/*
 * Exercises the settings screen and its neighbours against the stub server. It covers changing the
 * login password on the forget-password screen in its change mode, the H5 pages opened with title
 * and URL extras, the about screen, logging out, the hidden environment switch, and the
 * appointment list's reload after a failed request. The ifensitoken.host system property redirects
 * the app's requests, so tests point it at a failing address or at the server's port, and clear it
 * when they need the configured host. The dev flag and the current environment are static, and the
 * test that changes them restores both in a finally block so later tests see the defaults.
 */
package com.peldaro.ifensitoken.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.common.AppConfig;
import com.peldaro.ifensitoken.request.UrlClass;
import com.peldaro.ifensitoken.ui.common.WebViewActivity;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.home.WelcomeActivity;
import com.peldaro.ifensitoken.ui.login.LoginActivity;
import com.peldaro.ifensitoken.ui.login.LoginForgetActivity;
import com.peldaro.ifensitoken.ui.my.MyAboutActivity;
import com.peldaro.ifensitoken.ui.my.MyAppointmentActivity;
import com.peldaro.ifensitoken.ui.my.MySettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings (login password, rules, help, about, log out), the environment switch, and the appointments' reload. */
public class SettingsJobsTest extends AccountTestBase {

    @Test
    public void modifyLoginPasswordLeadsBackToLogin() {
        signIn("8613800000001", "alice123");
        Activity settings = open(MySettingsActivity.class);
        tap(settings, R.id.rl_modify_login_pwd);
        // The change screen is started for a result, so the request code and intent are captured
        // here and the screen is built by hand from that intent.
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(MySettingsActivity.REQUEST_MODIFY, asked.requestCode);
        Activity modify = open(asked.intent);
        assertEquals(LoginForgetActivity.class, modify.getClass());
        assertEquals("Change login password", text(modify, R.id.tv_title));
        type(modify, R.id.et_forget_phone, "13800000001");
        tap(modify, R.id.tv_forget_code);
        // Asking for a code first shows an alert; its positive button sends the request, and the
        // stub server then holds the code under the number with its 86 prefix.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the code", () -> server.smsCode("8613800000001") != null);
        type(modify, R.id.et_forget_code, server.smsCode("8613800000001"));
        type(modify, R.id.et_forget_password, "alice456");
        tap(modify, R.id.tv_next);
        idleUntil("the reset", () -> modify.isFinishing());
        assertEquals("alice456", server.state().user("u1").password);
        assertFalse(LoginUserUtils.getInstance().isLogin());
        // Results are not delivered between hand-built activities, so the change screen's result
        // code is passed back to settings, which must then open login and finish.
        shadowOf(settings).receiveResult(asked.intent, shadowOf(modify).getResultCode(), null);
        next(LoginActivity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rulesHelpAboutAndLogOut() {
        open(WelcomeActivity.class);
        signIn("8613800000001", "alice123");
        Activity settings = open(MySettingsActivity.class);
        tap(settings, R.id.rl_rules);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("Trading rules", page.getStringExtra("WEB_TITLE"));
        // Each page is checked by its title extra and by the end of its URL, so the host is free
        // to differ.
        assertTrue(page.getStringExtra("WEB_URL").endsWith("/H5_page/trading_rules"));
        tap(settings, R.id.rl_help);
        assertTrue(next(WebViewActivity.class).getIntent().getStringExtra("WEB_URL").endsWith("/H5_page/help"));

        tap(settings, R.id.rl_about);
        Activity about = next(MyAboutActivity.class);
        assertEquals("1.2.0", text(about, R.id.tv_app_verison));
        tap(about, R.id.rl_protocol);
        page = shadowOf(app).getNextStartedActivity();
        assertEquals("User agreement", page.getStringExtra("WEB_TITLE"));
        assertTrue(page.getStringExtra("WEB_URL").endsWith("/H5_page/user_agreement"));

        // Logging out ends the session locally and closes settings.
        tap(settings, R.id.tv_logout);
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUserUtils.getInstance().isLogin());
        assertTrue(settings.isFinishing());
    }

    /**
     * Counts the recorded request paths that start with the given one; because this is a prefix
     * match, "Order/list" also counts any longer path that begins with it.
     */
    private int count(String path) {
        int n = 0;
        for (String r : server.requests()) if (r.startsWith("/" + path)) n++;
        return n;
    }

    /** Long press on settings (dev builds only): "Test" switches UrlClass to the test host and the four tabs reload. */
    @Test
    public void environmentSwitchReloadsTheTabs() {
        signIn("8613800000001", "alice123");
        Activity main = open(MainActivity.class);
        // Opening the three tabs makes each load its data; the wait needs a request from every one
        // of them before the counts taken below can serve as a baseline.
        for (int tab : new int[]{R.id.tv_invio, R.id.tv_order, R.id.tv_my}) tap(main, tab);
        idleUntil("the tabs", () -> count("User_center/index/") > 0 && count("Rights/rightList/") > 0 && count("Order/list") > 0);
        Dialog before = ShadowDialog.getLatestDialog();
        // With the dev flag off, the long press is not consumed and no new dialog appears.
        assertFalse(main.findViewById(R.id.ll_settings).performLongClick());
        assertSame(before, ShadowDialog.getLatestDialog());

        int deal = count("Stock/index"), rights = count("Rights/rightList/"), centre = count("User_center/index/");
        AppConfig.IS_SUPPORT_DEV = true;
        try {
            assertTrue(main.findViewById(R.id.ll_settings).performLongClick());
            ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.list);
            // The dialog lists the environments with Release at position 1; choosing position 0
            // selects environment 0, announced as "Test".
            assertEquals("Release", modes.getAdapter().getItem(1));
            shadowOf(modes).performItemClick(0);
            assertEquals(0, UrlClass.newInstance().getCurrentIde());
            assertEquals("Test", ShadowToast.getTextOfLatestToast());
            View orders = (View) main.findViewById(R.id.nvp_order_home).getParent();
            // A switch must reload the deal, rights and user centre tabs, so each count must rise
            // above its baseline, while the orders tab shows its reload view instead.
            idleUntil("the reloads", () -> count("Stock/index") > deal && count("Rights/rightList/") > rights
                    && count("User_center/index/") > centre && orders.findViewById(R.id.tv_reload).getVisibility() == View.VISIBLE);
            int lists = count("Order/list");
            tap(main, R.id.tv_order);
            // Tapping reload on the orders tab fetches the list again and hides the reload view
            // once an answer arrives.
            orders.findViewById(R.id.tv_reload).performClick();
            idleUntil("the orders", () -> count("Order/list") > lists && orders.findViewById(R.id.tv_reload).getVisibility() != View.VISIBLE);
            // With the host override cleared, the configured host is the test one.
            System.clearProperty("ifensitoken.host");
            assertEquals("http://test.tokenapp.example/", UrlClass.newInstance().getHostFansTime());
        } finally {
            // Both values are static, so they are put back even when an assertion fails.
            AppConfig.IS_SUPPORT_DEV = false;
            UrlClass.newInstance().setCurrentIde(AppConfig.CURRENT_IDE);
        }
    }

    @Test
    public void appointmentsReloadAfterAFailure() {
        signIn("8613800000003", "star1234");
        // The list opens while requests go to a port that fails, so it shows the reload view.
        System.setProperty("ifensitoken.host", "127.0.0.1:1");
        Activity appointments = open(MyAppointmentActivity.class);
        idleUntil("the reload view", () -> appointments.findViewById(R.id.tv_reload).getVisibility() == View.VISIBLE);
        System.setProperty("ifensitoken.host", "127.0.0.1:" + server.port());
        tap(appointments, R.id.tv_reload);
        idleUntil("the list", () -> appointments.findViewById(R.id.tv_name) != null);
        assertEquals("Ask Luna a question", text(appointments, R.id.tv_name));
        assertEquals(View.GONE, appointments.findViewById(R.id.tv_reload).getVisibility());
        // Exactly one my_order request reached the stub server, because the first one went to the
        // failing address.
        assertEquals(1, count("User_center/my_order/"));
    }
}
