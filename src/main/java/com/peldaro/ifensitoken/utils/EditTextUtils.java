package com.peldaro.ifensitoken.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

/**
 * 输入框工具类
 */
public class EditTextUtils {

    /**
     * Lets a long single-line input (an address) wrap onto as many lines as it needs.
     */
    public static void setEditTextMaxLines(EditText editText) {
        editText.setHorizontallyScrolling(false);
        editText.setMaxLines(Integer.MAX_VALUE);
    }

    /**
     * Sets the hint in its own text size (sp), independent of the input's text size.
     */
    public static void setEditTextHint(EditText editText, String hint, int size) {
        SpannableString ss = new SpannableString(hint);
        ss.setSpan(new AbsoluteSizeSpan(size, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }
}
