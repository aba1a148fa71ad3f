/*
 * Stand-in for SmartRefreshLayout 1.0.x
 * (com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener), which is not served here.
 */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
