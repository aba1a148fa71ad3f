/*
 * Builds the payment-password panel entirely in code: a top bar, a divider, six digit boxes laid
 * over a transparent EditText, and a forget link. Typed digits go into the EditText, which a
 * LengthFilter caps at six. Its TextWatcher redraws every box after each change, putting the mask
 * in the first n boxes for n digits. When the view is attached, it focuses the input and asks for
 * the keyboard shortly after. Callers wire behaviour through the cancel, right and forget views
 * and read the digits with getStrPassword.
 */
package com.peldaro.ifensitoken.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.ifensitoken.R;

/**
 * Payment password panel: a bar with cancel, title and a right-hand action, six boxes that show
 * a dot per digit, and a "forget password" link. Digits are typed with the number keyboard into
 * a hidden EditText that lies under the boxes; tapping the boxes focuses it.
 */
public class PasswordView extends LinearLayout {

    /**
     * Sets both the input cap and the number of boxes, so changing it here changes both.
     */
    private static final int PWD_LENGTH = 6;
    /**
     * Text placed in a box for each typed digit.
     */
    private static final String MASK = "\u25CF";
    private static final int LINE_COLOR = 0xffdddddd;

    private TextView tvCancel;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvForget;
    private EditText etPwd;
    /**
     * Index i shows whether digit i has been typed; filled once in init.
     */
    private final TextView[] tvBoxes = new TextView[PWD_LENGTH];

    public PasswordView(Context context) {
        super(context);
        init();
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Converts dp to pixels, rounding to the nearest; e.g. 15dp at density 0.75 gives (int)(11.25
     * + 0.5) = 11, and at density 2.0 gives 30.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void init() {
        Context context = getContext();
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        // Top bar: cancel on the left, title in the middle, action on the right.
        RelativeLayout rlTop = new RelativeLayout(context);
        tvCancel = new TextView(context);
        tvCancel.setText(R.string.cancel);
        // setTextSize with no unit takes sp.
        tvCancel.setTextSize(15);
        tvCancel.setTextColor(0xff666666);
        tvCancel.setGravity(Gravity.CENTER_VERTICAL);
        tvCancel.setPadding(dp(15), 0, dp(15), 0);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlTop.addView(tvCancel, cancelParams);

        tvTitle = new TextView(context);
        tvTitle.setTextSize(17);
        tvTitle.setTextColor(0xff333333);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlTop.addView(tvTitle, titleParams);

        tvRight = new TextView(context);
        tvRight.setTextSize(15);
        tvRight.setTextColor(0xff4a90e2);
        tvRight.setGravity(Gravity.CENTER_VERTICAL);
        tvRight.setPadding(dp(15), 0, dp(15), 0);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlTop.addView(tvRight, rightParams);
        // The bar is 50dp tall, and the cancel and right views fill that height.
        addView(rlTop, new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));

        View divider = new View(context);
        divider.setBackgroundColor(LINE_COLOR);
        // Height 1 is a raw pixel, not dp, so the line stays one pixel thin on every screen.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        // Boxes drawn over the hidden input. They are not clickable, so taps reach the input.
        FrameLayout flPwd = new FrameLayout(context);
        etPwd = new EditText(context);
        // Number class with the password variation brings up the numeric keyboard.
        etPwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Blocks a seventh digit, so the watcher never has more characters than boxes.
        etPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PWD_LENGTH)});
        // Transparent text and background plus the hidden cursor leave only the boxes visible,
        // while the EditText still takes touches and input underneath.
        etPwd.setTextColor(Color.TRANSPARENT);
        etPwd.setBackgroundColor(Color.TRANSPARENT);
        etPwd.setCursorVisible(false);
        // No long click, so the selection and paste menu isn't offered.
        etPwd.setLongClickable(false);
        flPwd.addView(etPwd, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout llBoxes = new LinearLayout(context);
        llBoxes.setOrientation(HORIZONTAL);
        GradientDrawable frame = new GradientDrawable();
        // Outer one-pixel border; the lines between boxes come from the separator below.
        frame.setStroke(1, LINE_COLOR);
        llBoxes.setBackground(frame);
        GradientDrawable separator = new GradientDrawable();
        separator.setColor(LINE_COLOR);
        // A divider drawable needs an intrinsic size; 1x1 gives a one-pixel line between boxes.
        separator.setSize(1, 1);
        llBoxes.setDividerDrawable(separator);
        // Middle only, since the frame already draws the outer edges.
        llBoxes.setShowDividers(SHOW_DIVIDER_MIDDLE);
        for (int i = 0; i < PWD_LENGTH; i++) {
            tvBoxes[i] = new TextView(context);
            tvBoxes[i].setGravity(Gravity.CENTER);
            tvBoxes[i].setTextSize(20);
            tvBoxes[i].setTextColor(0xff333333);
            // Width 0 with weight 1 splits the row into six equal boxes.
            llBoxes.addView(tvBoxes[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Added after the EditText so the boxes draw on top of it.
        flPwd.addView(llBoxes, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams pwdParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(45));
        // 45dp high, inset 20dp at each side and 25dp below the divider.
        pwdParams.setMargins(dp(20), dp(25), dp(20), 0);
        addView(flPwd, pwdParams);

        tvForget = new TextView(context);
        tvForget.setText(R.string.forget_payment_password);
        tvForget.setTextSize(13);
        tvForget.setTextColor(0xff4a90e2);
        tvForget.setPadding(0, dp(12), 0, dp(12));
        LayoutParams forgetParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Right-aligned under the boxes, 20dp in from the edge.
        forgetParams.gravity = Gravity.RIGHT;
        forgetParams.setMargins(0, dp(3), dp(20), dp(15));
        addView(tvForget, forgetParams);

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites all six boxes rather than only the changed one, so deleting clears
                // trailing boxes too; e.g. after typing four digits and deleting one, boxes 0 to 2
                // show the mask and 3 to 5 are empty.
                for (int i = 0; i < PWD_LENGTH; i++) {
                    tvBoxes[i].setText(i < s.length() ? MASK : "");
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Opens the number keyboard once the dialog holding this view is up.
        etPwd.requestFocus();
        // The 200 ms delay gives the window holding this view time to appear before the keyboard
        // is asked for.
        etPwd.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService can return null, in which case no keyboard is requested.
                if (imm != null) {
                    // SHOW_IMPLICIT asks for the keyboard without forcing it.
                    imm.showSoftInput(etPwd, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    /**
     * The panel sets no listeners itself; the owner attaches the cancel, right-action and forget
     * behaviour through these getters.
     */
    public View getCancelView() {
        return tvCancel;
    }

    /**
     * Takes a string resource id; the title is empty until this is called.
     */
    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public TextView getRightTextView() {
        return tvRight;
    }

    public TextView getForgetTextView() {
        return tvForget;
    }

    /**
     * The digits typed so far (up to six).
     */
    public String getStrPassword() {
        // Can hold fewer than six digits if the user hasn't finished, so check the length before
        // submitting.
        return etPwd.getText().toString();
    }
}
