package com.peldaro.ifensitoken.viewpager.gallery.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a PagerAdapter so that its pages repeat: position p shows the wrapped page p % count.
 * With one page or none there is nothing to repeat.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    /**
     * How many times the wrapped pages repeat. Kept moderate because ViewPager scrolls in int
     * pixels (position * width).
     */
    private static final int LOOPS = 1000;

    private PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Takes the (possibly same) wrapped adapter with its new data and rebuilds every page.
     */
    public void reset(PagerAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    private int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        return realCount > 1 ? realCount * LOOPS : realCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % Math.max(1, getRealCount()), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after reset, since their data may have changed.
        return POSITION_NONE;
    }
}
