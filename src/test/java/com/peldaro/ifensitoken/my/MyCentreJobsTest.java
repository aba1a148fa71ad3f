/*
 * Robolectric tests drive the user-centre screens against an in-process stub server and check both
 * what the views show and what the server's State holds. Each test reaches a screen through
 * MyJobsBase helpers (myTab, open, next) or by starting an intent. Because loads are asynchronous,
 * each test waits with idleUntil before asserting. Server figures or settings are changed directly
 * on server.state(). The app sees those changes only after the refresh event is posted or a fresh
 * screen is started. Child screens hand their results to the parent through returnResult, and the
 * parent then reloads.
 */
package com.peldaro.ifensitoken.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.bean.MyAddressItem;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.my.MyAddressActivity;
import com.peldaro.ifensitoken.ui.my.MyAddressEditActivity;
import com.peldaro.ifensitoken.ui.my.MyDepositActivity;
import com.peldaro.ifensitoken.ui.my.MyTakeCashActivity;
import com.peldaro.ifensitoken.ui.my.MyTakeCashAddPickAddressActivity;
import com.peldaro.ifensitoken.ui.my.MyTakeCashCodeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.State;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre (issue 13, J1–J6), run from the "my" tab against the stand-in server. */
public class MyCentreJobsTest extends MyJobsBase {

    /**
     * Alice's existing withdrawal address: the first entry in her server list, and the one the
     * withdrawal screen preselects.
     */
    static final String ETH1 = "0x1111111111111111111111111111111111111111";

    /**
     * Reads the chart's mData field by reflection and returns its first data set, so it throws if
     * the chart has no data yet; call it only after a wait has seen the figures.
     */
    static PieDataSet pie(MainActivity main) {
        return ReflectionHelpers.<PieData>getField(main.findViewById(R.id.chart_my_home), "mData").getDataSets().get(0);
    }

    /**
     * Entry 0 is the frozen share and entry 1 the available share, both as percentages.
     */
    static float slice(MainActivity main, int i) {
        return pie(main).getEntries().get(i).getVal();
    }

    /**
     * Gives the drawable resource the legend point's background was inflated from, which is how
     * the grey, red and blue shapes are told apart.
     */
    static int point(MainActivity main) {
        return shadowOf(main.findViewById(R.id.view_char_point).getBackground()).getCreatedFromResId();
    }

    /**
     * The post returns at once but the reload it triggers is asynchronous, so callers must wait
     * for the new figures.
     */
    static void refreshCentre() {
        EventBus.getDefault().post(new ITEvent.ITRefreshUserCenterEvent());
    }

