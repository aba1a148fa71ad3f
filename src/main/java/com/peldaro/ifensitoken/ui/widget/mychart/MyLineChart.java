/*
 * Draws stock markers for the first highlighted minute of a line chart. The left marker shows the
 * value formatted by the left axis, and the right one shows the change from the close price
 * formatted by the right axis; both sit level with the point. The bottom marker shows the minute's
 * time from the minutes list at the point's x. setMarker must run before anything is highlighted
 * for any marker to show.
 */
package com.peldaro.ifensitoken.ui.widget.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.peldaro.ifensitoken.bean.deal.MinuteInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * The minutes price chart. Its axes are MyXAxis / MyYAxis, labelled by MyYAxisRenderer. While a
 * minute is highlighted it shows the markers (those not hidden): the price at the left edge, its
 * change from the previous close at the right edge, and the minute's time under the chart.
 */
public class MyLineChart extends LineChart {

    private MyLeftMarkerView mLeftMarker;
    private MyRightMarkerView mRightMarker;
    private MyBottomMarkerView mBottomMarker;
    /**
     * 0 means no close price; it skips the right marker and keeps the rate from dividing by zero.
     */
    private float mClosePrice;
    private List<MinuteInfoData.MinutesData> mMinutes;

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mXAxis = new MyXAxis();
        mAxisLeft = new MyYAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new MyYAxis(YAxis.AxisDependency.RIGHT);
        // Replaces the axes and renderers the LineChart constructor made, so the getters below can
        // cast to the custom types.
        mAxisRendererLeft = new MyYAxisRenderer(this, (MyYAxis) mAxisLeft);
        mAxisRendererRight = new MyYAxisRenderer(this, (MyYAxis) mAxisRight);
    }

    @Override
    public MyXAxis getXAxis() {
        return (MyXAxis) mXAxis;
    }

    @Override
    public MyYAxis getAxisLeft() {
        return (MyYAxis) mAxisLeft;
    }

    @Override
    public MyYAxis getAxisRight() {
        return (MyYAxis) mAxisRight;
    }

    public void setMarker(MyLeftMarkerView leftMarker, MyRightMarkerView rightMarker, MyBottomMarkerView bottomMarker,
                          MinuteInfoData minuteInfoData, ArrayList<MinuteInfoData.MinutesData> minutes) {
        mLeftMarker = leftMarker;
        mRightMarker = rightMarker;
        mBottomMarker = bottomMarker;
        // The list is kept by reference, not copied, and drawMarkers indexes it by the highlight's
        // x index.
        mMinutes = minutes;
        mClosePrice = minuteInfoData.getClosprice();
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        // A null left marker turns off all three markers; once it is set, the right marker must be
        // non-null whenever the close price is non-zero, and the bottom one whenever the
        // highlighted minute exists.
        if (mLeftMarker == null || mIndicesToHighlight == null || mIndicesToHighlight.length == 0) return;
        Highlight h = mIndicesToHighlight[0];
        if (h == null || h.getDataSetIndex() >= mData.getDataSets().size()) return;
        ILineDataSet set = mData.getDataSets().get(h.getDataSetIndex());
        Entry e = set.getEntryForXIndex(h.getXIndex());
        if (e == null || Float.isNaN(e.getVal())) return;
        RectF content = mViewPortHandler.getContentRect();
        float y = getPixelY(e.getVal(), set.getAxisDependency());

        mLeftMarker.setData(mAxisLeft.getValueFormatter().getFormattedValue(e.getVal(), mAxisLeft));
        mLeftMarker.draw(canvas, content, y);
        if (mClosePrice != 0f) {
            // For example, a close of 10.00 and a price of 10.25 give 0.025; how that reads
            // depends on the right axis formatter.
            float rate = (e.getVal() - mClosePrice) / mClosePrice;
            mRightMarker.setData(mAxisRight.getValueFormatter().getFormattedValue(rate, mAxisRight));
            mRightMarker.draw(canvas, content, y);
        }
        int i = h.getXIndex();
        if (mMinutes != null && i < mMinutes.size() && mMinutes.get(i) != null) {
            mBottomMarker.setData(mMinutes.get(i).getTime());
            mBottomMarker.draw(canvas, content, getPixelX(i));
        }
    }
}
