/*
 * Shows the signed-in user's account page: a header with the nickname and balance figures, a
 * two-slice pie chart of frozen versus available balance, and a set of rows that open other
 * screens. getData posts one user-centre request at a time. On success, parseData fills the text
 * views and passes the two balances to setCharData, which turns them into percentages for setData
 * to draw. On failure, noData falls back to a gray ring. Login state decides which views are
 * visible and whether a fetch happens, and it is re-read on resume and on three EventBus events.
 * initChar must run before any response arrives, because setData reads the color lists it builds.
 */
package com.peldaro.ifensitoken.ui.my;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.bean.MyUserCenterInfo;
import com.peldaro.ifensitoken.common.AppConfig;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.login.LoginActivity;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.DialogUtil;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends ITBaseFragment {

    /**
     * Appointment row; parseData shows it only when the user data reports isStar.
     */
    private LinearLayout ll_my_appointment;
    private MainActivity mainActivity;
    private TextView tv_my_name;
    private TextView tv_no_login;
    private TextView tv_market_value_held;
    private LinearLayout ll_top;
    private LinearLayout llMyAuthentication;
    private AutofitTextView tv_total_assets;
    private TextView tv_total_profits;
    private TextView tv_home_available;
    private TextView tv_home_frozen;
    private PieChart mChart;
    /**
     * Every clickable row collected in initView; setListerer routes each one to this fragment's
     * onClick, which switches on the view id.
     */
    private ArrayList<View> views = new ArrayList<>();
    /**
     * The two slice values last passed to setData, frozen first and available second. setCharData
     * clears and refills it, so once real data has been drawn, noData finds it non-empty and
     * leaves the chart as it was.
     */
    private ArrayList<Float> pieDatas = new ArrayList<>();
    private LinearLayout ll_name;
    private RelativeLayout rl_char;
    private View view_char_point;

    public static MyFragment newInstance() {
        MyFragment fragment = new MyFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches again each time the page returns to the foreground, but only for a signed-in
        // user; getData's isLoading guard drops the call if a request is still running.
        if (LoginUserUtils.getInstance().isLogin()) {
            getData();
        }
    }

    @Override
    public void initView() {
        mainActivity = (MainActivity) getActivity();

        tv_my_name = (TextView) view.findViewById(R.id.tv_my_name);
        tv_total_assets = (AutofitTextView) view.findViewById(R.id.tv_total_assets);
        tv_total_profits = (TextView) view.findViewById(R.id.tv_total_profits);
        tv_market_value_held = (TextView) view.findViewById(R.id.tv_market_value_held);
        tv_home_available = (TextView) view.findViewById(R.id.tv_home_available);
        tv_home_frozen = (TextView) view.findViewById(R.id.tv_home_frozen);
        mChart = (PieChart) view.findViewById(R.id.chart_my_home);
        view_char_point = view.findViewById(R.id.view_char_point);
        ll_name = (LinearLayout) view.findViewById(R.id.ll_name);
        rl_char = (RelativeLayout) view.findViewById(R.id.rl_char);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        tv_no_login = (TextView) view.findViewById(R.id.tv_no_login);
        views.add(ll_name);
        views.add(tv_no_login);
        llMyAuthentication = (LinearLayout) view.findViewById(R.id.ll_my_authentication);
        views.add(view.findViewById(R.id.ll_recharge));
        views.add(view.findViewById(R.id.ll_take_cash));
        views.add(view.findViewById(R.id.ll_position));
        views.add(view.findViewById(R.id.ll_account_details));
        ll_my_appointment = (LinearLayout) view.findViewById(R.id.ll_my_appointment);
        views.add(ll_my_appointment);
        views.add(view.findViewById(R.id.ll_my_intvio));
        views.add(llMyAuthentication);
        views.add(view.findViewById(R.id.ll_payment_password));
        views.add(view.findViewById(R.id.ll_address_manager));
        views.add(view.findViewById(R.id.ll_settings));
        CommonUtil.setTextBlod(tv_total_assets);

        // Visibility is set from the current login state before listeners are attached; later
        // changes arrive through the EventBus handlers below.
        boolean isLogin = LoginUserUtils.getInstance().isLogin();
        showLoginState(isLogin);
        setListerer();

        // The long press opens a developer dialog only when AppConfig.IS_SUPPORT_DEV is set;
        // otherwise it returns false, leaving the press unconsumed so Android can still deliver
        // the normal click.
        view.findViewById(R.id.ll_settings).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean result = false;
                if(AppConfig.IS_SUPPORT_DEV) {
                    DialogUtil.getInstance().showModelDialog(context);
                    result = true;
                }
                return result;
            }
        });

    }

    /**
     * 根据登陆与否显示不同的界面
     */
    private void showLoginState(boolean isLogin) {
        // Signed out, only the sign-in prompt shows; signed in, the prompt hides and the chart,
        // balance header and name row appear.
        tv_no_login.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        rl_char.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        ll_top.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        ll_name.setVisibility(isLogin ? View.VISIBLE : View.GONE);
    }

    private void setListerer() {
        // Subscribes this fragment to the login, refresh and switch events handled below;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setOnClickListener(this);
        }
    }

    @Override
    public void startRequest() {
        // Only shows the spinner; the fetch itself starts from onResume or the events, and
        // getData's callbacks dismiss it.
        if (LoginUserUtils.getInstance().isLogin()) {
            showLoading();
        }
    }

    /**
     * Set when a user-centre request is posted and cleared in both callbacks, so overlapping
     * triggers from onResume and the events produce one request at a time.
     */
    private boolean isLoading = false;

    private void getData() {
        Logger.i("MyFragment getData");
        if (isLoading) {
            Logger.w("now loading data return...");
            return;
        }
        isLoading = true;
        MyRequestEngine.newInstance().requestUserCenter(new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                // Resetting the guard lets the next trigger fetch again; noData then shows the
                // gray ring only if nothing has been drawn yet.
                isLoading = false;
                dismissLoading();
                noData();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                isLoading = false;
                dismissLoading();
                // A body that does not parse yields null and is handled like a failed request.
                MyUserCenterInfo centerInfo = GsonUtils.jsonToBean(responseString, MyUserCenterInfo.class);
                if (centerInfo == null) {
                    noData();
                    Logger.i("centerInfo is null return");
                    return;
                }
                MyUserCenterInfo.UserCenterData centerData = centerInfo.data;

                // Both the success flag and a data block are required; otherwise the server
                // message, if any, is toasted and the chart falls back through noData.
                if (centerInfo.isSuccess() && centerData != null) {
                    parseData(centerData);
                } else {
                    String msg = centerInfo.msg;
                    Logger.e("get centerInfo faild msg = " + msg);
                    if (!TextUtils.isEmpty(msg)) {
                        showToast(msg);
                    }

                    noData();
                }
            }
        });

    }

    // 图标默认灰色一圈
    private void noData() {
        // Seeds [1, 0] only when no slice values exist, so the ring shows a single gray slice at
        // full size; a chart already drawn from real data is kept.
        if (pieDatas.size() <= 0) {
            pieDatas.add(1f);
            pieDatas.add(0f);
            setData(pieDatas, true);
        }

    }

    @Override
    protected void initData() {
        // Guarded by isRegistered because setListerer also registers, and EventBus throws when the
        // same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initChar();
    }

    private void initChar() {

        // Slices are drawn as percentages of their total, so the two values passed in need not add
        // up to 100.
        mChart.setUsePercentValues(true);
        mChart.setEnabled(false);
        mChart.setExtraOffsets(2f, 2f, 2f, 2f);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        // A transparent hole at 58 percent of the radius, with the translucent circle at the same
        // radius, turns the pie into a ring.
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.TRANSPARENT);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(58f);

        mChart.setDrawCenterText(false);

        mChart.setRotationAngle(0);

        mChart.setDescription("");
        mChart.setCenterText("IF");

        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        Legend l = mChart.getLegend();
        // The legend is hidden; setData instead colors view_char_point to match the larger slice.
        l.setEnabled(false);
        // Index 0 colors the first entry (frozen) and index 1 the second (available); the gray
        // list holds one color, which the chart repeats for both slices of the empty ring.
        colors = new ArrayList<Integer>();
        colors.add(getColor(R.color.my_home_market_blue));
        colors.add(getColor(R.color.my_home_available_red));
        colorsGray = new ArrayList<Integer>();
        colorsGray.add(getColor(R.color.grey999999));

    }

    private void parseData(MyUserCenterInfo.UserCenterData centerData) {

        String market_cup = centerData.market_price;//市值
        String total_assets = centerData.total_assets;//总资产
        String fancoin = centerData.fancoin;//可用币
        String gross_profit = centerData.gross_profit;//总盈亏
        String freeze_count = centerData.freeze_count;//冻结爱节点
        String nick_name = centerData.nick_name;//昵称


        tv_my_name.setText(nick_name);
        tv_total_assets.setText(total_assets);
        tv_total_profits.setText(gross_profit);
        tv_market_value_held.setText(market_cup);
        tv_home_available.setText(fancoin);
        tv_home_frozen.setText(freeze_count);

        // The chart works from these numeric values rather than from the display strings set
        // above.
        float available = centerData.getAvailable();//可用币
        float freeze = centerData.getFreeze();//冻结爱节点

        Logger.i("freeze = " + freeze + " , available = " + available);
        // Argument order matters: setCharData takes the frozen value first.
        setCharData(freeze, available);

        boolean isStar = centerData.isStar();
        ll_my_appointment.setVisibility(isStar ? View.VISIBLE : View.GONE);

    }

    /**
     * 设置饼状图数据
     *
     * @param frozen    冻结
     * @param available 可用
     */
    private void setCharData(float frozen, float available) {

        // Cleared first so that exactly two values, frozen then available, are added below.
        pieDatas.clear();
        boolean isShowGray = false;
        float frozenPie;//冻结
        float availablePie;//可用

        Logger.i("frozen======" + frozen + " available======" + available);
        // With both balances at zero no ratio exists, so the gray ring is drawn instead of
        // dividing by zero.
        if (frozen == 0 && available == 0) {
            isShowGray = true;
            frozenPie = 50;
            availablePie = frozenPie;
        } else {
            // Example: frozen 3 and available 1 give a sum of 4, so frozenPie is 75 and
            // availablePie is 25.
            float sum = frozen + available;
            frozenPie = frozen / sum * 100;
            availablePie = available / sum * 100;
        }
        // A share under 1 percent is widened to 1 so its slice stays visible: frozen 0.5 and
        // available 99.5 become 1 and 99. A share of exactly 0 is left alone, so frozen 0 and
        // available 5 stay at 0 and 100.
        if (frozenPie > 0 && frozenPie < 1) {
            frozenPie = 1;
            availablePie = 99;
        }
        if (availablePie > 0 && availablePie < 1) {
            frozenPie = 99;
            availablePie = 1;
        }
        Logger.i("frozenPie======" + frozenPie + " availablePie======" + availablePie);

        // In the gray case the 50/50 figures computed above are discarded and [1, 0] is drawn, the
        // same as noData.
        if (!isShowGray) {
            pieDatas.add(frozenPie);
            pieDatas.add(availablePie);
        } else {
            pieDatas.add(1f);
            pieDatas.add(0f);
        }
        setData(pieDatas, isShowGray);
    }

    private ArrayList<Integer> colors;
    private ArrayList<Integer> colorsGray;

    /**
     * Builds one entry per value, with its x index equal to its position, so entry 0 is frozen and
     * entry 1 is available.
     */
    private void setData(ArrayList<Float> pieDatas, boolean isShowGray) {

        Float frozenShare = pieDatas.get(0);
        Float availableShare = pieDatas.get(1);

        int count = pieDatas.size();
        ArrayList<Entry> entries = new ArrayList<>();

        for (int i = 0; i < pieDatas.size(); i++) {
            entries.add(new Entry(pieDatas.get(i), i));
        }

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count + 1; i++) {
            xVals.add("");
        }


        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        dataSet.setColors(isShowGray ? colorsGray : colors);
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        // A value text size of 0 keeps the percentage labels from being drawn on the slices.
        data.setValueTextSize(0);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);

        // Clears any slice left selected by an earlier tap, since tapping is allowed to highlight
        // slices.
        mChart.highlightValues(null);

        // Forces a redraw with the new data.
        mChart.invalidate();

        // The point beside the chart takes the color of the larger slice: blue when frozen is
        // larger, red otherwise, including a tie; 75 against 25 gives blue.
        if (isShowGray) {
            view_char_point.setBackgroundResource(R.drawable.my_home_gray_point_shape);
        } else {
            view_char_point.setBackgroundResource(frozenShare > availableShare ? R.drawable.my_home_blue_point_shape : R.drawable.my_home_red_point_shape);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_my_home;
    }

    @Override
    protected void onWidgetClick(View view) {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Every row is ignored unless MainActivity reports a signed-in user.
        if (!mainActivity.isLogin()) {
            return;
        }
        // Cleared for taps that open no activity, such as the name row, which edits the nickname
        // in a dialog instead.
        boolean isOK = true;
        switch (v.getId()) {
            case R.id.ll_name:
                editNickName();
                isOK = false;
                break;

            case R.id.tv_no_login:
                intent.setClass(context, LoginActivity.class);
                break;
            case R.id.ll_recharge:
                intent.setClass(context, MyDepositActivity.class);
                break;
            case R.id.ll_take_cash:
                intent.setClass(context, MyTakeCashActivity.class);
                break;
            case R.id.ll_position:
                intent.setClass(context, MyPositionActivity.class);
                break;
            case R.id.ll_account_details:
                intent.setClass(context, MyAccountDetailsActivity.class);
                break;

            case R.id.ll_my_appointment:
                intent.setClass(context, MyAppointmentActivity.class);
                break;

            case R.id.ll_my_intvio:
                intent.setClass(context, MyIntvioListActivity.class);
                break;

            // With no stored status, or status "0", the verification form opens with modify flag
            // 0; "1" and "2" open the info screen with the status attached; any other value sets
            // no class, so the component check before startActivity drops the tap.
            case R.id.ll_my_authentication:
                String authenType = LoginUserUtils.getInstance().getUAuthentication();
                if (TextUtils.isEmpty(authenType)) {
                    intent.setClass(context, MyAuthenticationActivity.class);
                    intent.putExtra("USER_AUTHENTICATION_MODIFY", 0);
                    break;
                }
                intent.putExtra("USER_AUTHENTICATION", authenType);
                boolean isNotAuthened = TextUtils.equals(authenType, "0");//未认证
                boolean isAuthenning = TextUtils.equals(authenType, "2");//认证中
                boolean isAuthenOk = TextUtils.equals(authenType, "1");//已认证
                if (isNotAuthened) {
                    intent.setClass(context, MyAuthenticationActivity.class);
                    intent.putExtra("USER_AUTHENTICATION_MODIFY", 0);
                } else if (isAuthenning) {
                    intent.setClass(context, MyAuthenticationInfoActivity.class);
                } else if (isAuthenOk) {
                    intent.setClass(context, MyAuthenticationInfoActivity.class);
                }
                break;

            case R.id.ll_payment_password:
                intent.setClass(context, MyPaymentPasswordActivity.class);
                break;
            case R.id.ll_address_manager:
                intent.setClass(context, MyAddressActivity.class);
                intent.putExtra("INTENT_FROM_TYPE", 2);
                break;
            case R.id.ll_settings:
                intent.setClass(context, MySettingsActivity.class);
                break;

            default:
                isOK = false;
                break;
        }

        // only start when a target activity was set
        if (isOK && intent.getComponent() != null) {
            startActivity(intent);
        }
    }

    private void editNickName() {
        // The dialog starts from the nickname currently shown, trimmed; once the server accepts
        // the change, the label is updated locally without refetching the user centre.
        DialogUtil.getInstance().showEditNickDialog(context, tv_my_name.getText().toString().trim(), new DialogUtil.OnEditNickFinishListener() {
            @Override
            public void onEditFinish(final String nick) {
                showLoading();
                MyRequestEngine.newInstance().requestEditNickName(nick, new ResponseCallBack(context) {
                    @Override
                    public void onFailure(int statusCode, String responseString, Exception e, int id) {
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess(int statusCode, String responseString, int id) {
                        dismissLoading();
                        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                        if (baseBean == null) {
                            Logger.e("baseBean is null return");
                            return;
                        }
                        if (baseBean.isSuccess()) {
                            tv_my_name.setText(nick);
                        }
                        // Any server message is toasted whether or not the change succeeded; a
                        // body that does not parse is only logged.
                        String msg = baseBean.msg;
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 监听登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.ITLoginEvent event) {
        boolean isLogin = event.isLogin();

        // getMineData repeats this visibility update and then fetches if the event reports a
        // login.
        showLoginState(isLogin);

        getMineData(isLogin);
    }

    /**
     * 监听刷新我的页面数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.ITRefreshUserCenterEvent event) {
        // Reads login state from LoginUserUtils rather than from the event, then refreshes the
        // page the same way a login event does.
        boolean login = LoginUserUtils.getInstance().isLogin();
        getMineData(login);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration made in setListerer or initData, so a destroyed fragment
        // receives no more events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 监听切换事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.IFIdeChangeEvent event) {
        boolean login = LoginUserUtils.getInstance().isLogin();
        getMineData(login);
    }

    /**
     * Shared by all three event handlers: updates the visible views, then fetches only when signed
     * in, subject to the isLoading guard.
     */
    private void getMineData(boolean isLogin) {
        showLoginState(isLogin);
        if (isLogin) {
            getData();
        }
    }

}
