/*
 * Builds and shows the app's modal dialogs: stock subscription, buy/sell entry, order
 * confirmation, payment password, deal results, nickname editing, update prompts, stock notices
 * and environment selection. Each method inflates a layout, finds its views, wires the button
 * handlers and shows the dialog; all but showEditNickDialog return it so callers can dismiss it
 * later. The stock input dialogs check their fields inside the confirm handler and put the entered
 * values on the clicked view's tag before calling the caller's listener, so that listener reads
 * them with getTag(). Every method runs on one lazily created shared instance, so its
 * touch-outside flag applies to every dialog and its protocol flag ties a confirm dialog to its
 * checkbox. The subscription, confirm, buy, password and deal-result dialogs are stretched to full
 * width at the bottom by setDialogFullWidth once shown.
 */
package com.peldaro.ifensitoken.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.request.UrlClass;
import com.peldaro.ifensitoken.ui.common.WebViewActivity;
import com.peldaro.ifensitoken.ui.home.MainActivity;
import com.peldaro.ifensitoken.ui.my.MyransactionPwdForgetActivity;
import com.peldaro.ifensitoken.ui.widget.BoldTextView;
import com.peldaro.ifensitoken.ui.widget.ITCheckedRelativelayout;
import com.peldaro.ifensitoken.ui.widget.PasswordView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * desc   : 弹窗工具类
 */

public class DialogUtil {

    /**
     * Created on the first getInstance call and then shared by every caller, so the fields below
     * are shared by all dialogs this class builds.
     */
    private static DialogUtil instance;
    /**
     * Applied to each dialog when it is created and never reassigned in this class, so tapping
     * outside does not close a dialog unless a method overrides it afterward, as showUpdateDialog
     * does.
     */
    private boolean isCanceledOnTouchOutside = false;//非隐藏

    private DialogUtil() {

    }


    /**
     * Not synchronized; the first call creates the instance and every later call returns that same
     * object.
     */
    public static DialogUtil getInstance() {

        if (instance == null) {
            instance = new DialogUtil();
        }

        return instance;
    }

