/*
 * Checks the logged-in user's real-name authentication status and, when it is missing or pending,
 * tells the user through a dialog. isAuthentication returns true only when LoginUserUtils reports
 * "1". For "0" it shows a cancel/confirm dialog whose confirm button opens
 * MyAuthenticationActivity, for "2" it shows a one-button notice, and any other value is only
 * logged with no dialog. Callers get false in every case except "1".
 */
package com.peldaro.ifensitoken.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.LoginUserUtils;
import com.peldaro.ifensitoken.ui.my.MyAuthenticationActivity;
import com.peldaro.ifensitoken.utils.Logger;

public class AuthenticationCheck {
    /**
     * Created on the first getInstance call; the class keeps no other state, so all callers share
     * this one object.
     */
    private static AuthenticationCheck instance;

    private AuthenticationCheck(){
    }

    public static AuthenticationCheck getInstance(){
        if(instance == null)
            instance = new AuthenticationCheck();

        return instance;
    }

    public boolean isAuthentication(final Context context){
        boolean authenticated = false;

        // The dialog and its content view are built on every call, even when the status turns out
        // to be "1" or unknown and nothing is shown.
        final Dialog mDialog = new Dialog(context, R.style.CustomDialog);
        mDialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_common_title_button, null);

        // title
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvTitle.setText(context.getResources().getString(R.string.deal_authenticated_title));

        // 判断是否实名制提示框
        if (TextUtils.equals(LoginUserUtils.getInstance().getUAuthentication(), "0")){ // 未实名认证

            TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
            tv_content.setText(context.getResources().getString(R.string.deal_authenticated_content));

            TextView tvSingleText = (TextView) contentView.findViewById(R.id.tv_single_text);
            tvSingleText.setVisibility(View.GONE);

            final TextView tvLeft = (TextView) contentView.findViewById(R.id.tv_left_text);
            tvLeft.setText(contentView.getResources().getString(R.string.cancel));
            final TextView tvRight = (TextView) contentView.findViewById(R.id.tv_right_text);
            tvRight.setText(contentView.getResources().getString(R.string.comfirm));

            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });

            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    // 跳转到实名认证页面
                    Intent intent = new Intent(context, MyAuthenticationActivity.class);
                    intent.putExtra("USER_AUTHENTICATION_MODIFY", 0);
                    context.startActivity(intent);
                }
            });
            mDialog.setContentView(contentView);
            mDialog.show();

        }else if(TextUtils.equals(LoginUserUtils.getInstance().getUAuthentication(), "2")){ // 认证中，后台正在审请状态

            TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
            tv_content.setText(context.getResources().getString(R.string.deal_authenticated_content_two));

            TextView tvSingleText = (TextView) contentView.findViewById(R.id.tv_single_text);
            tvSingleText.setVisibility(View.GONE);

            final TextView tvLeft = (TextView) contentView.findViewById(R.id.tv_left_text);
            // The left button becomes the only button, relabelled confirm, and it just dismisses
            // the dialog; the right button is hidden below.
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(context.getResources().getString(R.string.comfirm));
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
            TextView tvRight = (TextView) contentView.findViewById(R.id.tv_right_text);
            tvRight.setVisibility(View.GONE);

            mDialog.setContentView(contentView);
            mDialog.show();
        } else if (TextUtils.equals(LoginUserUtils.getInstance().getUAuthentication(), "1")){ // 已经实名
            // Only status "1" returns true, and no dialog is shown in that case.
            authenticated = true;
        } else
            Logger.e("authentication value = " + LoginUserUtils.getInstance().getUAuthentication());

        // False for "0", "2" and any unrecognised status, whether or not a dialog was shown.
        return authenticated;
    }
}
