/*
 * A purchase screen for a quantity of an item whose id, unit price, maximum quantity, fee rate and
 * draw time arrive as intent extras. startRequest fetches the user's available balance and
 * prefills the largest affordable quantity. Every change to the quantity field passes through
 * justifyEditNumber, which clamps it to 1..maxInputNumber, and then the total, fee and
 * insufficient-balance warning are recomputed. A password typed into the pop-up window enables the
 * confirm button. Confirm checks the agreement selector and the warning before calling purchase.
 * initData and the callbacks write into views that initView looks up.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.ifensitoken.IListener.OnPwdInputActionListener;
import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.MyUserCenterInfo;
import com.peldaro.ifensitoken.manager.PayPopWindowManager;
import com.peldaro.ifensitoken.request.UrlClass;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.request.deal.DealRequest;
import com.peldaro.ifensitoken.request.my.MyRequestEngine;
import com.peldaro.ifensitoken.ui.common.WebViewActivity;
import com.peldaro.ifensitoken.ui.my.MyDepositActivity;
import com.peldaro.ifensitoken.ui.my.MyransactionPwdForgetActivity;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.DateUtils;
import com.peldaro.ifensitoken.utils.DialogUtil;
import com.peldaro.ifensitoken.utils.GsonUtils;

public class DealPurchaseActivity extends ITBaseActivity implements OnPwdInputActionListener {
    private String stockId;
    private ImageView ivSelector;
    private View parentView;
    private View llPurchase;
    private View passwordView;
    /**
     * Display slots handed to the pop-up window, which fills them as password characters are
     * entered.
     */
    private TextView[] textViews = new TextView[6];
    private TextView tvAccount;
    private TextView tvPrice;
    private TextView tvAmount;
    private TextView tvAccountSuffix;
    private TextView tvForget;
    private TextView tvFee;
    private TextView tvRisk;
    private TextView tvCommitment;
    private TextView tvConfirm;
    private TextView tvInsufficient;
    private EditText etNumber;
    private View plusView;
    private View minusView;

    /**
     * Current quantity, starting at 1. The watcher keeps it within 1..maxInputNumber, and the plus
     * and minus buttons step it by one.
     */
    private long inputNumber = 1;
    /**
     * Upper bound for the quantity. It defaults to 1 when the intent lacks the extra.
     */
    private long maxInputNumber;
    private String lotteryTime;
    private double price;
    /**
     * Available balance from the user-center response. It stays 0 until that request succeeds, so
     * any positive total shows the insufficient warning until then.
     */
    private double deposit;
    /**
     * Set only by inputFinish and sent with the purchase request.
     */
    private String inputPassword;
    /**
     * Fee rate kept as a string and multiplied by the amount in changeColorFee; empty or null
     * means no fee.
     */
    private String poundage;

    @Override
    protected void startRequest() {
        //刷新用户中心
        MyRequestEngine.newInstance().requestUserCenter(new ResponseCallBack(this) {
            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                // On success, shows the balance and prefills the quantity with how many units it
                // can cover.
                MyUserCenterInfo info = GsonUtils.jsonToBean(responseString, MyUserCenterInfo.class);
                if (info != null) {
                    MyUserCenterInfo.UserCenterData data = info.data;
                    if (info.isSuccess() && data != null) {
                        refreshUserCenter();
                        deposit = data.getAvailableDouble();
                        tvAccount.setText(String.valueOf(deposit));
                        changeColorFee(price);
                        if (price != 0) {
                            // The quotient is truncated: a balance of 10 at price 3 gives 3, and a
                            // balance of 2 gives 0, which becomes 1. setText fires the watcher, so
                            // a count above maxInputNumber is then clamped and the total and fee
                            // are redone for the final quantity.
                            long count = (long) (deposit / price);
                            inputNumber = (count <= 0 ? 1 : count);
                            etNumber.setText(String.valueOf(inputNumber));
                        }

                    }
                }
            }

            // A failed refresh changes nothing; the balance keeps its previous value.
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {

            }
        });
    }

    @Override
    protected void initData() {
        maxInputNumber = getIntent().getLongExtra("INTENT_MAX_NUM", 1L);
        lotteryTime = getIntent().getStringExtra("INTENT_LOTTERY_TIME");
        // Price defaults to 0. In that case startRequest skips the prefill and so never divides by
        // zero.
        price = getIntent().getDoubleExtra("INTENT_PRICE", 0L);
        stockId = getIntent().getStringExtra("INTENT_BEAN");
        poundage = getIntent().getStringExtra("INTENT_POUNDAGE");

        // Quantity starts at 1, so the initial total shown equals the unit price.
        String format = CommonUtil.DeciFormatFour(price);
        tvPrice.setText(format);
        tvAmount.setText(format);
        changeColorFee(price);
    }

    @Override
    protected void initView() {
        setTitle(R.string.deal_purchase_title);
        ivSelector = (ImageView) findViewById(R.id.iv_deal_purchase_selector);
        ivSelector.setSelected(true);
        llPurchase = findViewById(R.id.ll_deal_purchase);
        parentView = findViewById(R.id.rl_deal_purchase_content);
        textViews[0] = (TextView) findViewById(R.id.tv_pass1);
        textViews[1] = (TextView) findViewById(R.id.tv_pass2);
        textViews[2] = (TextView) findViewById(R.id.tv_pass3);
        textViews[3] = (TextView) findViewById(R.id.tv_pass4);
        textViews[4] = (TextView) findViewById(R.id.tv_pass5);
        textViews[5] = (TextView) findViewById(R.id.tv_pass6);
        tvAccount = (TextView) findViewById(R.id.tv_deal_purchase_account);
        tvPrice = (TextView) findViewById(R.id.tv_deal_purchase_price);
        tvAmount = (TextView) findViewById(R.id.tv_deal_purchase_amount);
        tvAccountSuffix = (TextView) findViewById(R.id.tv_deal_purchase_account_suffix);
        tvForget = (TextView) findViewById(R.id.tv_deal_purchase_forget);
        tvFee = (TextView) findViewById(R.id.tv_deal_purchase_fee);
        tvRisk = (TextView) findViewById(R.id.tv_deal_purchase_risk);
        tvCommitment = (TextView) findViewById(R.id.tv_deal_purchase_commitment);
        tvConfirm = (TextView) findViewById(R.id.tv_deal_purchase_confirm);
        tvInsufficient = (TextView) findViewById(R.id.tv_deal_purchase_insufficient_hint);
        // INVISIBLE rather than GONE keeps the hint's space in the layout. Confirm later reads
        // this visibility to decide whether the balance is short.
        tvInsufficient.setVisibility(View.INVISIBLE);
        etNumber = (EditText) findViewById(R.id.et_deal_purchase_number);
        plusView = findViewById(R.id.rl_deal_purchase_plus);
        minusView = findViewById(R.id.rl_deal_purchase_minus);

        tvAccount.setText("0.0000");
        tvForget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Stays disabled until inputFinish reports a complete password.
        tvConfirm.setEnabled(false);

        passwordView = findViewById(R.id.v_deal_purchase_pwd);
        passwordView.setOnClickListener(this);
        ivSelector.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        plusView.setOnClickListener(this);
        minusView.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvRisk.setOnClickListener(this);
        tvCommitment.setOnClickListener(this);


        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A setText done inside justifyEditNumber re-enters this method with an in-range
                // value. That inner pass rewrites nothing, so the recursion stops after one level.
                justifyEditNumber(s.toString());
                double amount = price * inputNumber;
                tvAmount.setText(CommonUtil.DeciFormatFour(amount));
                changeColorFee(amount);
            }
        });
    }

    /**
     * Fee is amount × rate. For example, an amount of 100 with poundage "0.01" shows 1.0000 and
     * needs 101 of balance. The warning turns on when amount + fee exceeds deposit.
     */
    private void changeColorFee(double amount) {
        double fee = 0;
        if (TextUtils.isEmpty(poundage)) {
            tvFee.setText("0.0000");
        } else {
            fee = amount * Double.valueOf(poundage);
            tvFee.setText(CommonUtil.DeciFormatFour(fee));
        }

        if (amount + fee > deposit) {
            int color = getResources().getColor(R.color.redFF2D41);
            tvAccount.setTextColor(color);
            tvAccountSuffix.setTextColor(color);
            tvInsufficient.setVisibility(View.VISIBLE);
        } else {
            int color = getResources().getColor(R.color.grey666666);
            tvAccount.setTextColor(color);
            tvAccountSuffix.setTextColor(color);
            tvInsufficient.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Empty text sets the quantity to 1 but leaves the field empty so the user can type afresh.
     * Values below 1 or above the maximum are written back into the field, and values in range are
     * taken as typed.
     */
    private void justifyEditNumber(String finalNumber) {
        if (TextUtils.isEmpty(finalNumber)) {
            inputNumber = 1;
        } else if (Long.parseLong(finalNumber) < 1) {
            inputNumber = 1;
            etNumber.setText(String.valueOf(inputNumber));
        } else if (Long.parseLong(finalNumber) > maxInputNumber) {
            inputNumber = maxInputNumber;
            etNumber.setText(String.valueOf(inputNumber));
        } else {
            inputNumber = Long.parseLong(finalNumber);
        }
        // Moves the cursor to the end, because a rewrite by setText would otherwise leave it
        // misplaced.
        etNumber.setSelection(etNumber.getText().length());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.a_deal_purchase;
    }

    @Override
    protected void onWidgetClick(View v) {
        switch (v.getId()) {
            case R.id.rl_deal_purchase_minus:
                // Minus stops at 1 and plus stops at maxInputNumber. Each step goes through
                // setText, so the watcher recomputes the totals.
                if (inputNumber != 1) {
                    inputNumber--;
                    etNumber.setText(String.valueOf(inputNumber));
                }
                break;
            case R.id.rl_deal_purchase_plus:
                if (inputNumber != maxInputNumber) {
                    inputNumber++;
                    etNumber.setText(String.valueOf(inputNumber));
                }
                break;
            case R.id.iv_deal_purchase_selector:
                ivSelector.setSelected(ivSelector.isSelected() ? false : true);
                break;
            case R.id.tv_right_text:
                // Opens the deposit screen.
                Intent intent = new Intent(this, MyDepositActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_deal_purchase_forget:
                Intent intent1 = new Intent();
                intent1.setClass(this, MyransactionPwdForgetActivity.class);
                startActivity(intent1);
                break;
            //点击交易密码
            case R.id.v_deal_purchase_pwd:
                // Shows the password pop-up with this activity as its input listener. The dismiss
                // listener resets the content's top margin to 0.
                PayPopWindowManager.getInstance().setOnDismissListener(new PayPopWindowManager.DismissListener() {
                    @Override
                    public void onDismiss() {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llPurchase.getLayoutParams();
                        layoutParams.topMargin = 0;
                        llPurchase.requestLayout();
                    }
                }).showPayPwdView(this, parentView, this, textViews, "");

                // Pushes the purchase block down by deal_purchase_top while the pop-up is open;
                // the dismiss listener above undoes this.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llPurchase.getLayoutParams();
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.deal_purchase_top);
                llPurchase.requestLayout();
                break;
            case R.id.tv_deal_purchase_risk:
                Intent intent2 = new Intent(this, WebViewActivity.class);
                intent2.putExtra("WEB_URL", UrlClass.newInstance().webRiskWarning());
                startActivity(intent2);
                break;
            case R.id.tv_deal_purchase_commitment:
                Intent intent3 = new Intent(this, WebViewActivity.class);
                intent3.putExtra("WEB_URL", UrlClass.newInstance().webBuyAgress());
                startActivity(intent3);
                break;
            case R.id.tv_deal_purchase_confirm:
                // Checks run in order: the agreement selector first, then the insufficient-balance
                // warning, and only then the request.
                if (!ivSelector.isSelected()) {
                    showToast(R.string.deal_purchase_risk_hint);
                    break;
                }

                if (tvInsufficient.getVisibility() == View.VISIBLE) {
                    DialogUtil.getInstance().showCommonTitleButtonDialog(DealPurchaseActivity.this,
                            false, R.string.dialog_delete_prompt, R.string.cancel, R.string.recharge, 0,
                            R.string.account_insufficient, this);
                    break;
                }

                purchase();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the id, quantity and stored password with a loading dialog showing. A success reply is
     * parsed as MyUserCenterInfo, and the result dialog shows the quantity, freeze_count and
     * lotteryTime formatted as yy/MM/dd HH:mm:ss. A failure only closes the loading dialog.
     */
    private void purchase() {
        showOperationLoadingDialog();
        DealRequest.getInstance().purchaseStock(stockId, String.valueOf(inputNumber),
                inputPassword, new ResponseCallBack(this) {
                    @Override
                    public void onSuccess(int statusCode, String responseString, int id) {
                        dismissLoading();
                        MyUserCenterInfo baseBean = GsonUtils.jsonToBean(responseString, MyUserCenterInfo.class);
                        if (baseBean != null) {
                            if (baseBean.isSuccess()) {
                                MyUserCenterInfo.UserCenterData centerData = baseBean.data;
                                if (centerData != null) {
                                    DialogUtil.getInstance().showPurchaseResultDialog(DealPurchaseActivity.this,
                                            String.valueOf(inputNumber), centerData.freeze_count,
                                            DateUtils.secondsTimeToString(lotteryTime, "yy/MM/dd HH:mm:ss"));
                                }
                            } else {
                                showToast(baseBean.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString, Exception e, int id) {
                        dismissLoading();
                    }
                });
    }

    @Override
    public void inputFinish(String pwd) {
        // Enables confirm and keeps the password for purchase, then closes the pop-up.
        tvConfirm.setEnabled(true);
        inputPassword = pwd;
        PayPopWindowManager.getInstance().dismiss();
    }

    @Override
    public void inputPosition(int position) {
        // Positions 0 to 4, and any negative value other than -1, disable confirm until
        // inputFinish enables it again. Positions above 4 and -1 leave the button as it is.
        if (position > 4 || position == -1) {
            return;
        }
        tvConfirm.setEnabled(false);
    }
}
