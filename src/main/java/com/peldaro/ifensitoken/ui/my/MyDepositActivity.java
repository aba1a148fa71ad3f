/*
 * Shows the user's deposit details: a count, a wallet code as text and as a QR image, and an OTC
 * link area when the server turns it on. startRequest calls getWalte, which fetches wallet info,
 * fills the views and passes the OTC flag to setState. setState switches between the OTC panel and
 * the default panel, and when OTC is on it also locks the scroll view. Clicks clear focus from the
 * code text, open a hint dialog, or hand the stored otc_url to the system as a view Intent.
 */
package com.peldaro.ifensitoken.ui.my;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.MyWalltedInfo;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.utils.DialogUtil;
import com.peldaro.ifensitoken.utils.GlideUtils;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;

/**
 * Description：充币申请
 */
public class MyDepositActivity extends ITBaseActivity {
    private TextView tvAccountCount, tvQrCode,tv_web;
    private ImageView ivQrCode;
    private RelativeLayout rl_qusetion;
    private LinearLayout ll_show_otc,ll_dest;
    /**
     * Set only from a successful wallet reply. It stays null until then, which the tv_web click
     * checks for.
     */
    private String otc_url;
    private ScrollView sv;

    @Override
    protected void startRequest() {
        getWalte();
    }

    @Override
    protected void initData() {
    }

    private void getWalte() {
        // Every reply path calls dismissLoading first, so the loading state ends whether the
        // request fails, the body parses to null, or the request succeeds.
        showLoading();
        MyRequestEngine.newInstance().requestwallteInfo(new ResponseCallBack(MyDepositActivity.this) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                // A failure shows no message and leaves the views untouched.
                dismissLoading();
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                dismissLoading();
                MyWalltedInfo myWalltedInfo = GsonUtils.jsonToBean(responseString, MyWalltedInfo.class);
                if (myWalltedInfo == null) {
                    // Null means the body did not parse into MyWalltedInfo. It is only logged, and
                    // the views stay as they are.
                    Logger.e("myWalltedInfo is null return");
                } else {
                    if (myWalltedInfo.isSuccess()) {
                        MyWalltedInfo.WalltedData data = myWalltedInfo.data;
                        // A successful reply without data changes nothing, not even which OTC
                        // panel is shown.
                        if (null != data) {
                            String ifs_count = data.ifs_count;
                            String recharge_wallte_code = data.recharge_wallte_code;
                            String recharge_wallte_img = data.recharge_wallte_img;
                            tvAccountCount.setText(ifs_count);
                            tvQrCode.setText(recharge_wallte_code);
                            // The same placeholder drawable is used while the image loads and if
                            // it fails.
                            GlideUtils.loadImage(recharge_wallte_img, R.drawable.zhanweitu, R.drawable.zhanweitu, ivQrCode);
                            otc_url = data.otc_url;
                            String otc_open = data.otc_open;
                            // Only the exact string "1" turns OTC on. "0", null or any other value
                            // keeps the default panel.
                            boolean isOtcOpen = TextUtils.equals(otc_open,"1");
                            setState(isOtcOpen);
                        }
                    } else {
                        String msg = myWalltedInfo.msg;
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                }
            }
        });
    }

    private void setState(boolean isOtcOpen) {
        // With OTC on, ll_show_otc is visible, ll_dest is gone and the question area is visible.
        // With OTC off it is the reverse, except that the question area becomes INVISIBLE rather
        // than GONE, so it keeps its space in the layout.
        ll_show_otc.setVisibility(isOtcOpen?View.VISIBLE:View.GONE);
        ll_dest.setVisibility(isOtcOpen?View.GONE:View.VISIBLE);
        rl_qusetion.setVisibility(isOtcOpen?View.VISIBLE:View.INVISIBLE);
        if (isOtcOpen) {
            // consume touch events so the scroll view cannot scroll
            sv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // No branch removes this listener, so once OTC has been on, scrolling stays
                    // locked for the life of the activity.
                    return true;
                 }

            });
        }
    }

    @Override
    protected void initView() {
        setTitle(R.string.my_home_deposit);
        tvAccountCount = (TextView) findViewById(R.id.tv_deposit_account_count);
        ivQrCode = (ImageView) findViewById(R.id.iv_deposit_qr_code);
        tvQrCode = (TextView) findViewById(R.id.tv_deposit_qr_code);
        ll_show_otc = (LinearLayout) findViewById(R.id.ll_show_otc);
        ll_dest = (LinearLayout) findViewById(R.id.ll_dest);
        rl_qusetion = (RelativeLayout) findViewById(R.id.rl_qusetion);
        tv_web = (TextView) findViewById(R.id.tv_web);
        sv = (ScrollView) findViewById(R.id.sv);
        // The outer layout is clickable so that a tap outside the code text can take focus away
        // from it.
        findViewById(R.id.ll_layout).setOnClickListener(this);
        rl_qusetion.setOnClickListener(this);
        tv_web.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_deposit;
    }

    @Override
    protected void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.ll_layout:
                tvQrCode.clearFocus();
                break;
            case R.id.rl_qusetion:
                // The title, button text and body all come from string resources.
                DialogUtil.getInstance().showDepositHintDialog(this, getStringById(R.string.deposit_prompt), getStringById(R.string.ok), getStringById(R.string.deposit_prompt_content),null);
                break;
            case  R.id.tv_web:
                // Skipped while the wallet reply has not arrived or carried no URL, because
                // otc_url is then null or empty.
                if (!TextUtils.isEmpty(otc_url)) {
                    Intent intent = new Intent();
                    // The system chooses a handler such as a browser for the URL.
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(otc_url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
                break;
        }
    }
}
