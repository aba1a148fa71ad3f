/*
 * Stand-in for MPAndroidChart 2.x PieChart (com.github.mikephil.charting.charts), which is not served
 * here: written from the app's calls, not from the library. Draws one arc per entry of the data set,
 * each taking its share of the circle, from the rotation angle clockwise; with the hole on they form a
 * ring around a hole of the hole colour (radii in percent of the chart's radius).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawCenterText = true;
    private String mCenterText = "";
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mHighlightPerTapEnabled = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(String text) {
        mCenterText = text;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /**
     * The flag is stored but never read; with no touch handling here, dragging never turns the
     * pie, as it does in the library when this is on.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /**
     * The flag is stored but never read: a tap highlights no slice here, where the library's chart
     * would.
     */
    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    @Override
    protected void prepare() {
        mViewPortHandler.restrainViewPort(Utils.convertDpToPixel(mExtraLeftOffset), Utils.convertDpToPixel(mExtraTopOffset),
                Utils.convertDpToPixel(mExtraRightOffset), Utils.convertDpToPixel(mExtraBottomOffset));
    }

    @Override
    protected void drawChart(Canvas canvas) {
        RectF r = mViewPortHandler.getContentRect();
        PieDataSet set = mData.getDataSets().get(0);
        List<Entry> entries = set.getEntries();
        float total = 0f;
        for (Entry e : entries) total += Math.abs(e.getVal());
        if (total <= 0f) return;
        float radius = Math.min(r.width(), r.height()) / 2f;
        float hole = mDrawHole ? radius * mHoleRadius / 100f : 0f;
        float ring = (radius + hole) / 2f;
        float cx = r.centerX();
        float cy = r.centerY();
        RectF oval = new RectF(cx - ring, cy - ring, cx + ring, cy + ring);

        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(radius - hole);
        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / total * 360f;
            float space = sweep > set.getSliceSpace() ? set.getSliceSpace() : 0f;
            mPaint.setColor(set.getColor(i));
            if (sweep > 0f) canvas.drawArc(oval, angle + space / 2f, sweep - space, false, mPaint);
            angle += sweep;
        }
        if (mDrawHole && mTransparentCircleRadius > mHoleRadius) {
            float outer = radius * mTransparentCircleRadius / 100f;
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            mPaint.setStrokeWidth(outer - hole);
            canvas.drawCircle(cx, cy, (outer + hole) / 2f, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawHole && Color.alpha(mHoleColor) > 0) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, hole, mPaint);
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mData.getValueTextSize() > 0f) {
            mPaint.setColor(mData.getValueTextColor());
            mPaint.setTextSize(Utils.convertDpToPixel(mData.getValueTextSize()));
            angle = mRotationAngle;
            for (Entry e : entries) {
                float sweep = Math.abs(e.getVal()) / total * 360f;
                double middle = Math.toRadians(angle + sweep / 2f);
                float value = mUsePercentValues ? Math.abs(e.getVal()) / total * 100f : e.getVal();
                String text = mData.getValueFormatter() == null ? String.valueOf(value)
                        : mData.getValueFormatter().getFormattedValue(value);
                canvas.drawText(text, cx + ring * (float) Math.cos(middle), cy + ring * (float) Math.sin(middle), mPaint);
                angle += sweep;
            }
        }
        if (mDrawCenterText && !TextUtils.isEmpty(mCenterText)) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(Utils.convertDpToPixel(12f));
            canvas.drawText(mCenterText, cx, cy - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
        }
    }
}