    /**
     * setText fires the field's text watchers, so buttons that depend on filled fields update as
     * in real typing.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // ---- J1, J2 ----

    @Test
    public void userCentreShowsFiguresAndFollowsLoginRefreshAndLogout() {
        // Opens the my tab with nobody signed in, so the login row is shown.
        MainActivity main = myTab(null, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_login).getVisibility());

        // Signs in while the same MainActivity stays open; the centre must pick up the login
        // itself, which the wait on the name proves.
        signIn(ALICE, "alice123");
        idleUntil("the figures", () -> text(main, R.id.tv_my_name).equals("Alice"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_login).getVisibility());
        // 10000 IFS less 115 held by an open buy; 200 Luna at 1.25 (cost 1.1), 50 Orion at 2.9 (cost 3.2)
        assertEquals("[10395.0000, 15.0000, 395.0000, 9885.0000, 115.0000]", List.of(text(main, R.id.tv_total_assets),
                text(main, R.id.tv_total_profits), text(main, R.id.tv_market_value_held), text(main, R.id.tv_home_available),
                text(main, R.id.tv_home_frozen)).toString());
        // The appointment row stays hidden for an ordinary user and appears only for the star
        // account checked at the end.
        assertEquals(View.GONE, main.findViewById(R.id.ll_my_appointment).getVisibility());
        // Worked numbers: frozen 115 of 9885 + 115 = 10000 gives 1.15%, and available 9885 gives
        // 98.85%.
        assertEquals(1.15f, slice(main, 0), 0.001f);
        assertEquals(98.85f, slice(main, 1), 0.001f);

        // Changing server state alone does not touch the screen; the refresh event is what makes
        // the centre reload.
        server.state().user("u1").fancoin = 5000;
        refreshCentre();
        idleUntil("the new figures", () -> text(main, R.id.tv_home_available).equals("5000.0000"));

        // After logout the login row returns and the chart row is hidden.
        LoginUserUtils.getInstance().loginOut(main);
        idleUntil("the login row", () -> main.findViewById(R.id.tv_no_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rl_char).getVisibility());
        // A second account signs in on the same screen, so stale figures from the logout must be
        // replaced.
        signIn("8613800000003", "star1234");
        idleUntil("the star's figures", () -> text(main, R.id.tv_my_name).equals("Luna"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_my_appointment).getVisibility());
    }

    @Test
    public void pieIsGreyWhenEmptyAndShowsThinSlicesAsOnePercent() {
        MainActivity main = myTab(ALICE, "alice123");
        State.User alice = server.state().user("u1");
        // Each case's available amount differs from the previous case's (9885→0→99.5→0.5→0→30), so
        // the wait on the available text cannot pass on stale figures.
        double[][] money = {{0, 0}, {99.5, 0.5}, {0.5, 99.5}, {0, 40}, {30, 30}}; // available, frozen
        // Note the order is reversed from money. Tiny shares are raised to 1 (0.5 of 100 shows as
        // 1 against 99), and an empty account still draws a 1/0 pie.
        float[][] slices = {{1, 0}, {1, 99}, {99, 1}, {100, 0}, {50, 50}}; // frozen, available
        // Per the cases: grey when empty, blue when frozen exceeds available, red otherwise,
        // including the 30/30 tie.
        int[] points = {R.drawable.my_home_gray_point_shape, R.drawable.my_home_red_point_shape,
                R.drawable.my_home_blue_point_shape, R.drawable.my_home_blue_point_shape, R.drawable.my_home_red_point_shape};
        for (int i = 0; i < money.length; i++) {
            alice.fancoin = money[i][0];
            alice.freeze = money[i][1];
            // The expected text is formatted with the server's own helper so it matches what the
            // centre prints.
            String shows = State.f4(alice.fancoin);
            refreshCentre();
            idleUntil("case " + i, () -> text(main, R.id.tv_home_available).equals(shows));
            assertEquals("frozen, case " + i, slices[i][0], slice(main, 0), 0.001f);
            assertEquals("available, case " + i, slices[i][1], slice(main, 1), 0.001f);
            assertEquals("point, case " + i, points[i], point(main));
            // Only the empty case colours the first slice grey; every other case uses the market
            // blue.
            int colour = i == 0 ? R.color.grey999999 : R.color.my_home_market_blue;
            assertEquals("colour, case " + i, main.getResources().getColor(colour), pie(main).getColor(0));
        }
    }

    @Test
    public void editNicknameRefusesEmptyAndSavesTheNewOne() {
        MainActivity main = myTab(ALICE, "alice123");
        // Tapping the name row opens the nickname dialog, prefilled with the current name.
        tap(main.findViewById(R.id.ll_name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText nick = dialog.findViewById(R.id.et_edit_nick);
        assertEquals("Alice", nick.getText().toString());
        // An empty nickname is refused with a toast and the dialog stays open for another try.
        nick.setText("");
        dialog.findViewById(R.id.tv_right_text).performClick();
        assertEquals(main.getString(R.string.incomplete_filling), toast());
        assertTrue(dialog.isShowing());

        // Reuses the same dialog, so the second click is on the dialog that survived the refusal.
        nick.setText("Ally");
        dialog.findViewById(R.id.tv_right_text).performClick();
        idleUntil("the new name", () -> text(main, R.id.tv_my_name).equals("Ally"));
        assertEquals("Ally", server.state().user("u1").nick_name);
    }

    // ---- J3 delivery addresses ----

    static View row(Activity a, int position, int id) {
        // Finds a child view inside the address list item at the given position.
        return item(a, R.id.rv_address, position).findViewById(id);
    }

    /**
     * Order matters: save, wait for the edit screen to finish, deliver its result to the list,
     * then wait until the list shows the new detail.
     */
    void submitAddress(MyAddressEditActivity edit, MyAddressActivity list, String detail) {
        tap(edit.findViewById(R.id.tv_right));
        idleUntil("the address saved", edit::isFinishing);
        returnResult(edit, list);
        idleUntil("the list reloaded", () -> shown(list).contains(detail));
    }

