/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshFooter), which is
 * not served here: the view shown below the content while loading more, or when there is no more.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** Shows whether all data has been loaded; answers whether the footer shows that state. */
    boolean setNoMoreData(boolean noMoreData);
}
