package com.peldaro.ifensitoken.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldaro.ifensitoken.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The app's load-more footer: a small spinner with "loading" while more rows are fetched, and only
 * the "nothing more" text once the list has everything.
 */
public class CustomClassicsFooter extends LinearLayout implements RefreshFooter {

    private ProgressBar pbLoading;
    private TextView tvTitle;

    public CustomClassicsFooter(Context context) {
        super(context);
        init();
    }

    public CustomClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Context context = getContext();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(0, padding, 0, padding);

        pbLoading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(pbLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTitle.setPadding(padding, 0, 0, 0);
        tvTitle.setText(R.string.footer_loading);
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The refresh layout always puts this footer below its content, moving the content up, which
     * is the Translate style; the call stays so the footer can be built in one expression.
     */
    public CustomClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        return this;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        pbLoading.setVisibility(noMoreData ? View.GONE : View.VISIBLE);
        tvTitle.setText(noMoreData ? R.string.footer_nothing : R.string.footer_loading);
        return true;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // The footer keeps its own look; the primary colours are the header's.
    }
}