    @Test
    public void addressesListAddEditSetDefaultAndDelete() {
        MyAddressActivity list = open(R.id.ll_address_manager, MyAddressActivity.class);
        idleUntil("the addresses", () -> shown(list).contains("88 Office Tower, Beijing"));
        assertTrue(shown(list).contains("1 Garden Road, Shanghai"));
        // Reads the user's address list from server state, which the later checks inspect after
        // each step.
        List<State.Address> held = server.state().user("u1").addresses;

        tap(list.findViewById(R.id.tv_address_add));
        MyAddressEditActivity add = next(MyAddressEditActivity.class);
        type(add, R.id.et_address_detail, "7 Lake Street, Hangzhou");
        type(add, R.id.et_address_name, "Alice Chen");
        type(add, R.id.et_address_phone, "13800000001");
        // Save stays disabled while the email is blank and enables once all four fields are
        // filled.
        assertFalse(add.findViewById(R.id.tv_right).isEnabled());
        type(add, R.id.et_address_email, "alice@example.com");
        assertTrue(add.findViewById(R.id.tv_right).isEnabled());
        submitAddress(add, list, "7 Lake Street, Hangzhou");
        // A new address is appended after the two existing ones, at index 2.
        assertEquals("7 Lake Street, Hangzhou", held.get(2).address);

        // Row 0 maps to server entry 0, so editing it must change held.get(0).
        tap(row(list, 0, R.id.tv_item_address_compile));
        MyAddressEditActivity edit = next(MyAddressEditActivity.class);
        assertEquals("1 Garden Road, Shanghai", text(edit, R.id.et_address_detail));
        type(edit, R.id.et_address_detail, "2 Garden Road, Shanghai");
        submitAddress(edit, list, "2 Garden Road, Shanghai");
        assertEquals("2 Garden Road, Shanghai", held.get(0).address);

        // Marking row 1 as default clears the flag on the others, leaving exactly one default: [0,
        // 1, 0].
        tap(row(list, 1, R.id.tv_item_address_default));
        idleUntil("the default moved", () -> row(list, 1, R.id.tv_item_address_default).isSelected());
        assertEquals("[0, 1, 0]", List.of(held.get(0).show_default, held.get(1).show_default, held.get(2).show_default).toString());
        // Deleting row 0 removes the first server entry, so "a2" moves up to index 0.
        tap(row(list, 0, R.id.tv_item_address_delete));
        idleUntil("the row gone", () -> !shown(list).contains("2 Garden Road, Shanghai"));
        assertEquals("a2", held.get(0).id);
    }

