package com.peldaro.ifensitoken.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.peldaro.ifensitoken.AppTestBase;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.bean.MyAddressItem;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.my.MyAddressActivity;
import com.peldaro.ifensitoken.ui.my.MyAddressEditActivity;
import com.peldaro.ifensitoken.ui.my.MyTakeCashActivity;
import com.peldaro.ifensitoken.ui.my.MyTakeCashAddPickAddressActivity;
import com.peldaro.ifensitoken.ui.my.MyTakeCashCodeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre's jobs (issue 13, J1–J6), run from the "my" tab against the stand-in server. */
public class MyCentreJobsTest extends AppTestBase {

    static final String ALICE = "8613800000001";

    // ---- helpers ----

    static void tap(View v) {
        try {
            Thread.sleep(210); // the screens drop a second click within 200 ms
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        assertTrue(v.performClick());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays the window out (so lists make their rows) and returns every shown text. */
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

    MainActivity myTab(String phone, String password) {
        if (phone != null) signIn(phone, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.tv_my));
        shadowOf(getMainLooper()).idle();
        if (phone != null) idleUntil("the figures", () -> text(main, R.id.tv_total_assets).length() > 0);
        return main;
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return (T) startNext();
    }

    /** Hands an activity's result back to the screen that asked for it. */
    static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        Intent asked = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(asked, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static float[] pie(MainActivity main) {
        PieData data = ReflectionHelpers.getField(main.findViewById(R.id.chart_my_home), "mData");
        List<Entry> entries = data.getDataSets().get(0).getEntries();
        return new float[]{entries.get(0).getVal(), entries.get(1).getVal()};
    }

    static int point(MainActivity main) {
        return shadowOf(main.findViewById(R.id.view_char_point).getBackground()).getCreatedFromResId();
    }

    static void captchaThenCode() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    // ---- J1 user centre ----

    @Test
    public void userCentreShowsFiguresAndFollowsLoginRefreshAndLogout() {
        MainActivity main = myTab(null, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_no_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_top).getVisibility());

        signIn(ALICE, "alice123");
        idleUntil("the figures", () -> text(main, R.id.tv_total_assets).length() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.tv_no_login).getVisibility());
        // 10000 IFS, 115 frozen by the open buy order; 200 Luna at 1.25 (cost 1.1) and 50 Orion.
        State.User alice = server.state().user("u1");
        assertEquals("Alice", text(main, R.id.tv_my_name));
        assertEquals("9885.0000", text(main, R.id.tv_home_available));
        assertEquals("115.0000", text(main, R.id.tv_home_frozen));
        assertEquals(State.f4(9885 + 115 + 200 * 1.25 + 50 * server.state().stock("2").price), text(main, R.id.tv_total_assets));
        assertEquals(View.GONE, main.findViewById(R.id.ll_my_appointment).getVisibility());
        float[] p = pie(main);
        assertEquals(1.15f, p[0], 0.001f);
        assertEquals(98.85f, p[1], 0.001f);
        assertEquals(R.drawable.my_home_red_point_shape, point(main));

        alice.fancoin = 5000;
        EventBus.getDefault().post(new ITEvent.ITRefreshUserCenterEvent());
        idleUntil("the new figures", () -> text(main, R.id.tv_home_available).equals("5000.0000"));

        LoginUserUtils.getInstance().loginOut(main);
        idleUntil("the login row", () -> main.findViewById(R.id.tv_no_login).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rl_char).getVisibility());

