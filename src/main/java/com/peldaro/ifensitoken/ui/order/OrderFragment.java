/*
 * Hosts three order list pages in a pager that cannot be swiped and switches between them with
 * three tab headers. processView fills the tab text list, the underline list and the page list in
 * the same order, so index 0, 1 and 2 match across all three, and page i gets ORDER_INNER_TYPE i +
 * 1. Each tab click and each onStart goes through tabSelect, which moves the pager and marks the
 * tab, and then through refreshOrderData, which asks that page to load. Event bus messages arrive
 * on the main thread: a logout clears every page, and an IFIdeChangeEvent shows the reload state.
 */
package com.peldaro.ifensitoken.ui.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.ui.widget.convenientbanner.NoScrollViewPager;
import com.peldaro.ifensitoken.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment extends ITBaseFragment {
    private NoScrollViewPager nvpOrder;
    private RelativeLayout rlOrderCurrent, rlOrderHistoryDeal, rlOrderHistoryOrder;
    private TextView tvOrderCurrent, tvOrderHistory, tvOrderHistoryDeal;
    private View vCurrentLine, vHistoryDealLine, vHistoryLine;
    private List<View> lineList;
    private List<TextView> tabList;
    /**
     * Set by each tab selection and by setTabSelectInt, and read again in every onStart, so a
     * value set through setTabSelectInt takes effect at the next start.
     */
    private int tabSelectInt;   //当前选择tab

    /**
     * The same page instances that the pager adapter hands out, so calls made through this list
     * reach the pages on screen.
     */
    private List<OrderInnerFragment> fragmentList;

    public static OrderFragment newInstance() {
        OrderFragment fragment = new OrderFragment();
        return fragment;
    }

    @Override
    public void initView() {
        nvpOrder = (NoScrollViewPager) view.findViewById(R.id.nvp_order_home);
        rlOrderCurrent = (RelativeLayout) view.findViewById(R.id.rl_order_current);
        rlOrderHistoryDeal = (RelativeLayout) view.findViewById(R.id.rl_order_history_deal);
        rlOrderHistoryOrder = (RelativeLayout) view.findViewById(R.id.rl_order_history);
        processView();
    }

    @Override
    public void startRequest() {
        // Delegates to whichever page the pager currently shows, which is the page tabSelect last
        // moved it to.
        fragmentList.get(nvpOrder.getCurrentItem()).startRequest();
    }

    @Override
    protected void initData() {
        // Registration is checked first because processView also registers this fragment with the
        // bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_order_home;
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.rl_order_current:
                tabSelect(0);
                refreshOrderData(0);
                break;
            case R.id.rl_order_history_deal:
                tabSelect(1);
                refreshOrderData(1);
                break;
            case R.id.rl_order_history:
                tabSelect(2);
                refreshOrderData(2);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the saved tab on every start, including a value given through setTabSelectInt,
        // and reloads that page.
        tabSelect(getTabSelectInt());
        refreshOrderData(getTabSelectInt());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销事件总线
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.IFIdeChangeEvent event) {
        reload();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.ITLoginEvent event) {
        // Only a logout acts here; a login event with isLogin true is ignored.
        if (!event.isLogin()){
            Logger.i("order fragment logout get event");
            for (int i = 0; i < fragmentList.size(); i++) {
                OrderInnerFragment orderInnerFragment = fragmentList.get(i);
                orderInnerFragment.clearData();
            }
        }
    }


    private void refreshOrderData(int index) {
        // The loading indicator is shown only for a logged-in user, but the page's startRequest
        // runs either way, and the page's request callbacks dismiss the indicator through
        // disLoading.
        if (LoginUserUtils.getInstance().isLogin()) {
            showLoading();
        }
        OrderInnerFragment orderInnerFragment = fragmentList.get(index);
        orderInnerFragment.startRequest();
    }


    private void tabSelect(int index) {
        tabSelectInt = index;
        // Walks all three tabs so that exactly one is selected with a visible underline, while the
        // others keep their space as INVISIBLE rather than GONE; an index outside 0 to 2 deselects
        // every tab and leaves the pager where it was.
        for (int i = 0; i < tabList.size(); i++) {
            if (index == i) {
                nvpOrder.setCurrentItem(index);
                tabList.get(i).setSelected(true);
                lineList.get(i).setVisibility(View.VISIBLE);
            } else {
                tabList.get(i).setSelected(false);
                lineList.get(i).setVisibility(View.INVISIBLE);
            }
        }

    }


    private void processView() {
        //注册事件总线
        EventBus.getDefault().register(this);
        tabList = new ArrayList<>();
        lineList = new ArrayList<>();
        fragmentList = new ArrayList<>();

        tabList.add((TextView) view.findViewById(R.id.tv_order_current));
        tabList.add((TextView) view.findViewById(R.id.tv_order_history_deal));
        tabList.add((TextView) view.findViewById(R.id.tv_order_history));

        lineList.add(view.findViewById(R.id.v_current_line));
        lineList.add(view.findViewById(R.id.v_history_deal_line));
        lineList.add(view.findViewById(R.id.v_history_order_line));
        initFragmentList();
        // A limit of 3 on each side is more than the two other pages, so no page is destroyed when
        // tabs switch and each keeps its loaded list.
        nvpOrder.setOffscreenPageLimit(3);
        nvpOrder.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        rlOrderCurrent.setOnClickListener(this);
        rlOrderHistoryDeal.setOnClickListener(this);
        rlOrderHistoryOrder.setOnClickListener(this);
    }
    private void initFragmentList(){
        // Page i gets type i + 1; for example, the history tab at index 2 lists type 3.
        for (int i = 0; i < 3; i++){
            OrderInnerFragment fragment = OrderInnerFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("ORDER_INNER_TYPE", i + 1);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }

    }


    public int getTabSelectInt() {
        return tabSelectInt;
    }

    public void setTabSelectInt(int tabSelectInt) {
        this.tabSelectInt = tabSelectInt;
    }

    public void disLoading(){
        dismissLoading();
    }

    /**
     * Called on an IFIdeChangeEvent and when a page's order request fails.
     */
    public void reload(){
        showReload();
    }


}
