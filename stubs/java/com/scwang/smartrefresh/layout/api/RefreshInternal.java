/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshInternal), which is
 * not served here: what a header and a footer have in common.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

public interface RefreshInternal {

    /** The view the layout places above (header) or below (footer) its content. */
    @NonNull
    View getView();

    /** Colours given to the layout with setPrimaryColorsId, resolved. */
    void setPrimaryColors(@ColorInt int... colors);
}
