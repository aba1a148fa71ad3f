/*
 * Full-size overlay that inflates the common_loading layout and switches between a progress
 * indicator and a reload prompt, while swallowing touches meant for views beneath it. showLoading
 * and showReload each pick which child is visible and then show the overlay. dismiss hides the
 * overlay and clears the dimmed background and white panel. showOperationLoadingDialog resets
 * through dismiss, calls showLoading, then adds the dim backdrop and white panel. The color
 * setters return this so calls can be chained.
 */
package com.peldaro.ifensitoken.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.ui.widget.moniindicator.MonIndicator;

public class LoadingView extends RelativeLayout {

    protected TextView tvReload;
    protected MonIndicator monIndicator;

    private View bgWhiteDialog;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化View
     */
    private void init() {
        Context mContext = getContext();
        // Inflating without a parent drops the layout root's own size params, so the MATCH_PARENT
        // params built below decide its size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_loading, null);

        bgWhiteDialog = view.findViewById(R.id.v_loading_bg);
        monIndicator = (MonIndicator) view.findViewById(R.id.mi_indicator);
        // Default indicator colors, one per entry, used until setMonIndicatorColors replaces them.
        monIndicator.setColors(new int[]{0xff333333, 0xff333333, 0xff333333, 0xff333333, 0xff333333});
        tvReload = (TextView) view.findViewById(R.id.tv_reload);

        //屏蔽触摸事件，防止穿透
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch on the overlay stops taps from reaching views underneath,
                // while clickable children such as tvReload still handle their own taps.
                return true;
            }
        });
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(view, lp);
    }

    /**
     * 重新加载数据
     */
    public void setOnReloadListener(View.OnClickListener listener) {
        // Taps reach this listener once showReload has made tvReload visible.
        tvReload.setOnClickListener(listener);
    }

    /**
     * 显示加载框
     */
    public void showLoading() {
        monIndicator.setVisibility(View.VISIBLE);
        tvReload.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    /**
     * 显示重新加载框
     */
    public void showReload() {
        monIndicator.setVisibility(View.GONE);
        tvReload.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {

        // Clearing the backdrop keeps a later showLoading or showReload from inheriting the dim
        // color set by showOperationLoadingDialog.
        setBackgroundColor(getResources().getColor(R.color.transparent));
        bgWhiteDialog.setVisibility(View.GONE);
        setVisibility(View.GONE);
    }


    /**
     * 正在操作显示的白色对话框
     */
    public void showOperationLoadingDialog() {
        /*防止连续调用，重置对话框*/
        dismiss();
        /*显示加载图标*/
        showLoading();

        /*设置View背景为透明黑*/
        setBackgroundColor(getResources().getColor(R.color.blackB3));
        /*显示白色背影框*/
        bgWhiteDialog.setVisibility(View.VISIBLE);
    }


    /**
     * 设置加载失败文字颜色
     *
     * @param color 颜色
     */
    public LoadingView setReloadTxtColor(int color) {
        tvReload.setTextColor(color);
        return this;
    }

    /**
     * 设置加载指示器颜色
     */
    public LoadingView setMonIndicatorColors(int color) {
        monIndicator.setColors(new int[]{color, color, color, color, color});
        return this;
    }
}