    @Test
    public void addressPickModeReturnsTheChosenAddress() {
        signIn(ALICE, "alice123");
        // INTENT_FROM_TYPE 1 opens the list in pick mode instead of management mode.
        Activity pick = startIntent(new Intent(app, MyAddressActivity.class).putExtra("INTENT_FROM_TYPE", 1));
        idleUntil("the addresses", () -> shown(pick).contains("88 Office Tower, Beijing"));
        // At the start only row 0 carries the select mark.
        assertEquals(View.VISIBLE, row(pick, 0, R.id.iv_item_address_select).getVisibility());
        assertEquals(View.GONE, row(pick, 1, R.id.iv_item_address_select).getVisibility());
        // In pick mode a row click finishes with RESULT_OK and puts the chosen item under
        // INTENT_BEAN.
        item(pick, R.id.rv_address, 1).performClick();
        assertEquals(RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("a2", ((MyAddressItem) shadowOf(pick).getResultIntent().getSerializableExtra("INTENT_BEAN")).id);
    }

    // ---- J4 deposit ----

    @Test
    public void depositShowsWalletAndTheOtcPartWhenOpen() {
        MyDepositActivity deposit = open(R.id.ll_recharge, MyDepositActivity.class);
        // The wallet address arrives asynchronously; a value starting with 0x marks it as loaded.
        idleUntil("the wallet", () -> text(deposit, R.id.tv_deposit_qr_code).startsWith("0x"));
        assertEquals("0x5a1ce0000000000000000000000000000000a11c", text(deposit, R.id.tv_deposit_qr_code));
        assertEquals("9885.0000", text(deposit, R.id.tv_deposit_account_count));
        // With OTC closed, the destination part shows, the OTC part is gone and the question row
        // is invisible but still takes space.
        assertEquals(View.VISIBLE, deposit.findViewById(R.id.ll_dest).getVisibility());
        assertEquals(View.GONE, deposit.findViewById(R.id.ll_show_otc).getVisibility());
        assertEquals(View.INVISIBLE, deposit.findViewById(R.id.rl_qusetion).getVisibility());
        // The QR image is requested from a server path built from the wallet address.
        idleUntil("the QR image", () -> server.requests().contains("/img/qr-0x5a1ce0000000000000000000000000000000a11c.png"));

        // The changed settings are read by a newly started deposit screen, not by the one already
        // open.
        server.state().settings.otc_open = "1";
        server.state().settings.otc_url = "https://otc.example/ifs";
        Activity otc = startIntent(new Intent(app, MyDepositActivity.class));
        idleUntil("the otc part", () -> otc.findViewById(R.id.ll_show_otc).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, otc.findViewById(R.id.ll_dest).getVisibility());
        // The web link opens otc_url in an ACTION_VIEW intent.
        tap(otc.findViewById(R.id.tv_web));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://otc.example/ifs", web.getDataString());
    }

    // ---- J5 withdraw ----

    MyTakeCashActivity takeCash(MainActivity main) {
        // The fee line showing 2 marks the withdrawal info as loaded; that 2 is the fee later
        // taken from the balance.
        tap(main.findViewById(R.id.ll_take_cash));
        MyTakeCashActivity cash = next(MyTakeCashActivity.class);
        String fee = cash.getString(R.string.my_take_cash_each_time_will_cost_fee, "2");
        idleUntil("the withdrawal info", () -> text(cash, R.id.tv_poundage).equals(fee));
        return cash;
    }

    /**
     * Taps for a code, passes the captcha, then polls the stub server until it has recorded a code
     * for that phone and returns it.
     */
    String smsCode(Activity a, String phone) {
        tap(a.findViewById(R.id.tv_get_code));
        passCaptcha();
        idleUntil("the sms code", () -> server.smsCode(phone) != null);
        return server.smsCode(phone);
    }

    @Test
    public void withdrawWithSmsCodeTakesAmountAndFee() {
        MainActivity main = myTab(ALICE, "alice123");
        MyTakeCashActivity cash = takeCash(main);
        assertEquals("9885.0000", text(cash, R.id.tv_have_count));
        assertEquals(ETH1, text(cash, R.id.tv_address));
        EditText amount = cash.findViewById(R.id.et_take_cash);
        // The hint states the minimum withdrawal of 10.
        assertEquals(cash.getString(R.string.home_take_cash_minimun_hint, "10"), amount.getHint().toString());
        amount.setText("100");
        tap(cash.findViewById(R.id.tv_submit));
        MyTakeCashCodeActivity code = next(MyTakeCashCodeActivity.class);
        assertEquals("+" + ALICE, text(code, R.id.tv_phone));

        type(code, R.id.et_take_cash_vcode, smsCode(code, ALICE));
        // Once the code is sent, the get-code button is disabled during the countdown.
        idleUntil("the countdown", () -> !code.findViewById(R.id.tv_get_code).isEnabled());
        tap(code.findViewById(R.id.tv_submit));
        idleUntil("the withdrawal", code::isFinishing);
        State.User alice = server.state().user("u1");
        // Worked numbers: 9885 - 100 amount - 2 fee = 9783; frozen stays at 115.
        assertEquals(9885 - 100 - 2, alice.fancoin, 1e-9);
        assertEquals(115, alice.freeze, 1e-9);
        // The withdrawal is recorded as the last detail entry, with change type 5 and the
        // destination address.
        State.Detail entry = alice.details.get(alice.details.size() - 1);
        assertEquals(5, entry.change_type);
        assertEquals(ETH1, entry.eth_address);
        // Delivering the result reloads the balance to 9783.0000 and clears the amount field.
        returnResult(code, cash);
        assertEquals("9783.0000", text(cash, R.id.tv_have_count));
        assertEquals("", text(cash, R.id.et_take_cash));
        // The main centre also picks up the new balance without an explicit refresh here.
        idleUntil("the centre refreshed", () -> text(main, R.id.tv_home_available).equals("9783.0000"));
    }

    @Test
    public void withdrawChecksEmptyMinimumDecimalsAndWrongCode() {
        MyTakeCashActivity cash = takeCash(myTab(ALICE, "alice123"));
        EditText amount = cash.findViewById(R.id.et_take_cash);
        // Submitting with no amount gives the incomplete-filling toast.
        tap(cash.findViewById(R.id.tv_submit));
        assertEquals(cash.getString(R.string.incomplete_filling), toast());
        // Appending one character at a time runs the input filter, which drops the fifth decimal:
        // "9.99999" ends as "9.9999".
        for (char c : "9.99999".toCharArray()) amount.getText().append(c);
        assertEquals("9.9999", amount.getText().toString());
        // 9.9999 is below the minimum of 10, so a toast is shown and no code screen starts.
        tap(cash.findViewById(R.id.tv_submit));
        assertEquals(cash.getString(R.string.my_take_cash_hint), toast());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Exactly 10 meets the minimum and opens the code screen.
        amount.setText("10");
        tap(cash.findViewById(R.id.tv_submit));
        MyTakeCashCodeActivity code = next(MyTakeCashCodeActivity.class);
        // Submitting without a code is refused before any request.
        tap(code.findViewById(R.id.tv_submit));
        assertEquals(code.getString(R.string.infor_incomplete), toast());
        // Picks whichever of two codes differs from the real one, so the code sent is always
        // wrong.
        type(code, R.id.et_take_cash_vcode, smsCode(code, ALICE).equals("111111") ? "222222" : "111111");
        tap(code.findViewById(R.id.tv_submit));
        idleUntil("the refusal", () -> "The verification code is wrong or has expired".equals(toast()));
        assertFalse(code.isFinishing());
        // After a refused code the balance is unchanged.
        assertEquals(9885, server.state().user("u1").fancoin, 1e-9);
    }

    // ---- J6 ETH withdrawal addresses ----

    @Test
    public void ethAddressesAddWithSmsCodeDeleteAfterSwipeAndPick() {
        MyTakeCashActivity cash = takeCash(myTab(ALICE, "alice123"));
        tap(cash.findViewById(R.id.rl_address));
        MyTakeCashAddPickAddressActivity picker = next(MyTakeCashAddPickAddressActivity.class);
        idleUntil("the list", () -> shown(picker).contains(ETH1));
        // Adding swaps the picker's own content to the add form within the same activity, so the
        // wait looks for the form's views to appear.
        tap(picker.findViewById(R.id.ll_add_pick_address));
        idleUntil("the add form", () -> picker.findViewById(R.id.tv_phone) != null);
        assertEquals("+" + ALICE, text(picker, R.id.tv_phone));
        String added = "0x2222222222222222222222222222222222222222";
        type(picker, R.id.et_take_cash_vcode, smsCode(picker, ALICE));
        type(picker, R.id.et_take_cash_address, added);
        tap(picker.findViewById(R.id.tv_done));
        // After saving, the picker swaps back to its list, so both the list view and the new entry
        // must be present.
        idleUntil("the list again", () -> picker.findViewById(R.id.lv_address) != null && shown(picker).contains(added));
        List<State.EthAddress> held = server.state().user("u1").eth_addresses;
        // The new address is stored after ETH1, at index 1.
        assertEquals(added, held.get(1).eth_address);

        View row = ((android.widget.ListView) picker.findViewById(R.id.lv_address)).getChildAt(1);
        // Dragging 500 px left from the row's middle reveals its delete button; a positive scrollX
        // shows the swipe took hold.
        drag(row, 600, row.getHeight() / 2f, -500, 0);
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.btnDelete).performClick();
        // Deletion goes through a confirm dialog before the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_text).performClick();
        idleUntil("the row gone", () -> !shown(picker).contains(added));
        assertEquals(1, held.size());

        // Picking the remaining row returns ETH1 to the withdrawal screen.
        item(picker, R.id.lv_address, 0).findViewById(R.id.rl_view).performClick();
        returnResult(picker, cash);
        assertEquals(ETH1, text(cash, R.id.tv_address));
    }