        signIn("8613800000003", "star1234");
        idleUntil("the star's figures", () -> text(main, R.id.tv_my_name).equals("Luna"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_my_appointment).getVisibility());
    }

    @Test
    public void pieRulesGreyWhenEmptyAndThinSlicesShownAsOnePercent() {
        MainActivity main = myTab(ALICE, "alice123");
        State.User alice = server.state().user("u1");
        int blue = main.getResources().getColor(R.color.my_home_market_blue);
        int grey = main.getResources().getColor(R.color.grey999999);
        double[][] cases = {{0, 0}, {99.5, 0.5}, {0.5, 99.5}, {0, 40}, {30, 30}};
        float[][] slices = {{1, 0}, {1, 99}, {99, 1}, {100, 0}, {50, 50}};
        int[] points = {R.drawable.my_home_gray_point_shape, R.drawable.my_home_red_point_shape,
                R.drawable.my_home_blue_point_shape, R.drawable.my_home_blue_point_shape, R.drawable.my_home_red_point_shape};
        for (int i = 0; i < cases.length; i++) {
            alice.fancoin = cases[i][0];
            alice.freeze = cases[i][1];
            String shows = State.f4(alice.fancoin);
            EventBus.getDefault().post(new ITEvent.ITRefreshUserCenterEvent());
            idleUntil("case " + i, () -> text(main, R.id.tv_home_available).equals(shows));
            float[] p = pie(main);
            assertEquals("frozen slice, case " + i, slices[i][0], p[0], 0.001f);
            assertEquals("available slice, case " + i, slices[i][1], p[1], 0.001f);
            assertEquals("point, case " + i, points[i], point(main));
            PieData data = ReflectionHelpers.getField(main.findViewById(R.id.chart_my_home), "mData");
            assertEquals(i == 0 ? grey : blue, data.getDataSets().get(0).getColor(0));
        }
    }

    // ---- J2 nickname ----

    @Test
    public void editNicknameRefusesEmptyAndSavesTheNewOne() {
        MainActivity main = myTab(ALICE, "alice123");
        tap(main.findViewById(R.id.ll_name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText nick = dialog.findViewById(R.id.et_edit_nick);
        assertEquals("Alice", nick.getText().toString());
        nick.setText("");
        dialog.findViewById(R.id.tv_right_text).performClick();
        assertEquals(main.getString(R.string.incomplete_filling), toast());
        assertTrue(dialog.isShowing());

        nick.setText("Ally");
        dialog.findViewById(R.id.tv_right_text).performClick();
        idleUntil("the new name", () -> text(main, R.id.tv_my_name).equals("Ally"));
        assertEquals("Ally", server.state().user("u1").nick_name);
        assertFalse(dialog.isShowing());
    }

    // ---- J3 delivery addresses ----

    static View row(Activity a, int position, int id) {
        shown(a);
        RecyclerView rv = a.findViewById(R.id.rv_address);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void addressesListAddEditSetDefaultAndDelete() {
        MainActivity main = myTab(ALICE, "alice123");
        tap(main.findViewById(R.id.ll_address_manager));
        MyAddressActivity list = next(MyAddressActivity.class);
        idleUntil("the addresses", () -> shown(list).contains("88 Office Tower, Beijing"));
        assertTrue(shown(list).contains("1 Garden Road, Shanghai"));
        List<State.Address> held = server.state().user("u1").addresses;

        // add: submit is enabled only with all four fields
        tap(list.findViewById(R.id.tv_address_add));
        MyAddressEditActivity add = next(MyAddressEditActivity.class);
        View submit = add.findViewById(R.id.tv_right);
        ((EditText) add.findViewById(R.id.et_address_detail)).setText("7 Lake Street, Hangzhou");
        ((EditText) add.findViewById(R.id.et_address_name)).setText("Alice Chen");
        ((EditText) add.findViewById(R.id.et_address_phone)).setText("13800000001");
        assertFalse(submit.isEnabled());
        ((EditText) add.findViewById(R.id.et_address_email)).setText("alice@example.com");
        assertTrue(submit.isEnabled());
        tap(submit);
        idleUntil("the new address saved", add::isFinishing);
        assertEquals(3, held.size());
        assertEquals("7 Lake Street, Hangzhou", held.get(2).address);
        returnResult(add, list);
        idleUntil("the list reloaded", () -> shown(list).contains("7 Lake Street, Hangzhou"));

        // edit the first
        tap(row(list, 0, R.id.tv_item_address_compile));
        MyAddressEditActivity edit = next(MyAddressEditActivity.class);
        assertEquals("1 Garden Road, Shanghai", text(edit, R.id.et_address_detail));
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("2 Garden Road, Shanghai");
        tap(edit.findViewById(R.id.tv_right));
        idleUntil("the edit saved", edit::isFinishing);
        assertEquals("2 Garden Road, Shanghai", held.get(0).address);
        returnResult(edit, list);
        idleUntil("the list reloaded", () -> shown(list).contains("2 Garden Road, Shanghai"));

        // set the second as default, then delete the first
        tap(row(list, 1, R.id.tv_item_address_default));
        idleUntil("the default moved", () -> row(list, 1, R.id.tv_item_address_default).isSelected());
        assertEquals("1", held.get(1).show_default);
        assertEquals("0", held.get(0).show_default);
        tap(row(list, 0, R.id.tv_item_address_delete));
        idleUntil("the row gone", () -> !shown(list).contains("2 Garden Road, Shanghai"));
        assertEquals(2, held.size());
        assertEquals("a2", held.get(0).id);
    }

    @Test
    public void addressPickModeReturnsTheChosenAddress() {
        signIn(ALICE, "alice123");
        Intent intent = new Intent(app, MyAddressActivity.class).putExtra("INTENT_FROM_TYPE", 1);
        MyAddressActivity pick = (MyAddressActivity) startIntent(intent);
        idleUntil("the addresses", () -> shown(pick).contains("88 Office Tower, Beijing"));
        assertEquals(View.VISIBLE, row(pick, 0, R.id.iv_item_address_select).getVisibility());
        assertEquals(View.GONE, row(pick, 1, R.id.iv_item_address_select).getVisibility());
        assertEquals(View.GONE, row(pick, 0, R.id.rl_item_address_tool).getVisibility());
        shown(pick);
        ((RecyclerView) pick.findViewById(R.id.rv_address)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(pick.isFinishing());
        assertEquals(RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("a2", ((MyAddressItem) shadowOf(pick).getResultIntent().getSerializableExtra("INTENT_BEAN")).id);
    }

    // ---- J4 deposit ----

    @Test
    public void depositShowsWalletAndTheOtcPartWhenOpen() {
        MainActivity main = myTab(ALICE, "alice123");
        tap(main.findViewById(R.id.ll_recharge));
        Activity deposit = startNext();
        idleUntil("the wallet", () -> text(deposit, R.id.tv_deposit_qr_code).length() > 0);
        assertEquals("0x5a1ce0000000000000000000000000000000a11c", text(deposit, R.id.tv_deposit_qr_code));
        assertEquals("9885.0000", text(deposit, R.id.tv_deposit_account_count));
        assertEquals(View.VISIBLE, deposit.findViewById(R.id.ll_dest).getVisibility());
        assertEquals(View.GONE, deposit.findViewById(R.id.ll_show_otc).getVisibility());
        assertEquals(View.INVISIBLE, deposit.findViewById(R.id.rl_qusetion).getVisibility());

        server.state().settings.otc_open = "1";
        server.state().settings.otc_url = "https://otc.example/ifs";
        tap(main.findViewById(R.id.ll_recharge));
        Activity otc = startNext();
        idleUntil("the otc part", () -> otc.findViewById(R.id.ll_show_otc).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, otc.findViewById(R.id.ll_dest).getVisibility());
        tap(otc.findViewById(R.id.tv_web));
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://otc.example/ifs", web.getDataString());
    }

    // ---- J5 withdraw ----

    MyTakeCashActivity takeCash(MainActivity main) {
        tap(main.findViewById(R.id.ll_take_cash));
        MyTakeCashActivity cash = next(MyTakeCashActivity.class);
        idleUntil("the withdrawal info", () -> text(cash, R.id.tv_have_count).length() > 0);
        return cash;
    }

    @Test
    public void withdrawWithSmsCodeTakesAmountAndFee() {
        MainActivity main = myTab(ALICE, "alice123");
        MyTakeCashActivity cash = takeCash(main);
        assertEquals("9885.0000", text(cash, R.id.tv_have_count));
        assertEquals("0x1111111111111111111111111111111111111111", text(cash, R.id.tv_address));
        assertEquals(cash.getString(R.string.my_take_cash_each_time_will_cost_fee, "2"), text(cash, R.id.tv_poundage));
        EditText amount = cash.findViewById(R.id.et_take_cash);
        assertEquals(cash.getString(R.string.home_take_cash_minimun_hint, "10"), amount.getHint().toString());
        amount.setText("100");
        tap(cash.findViewById(R.id.tv_submit));
        MyTakeCashCodeActivity code = next(MyTakeCashCodeActivity.class);
        assertEquals("+" + ALICE, text(code, R.id.tv_phone));

        tap(code.findViewById(R.id.tv_get_code));
        captchaThenCode();
        idleUntil("the sms code", () -> server.smsCode(ALICE) != null);
        idleUntil("the countdown", () -> !code.findViewById(R.id.tv_get_code).isEnabled());
        ((EditText) code.findViewById(R.id.et_take_cash_vcode)).setText(server.smsCode(ALICE));
        tap(code.findViewById(R.id.tv_submit));
        idleUntil("the withdrawal", code::isFinishing);

        State.User alice = server.state().user("u1");
        assertEquals(9885 - 100 - 2, alice.fancoin, 1e-9);
        assertEquals(115, alice.freeze, 1e-9);
        State.Detail entry = alice.details.get(alice.details.size() - 1);
        assertEquals(5, entry.change_type);
        assertEquals("0x1111111111111111111111111111111111111111", entry.eth_address);
        returnResult(code, cash);
        assertEquals("9783.0000", text(cash, R.id.tv_have_count));
        assertEquals("", text(cash, R.id.et_take_cash));
        idleUntil("the centre refreshed", () -> text(main, R.id.tv_home_available).equals("9783.0000"));
    }

    @Test
    public void withdrawChecksEmptyMinimumDecimalsAndWrongCode() {
        MainActivity main = myTab(ALICE, "alice123");
        MyTakeCashActivity cash = takeCash(main);
        EditText amount = cash.findViewById(R.id.et_take_cash);
        tap(cash.findViewById(R.id.tv_submit));
        assertEquals(cash.getString(R.string.incomplete_filling), toast());
        for (char c : "9.99999".toCharArray()) amount.getText().append(c);
        assertEquals("9.9999", amount.getText().toString());
        tap(cash.findViewById(R.id.tv_submit));
        assertEquals(cash.getString(R.string.my_take_cash_hint), toast());
        assertNull(shadowOf(app).peekNextStartedActivity());

        amount.setText("10");
        tap(cash.findViewById(R.id.tv_submit));
        MyTakeCashCodeActivity code = next(MyTakeCashCodeActivity.class);
        tap(code.findViewById(R.id.tv_submit));
        assertEquals(code.getString(R.string.infor_incomplete), toast());
        tap(code.findViewById(R.id.tv_get_code));
        captchaThenCode();
        idleUntil("the sms code", () -> server.smsCode(ALICE) != null);
        String wrong = server.smsCode(ALICE).equals("111111") ? "222222" : "111111";
        ((EditText) code.findViewById(R.id.et_take_cash_vcode)).setText(wrong);
        tap(code.findViewById(R.id.tv_submit));
        idleUntil("the refusal", () -> server.requests().stream().anyMatch(r -> r.startsWith("/User_center/add_withdrawal/")));
        idleUntil("the message", () -> "The verification code is wrong or has expired".equals(toast()));
        assertFalse(code.isFinishing());
        assertEquals(9885, server.state().user("u1").fancoin, 1e-9);
    }

    // ---- J6 ETH withdrawal addresses ----

    static View ethRow(Activity a, int position) {
        shown(a);
        return ((ListView) a.findViewById(R.id.lv_address)).getChildAt(position);
    }

    static void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, y, 0));
        for (int x = 560; x >= 100; x -= 40) row.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, y, 0));
    }

    @Test
    public void ethAddressesAddWithSmsCodeDeleteAfterSwipeAndPick() {
        MainActivity main = myTab(ALICE, "alice123");
        MyTakeCashActivity cash = takeCash(main);
        tap(cash.findViewById(R.id.rl_address));
        MyTakeCashAddPickAddressActivity picker = next(MyTakeCashAddPickAddressActivity.class);
        idleUntil("the list", () -> shown(picker).contains("0x1111111111111111111111111111111111111111"));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.ll_add_pick_address).getVisibility());

        tap(picker.findViewById(R.id.ll_add_pick_address));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("+" + ALICE, text(picker, R.id.tv_phone));
        tap(picker.findViewById(R.id.tv_get_code));
        captchaThenCode();
        idleUntil("the sms code", () -> server.smsCode(ALICE) != null);
        String added = "0x2222222222222222222222222222222222222222";
        ((EditText) picker.findViewById(R.id.et_take_cash_address)).setText(added);
        ((EditText) picker.findViewById(R.id.et_take_cash_vcode)).setText(server.smsCode(ALICE));
        tap(picker.findViewById(R.id.tv_done));
        idleUntil("the list again", () -> picker.findViewById(R.id.lv_address) != null && shown(picker).contains(added));
        List<State.EthAddress> held = server.state().user("u1").eth_addresses;
        assertEquals(added, held.get(1).eth_address);

        View row = ethRow(picker, 1);
        swipeLeft(row);
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.btnDelete).performClick();
        assertEquals(0, row.getScrollX());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_right_text).performClick();
        idleUntil("the row gone", () -> !shown(picker).contains(added));
        assertEquals(1, held.size());

        ethRow(picker, 0).findViewById(R.id.rl_view).performClick();
        assertTrue(picker.isFinishing());
        returnResult(picker, cash);
        assertEquals("0x1111111111111111111111111111111111111111", text(cash, R.id.tv_address));
    }

    @Test
    public void firstEthAddressOpensTheAddFormAndReloadsTheWithdrawal() {
        MainActivity main = myTab("8613800000002", "bob12345");
        MyTakeCashActivity cash = takeCash(main);
        assertEquals("", text(cash, R.id.tv_address));
        tap(cash.findViewById(R.id.rl_address));
        MyTakeCashAddPickAddressActivity picker = next(MyTakeCashAddPickAddressActivity.class);
        tap(picker.findViewById(R.id.tv_get_code));
        captchaThenCode();
        idleUntil("the sms code", () -> server.smsCode("8613800000002") != null);
        ((EditText) picker.findViewById(R.id.et_take_cash_address)).setText("0x3333333333333333333333333333333333333333");
        ((EditText) picker.findViewById(R.id.et_take_cash_vcode)).setText(server.smsCode("8613800000002"));
        tap(picker.findViewById(R.id.tv_done));
        idleUntil("the picker closed", picker::isFinishing);
        assertEquals(201, shadowOf(picker).getResultCode());
        returnResult(picker, cash);
        idleUntil("the new address", () -> text(cash, R.id.tv_address).equals("0x3333333333333333333333333333333333333333"));
    }
}
