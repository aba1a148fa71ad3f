package com.peldaro.ifensitoken.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.IListener.OnPwdInputActionListener;

/**
 * Number keypad (1-9, blank, 0, delete) for a 6-digit payment password. The six boxes belong to
 * the calling screen: each digit fills the next box with a mask, delete clears the last one.
 * The listener gets the index of the last filled box (-1 when none) after every change, and the
 * password once the sixth digit is in.
 */
public class PayPasswordView extends LinearLayout {

    private static final int PWD_LENGTH = 6;
    private static final String MASK = "\u25CF";
    private static final int KEY_GRAY = 0xffd2d5db;

    private TextView[] tvList;
    private StringBuilder pwd = new StringBuilder();
    private OnPwdInputActionListener listener;

    public PayPasswordView(Context context) {
        super(context);
        init();
    }

    public PayPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Context context = getContext();
        setOrientation(VERTICAL);
        // The gaps between keys show this colour as grid lines.
        setBackgroundColor(0xffe0e0e0);
        float density = getResources().getDisplayMetrics().density;
        int line = Math.max(1, (int) (density / 2));
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", null};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                // 54dp rows when the keypad wraps its content; weights share out any fixed height.
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (54 * density), 1);
                rowParams.topMargin = line;
                addView(row, rowParams);
            }
            final String key = keys[i];
            View keyView;
            if (key == null) {
                ImageView ivDelete = new ImageView(context);
                ivDelete.setImageResource(android.R.drawable.ic_input_delete);
                ivDelete.setScaleType(ImageView.ScaleType.CENTER);
                ivDelete.setBackgroundColor(KEY_GRAY);
                ivDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete();
                    }
                });
                keyView = ivDelete;
            } else {
                TextView tvKey = new TextView(context);
                tvKey.setText(key);
                tvKey.setTextSize(24);
                tvKey.setTextColor(0xff333333);
                tvKey.setGravity(Gravity.CENTER);
                if (key.isEmpty()) {
                    tvKey.setBackgroundColor(KEY_GRAY);
                } else {
                    tvKey.setBackgroundColor(Color.WHITE);
                    tvKey.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            input(key);
                        }
                    });
                }
                keyView = tvKey;
            }
            LayoutParams keyParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i % 3 != 0) {
                keyParams.leftMargin = line;
            }
            row.addView(keyView, keyParams);
        }
    }

    /**
     * The boxes to fill and the password entered so far (null or "" to start empty). The boxes
     * are redrawn to match it.
     */
    public void setTvList(TextView[] tvList, String strPassword) {
        this.tvList = tvList;
        pwd = new StringBuilder(strPassword == null ? "" : strPassword);
        showPwd();
    }

    public void setOnPwdInputActionListener(OnPwdInputActionListener listener) {
        this.listener = listener;
    }

    private void input(String digit) {
        if (pwd.length() >= PWD_LENGTH) {
            return;
        }
        pwd.append(digit);
        showPwd();
        if (listener != null) {
            listener.inputPosition(pwd.length() - 1);
            if (pwd.length() == PWD_LENGTH) {
                listener.inputFinish(pwd.toString());
            }
        }
    }

    private void delete() {
        if (pwd.length() == 0) {
            return;
        }
        pwd.deleteCharAt(pwd.length() - 1);
        showPwd();
        if (listener != null) {
            listener.inputPosition(pwd.length() - 1);
        }
    }

    private void showPwd() {
        if (tvList == null) {
            return;
        }
        for (int i = 0; i < tvList.length; i++) {
            tvList[i].setText(i < pwd.length() ? MASK : "");
        }
    }
}