    /**
     * @param listener 确定按钮
     */
    public Dialog showStockSubscriptionDialog(final Context context, final String unitPrice, final View.OnClickListener listener) {
        // Shows a subscription sheet where the user types an amount and sees the total, amount ×
        // unitPrice, update as they type; confirming hands the trimmed amount string to listener
        // through the view's tag. unitPrice must parse as a double, or Double.valueOf throws
        // NumberFormatException while the dialog is being built.
        final Dialog dialog = new Dialog(context, R.style.NoTitleDialogKeyboard);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        View mView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_stock_subscription, null);
        View close = mView.findViewById(R.id.iv_back);
        TextView tv_title = ((TextView) mView.findViewById(R.id.tv_title));
        tv_title.setText(R.string.subscription);
        TextView tv_right = ((TextView) mView.findViewById(R.id.tv_right));
        tv_right.setText(R.string.comfirm);
        final EditText etAmount = (EditText) mView.findViewById(R.id.et_dialog_subscription_amount);
        // Focus goes straight to the amount field; the text watcher added below keeps the total
        // line in step with what is typed there.
        etAmount.requestFocus();


        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The blank test runs first, so the parse is skipped for empty or whitespace-only
                // input. Anything that parses to zero or less, or does not fit an int, shows a hint,
                // and the dialog stays open.
                if (TextUtils.equals("", etAmount.getText().toString().trim()) || StringUtils.convertStrToInteger(etAmount.getText().toString(), 0) <= 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.dialog_subscirption_amounts_edit_hint), Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                // The tag is set before listener runs, so the listener reads the amount from
                // view.getTag(); input " 12 " arrives as "12".
                view.setTag(etAmount.getText().toString().trim());
                listener.onClick(view);
            }
        });

        TextView tvUnitPrice = (TextView) mView.findViewById(R.id.tv_dialog_subscription_price);
        // The unit price is parsed, formatted by CommonUtil.DeciFormatFour and followed by the
        // ifss unit string.
        tvUnitPrice.setText(CommonUtil.DeciFormatFour(Double.valueOf(unitPrice)) + " " + context.getResources().getString(R.string.ifss));

        final TextView tvPayment = (TextView) mView.findViewById(R.id.tv_dialog_subscription_total);
        // The total starts at zero because the amount field starts empty; afterTextChanged
        // rewrites it on every edit.
        tvPayment.setText("0.0000" + " " + "IFS");

        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text resets the total to zero. Otherwise total = unitPrice × amount:
                // unitPrice "2.5" and amount "4" give 10.0, which DeciFormatFour then formats with
                // " IFS" appended.
                if (s != null && !TextUtils.equals("", s.toString())) {
                    Double payMent = Double.valueOf(unitPrice) * Double.valueOf(s.toString());
                    tvPayment.setText(CommonUtil.DeciFormatFour(payMent) + " IFS");
                } else {
                    tvPayment.setText("0.0000" + " " + "IFS");
                }
            }
        });

        // The back arrow only dismisses; listener is not called, so the caller gets no callback on
        // cancel.
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(mView);
        dialog.show();
        // Pins the sheet to the bottom edge at full screen width once it is shown.
        setDialogFullWidth(dialog);
        return dialog;
    }

    /**
     * @param isBuy        是否买入  true: 买入   false:卖出
     * @param price        单价
     * @param amount       数量
     * @param transactionFee   手续费率
     * @param deposit      保证金
     * @param listener     支付监听
     */
    public Dialog showStockConfirmDialog(final Context context, boolean isBuy, String price, String amount, double transactionFee, String deposit, final View.OnClickListener listener) {
        // Builds an order summary of unit price, amount, total = price × amount, fee = total ×
        // transactionFee, and the deposit balance. The confirm button's tag tells the caller which
        // action to take: "recharge" when a buy costs more than the deposit, otherwise
        // "payOrTransfer". price, amount and deposit must parse as doubles, or Double.valueOf
        // throws NumberFormatException.
        final Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_stock_confirm, null);
        View close = mView.findViewById(R.id.iv_back);
        TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tv_title.setText(R.string.confirm_order);
        final TextView tv_right = (TextView) mView.findViewById(R.id.tv_right);

        RelativeLayout rlProtocol = (RelativeLayout) mView.findViewById(R.id.rl_protocol);
        TextView tvDeposit = (TextView) mView.findViewById(R.id.tv_dialog_confirm_deposit);
        TextView tvDepositHint = (TextView) mView.findViewById(R.id.tv_dialog_confirm_deposit_hint);
        TextView tvAmount = (TextView) mView.findViewById(R.id.tv_dialog_confirm_amount);
        TextView tvUnitPrice = (TextView) mView.findViewById(R.id.tv_dialog_confirm_price);
        TextView tvTotal = (TextView) mView.findViewById(R.id.tv_dialog_confirm_total);
        TextView tvFee = (TextView) mView.findViewById(R.id.tv_dialog_confirm_fee);

        TextView tv_risk = (TextView) mView.findViewById(R.id.tv_risk_revealing);
        TextView tv_buyers_commitment = (TextView) mView.findViewById(R.id.tv_buyers_commitment);
        ITCheckedRelativelayout rl_deal_protocol = (ITCheckedRelativelayout) mView.findViewById(R.id.rl_deal_protocol);
        // Both links open WebViewActivity with the page address in the WEB_URL extra; the confirm
        // dialog is left as it is.
        mView.findViewById(R.id.tv_risk_revealing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("WEB_URL", UrlClass.newInstance().webRiskWarning());
                context.startActivity(intent);
            }
        });
        mView.findViewById(R.id.tv_buyers_commitment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("WEB_URL", UrlClass.newInstance().webBuyAgress());
                context.startActivity(intent);
            }
        });
        RelativeLayout rlAccountBalance = (RelativeLayout) mView.findViewById(R.id.rl_account_balance);

        // A buy hides the fee row and a sell hides the account-balance row; the fee is still
        // computed and set below in both cases.
        if (isBuy) {
            mView.findViewById(R.id.rl_fee).setVisibility(View.GONE);
        } else {
            rlAccountBalance.setVisibility(View.GONE);
        }

        tvUnitPrice.setText(CommonUtil.DeciFormatFour(Double.valueOf(price)) + context.getResources().getString(R.string.ifss));
        tvAmount.setText(amount + context.getResources().getString(R.string.common_unit_seconds));
        // Price "1.5" and amount "200" give a total of 300.0; with transactionFee 0.002 the fee
        // line shows about 0.6, as formatted by DeciFormatFour.
        Double total = Double.valueOf(price) * Double.valueOf(amount);
        tvTotal.setText(CommonUtil.DeciFormatFour(total) + context.getResources().getString(R.string.my_position_ifs));

        tvFee.setText(CommonUtil.DeciFormatFour(total * transactionFee) + context.getResources().getString(R.string.my_position_ifs));

        // Trimmed before parsing, unlike price and amount, which are parsed as given.
        double dDeposit = Double.valueOf(deposit.trim());

        // Only a buy can need a recharge. With deposit 250 and total 300, the hint shows, the
        // button reads recharge_now and the protocol row is hidden. A sell always takes the else
        // branch, whatever the deposit.
        if (isBuy && dDeposit < total) {
            tvDepositHint.setVisibility(View.VISIBLE);
            tv_right.setText(R.string.recharge_now);
            tv_right.setTag("recharge");
            rlProtocol.setVisibility(View.GONE);
        } else {
            tvDepositHint.setVisibility(View.GONE);
            if (isBuy) {
                tv_right.setText(R.string.pay_now);
            } else {
                tv_right.setText(R.string.confirm_transfer);
            }

            // This tag is what the caller's listener receives, because onClick copies it onto the
            // clicked view.
            tv_right.setTag("payOrTransfer");
            rlProtocol.setVisibility(View.VISIBLE);
        }
        tvDeposit.setText(CommonUtil.DeciFormatFour(dDeposit) + context.getResources().getString(R.string.my_position_ifs));

        // Each confirm dialog starts from its own box's state, not the last dialog's choice.
        isSelectedProtocol = rl_deal_protocol.isSelected();
        rl_deal_protocol.setOnSelectChangeListener(new ITCheckedRelativelayout.OnSelectChangeListener() {
            @Override
            public void onSelectChange(boolean isSelect) {
                // Writes to the singleton's field; the next confirm dialog resets it.
                isSelectedProtocol = isSelect;
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check also applies on the recharge path, where the protocol row is hidden,
                // so that path passes only if the box state read when the dialog was built was
                // selected.
                if (isSelectedProtocol) {
                    dialog.dismiss();
                    // v is tv_right itself, so this writes the same tag back as a String; the
                    // listener sees either "recharge" or "payOrTransfer".
                    v.setTag(tv_right.getTag().toString());
                    listener.onClick(v);
                } else {
                    Toast.makeText(context, R.string.stock_toast_please_check_the_agreement, Toast.LENGTH_SHORT).show();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(mView);
        dialog.show();
        setDialogFullWidth(dialog);
        return dialog;
    }

    /**
     * Set from the protocol box when a confirm dialog is built (the box starts checked), so a
     * confirm dialog accepts the order until its checkbox is actually cleared.
     */
    private boolean isSelectedProtocol = true;

    /**
     * @param isBuy    是否买入
     */
    public Dialog showStockBuyDialog(final Context context, boolean isBuy, String price, final View.OnClickListener listener) {
        // Collects a price, prefilled from the price argument, and an amount for a buy or a sell;
        // isBuy only changes the title. On confirm, both values must parse as positive numbers,
        // and they are then passed to listener as an ArrayList tag.
        final Dialog dialog = new Dialog(context, R.style.NoTitleDialogKeyboard);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        View mView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_stock_buy, null);
        View close = mView.findViewById(R.id.iv_back);
        TextView tv_title = ((TextView) mView.findViewById(R.id.tv_title));

        if (isBuy) {
            tv_title.setText(R.string.buy);
        } else {
            tv_title.setText(R.string.sell);
        }
        TextView tv_right = ((TextView) mView.findViewById(R.id.tv_right));
        tv_right.setText(R.string.comfirm);
        final EditText etAmount = (EditText) mView.findViewById(R.id.et_dialog_buy_amount);
        final EditText etPrice = (EditText) mView.findViewById(R.id.et_dialog_buy_price);
        etPrice.setText(price);

        etAmount.requestFocus();
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blank fields become "0", and text that does not parse (a lone ".") counts as 0,
                // so both are rejected by the checks below rather than reaching the listener.
                String strPrice = TextUtils.equals(etPrice.getText().toString().trim(), "") ? "0" : etPrice.getText().toString().trim();
                String strAmount = TextUtils.equals(etAmount.getText().toString().trim(), "") ? "0" : etAmount.getText().toString().trim();
                // Price is checked before amount, so when both are invalid only the price hint
                // appears; price "0" with amount "5" fails here.
                if (StringUtils.convertStrToDouble(strPrice, 0) <= 0) {
                    Toast.makeText(context, R.string.stock_toast_please_enter_valid_price, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtils.convertStrToDouble(strAmount, 0) <= 0) {
                    Toast.makeText(context,
                            R.string.dialog_subscirption_amounts_edit_hint, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // The list holds the trimmed strings, not parsed numbers, in fixed order: index 0
                // is the price and index 1 the amount.
                ArrayList<String> arrayListData = new ArrayList<>();
                arrayListData.add(strPrice);
                arrayListData.add(strAmount);
                v.setTag(arrayListData);
                // The dialog is dismissed before the listener runs, so the listener can open the
                // next dialog with this one already closing.
                dialog.dismiss();
                listener.onClick(v);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(mView);
        dialog.show();
        setDialogFullWidth(dialog);
        return dialog;
    }


    /**
     * Asks for a six-character payment password through PasswordView. textResId is used both as
     * the title and as the toast shown for an incomplete entry, and isBuy only changes the confirm
     * label. Confirming does not dismiss this dialog: it stays open until the cancel view is
     * pressed or the caller dismisses the returned Dialog.
     */
    public Dialog showPwdDialog(final Context context, boolean isBuy, final int textResId, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        View mView = LayoutInflater.from(context)
                .inflate(R.layout.puw_password, null);
        final PasswordView passwordView = (PasswordView) mView.findViewById(R.id.view_pwd);
        View cancelView = passwordView.getCancelView();
        passwordView.setTitle(textResId);
        TextView tvRight = passwordView.getRightTextView();
        if (isBuy) {
            tvRight.setText(R.string.pay_now);
        } else {
            tvRight.setText(R.string.comfirm);
        }

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exactly 6 characters are required, counted before trimming, while the tag gets
                // the trimmed value; "12345" shows the toast and "123456" reaches the listener.
                if (passwordView.getStrPassword() == null || passwordView.getStrPassword().length() != 6) {
                    Toast.makeText(context, context.getResources().getString(textResId), Toast.LENGTH_SHORT).show();
                    return;
                }
                view.setTag(passwordView.getStrPassword().trim());
                listener.onClick(view);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Opens the password recovery screen without dismissing this dialog.
        TextView forgetTextView = passwordView.getForgetTextView();
        forgetTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MyransactionPwdForgetActivity.class);
                context.startActivity(intent);
            }
        });

        dialog.setContentView(mView);
        dialog.show();
        setDialogFullWidth(dialog);
        return dialog;
    }


    /**
     * Shows a result message under a fixed note title, with one bottom button; both texts are
     * string resource ids. The button dismisses and then calls listener, while the close icon only
     * dismisses.
     */
    public Dialog showStockDealResultDialog(final Context context, final int resultTextResId, final int bottomTextResId, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_stock_deal_result, null);

        TextView tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.note);

        View closeView = mView.findViewById(R.id.iv_back);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tvResult = (TextView) mView.findViewById(R.id.tv_dialog_deal_result);
        tvResult.setText(resultTextResId);

        Button btnBottom = (Button) mView.findViewById(R.id.btn_dialog_details);
        btnBottom.setText(bottomTextResId);
        btnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });

        dialog.setContentView(mView);
        dialog.show();
        setDialogFullWidth(dialog);
        return dialog;
    }

    /**
     * Receives the nickname exactly as typed, with no trimming, so a name of only spaces is passed
     * through.
     */
    public interface OnEditNickFinishListener {
        public void onEditFinish(String nickName);
    }

    /**
     * Returns nothing, so the caller has no handle to dismiss it; inside the dialog it closes
     * through cancel or a non-empty confirm.
     */
    public void showEditNickDialog(final Context context, String nickName, final OnEditNickFinishListener listener) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_nick, null);
        final EditText editText = (EditText) mView.findViewById(R.id.et_edit_nick);
        editText.setText(nickName);
        // Moves the cursor to the end of the prefilled nickname, so typing appends to it.
        editText.setSelection(editText.getText().length());
        mView.findViewById(R.id.tv_left_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mView.findViewById(R.id.tv_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = editText.getText().toString();
                // Only an empty string is rejected; TextUtils.isEmpty treats spaces as content.
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(context, R.string.incomplete_filling, Toast.LENGTH_SHORT).show();
                } else {
                    mDialog.dismiss();
                    listener.onEditFinish(editText.getText().toString());
                }
            }
        });

        mDialog.setContentView(mView);
        mDialog.show();
    }


    /**
     * Reads the window's current attributes, sets bottom gravity, full width and wrap-content
     * height, and writes them back so the window applies them.
     */
    private void setDialogFullWidth(Dialog dialog) {
        WindowManager.LayoutParams attributes = dialog.getWindow()
                .getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
    }


    /**
     * Used by showUpdateDialog: onClickRight fires for the single or right button, and onClickLeft
     * fires after the left button dismisses.
     */
    public interface OnButtonListener {
        public void onClickLeft();

        public void onClickRight();
    }

    /**
     * 通用弹框
     */
    public Dialog showCommonTitleButtonDialog(Context context, boolean isSingle, int titleId, int leftTextResId, int rightTextResId,
                                              int singleTextResId, int contentTextResId, View.OnClickListener listener) {
        // Shows a titled message with either one button (isSingle) or a left/right pair. A titleId
        // of 0 keeps the layout's own title text. A non-null listener runs after dismissal on the
        // single or right button, while the left button only dismisses. Ids for the mode not shown
        // are never read: with isSingle true, leftTextResId and rightTextResId are ignored.
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_common_title_button, null);

        TextView tvTitle = ((TextView) mView.findViewById(R.id.tv_title));
        if (titleId != 0) {
            tvTitle.setText(titleId);
        }

        TextView tv_content = ((TextView) mView.findViewById(R.id.tv_content));
        tv_content.setText(contentTextResId);

        TextView tvSingle = (TextView) mView.findViewById(R.id.tv_single_text);

        if (isSingle) {
            mView.findViewById(R.id.ll_buttons).setVisibility(View.GONE);
            tvSingle.setText(singleTextResId);
            tvSingle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });

        } else {
            tvSingle.setVisibility(View.GONE);
            TextView tvLeft = (TextView) mView.findViewById(R.id.tv_left_text);
            tvLeft.setText(leftTextResId);
            TextView tvRight = (TextView) mView.findViewById(R.id.tv_right_text);
            tvRight.setText(rightTextResId);

            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();

                }
            });
        }

        mDialog.setContentView(mView);
        mDialog.show();
        return mDialog;
    }


    /**
     * 通用弹框
     */
    public Dialog showCommonNoTitleDialog(Context context, boolean isSingle, int leftTextResId, int rightTextResId,
                                          int singleTextResId, int contentTextResId, View.OnClickListener listener) {

        // The same layout shape as showCommonTitleButtonDialog but without a title, and wired
        // differently: the single button only dismisses and never calls listener. In two-button
        // mode, listener is attached to the right button directly.
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_common_no_title_view, null);

        TextView tv_content = ((TextView) mView.findViewById(R.id.tv_content));
        tv_content.setText(contentTextResId);

        TextView tvSingle = (TextView) mView.findViewById(R.id.tv_single_text);

        if (isSingle) {
            mView.findViewById(R.id.ll_buttons).setVisibility(View.GONE);
            tvSingle.setText(singleTextResId);
            tvSingle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

        } else {
            tvSingle.setVisibility(View.GONE);
            TextView tvLeft = (TextView) mView.findViewById(R.id.tv_left_text);
            tvLeft.setText(leftTextResId);
            TextView tvRight = (TextView) mView.findViewById(R.id.tv_right_text);
            tvRight.setText(rightTextResId);

            // Set as given, so the right button does not dismiss; the dialog stays open unless the
            // listener or the caller dismisses the returned Dialog.
            tvRight.setOnClickListener(listener);

            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();

                }
            });
        }

        mDialog.setContentView(mView);
        mDialog.show();
        return mDialog;
    }


    /**
     * 重新下载APP
     */
    public Dialog showUpdateDialog(Context context, int titleRes, String content, boolean isOutSideCancle,
                                   boolean isSingle, int leftRes, int rightRes, OnButtonListener listener) {
        // Shows an update prompt with plain-text content. When isOutSideCancle is false, the
        // prompt is forced: back and search are swallowed, outside touches are ignored, and the
        // update press keeps the dialog open, disables that press and switches the texts to the
        // in-progress strings. When it is true, the same press dismisses. Either way onClickRight
        // runs, and listener is called without a null check.
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_common_title_button, null);

        TextView tvTitle = ((TextView) mView.findViewById(R.id.tv_title));
        if (titleRes != 0) {
            tvTitle.setText(titleRes);
        }
        TextView tv_content = ((TextView) mView.findViewById(R.id.tv_content));
        tv_content.setText(content);


        TextView tvSingle = (TextView) mView.findViewById(R.id.tv_single_text);
        TextView tvLeft = (TextView) mView.findViewById(R.id.tv_left_text);
        TextView tvRight = (TextView) mView.findViewById(R.id.tv_right_text);
        // rightRes labels both the single and the right button, so whichever mode is shown gets
        // it; a value of 0 leaves the layout's own text.
        if (rightRes != 0) {
            tvSingle.setText(rightRes);
        }
        if (leftRes != 0) {
            tvLeft.setText(leftRes);
        }
        if (rightRes != 0) {
            tvRight.setText(rightRes);
        }

        if (isSingle) {
            mView.findViewById(R.id.ll_buttons).setVisibility(View.GONE);
        } else {
            tvSingle.setVisibility(View.GONE);
        }

        // One listener is shared by the single and right buttons, since only one of them is
        // visible in a given mode.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isOutSideCancle) {
                    // Both the single and the right views are disabled, covering both modes, so a
                    // second press no longer reaches this listener.
                    tvSingle.setFocusable(false);
                    tvSingle.setClickable(false);
                    tvSingle.setText(R.string.being_updated);
                    tvRight.setFocusable(false);
                    tvRight.setClickable(false);
                    tv_content.setText(R.string.wait_for_update);
                } else {
                    mDialog.dismiss();
                }
                listener.onClickRight();
            }
        };

        tvSingle.setOnClickListener(onClickListener);

        tvRight.setOnClickListener(onClickListener);

        // The left button always dismisses, even in forced mode, and then reports through
        // onClickLeft.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                //取消按钮点击
                listener.onClickLeft();
            }
        });

        if (!isOutSideCancle) {
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes BACK and SEARCH so they cannot cancel the dialog;
                    // every other key falls through to normal handling.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;//不执行父类点击事件
                    }
                    return false;//执行父类点击事件
                }
            });

            mDialog.setCanceledOnTouchOutside(false);//True 点击屏幕之外 ，关闭对话框
            mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } else {
            // Replaces the class-wide false, so an optional update can be dismissed by tapping
            // outside.
            mDialog.setCanceledOnTouchOutside(true);//True 点击屏幕之外 ，关闭对话框
        }

        mDialog.setContentView(mView);
        mDialog.show();
        return mDialog;
    }

    /**
     * 股票详情
     */
    public Dialog showStockStatusDialog(Context context, int leftTextResId, int rightTextResId,
                                        int singleTextResId, String contentText, View.OnClickListener listener) {
        // A single-button notice with string content; the title always comes from
        // dialog_delete_prompt. leftTextResId and rightTextResId are never read because the button
        // pair is hidden. listener runs after dismissal and is called without a null check.
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_common_title_button, null);

        TextView tvTitle = ((TextView) mView.findViewById(R.id.tv_title));
        tvTitle.setText(context.getResources().getString(R.string.dialog_delete_prompt));

        TextView tv_content = ((TextView) mView.findViewById(R.id.tv_content));
        tv_content.setText(contentText);

        TextView tvSingle = (TextView) mView.findViewById(R.id.tv_single_text);

        mView.findViewById(R.id.ll_buttons).setVisibility(View.GONE);
        tvSingle.setText(singleTextResId);
        tvSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                listener.onClick(v);
            }
        });

        mDialog.setContentView(mView);
        mDialog.show();
        return mDialog;
    }

    /**
     * A blocking notice: there is no title, setCancelable(false) stops back-key cancellation, and
     * touch-outside is off. That leaves the single button, labelled with a fixed literal, as the
     * only way out; it dismisses and then calls listener.
     */
    public Dialog showStockStoppedDialog(Context context, String content, View.OnClickListener listener) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_common_title_button, null);

        TextView tvTitle = ((TextView) mView.findViewById(R.id.tv_title));
        tvTitle.setVisibility(View.GONE);

        TextView tvContent = ((TextView) mView.findViewById(R.id.tv_content));
        // setPadding takes pixels, so this top gap of 80 changes its visual size with screen
        // density.
        tvContent.setPadding(0, 80, 0, 0);
        tvContent.setText(content);

        View buttonsLayout = mView.findViewById(R.id.ll_buttons);
        buttonsLayout.setVisibility(View.GONE);

        TextView singleText = (TextView) mView.findViewById(R.id.tv_single_text);
        singleText.setText("Close app");
        singleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                listener.onClick(v);
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(mView);
        mDialog.show();
        return mDialog;
    }


    /**
     * Like showStockStatusDialog, but the title is the given string; only touch-outside is off, so
     * back can still cancel it without calling listener.
     */
    public Dialog showStockPauseDialog(Context context, String title, int singleTextResId, String contentText, View.OnClickListener listener) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_common_title_button, null);

        TextView tvTitle = ((TextView) mView.findViewById(R.id.tv_title));
        tvTitle.setText(title);


        TextView tv_content = ((TextView) mView.findViewById(R.id.tv_content));
        tv_content.setText(contentText);

        TextView tvSingle = (TextView) mView.findViewById(R.id.tv_single_text);

        mView.findViewById(R.id.ll_buttons).setVisibility(View.GONE);
        tvSingle.setText(singleTextResId);
        tvSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                listener.onClick(v);
            }
        });

        mDialog.setContentView(mView);
        mDialog.show();
        return mDialog;
    }

    /**
     * 设置当前模式
     */
    public Dialog showModelDialog(final Context context) {
        // Lists two environments. Picking one dismisses the dialog, stores the matching id through
        // setCurrentIde and toasts the name.
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_mode_type, null);

        ListView listView = (ListView) mView.findViewById(R.id.list);

        final String[] list = {"Test" , "Release"};

        listView.setAdapter(new ArrayAdapter<String>(context , android.R.layout.simple_list_item_1 , list));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDialog.dismiss();
                // Row 0 maps to id 0 and row 1 to id 2, so the stored ids are not the row
                // positions.
                switch (position){
                    case 0:
                        setCurrentIde(0);
                        Toast.makeText(context, "Test" ,Toast.LENGTH_SHORT ).show();
                        break;
                    case 1:
                        setCurrentIde(2);
                        Toast.makeText(context , "Release" , Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        mDialog.setContentView(mView);
        mDialog.show();
        return mDialog;
    }



    /**
     * A two-button prompt with caller-supplied labels and content, titled from
     * dialog_delete_prompt. The left button dismisses and calls listener, while the right button
     * only dismisses, so the caller gets a callback only from the left one.
     */
    public Dialog showVeryfyDialog(Context context, String leftText, String rightText, String contentText, View.OnClickListener listener) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_common_title_button, null);

        TextView tvTitle = ((TextView) mView.findViewById(R.id.tv_title));
        tvTitle.setText(context.getResources().getString(R.string.dialog_delete_prompt));

        TextView tv_content = ((TextView) mView.findViewById(R.id.tv_content));
        tv_content.setText(contentText);

        TextView tvSingle = (TextView) mView.findViewById(R.id.tv_single_text);
        tvSingle.setVisibility(View.GONE);
        TextView tvLeft = (TextView) mView.findViewById(R.id.tv_left_text);
        TextView tvRight = (TextView) mView.findViewById(R.id.tv_right_text);

        tvLeft.setText(leftText);
        tvRight.setText(rightText);

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                listener.onClick(v);

            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

            }
        });

        mDialog.setContentView(mView);
        mDialog.show();
        return mDialog;
    }


    /**
     * Stores the id, then posts IFIdeChangeEvent on the default EventBus, but only when the id
     * actually changes: current 0 with a pick of 0 does nothing, while 0 to 2 stores 2 and then
     * posts. Because the store comes first, a subscriber that reads UrlClass after the event finds
     * the new id.
     */
    private void setCurrentIde(int ide) {
        UrlClass urlClass = UrlClass.newInstance();
        if (urlClass.getCurrentIde() != ide) {
            urlClass.setCurrentIde(ide);
            EventBus.getDefault().post(new ITEvent.IFIdeChangeEvent(ide));
        }
    }

    /**
     * A single-button hint on the corner-card layout, using caller strings for the title, content
     * and button; listener may be null, in which case the button only dismisses.
     */
    public Dialog showDepositHintDialog(Context context, String title, String singleText, String contentText, final View.OnClickListener listener) {

        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_show_desc_corner, null);

        BoldTextView tvTitle = ((BoldTextView) mView.findViewById(R.id.tv_title));
        tvTitle.setText(title);
        TextView tv_content = ((TextView) mView.findViewById(R.id.tv_content));
        tv_content.setText(contentText);

        TextView tvSingle = (TextView) mView.findViewById(R.id.tv_single_text);

        tvSingle.setText(singleText);
        tvSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }

            }
        });


        mDialog.setContentView(mView);
        mDialog.show();
        return mDialog;
    }

    /**
     * Takes an Activity rather than a Context because both buttons call finish() on it. The
     * details button returns to MainActivity with INTENT_BEAN set to 2, and cancel just closes the
     * screen. number and freez are shown with unit strings appended, and time is shown as given.
     */
    public Dialog showPurchaseResultDialog(final Activity context, String number, String freez, String time) {
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);

        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_deal_purchase_result, null);

        TextView tvTime = (TextView) mView.findViewById(R.id.tv_time);
        tvTime.setText(time);
        TextView tvNumber = (TextView) mView.findViewById(R.id.tv_number);
        tvNumber.setText(number + context.getResources().getString(R.string.common_unit_second));
        TextView tvFreez = (TextView) mView.findViewById(R.id.tv_freez);
        tvFreez.setText(freez + " " + context.getResources().getString(R.string.home_take_cash_ifs));

        TextView tvLeft = (TextView) mView.findViewById(R.id.tv_cancel);
        TextView tvRight = (TextView) mView.findViewById(R.id.tv_details);

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                intent.putExtra("INTENT_BEAN", 2);
                // CLEAR_TOP removes activities above an existing MainActivity in the task instead
                // of stacking another copy on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                // finish() after startActivity closes the current screen even when MainActivity
                // was not below it in the task.
                context.finish();
            }
        });

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                context.finish();
            }
        });

        mDialog.setContentView(mView);
        mDialog.show();
        return mDialog;
    }
}
