/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which is
 * not served here. A vertical layout around the one content child declared in XML: the header sits
 * above it and the footer below it, each shown only while in use. A drag down while the content cannot
 * scroll up starts a refresh; a drag up while it cannot scroll down starts loading more. Header and
 * footer are plain views made by the static default creators.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Notes in mDrag which drag a move has started and, on release past mTriggerDistance, sets
 * mRefreshing or mLoading and calls the listener; header and footer are only made visible or gone,
 * with none of the library's pull animation.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_REFRESH = 1;
    private static final int DRAG_LOAD_MORE = 2;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    private int[] mPrimaryColors;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;

    private final int mTouchSlop;
    /** How far a drag must go, in pixels, before its release starts a refresh or a load. */
    private final int mTriggerDistance;
    private int mDrag = DRAG_NONE;
    private float mDownX;
    private float mDownY;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        if (mContent != null) {
            // The content takes whatever height the header and footer leave.
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
        }
        // With no header creator this stub falls back to MaterialHeader, whereas the library's
        // default header is its BezierRadarHeader.
        mHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this)
                : new MaterialHeader(getContext());
        addView(mHeader.getView(), 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // With no footer creator this stub adds no footer, so loading more shows nothing, whereas
        // the library builds its BallPulseFooter here.
        if (sFooterCreater != null) {
            mFooter = sFooterCreater.createRefreshFooter(getContext(), this);
            addView(mFooter.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (mPrimaryColors != null) {
            applyPrimaryColors();
        }
        updateViews();
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        mPrimaryColors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            mPrimaryColors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        applyPrimaryColors();
        return this;
    }

    private void applyPrimaryColors() {
        if (mHeader != null) {
            mHeader.setPrimaryColors(mPrimaryColors);
        }
        if (mFooter != null) {
            mFooter.setPrimaryColors(mPrimaryColors);
        }
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        updateViews();
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh();
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        updateViews();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        updateViews();
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        updateViews();
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startDrag(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mDrag == DRAG_NONE) {
            // No child took the touch: follow it here to see whether it becomes a drag.
            startDrag(ev);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            float dy = ev.getY() - mDownY;
            boolean released = action == MotionEvent.ACTION_UP;
            int drag = mDrag;
            mDrag = DRAG_NONE;
            if (released && drag == DRAG_REFRESH && dy >= mTriggerDistance) {
                mRefreshing = true;
                updateViews();
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(this);
                }
            } else if (released && drag == DRAG_LOAD_MORE && -dy >= mTriggerDistance) {
                mLoading = true;
                updateViews();
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore(this);
                }
            } else {
                updateViews();
            }
        }
        return true;
    }

    /** Follows a touch and answers whether it has become a refresh or load-more drag. */
    private boolean startDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDrag != DRAG_NONE) {
                    return true;
                }
                if (mRefreshing || mLoading || mContent == null) {
                    return false;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
                    return false;
                }
                if (dy > 0 && mEnableRefresh && !canScroll(mContent, -1)) {
                    mDrag = DRAG_REFRESH;
                } else if (dy < 0 && mEnableLoadMore && !mNoMoreData && !canScroll(mContent, 1)) {
                    mDrag = DRAG_LOAD_MORE;
                }
                if (mDrag != DRAG_NONE) {
                    updateViews();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** Whether the view, or any shown view inside it, can still scroll in the direction (a label whose text overflows it does not scroll). */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction) && !(view instanceof TextView && ((TextView) view).getMovementMethod() == null)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void updateViews() {
        if (mHeader != null) {
            boolean shown = mRefreshing || mDrag == DRAG_REFRESH;
            mHeader.getView().setVisibility(shown ? VISIBLE : GONE);
        }
        if (mFooter != null) {
            mFooter.setNoMoreData(mNoMoreData);
            boolean shown = mLoading || mNoMoreData || mDrag == DRAG_LOAD_MORE;
            mFooter.getView().setVisibility(shown ? VISIBLE : GONE);
        }
    }
}
