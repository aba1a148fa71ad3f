/*
 * createView builds a page view for an angleType, and UpdateUI fills it with one item's data.
 */
package com.peldaro.ifensitoken.ui.widget.convenientbanner;

import android.content.Context;
import android.view.View;

/**
 * 类似于viewholder
 */
public interface Holder<T> {
    public View createView(Context context,int angleType);
    public void UpdateUI(Context context, int position, T data);
}
