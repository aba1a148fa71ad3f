/*
 * Shows one image, loaded by GlideUtils from the URL in the INTENT_BEAN extra, with a back icon
 * that closes the activity.
 */
package com.peldaro.ifensitoken.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.utils.GlideUtils;

public class ITPhotoActivity extends ITBaseActivity {

    private ImageView ivPhoto;
    private TextView tvTitle;
    private ImageView ivBack;
    private String imgUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.a_photo;
    }

    @Override
    protected void onWidgetClick(View view) {
        // Only the back icon is handled; clicks from any other view id do nothing.
        switch (view.getId()) {
            case R.id.iv_back_photo://返回...
                finish();
                break;
        }

    }

    @Override
    protected void startRequest() {

    }

    @Override
    protected void initData() {
        imgUrl = getIntent().getStringExtra("INTENT_BEAN");
        // Relies on initView having already bound ivPhoto.
        GlideUtils.loadImage(imgUrl, R.drawable.zhanweitu_long, R.drawable.zhanweitu_long, ivPhoto);
    }

    @Override
    protected void initView() {
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvTitle = (TextView) findViewById(R.id.tv_title_photo);
        ivBack = (ImageView) findViewById(R.id.iv_back_photo);
        // The activity itself is the listener, so taps on the icon arrive in onWidgetClick.
        ivBack.setOnClickListener(this);
    }
}
