/*
 * Shows the status of one question, whose id comes from the launching intent, and polls the server
 * for it while the screen is visible. onStart posts a runnable on mHandler that requests the
 * question and re-posts itself every INTEVAL_TIME ms, and onStop clears it. Each successful
 * response fills the names, the question text, a plain head image and a blurred background. It
 * also switches the status button between an enabled state for rights status 4 and a disabled
 * unanswered state. A click on the enabled button opens InvioQaSubmitActivity with the same id,
 * but only if the user is logged in.
 */
package com.peldaro.ifensitoken.ui.invio;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.InvioQaItem;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.invio.InvioRequest;
import com.peldaro.ifensitoken.utils.GlideUtils;
import com.peldaro.ifensitoken.utils.GsonUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 提问状态界面，定时刷新问题状态，已回答后停止刷新
 */

public class InvioStatusActivity extends ITBaseActivity {

    /**
     * Delay between polls in milliseconds: 10 * 1000 = 10,000 ms, ten seconds.
     */
    private static final long INTEVAL_TIME = 10 * 1000;
    private ImageView ivStarHeadface,ivStatusBg, ivClose;
    private TextView tvQuestion, tvStatus, tvUName, tvStarName;
    private String invioId;
    /**
     * A Handler created with no arguments binds to the looper of the thread that builds the
     * activity, so each poll and its view updates run on the UI thread.
     */
    private Handler mHandler = new Handler();
    private View lockView;
    private View starHeadView;

    /**
     * Left empty because requests come from the polling loop started in onStart.
     */
    @Override
    protected void startRequest() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart posts a fresh runnable with no delay, so the first request goes out at
        // once, and returning from the background restarts polling.
        executeRunnable();
    }

    private void getQaContent() {
        InvioRequest.getInstance().getQaContent(invioId, new ResponseCallBack(this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                // A failure only hides the loading view and leaves earlier values on screen; the
                // next poll still fires because the runnable re-posts itself whatever the response
                // is.
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                // The TypeToken keeps the generic InvioQaItem type, so Gson fills data with the
                // right class; a null or unsuccessful result leaves the screen unchanged.
                ModelBaseBean<InvioQaItem> result = GsonUtils.jsonToBean(responseString,
                        new TypeToken<ModelBaseBean<InvioQaItem>>() {
                        });
                if (result != null && result.isSuccess()) {
                    InvioQaItem qaItem = result.data;
                    if (qaItem != null) {
                        // The default head image serves as both placeholder and error image, so an
                        // empty or broken URL still shows something.
                        GlideUtils.loadImage(qaItem.headface, R.mipmap.common_default_headface, R.mipmap.common_default_headface, ivStarHeadface);
                        // The blurred background (radius 20) is only loaded for a non-empty URL;
                        // otherwise ivStatusBg keeps whatever it showed before.
                        if (!TextUtils.isEmpty(qaItem.headface)) {
                            Glide.with(InvioStatusActivity.this).load(qaItem.headface).dontAnimate().bitmapTransform(new BlurTransformation(InvioStatusActivity.this, Glide.get(InvioStatusActivity.this).getBitmapPool(), 20)).into(ivStatusBg);
                        }
                        tvUName.setText(qaItem.nick_name);
                        tvStarName.setText(qaItem.star_name);
                        tvQuestion.setText(qaItem.content);
                        int rightStatus = qaItem.getRightsStatus();
                        // Only rights status 4 enables the button; every other value, including
                        // unknown ones, gets the disabled unanswered styling.
                        if (rightStatus == 4) {
                            tvStatus.setText(R.string.invio_qa_look_answer);
                            tvStatus.setTextColor(getResources().getColor(R.color.black333333));
                            tvStatus.setBackgroundResource(R.drawable.common_corners_all_stroke_bg);

                            starHeadView.setVisibility(View.VISIBLE);
                            tvStatus.setEnabled(true);
                            lockView.setVisibility(View.VISIBLE);
                            // Only the polling runnable is ever posted to mHandler, so clearing it
                            // stops refreshing until a later onStart posts a new one.
                            mHandler.removeCallbacksAndMessages(null);
                        } else {
                            tvStatus.setTextColor(Color.WHITE);
                            tvStatus.setBackgroundResource(0);
                            tvStatus.setEnabled(false);
                            tvStatus.setText(R.string.invio_qa_unanswer);
                            starHeadView.setVisibility(View.INVISIBLE);
                            lockView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
    }

    private void executeRunnable() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getQaContent();
                mHandler.postDelayed(this, INTEVAL_TIME);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initData() {
        // The id is read under "INTENT_BEAN" and sent to the server as is, null included if the
        // extra is missing.
        invioId = getIntent().getStringExtra("INTENT_BEAN");
    }

    @Override
    protected void initView() {
        // Loading stays visible until the first response, success or failure, calls
        // dismissLoading.
        showLoading();
        loadingView.setMonIndicatorColors(Color.WHITE);
        tvQuestion = (TextView) findViewById(R.id.tv_invio_status_question);
        tvStatus = (TextView) findViewById(R.id.tv_invio_status);
        tvUName = (TextView) findViewById(R.id.tv_invio_status_uname);
        tvStarName = (TextView) findViewById(R.id.tv_invio_status_star_name);
        ivStarHeadface = (ImageView) findViewById(R.id.riv_invio_status_star_headface);
        ivStatusBg = (ImageView) findViewById(R.id.iv_invio_status_bg);
        ivClose = (ImageView) findViewById(R.id.iv_invio_status_close);
        lockView = findViewById(R.id.rl_invio_status_answer);
        starHeadView = findViewById(R.id.rl_invio_status_star_headface);
        // onWidgetClick switches on these two view ids.
        tvStatus.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_invio_status;
    }

    @Override
    protected void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_invio_status:
                // tvStatus is only enabled in the answered state, and disabled views get no
                // clicks, so this branch runs only after status 4 has been seen.
                if (isLogin()) {
                    Intent intent = new Intent(this, InvioQaSubmitActivity.class);
                    intent.putExtra("INTENT_BEAN", invioId);
                    intent.putExtra("INTENT_FROM_TYPE", InvioQaSubmitActivity.ACTION_RESULT);
                    startActivity(intent);
                }
                break;
            case R.id.iv_invio_status_close:
                finish();
                break;
        }
    }
}
