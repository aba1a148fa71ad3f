/*
 * Builds a looping banner: with at least two banners the adapter reports the pages 200 times over,
 * and the pager starts at the first page of the middle repeat. Each position is reduced modulo the
 * list size to pick the banner, the point to light and the index sent to the click listener.
 * Auto-turning is a runnable that reposts itself on this view's message queue; startTurning,
 * stopTurning and touch events post or remove it, and the turning flag tells touches whether to
 * restart it. setPages builds the adapter and the points, so nothing shows until it runs.
 */
package com.peldaro.ifensitoken.ui.widget.convenientbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: a ViewPager of BannerData pages made by NetworkImageHolderView, a row of
 * points at the bottom marking the current page, and optional auto-turning. With more than one
 * page the pages repeat, so turning and swiping go on past the last page.
 */
public class ConvenientBanner extends RelativeLayout {

    /** How many times the pages repeat; the pager starts in the middle of the repeats. */
    private static final int LOOPS = 200;
    /**
     * Both points are white: fully opaque for the current page, half transparent (alpha 0x80) for
     * the others.
     */
    private static final int POINT_SELECTED = 0xffffffff;
    private static final int POINT_NORMAL = 0x80ffffff;

    private final ViewPager viewPager;
    private final LinearLayout llPoints;
    /**
     * A new holder, and so a new NetworkImageHolderView, is made for every page the adapter
     * instantiates; none is reused.
     */
    private final CBViewHolderCreator<Holder<BannerData>> creator = new CBViewHolderCreator<Holder<BannerData>>() {
        @Override
        public Holder<BannerData> createHolder() {
            return new NetworkImageHolderView();
        }
    };
    private List<BannerData> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Only dispatchTouchEvent reads this, so touches do not start turning that was never started
     * or has been stopped.
     */
    private boolean turning;
    private long turningTime;

    private final Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // With 3 banners the count is 600, so from item 599 the pager jumps to 300 + 599 %
                // 3 = 302 and then animates to 303, which is banner 0 again.
                if (viewPager.getCurrentItem() + 1 >= adapter.getCount()) {
                    // Back to the same page in the middle of the repeats, without animation.
                    viewPager.setCurrentItem(getStartItem() + viewPager.getCurrentItem() % datas.size(), false);
                }
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            // It reposts itself even with no pages or a single one, so turning goes on once
            // setPages adds more.
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        llPoints = new LinearLayout(context);
        llPoints.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams pointsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointsParams.addRule(ALIGN_PARENT_BOTTOM);
        pointsParams.addRule(CENTER_HORIZONTAL);
        pointsParams.bottomMargin = dp(8);
        addView(llPoints, pointsParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the repeated position back to a list index; for example, item 301 of 3
                // banners lights point 1.
                showPoint(position % datas.size());
            }
        });
    }

    private int dp(float value) {
        // Adding 0.5 rounds to the nearest pixel: 6dp at density 2.625 is 15.75, which gives 16.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int getStartItem() {
        // With 3 banners the start is 300, which is banner 0 since 300 % 3 is 0; with one banner
        // or none the start is 0.
        return datas.size() > 1 ? datas.size() * (LOOPS / 2) : 0;
    }

    /**
     * Shows the given banners (the list is copied) from the first one.
     */
    public void setPages(List<BannerData> list) {
        datas = new ArrayList<>(list);
        // A new adapter each time makes the pager drop the old pages and ask for the new count.
        viewPager.setAdapter(new BannerPagerAdapter());
        llPoints.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            View point = new View(getContext());
            // Each point gets its own GradientDrawable, because showPoint recolours them one by
            // one by casting the background.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            point.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            llPoints.addView(point, params);
        }
        viewPager.setCurrentItem(getStartItem(), false);
        // Marks point 0 directly, because the start item always maps to banner 0.
        showPoint(0);
    }

    private void showPoint(int index) {
        for (int i = 0; i < llPoints.getChildCount(); i++) {
            ((GradientDrawable) llPoints.getChildAt(i).getBackground())
                    .setColor(i == index ? POINT_SELECTED : POINT_NORMAL);
        }
    }

    public void setPointViewVisible(boolean visible) {
        llPoints.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The listener gets the index of the tapped banner in the list given to setPages.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Moves to the next page every autoTurningTime ms until stopTurning. Pages set later are
     * turned too.
     */
    public void startTurning(long autoTurningTime) {
        turningTime = autoTurningTime;
        turning = true;
        // Removing first keeps repeated calls from queueing several runnables that would turn the
        // pages faster than the delay.
        removeCallbacks(turnRunnable);
        postDelayed(turnRunnable, turningTime);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Turning pauses while a finger is down and restarts, from a full delay, when it lifts.
        if (turning) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(turnRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(turnRunnable);
                postDelayed(turnRunnable, turningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A single banner is not repeated, so it cannot be swiped past.
            return datas.size() > 1 ? datas.size() * LOOPS : datas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Captured for each page, so a tap reports the list index and not the repeated
            // position.
            final int realPosition = position % datas.size();
            Holder<BannerData> holder = creator.createHolder();
            View view = holder.createView(getContext(), 0);
            holder.UpdateUI(getContext(), realPosition, datas.get(realPosition));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after setPages still applies.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(view);
            // The page's view is also its key object, which isViewFromObject compares by identity
            // and destroyItem removes.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
