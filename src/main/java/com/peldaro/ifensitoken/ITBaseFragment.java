/*
 * Fragment counterpart of ITBaseActivity. onCreateView inflates the layout only once and keeps the
 * view across calls, but it runs initView, initData and startRequest on every call. The loading
 * overlay goes inside the layout's content_layout group. Clicks are debounced for 200 ms, and a
 * reload click only shows loading and starts the request again when the network is available.
 */
package com.peldaro.ifensitoken;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.ifensitoken.ui.widget.LoadingView;
import com.peldaro.ifensitoken.utils.Logger;
import com.peldaro.ifensitoken.utils.NetUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public abstract class ITBaseFragment extends Fragment implements View.OnClickListener {
    protected View view;
    protected ViewGroup viewGroup;
    private Resources resources;
    public Context context;
    /**
     * 防止重复点击问题
     */
    private long lastClick = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept in a field, so a fragment whose view is recreated reuses it instead of
        // inflating again.
        if (view == null) {
            view = inflater.inflate(getLayoutId(), container, false); //创建一个view 用于填充
        }
        resources = getResources();
        // Every layout needs a ViewGroup with id content_layout, since addLoadingView adds the
        // overlay into it.
        viewGroup = (ViewGroup) view.findViewById(R.id.content_layout);
        // A clickable root consumes touches, so they do not fall through to views underneath the
        // fragment.
        view.setClickable(true);
        // Set again in onActivityCreated; both take getActivity().
        context = getActivity();

        initView();
        initData();
        startRequest();
        return view;
    }

    protected boolean isFastClick() {
        boolean fastClick = false;
        long currentTime = System.currentTimeMillis();
        // Same 200 ms rule as BaseActivity: a rejected click does not move lastClick forward.
        if (currentTime - lastClick >= 200) {
            fastClick = false;
            lastClick = currentTime;
        } else {
            fastClick = true;
        }
        return fastClick;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void startRequest();

    protected abstract void onWidgetClick(View v);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onClick(View v) {
        if (isFastClick()) return;
        // Without a network the reload does nothing here, but onWidgetClick below still receives
        // the click.
        if (v.getId() == R.id.tv_reload && NetUtils.isNetworkAvalible(context)) {//重新加载
            showLoading();
            startRequest();
        }
        onWidgetClick(v);
    }

    private LoadingView loadingView;

    private void addLoadingView() {
        // The overlay fills content_layout with no top margin, unlike the activity version.
        loadingView = new LoadingView(context);
        loadingView.setOnReloadListener(this);
        viewGroup.addView(loadingView);
    }

    protected void showReload() {
        if (loadingView != null) {
            loadingView.showReload();
        }
    }

    protected void showLoading() {
        if (loadingView == null) {
            addLoadingView();
        } else {
            loadingView.showLoading();
        }
    }

    protected void dismissLoading() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    protected void showOperationLoadingDialog() {
        if (loadingView == null) {
            addLoadingView();
        }
        loadingView.showOperationLoadingDialog();
    }

    public String getStringById(int resourcesId) {
        return resources.getString(resourcesId);
    }
    protected int getColor(int id){
        return resources.getColor(id);
    }
    public String getEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public String getTextViewStr(TextView textView) {
        return textView.getText().toString().trim();
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int strId) {
        Toast.makeText(context, context.getString(strId), Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示合法toast
     */
    public void showToastLegal(String message) {
        if (!TextUtils.isEmpty(message))
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 结束刷新或加载更多
     * @param refreshLayout 由 SmartRefreshLayout 提供的刷新控件
     */
    public void loadFinish(RefreshLayout refreshLayout, boolean isRefresh, boolean isLoadNoMoreData) {
        if (refreshLayout != null) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
                refreshLayout.resetNoMoreData();
            } else {
                // Logs the flag only for load-more finishes.
                Logger.i("isLoadNoMoreData = " + isLoadNoMoreData);

                if (isLoadNoMoreData) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        }
    }
}
