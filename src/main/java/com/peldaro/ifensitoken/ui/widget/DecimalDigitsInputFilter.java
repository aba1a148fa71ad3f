package com.peldaro.ifensitoken.ui.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses any edit that would leave more than {@code digits} digits after the decimal point.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int digits;

    public DecimalDigitsInputFilter(int digits) {
        this.digits = digits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        if (dot >= 0 && result.length() - dot - 1 > digits) {
            // Keeps the replaced range as it was, so the edit has no effect.
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
