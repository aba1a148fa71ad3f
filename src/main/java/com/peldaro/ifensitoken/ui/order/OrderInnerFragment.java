/*
 * Shows one type of order as a paged list, loaded from OrderRequest with the type taken from the
 * fragment arguments. getData is the single loading path: a refresh starts again from page 0 and
 * replaces the list, while load-more asks for the next page and appends to it, and both report
 * back through loadFinish and the parent OrderFragment's disLoading or reload. orderList is shared
 * by reference with the adapter and is handed back to it through resetData after each change.
 * Tapping a row may offer to cancel the order, and a successful cancel refreshes the list.
 */
package com.peldaro.ifensitoken.ui.order;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.ListBaseBean;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.bean.order.OrderBean;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.order.OrderRequest;
import com.peldaro.ifensitoken.ui.login.LoginActivity;
import com.peldaro.ifensitoken.utils.DialogUtil;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OrderInnerFragment extends ITBaseFragment {
    private XRecyclerView xrvOrderInner;
    private LinearLayout llEmpty;
    private ImageView ivEmpty;
    private TextView tvEmpty;
    private List<OrderBean> orderList;
    private OrderInnerFragmentAdapter orderAdapter;
    /**
     * Sent to getOrderList; initData replaces it with the ORDER_INNER_TYPE argument, which
     * OrderFragment sets to 1, 2 or 3.
     */
    private int orderType = 1;//订单状态  默认1
    /**
     * Number of the next page to request: it is 0 after a refresh and rises by one for each page
     * that returns rows.
     */
    private int page = 0;
    private SmartRefreshLayout refreshLayout;
    /**
     * Used to dismiss the parent's loading indicator and show its reload state; it is null when
     * there is no parent fragment, which the callbacks check.
     */
    private OrderFragment orderFragment;

    public static OrderInnerFragment newInstance() {
        OrderInnerFragment fragment = new OrderInnerFragment();
        return fragment;
    }

    @Override
    public void initView() {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        ivEmpty = (ImageView) llEmpty.findViewById(R.id.iv_empty);
        tvEmpty = (TextView) llEmpty.findViewById(R.id.tv_empty_hint);
        xrvOrderInner = (XRecyclerView) view.findViewById(R.id.xrv_order_home_inner);
        processView();
        setListener();
    }


    @Override
    public void startRequest() {
        // OrderFragment may ask a page that is not made yet, whose type is still the default 1:
        // such a page loads itself when its view is made.
        if (orderAdapter == null) return;
        getData(true);
    }

    @Override
    protected void initData() {
        // The stored Integer is unboxed by the cast.
        orderType = (int) getArguments().get("ORDER_INNER_TYPE");
    }

    @Override
    public int getLayoutId() {
        return R.layout.f_order_home_inner;
    }

    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.ll_empty:
                // Tapping the empty hint redraws the current list without sending a request.
                orderAdapter.resetData(orderList);
                break;
        }
    }


    private void processView() {
        orderFragment = (OrderFragment) getParentFragment();
        orderList = new ArrayList<>();

        LinearLayoutManager landManager = new LinearLayoutManager(context);
        landManager.setOrientation(LinearLayoutManager.VERTICAL);
        ivEmpty.setImageResource(R.drawable.common_data_empty);
        tvEmpty.setText(R.string.l_order_inner_empty);
        xrvOrderInner.setLayoutManager(landManager);
        // The adapter is given orderList itself, so later changes clear and fill that same list in
        // place and then call resetData.
        orderAdapter = new OrderInnerFragmentAdapter(context, orderList);
        xrvOrderInner.setAdapter(orderAdapter);

    }

    private void setListener() {
        // XRecyclerView's own pull-to-refresh and load-more are turned off; SmartRefreshLayout
        // supplies both gestures through the listeners below.
        xrvOrderInner.setPullRefreshEnabled(false);
        xrvOrderInner.setLoadingMoreEnabled(false);
        llEmpty.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A logged-out user has the gesture ended at once and is sent to LoginActivity.
                if (LoginUserUtils.getInstance().isLogin()) {
                    getData(true);
                } else {
                    loadFinish(refreshLayout, true, false);
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (LoginUserUtils.getInstance().isLogin()) {
                    getData(false);
                } else {
                    loadFinish(refreshLayout, false, false);
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        orderAdapter.setOnItemClickListener(new OrderInnerFragmentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the OrderBean stored as the row view's tag.
                final OrderBean orderBean = (OrderBean) view.getTag();
                String orderType = orderBean.getOrder_type();
                // Cancel is offered only for order type "1" or "2" with trade type 1 and is_delete
                // "1". With trade type 1 but any other is_delete nothing happens, and every other
                // case shows the cannot-delete dialog.
                if (TextUtils.equals(orderType, "1") || TextUtils.equals(orderType, "2")) {
                    if (orderBean.getTrade_type() == 1) {
                        if (TextUtils.equals(orderBean.getIs_delete(), "1")) {
                            DialogUtil.getInstance().showCommonTitleButtonDialog(context, false, 0, R.string.dialog_label_no,
                                    R.string.dialog_label_yes, 0, R.string.dialog_delete_content, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Runs only when the confirm button is pressed.
                                            getOrderCancelOrder(orderBean.getOrder_no());
                                        }
                                    });
                        }

                    } else {
                        showNoDeleteDialog();
                    }

                } else {
                    showNoDeleteDialog();
                }


            }
        });

    }

    private void showNoDeleteDialog(){
        DialogUtil.getInstance().showCommonTitleButtonDialog(context, true, 0, 0, 0, R.string.ok,
                R.string.dialog_no_delete_order_content, null);
    }


    private void getData(final boolean isRefresh) {
        // A refresh resets the counter before the request, so that request asks for page 0.
        if (isRefresh) {
            page = 0;
        }
        if (!LoginUserUtils.getInstance().isLogin()) {
            loadFinish(refreshLayout, isRefresh, false);

        } else {
            OrderRequest.getInstance().getOrderList(orderType, page, new ResponseCallBack(context) {
                @Override
                public void onFailure(int statusCode, String responseString, Exception e, int id) {
                    // On failure the rows stay as they are; the parent hides its loading indicator
                    // and shows its reload state.
                    loadFinish(refreshLayout, isRefresh, false);
                    if (orderFragment != null) {
                        orderFragment.disLoading();
                        orderFragment.reload();
                    }

                }

                @Override
                public void onSuccess(int statusCode, String responseString, int id) {
                    loadFinish(refreshLayout, isRefresh, false);
                    if (orderFragment != null) {
                        orderFragment.disLoading();
                    }
                    // The list is shown and the empty hint hidden before parsing; the branches
                    // below show the hint again when page 0 has nothing.
                    if (llEmpty != null) {
                        llEmpty.setVisibility(View.GONE);
                    }
                    if (xrvOrderInner != null) {
                        xrvOrderInner.setVisibility(View.VISIBLE);
                    }
                    ListBaseBean<OrderBean> result = GsonUtils.jsonToBean(responseString, new TypeToken<ListBaseBean<OrderBean>>() {
                    });
                    // An unparsable response shows the empty hint only when no page has been
                    // loaded yet.
                    if (result == null) {
                        if (page == 0) {
                            llEmpty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (result.isSuccess()) {
                            if (isRefresh) {
                                if (orderList == null) {
                                    orderList = new ArrayList<OrderBean>();
                                }
                                orderList.clear();
                                page = 0;
                            }
                            // Trace: a refresh that returns 10 rows leaves page at 1, so the next
                            // load-more requests page 1; if that request returns no rows, page
                            // stays 1 and the hint stays hidden because page is not 0.
                            if (result.data != null && result.data.size() > 0) {
                                orderList.addAll(result.data);
                                if (orderAdapter != null) {
                                    orderAdapter.resetData(orderList);
                                }
                                page++;
                            } else {
                                // The adapter is told too, so an empty refresh leaves no old row drawn.
                                if (orderAdapter != null) {
                                    orderAdapter.resetData(orderList);
                                }
                                if (page == 0) {
                                    llEmpty.setVisibility(View.VISIBLE);
                                }
                            }

                            if (result.data != null) {
                                // This second loadFinish passes true as the last argument only
                                // when the server sent an empty list; a null data list skips the
                                // call.
                                loadFinish(refreshLayout, isRefresh, result.data.size() > 0 ? false : true);
                            }

                        } else {
                            // A failed result keeps the current rows, shows the empty hint only on
                            // page 0 and shows the server message.
                            if (page == 0) {
                                llEmpty.setVisibility(View.VISIBLE);
                            }
                            showToastLegal(result.msg);
                        }
                    }

                }
            });
        }
    }

    private void getOrderCancelOrder(String orderNo){
        OrderRequest.getInstance().getOrderCancelOrder(orderNo, new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {

            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                // An unparsable reply is dropped with no message; otherwise the server message is
                // shown, and a success reloads the list from page 0.
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean == null) {
                    return;
                }
                showToast(baseBean.msg);
                if (baseBean.isSuccess()){
                    getData(true);
                }
            }
        });
    }

    /**
     * 退出登录时候清空数据
     */
    public void clearData(){
        // Called by OrderFragment on logout; resetting page means any later load starts again from
        // page 0.
        page = 0;
        orderList.clear();
        orderAdapter.resetData(orderList);
    }
}
