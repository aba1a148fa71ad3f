/*
 * Stand-in for MPAndroidChart 2.x BarLineChartBase (com.github.mikephil.charting.charts), which is not
 * served here: written from the app's calls, not from the library. Each x label is one slot across the
 * plot area, through the viewport's touch matrix; values map onto their y axis's range (the data's
 * visible range when auto scale is on, or the axis's set minimum/maximum). Touch: a drag moves the
 * viewport when dragging is on and otherwise highlights the value under the finger, a horizontal
 * pinch scales it, a tap toggles the highlight there, calls the gesture listener and performs a click.
 * Border width is in dp.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    protected XAxis mXAxis = new XAxis();
    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected YAxisRenderer mAxisRendererLeft = new YAxisRenderer(this, mAxisLeft);
    protected YAxisRenderer mAxisRendererRight = new YAxisRenderer(this, mAxisRight);
    protected boolean mDrawBorders;
    protected float mBorderWidth = 1f;
    protected int mBorderColor = Color.BLACK;
    protected boolean mDragEnabled = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mDragDecelerationEnabled = true;
    protected boolean mAutoScaleMinMaxEnabled;
    protected OnChartGestureListener mGestureListener;
    private boolean mCustomViewPortEnabled;
    private final ScaleGestureDetector mScaleDetector;
    private final int mTouchSlop;
    private MotionEvent mCurrentEvent;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mMoved;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                RectF r = mViewPortHandler.getContentRect();
                Matrix matrix = new Matrix(mViewPortHandler.getMatrixTouch());
                // Pinches scale x only, around the finger's focus. mScaleYEnabled is stored but
                // never read in this stub, while MPAndroidChart also scales y when that flag is
                // on.
                matrix.postScale(detector.getScaleFactor(), 1f, (detector.getFocusX() - r.left) / r.width(), 0f);
                mViewPortHandler.refresh(matrix, BarLineChartBase.this, true);
                if (mGestureListener != null) {
                    mGestureListener.onChartScale(mCurrentEvent, detector.getScaleFactor(), 1f);
                }
                return true;
            }
        });
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderWidth(float width) {
        mBorderWidth = width;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    /**
     * Stored only: this stub never flings after a drag, while MPAndroidChart keeps scrolling with
     * deceleration when this is on (its default).
     */
    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    /** Fixes the plot area's offsets (px) instead of working them out from the labels. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPortEnabled = true;
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        invalidate();
    }

    /** Scrolls so that the slot of this x index starts at the left edge (as far as the data allows). */
    public void moveViewToX(float xIndex) {
        Matrix matrix = new Matrix(mViewPortHandler.getMatrixTouch());
        float scale = mViewPortHandler.getScaleX();
        matrix.setScale(scale, 1f);
        matrix.postTranslate(-scale * xIndex / getXCount(), 0f);
        mViewPortHandler.refresh(matrix, this, true);
    }

    protected int getXCount() {
        return mData == null ? 1 : Math.max(1, mData.getXValCount());
    }

    /** The x pixel of the middle of an x index's slot. */
    public float getPixelX(float xIndex) {
        RectF r = mViewPortHandler.getContentRect();
        float position = (xIndex + 0.5f) / getXCount();
        return r.left + r.width() * (mViewPortHandler.getTransX() + mViewPortHandler.getScaleX() * position);
    }

    public int getXIndexAt(float pixelX) {
        RectF r = mViewPortHandler.getContentRect();
        float position = ((pixelX - r.left) / r.width() - mViewPortHandler.getTransX()) / mViewPortHandler.getScaleX();
        return (int) Math.floor(position * getXCount());
    }

    public float getPixelY(float value, YAxis.AxisDependency dependency) {
        YAxis axis = getAxis(dependency);
        RectF r = mViewPortHandler.getContentRect();
        return r.bottom - (value - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum()) * r.height();
    }

    /** The first and last x index whose slot is at least partly in view. */
    protected int[] getVisibleXRange() {
        float scale = mViewPortHandler.getScaleX();
        float trans = mViewPortHandler.getTransX();
        int count = getXCount();
        return new int[]{(int) Math.floor(-trans / scale * count), (int) Math.ceil((1f - trans) / scale * count) - 1};
    }

    @Override
    protected void prepare() {
        if (mData == null) return;
        float fromX = -Float.MAX_VALUE;
        float toX = Float.MAX_VALUE;
        if (mAutoScaleMinMaxEnabled) {
            int[] range = getVisibleXRange();
            fromX = range[0];
            toX = range[1];
        }
        float[] left = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] right = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            set.calcMinMax(fromX, toX, set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right);
        }
        // An axis without data sets follows the other one.
        if (left[0] > left[1]) left = right;
        else if (right[0] > right[1]) right = left;
        mAxisLeft.calculate(left[0], left[1]);
        mAxisRight.calculate(right[0], right[1]);
        if (!mCustomViewPortEnabled) calculateOffsets();
    }

    private void calculateOffsets() {
        float min = Utils.convertDpToPixel(5f);
        float left = min + mAxisRendererLeft.getRequiredWidth() + Utils.convertDpToPixel(mExtraLeftOffset);
        float right = min + mAxisRendererRight.getRequiredWidth() + Utils.convertDpToPixel(mExtraRightOffset);
        float top = min + Utils.convertDpToPixel(mExtraTopOffset);
        float bottom = min + Utils.convertDpToPixel(mExtraBottomOffset);
        if (mXAxis.isDrawLabelsEnabled()) {
            mPaint.setTextSize(Utils.convertDpToPixel(mXAxis.getTextSize()));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float height = fm.descent - fm.ascent + Utils.convertDpToPixel(mXAxis.getYOffset());
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom += height;
            else top += height;
        }
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        RectF r = mViewPortHandler.getContentRect();
        mAxisRendererLeft.renderAxis(canvas);
        mAxisRendererRight.renderAxis(canvas);
        drawXAxis(canvas);
        if (mDrawBorders) {
            stroke(mBorderColor, mBorderWidth, null);
            canvas.drawRect(r, mPaint);
        }
        canvas.save();
        canvas.clipRect(r);
        drawData(canvas);
        drawHighlights(canvas);
        canvas.restore();
        drawMarkers(canvas);
    }

    /** Draws the data sets into the (clipped) plot area. */
    protected abstract void drawData(Canvas canvas);

    /** Draws markers over the finished chart; the stand-in charts have none of their own. */
    protected void drawMarkers(Canvas canvas) {
    }

    private void drawXAxis(Canvas canvas) {
        RectF r = mViewPortHandler.getContentRect();
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (mXAxis.isDrawAxisLineEnabled()) {
            stroke(mXAxis.getAxisLineColor(), 1f, null);
            float y = bottom ? r.bottom : r.top;
            canvas.drawLine(r.left, y, r.right, y, mPaint);
        }
        int[] range = getVisibleXRange();
        SparseArray<String> labels = mXAxis.getLabelsToDraw(mData.getXVals(),
                Math.max(0, range[0]), Math.min(getXCount() - 1, range[1]));
        for (int i = 0; i < labels.size(); i++) {
            float x = getPixelX(labels.keyAt(i));
            if (x < r.left || x > r.right) continue;
            if (mXAxis.isDrawGridLinesEnabled()) {
                stroke(mXAxis.getGridColor(), mXAxis.getGridLineWidth(), mXAxis.getGridDashPathEffect());
                canvas.drawLine(x, r.top, x, r.bottom, mPaint);
            }
            String label = labels.valueAt(i);
            if (mXAxis.isDrawLabelsEnabled() && label != null) {
                fill(mXAxis.getTextColor());
                mPaint.setTextSize(Utils.convertDpToPixel(mXAxis.getTextSize()));
                Paint.FontMetrics fm = mPaint.getFontMetrics();
                float width = mPaint.measureText(label);
                float offset = Utils.convertDpToPixel(mXAxis.getYOffset());
                canvas.drawText(label, Math.max(r.left, Math.min(x - width / 2f, r.right - width)),
                        bottom ? r.bottom + offset - fm.ascent : r.top - offset - fm.descent, mPaint);
            }
        }
    }

    protected void drawLineSet(Canvas canvas, ILineDataSet set) {
        float bottom = mViewPortHandler.getContentRect().bottom;
        Path line = new Path();
        Path area = new Path();
        boolean open = false;
        float firstX = 0f;
        float lastX = 0f;
        for (Entry e : set.getEntries()) {
            if (e == null || Float.isNaN(e.getVal())) {
                if (open) closeArea(area, firstX, lastX, bottom);
                open = false;
                continue;
            }
            float x = getPixelX(e.getXIndex());
            float y = getPixelY(e.getVal(), set.getAxisDependency());
            if (open) {
                line.lineTo(x, y);
                area.lineTo(x, y);
            } else {
                line.moveTo(x, y);
                area.moveTo(x, y);
                firstX = x;
                open = true;
            }
            lastX = x;
        }
        if (open) closeArea(area, firstX, lastX, bottom);
        if (set.isDrawFilledEnabled()) {
            fill(set.getFillColor());
            canvas.drawPath(area, mPaint);
        }
        stroke(set.getColor(0), set.getLineWidth(), null);
        canvas.drawPath(line, mPaint);
    }

    private static void closeArea(Path area, float firstX, float lastX, float bottom) {
        area.lineTo(lastX, bottom);
        area.lineTo(firstX, bottom);
        area.close();
    }

    protected void drawBarSet(Canvas canvas, IBarDataSet set) {
        float width = getSlotWidth() * (1f - set.getBarSpacePercent() / 100f);
        List<BarEntry> entries = set.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            if (e == null || Float.isNaN(e.getVal())) continue;
            float x = getPixelX(e.getXIndex());
            fill(set.getBarColor(i));
            canvas.drawRect(x - width / 2f, getPixelY(Math.max(e.getVal(), 0f), set.getAxisDependency()),
                    x + width / 2f, getPixelY(Math.min(e.getVal(), 0f), set.getAxisDependency()), mPaint);
        }
    }

    protected void drawCandleSet(Canvas canvas, ICandleDataSet set) {
        float width = getSlotWidth() * 0.8f;
        YAxis.AxisDependency dependency = set.getAxisDependency();
        for (CandleEntry e : set.getEntries()) {
            if (e == null) continue;
            float x = getPixelX(e.getXIndex());
            boolean falling = e.getOpen() > e.getClose();
            int color = set.getColor(falling ? 0 : 1);
            stroke(color, set.getShadowWidth(), null);
            canvas.drawLine(x, getPixelY(e.getHigh(), dependency), x, getPixelY(e.getLow(), dependency), mPaint);
            float top = getPixelY(Math.max(e.getOpen(), e.getClose()), dependency);
            float bottom = getPixelY(Math.min(e.getOpen(), e.getClose()), dependency);
            stroke(color, 1f, null);
            if (bottom - top < 1f) {
                canvas.drawLine(x - width / 2f, top, x + width / 2f, top, mPaint);
            } else {
                mPaint.setStyle(falling ? Paint.Style.FILL : set.getIncreasingPaintStyle());
                canvas.drawRect(x - width / 2f, top, x + width / 2f, bottom, mPaint);
            }
        }
    }

    private void drawHighlights(Canvas canvas) {
        if (mIndicesToHighlight == null) return;
        RectF r = mViewPortHandler.getContentRect();
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (Highlight h : mIndicesToHighlight) {
            if (h == null || h.getDataSetIndex() >= sets.size()) continue;
            IDataSet<? extends Entry> set = sets.get(h.getDataSetIndex());
            if (!set.isHighlightEnabled()) continue;
            float x = getPixelX(h.getXIndex());
            stroke(set.getHighLightColor(), 1f, null);
            // Every highlight is drawn here as one vertical line. MPAndroidChart instead repaints
            // the highlighted bar in bar charts, and draws a horizontal line as well in line
            // charts.
            canvas.drawLine(x, r.top, x, r.bottom, mPaint);
        }
    }

    /** Highlights the first highlightable data set with a value at this pixel (a repeated tap clears it). */
    private void highlightAt(float pixelX, boolean toggle) {
        int xIndex = getXIndexAt(pixelX);
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            if (sets.get(i).isHighlightEnabled() && sets.get(i).getEntryForXIndex(xIndex) != null) {
                boolean same = mIndicesToHighlight != null && mIndicesToHighlight.length > 0
                        && mIndicesToHighlight[0] != null && mIndicesToHighlight[0].getXIndex() == xIndex
                        && mIndicesToHighlight[0].getDataSetIndex() == i;
                highlightValue(toggle && same ? null : new Highlight(xIndex, i));
                return;
            }
        }
        highlightValue(null);
    }

    private float getSlotWidth() {
        return mViewPortHandler.getContentRect().width() * mViewPortHandler.getScaleX() / getXCount();
    }

    private void stroke(int color, float widthDp, PathEffect effect) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(Utils.convertDpToPixel(widthDp));
        mPaint.setPathEffect(effect);
    }

    private void fill(int color) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !mTouchEnabled || mData == null) return super.onTouchEvent(event);
        mCurrentEvent = event;
        if (mScaleXEnabled) mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastX = mDownX;
                mMoved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mMoved = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mMoved && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) < mTouchSlop) break;
                mMoved = true;
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    if (mDragEnabled) {
                        float dX = event.getX() - mLastX;
                        Matrix matrix = new Matrix(mViewPortHandler.getMatrixTouch());
                        matrix.postTranslate(dX / mViewPortHandler.getContentRect().width(), 0f);
                        mViewPortHandler.refresh(matrix, this, true);
                        if (mGestureListener != null) mGestureListener.onChartTranslate(event, dX, 0f);
                    } else {
                        highlightAt(event.getX(), false);
                    }
                }
                mLastX = event.getX();
                break;
            // No double tap is handled here, while MPAndroidChart zooms in on one by default. Of
            // the gesture listener's callbacks, this stub only calls translate, scale and single
            // tap, not gesture start/end, long press, double tap or fling.
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    highlightAt(event.getX(), true);
                    if (mGestureListener != null) mGestureListener.onChartSingleTapped(event);
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
