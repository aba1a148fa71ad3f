/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.constant.SpinnerStyle), which
 * is not served here. Translate: the header or footer moves the content aside rather than covering it,
 * which is how this stand-in always places them.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
