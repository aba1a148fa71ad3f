package com.peldaro.ifensitoken.utils;

import android.view.View;

/**
 * 图片工具类
 */
public class ImageUtils {

    /**
     * Drops the view's background so its bitmap can be collected. The bitmap is not recycled,
     * because a drawable from resources shares it with the resource cache.
     */
    public static void releaseBackground(View view) {
        view.setBackground(null);
    }
}
