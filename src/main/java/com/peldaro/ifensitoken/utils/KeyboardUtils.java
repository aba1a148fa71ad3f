/*
 * Closes the soft keyboard of the window that the given view is attached to; nothing happens when
 * the input method service is unavailable.
 */
package com.peldaro.ifensitoken.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class KeyboardUtils {

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard however it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
