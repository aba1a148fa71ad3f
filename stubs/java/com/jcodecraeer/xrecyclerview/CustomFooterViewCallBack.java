/*
 * Stand-in for XRecyclerView's CustomFooterViewCallBack (com.jcodecraeer.xrecyclerview), which is not
 * served here: what a caller-supplied foot view is told about loading more.
 */
package com.jcodecraeer.xrecyclerview;

import android.view.View;

public interface CustomFooterViewCallBack {

    void onLoadingMore(View yourFooterView);

    void onLoadMoreComplete(View yourFooterView);

    void onSetNoMore(View yourFooterView, boolean noMore);
}
