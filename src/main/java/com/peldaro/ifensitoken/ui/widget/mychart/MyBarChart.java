package com.peldaro.ifensitoken.ui.widget.mychart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.peldaro.ifensitoken.bean.deal.MinuteInfoData;

/**
 * The minutes volume chart under the price chart, with the same MyXAxis / MyYAxis. While a minute is
 * highlighted, the left marker (unless hidden) shows its volume at the left edge, level with the bar.
 */
public class MyBarChart extends BarChart {

    private MyLeftMarkerView mLeftMarker;

    public MyBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mXAxis = new MyXAxis();
        mAxisLeft = new MyYAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new MyYAxis(YAxis.AxisDependency.RIGHT);
        mAxisRendererLeft = new YAxisRenderer(this, mAxisLeft);
        mAxisRendererRight = new YAxisRenderer(this, mAxisRight);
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

    /** Only the left marker is drawn here; the time and the percentage belong to the price chart. */
    public void setMarker(MyLeftMarkerView leftMarker, MyRightMarkerView rightMarker, MyBottomMarkerView bottomMarker,
                          MinuteInfoData minuteInfoData) {
        mLeftMarker = leftMarker;
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        if (mLeftMarker == null || mIndicesToHighlight == null || mIndicesToHighlight.length == 0) return;
        Highlight h = mIndicesToHighlight[0];
        if (h == null || h.getDataSetIndex() >= mData.getDataSets().size()) return;
        IBarDataSet set = mData.getDataSets().get(h.getDataSetIndex());
        BarEntry e = set.getEntryForXIndex(h.getXIndex());
        if (e == null || Float.isNaN(e.getVal())) return;
        mLeftMarker.setData(mAxisLeft.getValueFormatter().getFormattedValue(e.getVal(), mAxisLeft));
        mLeftMarker.draw(canvas, mViewPortHandler.getContentRect(), getPixelY(e.getVal(), set.getAxisDependency()));
    }
}