    @Test
    public void aFailedCodeRequestLeavesTheAddFormsCodeButtonOn() {
        signIn(ALICE, "alice123");
        Activity picker = startIntent(new Intent(app, MyTakeCashAddPickAddressActivity.class));
        idleUntil("the add form", () -> picker.findViewById(R.id.tv_get_code) != null);
        // Points the app's host property at loopback port 1 so the code request fails.
        System.setProperty("ifensitoken.host", "127.0.0.1:1");
        tap(picker.findViewById(R.id.tv_get_code));
        passCaptcha();
        idleUntilAnswered();
        // After the failed request the code button stays clickable, so the user can ask again.
        assertTrue(picker.findViewById(R.id.tv_get_code).isClickable());
    }

    @Test
    public void firstEthAddressOpensTheAddFormAndReloadsTheWithdrawal() {
        // Bob starts with no withdrawal address, as the empty address field shows.
        String bob = "8613800000002", added = "0x3333333333333333333333333333333333333333";
        MyTakeCashActivity cash = takeCash(myTab(bob, "bob12345"));
        assertEquals("", text(cash, R.id.tv_address));
        tap(cash.findViewById(R.id.rl_address));
        // With no saved address, the picker opens straight into the add form.
        MyTakeCashAddPickAddressActivity picker = next(MyTakeCashAddPickAddressActivity.class);
        type(picker, R.id.et_take_cash_vcode, smsCode(picker, bob));
        type(picker, R.id.et_take_cash_address, added);
        tap(picker.findViewById(R.id.tv_done));
        idleUntil("the picker closed", picker::isFinishing);
        // The picker finishes with result code 201 after adding, and the withdrawal screen then
        // reloads and shows the new address.
        assertEquals(201, shadowOf(picker).getResultCode());
        returnResult(picker, cash);
        idleUntil("the new address", () -> text(cash, R.id.tv_address).equals(added));
    }
}
