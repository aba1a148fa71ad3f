/*
 * Shows one stock's intraday minute data in landscape: a quote header of text fields above two
 * stacked charts, a price and average line chart over a volume bar chart. initView binds the
 * views, forces landscape, configures both charts and builds the two x-axis labels. initData
 * registers with EventBus and fills the screen from the "minuteData" and "stockInfo" intent
 * extras; later updates arrive as main-thread events and go through the same setStockInfoData and
 * setMintesData. setMintesData uses the axes that initChart sets up, so initView must have run
 * first. After each load, refreshChart lines the bar chart's viewport up with the line chart's so
 * both x axes match, then redraws.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.MpContansValues;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.peldaro.ifensitoken.AppContext;
import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.deal.DealStockInfo;
import com.peldaro.ifensitoken.bean.deal.MinuteInfoData;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.ui.widget.BoldAutoFitTextView;
import com.peldaro.ifensitoken.ui.widget.convenientbanner.NoScrollViewPager;
import com.peldaro.ifensitoken.ui.widget.mychart.MyBarChart;
import com.peldaro.ifensitoken.ui.widget.mychart.MyBottomMarkerView;
import com.peldaro.ifensitoken.ui.widget.mychart.MyLeftMarkerView;
import com.peldaro.ifensitoken.ui.widget.mychart.MyLineChart;
import com.peldaro.ifensitoken.ui.widget.mychart.MyRightMarkerView;
import com.peldaro.ifensitoken.ui.widget.mychart.MyXAxis;
import com.peldaro.ifensitoken.ui.widget.mychart.MyYAxis;
import com.peldaro.ifensitoken.ui.widget.mychart.MyYAxisRenderer;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 股票分时图横屏查看
 */


public class DealStockMinutesLandscapeActivity extends ITBaseActivity {

    public static final int GET_MINTUE_DATA = 0x00;

    private Resources resources;
    public DealStockFiveFragment oneFragment;
    private NoScrollViewPager viewpager;
    private RelativeLayout rlStoctClose;

    /**
     * Holds the current day's points; it is cleared and refilled on every setMintesData call and
     * also handed to the line chart's marker.
     */
    private ArrayList<MinuteInfoData.MinutesData> minutesDatas = new ArrayList<>();

    private TextView tvStockTitle;
    private TextView tvCPriceValue;
    private TextView tvIncreasePriceValue;
    private TextView tvTHighestValue;
    private TextView tvTLowestValue;
    private TextView tvTBeginValue;
    private BoldAutoFitTextView tvYFinalValue;
    private TextView tvStockHandoverRateValue;
    private TextView tvStockVolValue;
    private ImageView ivDownIcon;
    private ImageView ivUpIcon;

    private long startTime;
    private long endTime;
    /**
     * Pulls the closing label in from the last slot: were stockMinutesTime 1440, "23:59" would sit
     * at index 1438.
     */
    private final int offSet = 2;
    /**
     * Built once in initView and reused by setShowLabels on every data load.
     */
    private SparseArray<String> stringSparseArray;

    private MyYAxis axisRightLine;
    private MyYAxis axisLeftLine;
    private MyYAxis axisLeftBar;
    private MyYAxis axisRightBar;
    private MyXAxis xAxisBar;
    private MyXAxis xAxisLine;
    private MyBarChart barChart;
    private MyLineChart lineChart;
    /**
     * The line and bar datasets are rebuilt from scratch on every setMintesData call; nothing else
     * reads these fields.
     */
    private LineDataSet d1;
    private LineDataSet d2;
    private BarDataSet barDataSet;

    @Override
    public int getLayoutId() {
        return R.layout.a_deal_stock_detail_minutes_landscape;
    }

    @Override
    public void initView() {
        rlStoctClose = (RelativeLayout) findViewById(R.id.rl_stock_close);
        rlStoctClose.setOnClickListener(this);
        tvStockTitle = (TextView) findViewById(R.id.tv_stock_title);
        tvCPriceValue = ((TextView) findViewById(R.id.tv_stock_cprice));
        tvIncreasePriceValue = ((TextView) findViewById(R.id.tv_stock_increase_price));
        tvTHighestValue = ((TextView) findViewById(R.id.tv_stock_t_highest));
        tvTLowestValue = ((TextView) findViewById(R.id.tv_stock_t_lowest));
        tvTBeginValue = ((TextView) findViewById(R.id.tv_stock_t_begin));
        tvYFinalValue = ((BoldAutoFitTextView) findViewById(R.id.tv_stock_y_final));
        tvStockHandoverRateValue = ((TextView) findViewById(R.id.tv_stock_handover_rate_sum));
        tvStockVolValue = ((TextView) findViewById(R.id.tv_stock_vol));
        ivUpIcon = ((ImageView) findViewById(R.id.iv_up));
        ivDownIcon = ((ImageView) findViewById(R.id.iv_down));

        // Asks for landscape only when the current configuration is portrait, so a start that is
        // already landscape makes no request.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        resources = getResources();
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        lineChart = (MyLineChart) findViewById(R.id.line_chart);
        barChart = (MyBarChart) findViewById(R.id.bar_chart);

        lineChart.setEnabled(true);
        barChart.setEnabled(true);
        // Together with setScaleEnabled(false) in initChart, this keeps both charts fixed on the
        // whole day rather than pannable.
        lineChart.setDragEnabled(false);
        barChart.setDragEnabled(false);

        initChart();

        // The labels and the first offset pass run before any data exists; setMintesData repeats
        // both once points arrive.
        stringSparseArray = setXLabels();
        refreshChart();

        // onWidgetClick's switch has no case for the chart ids, so it takes no action on chart
        // clicks.
        lineChart.setOnClickListener(this);
        barChart.setOnClickListener(this);
    }

    @Override
    protected void onWidgetClick(View v) {
        // Only the close area has a case; it ends the activity.
        switch (v.getId()) {
            case R.id.rl_stock_close:
                finish();
                break;

        }
    }

    @Override
    protected void startRequest() {

    }

    @Override
    public void initData() {
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // repeated initData call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Either extra may be absent; each null one is skipped, and the screen then waits for the
        // matching event.
        MinuteInfoData minuteData = (MinuteInfoData) getIntent().getSerializableExtra("minuteData");
        DealStockInfo dealStockInfo = (DealStockInfo) getIntent().getSerializableExtra("stockInfo");

        if (dealStockInfo != null) {
            setStockInfoData(dealStockInfo);
        }

        if (minuteData != null) {
            setMintesData(minuteData);
        }

    }

    /**
     * Maps an x index to its label; only the first slot and the slot offSet before the end get
     * text.
     */
    private SparseArray<String> setXLabels() {
        SparseArray<String> showLabels = new SparseArray<>();
        showLabels.put(0, "00:00");
        showLabels.put(AppContext.stockMinutesTime - offSet, "23:59");
        return showLabels;
    }

    private int getTimeDescribe(long startTime, long endTime) {
        return (int) ((endTime - startTime) / 60 / 1000);
    }

    private void initChart() {

        // Both charts get the same border, no description, no legend and the same no-data text, so
        // they look like one panel.
        lineChart.setScaleEnabled(false);
        lineChart.setDrawBorders(true);
        lineChart.setBorderWidth(MpContansValues.borderWidth);
        lineChart.setBorderColor(getResources().getColor(R.color.minute_grayLine));
        lineChart.setDescription("");
        Legend lineChartLegend = lineChart.getLegend();
        lineChartLegend.setEnabled(false);
        lineChart.setNoDataText(getStringById(R.string.deal_stock_chart_no_data));

        barChart.setScaleEnabled(false);
        barChart.setDrawBorders(true);
        barChart.setBorderWidth(MpContansValues.borderWidth);
        barChart.setBorderColor(getResources().getColor(R.color.minute_grayLine));
        barChart.setDescription("");
        barChart.setNoDataText(getStringById(R.string.deal_stock_chart_no_data));
        Legend barChartLegend = barChart.getLegend();
        barChartLegend.setEnabled(false);

        xAxisLine = lineChart.getXAxis();
        xAxisLine.setDrawLabels(true);
        xAxisLine.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisLine.setTextSize(9f);
        xAxisLine.setYOffset(5.5f);

        axisLeftLine = lineChart.getAxisLeft();
        // Passing true forces exactly three evenly spaced price labels, bottom, middle and top,
        // whatever the range.
        axisLeftLine.setLabelCount(3, true);
        axisLeftLine.setDrawLabels(true);
        axisLeftLine.setDrawGridLines(false);
        axisLeftLine.setDrawAxisLine(false);

        axisRightLine = lineChart.getAxisRight();
        // Two forced labels put the change rate only at the bottom and top of the right axis.
        axisRightLine.setLabelCount(2, true);
        axisRightLine.setDrawLabels(true);
        axisRightLine.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // The "%" pattern multiplies by 100, so the right axis values are fractions:
                // 0.0123 prints as "1.23%" and -0.005 as "-0.50%".
                DecimalFormat mFormat = new DecimalFormat("#0.00%");
                return mFormat.format(value);
            }
        });
        // Lets the rate axis run below zero, since the minimum rate can be negative.
        axisRightLine.setStartAtZero(false);
        axisRightLine.setDrawGridLines(false);
        axisRightLine.setDrawAxisLine(false);

        xAxisLine.setGridColor(getResources().getColor(R.color.minute_grayLine));
        xAxisLine.enableGridDashedLine(10f, 5f, 0f);
        xAxisLine.setAxisLineColor(getResources().getColor(R.color.minute_grayLine));
        xAxisLine.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        axisLeftLine.setGridColor(getResources().getColor(R.color.minute_grayLine));
        axisLeftLine.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        axisRightLine.setAxisLineColor(getResources().getColor(R.color.minute_grayLine));
        axisRightLine.setTextColor(getResources().getColor(R.color.minute_zhoutv));

        xAxisBar = barChart.getXAxis();
        // The bar chart hides its x labels but keeps the vertical grid, so its grid sits under the
        // line chart's labelled grid.
        xAxisBar.setDrawLabels(false);
        xAxisBar.setDrawGridLines(true);
        xAxisBar.setDrawAxisLine(false);
        xAxisBar.setGridColor(getResources().getColor(R.color.minute_grayLine));

        axisLeftBar = barChart.getAxisLeft();
        // Volume never goes below zero, so the bar axis is pinned at 0 and only its top is set per
        // load.
        axisLeftBar.setAxisMinValue(0f);
        axisLeftBar.setDrawGridLines(false);
        axisLeftBar.setDrawAxisLine(false);
        axisLeftBar.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        axisLeftBar.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Casting truncates the label: 1234.7 shows as "1234".
                return String.valueOf((int) value);
            }
        });

        axisRightBar = barChart.getAxisRight();
        // The right bar axis draws nothing; setMintesData gives it the same maximum as the left so
        // bars scale the same on both sides.
        axisRightBar.setDrawLabels(false);
        axisRightBar.setDrawGridLines(false);
        axisRightBar.setDrawAxisLine(false);

        axisLeftLine.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Price labels always carry four decimals: 12.3 shows as "12.3000".
                DecimalFormat mFormat = new DecimalFormat("#0.0000");
                return mFormat.format(value);
            }
        });
    }

    /**
     * Writes the quote fields, then the sign of inc_num picks the arrow and the text color for the
     * price fields.
     */
    public void setStockInfoData(DealStockInfo result) {
        tvStockTitle.setText(result.getStock_name());
        tvCPriceValue.setText(result.getNow());
        tvTHighestValue.setText(result.getHighest());
        tvTBeginValue.setText(result.getOpen());
        tvStockHandoverRateValue.setText(result.getTo_rate() + "%");
        tvTLowestValue.setText(result.getLowest());
        tvYFinalValue.setText(result.getTurnover());
        tvStockVolValue.setText(result.getTimes() + "s");

        // Negative: down arrow, red, value shown as is, e.g. -0.5 and -1.2 give "-0.5(-1.2%)".
        // Positive: up arrow, green, "+" prefix. Zero: no arrow, the default dark color and still
        // a "+" prefix.
        Double incNum = Double.valueOf(result.getInc_num());
        int color = getResources().getColor(R.color.black333333);

        if (incNum < 0) {
            ivDownIcon.setVisibility(View.VISIBLE);
            ivUpIcon.setVisibility(View.GONE);
            color = getResources().getColor(R.color.redff2d41);

            tvIncreasePriceValue.setText(result.getInc_num() + "(" + result.getInc_rate() + "%)");
        } else if (incNum > 0) {
            ivDownIcon.setVisibility(View.GONE);
            ivUpIcon.setVisibility(View.VISIBLE);
            color = getResources().getColor(R.color.green30A431);

            tvIncreasePriceValue.setText("+" + result.getInc_num() + "(" + result.getInc_rate() + "%)");
        } else {
            ivDownIcon.setVisibility(View.GONE);
            ivUpIcon.setVisibility(View.GONE);
            tvIncreasePriceValue.setText("+" + result.getInc_num() + "(" + result.getInc_rate() + "%)");
        }
        // The title and the volume field are not recolored; every other figure follows the chosen
        // color.
        tvCPriceValue.setTextColor(color);
        tvIncreasePriceValue.setTextColor(color);
        tvTHighestValue.setTextColor(color);
        tvTLowestValue.setTextColor(color);
        tvTBeginValue.setTextColor(color);
        tvYFinalValue.setTextColor(color);
        tvStockHandoverRateValue.setTextColor(color);
    }

    /*填入分时图数据*/
    public void setMintesData(MinuteInfoData minuteInfoData) {

        // The list is replaced, not appended. When the new list is empty the method returns before
        // touching the charts, so any data drawn earlier stays on screen.
        minutesDatas.clear();
        minutesDatas.addAll(minuteInfoData.item);

        if (minutesDatas.size() <= 0) {
            lineChart.setNoDataText(getStringById(R.string.deal_stock_chart_no_data));
            return;
        }
        // closePrice is a static field, so this formatted close price is shared by every
        // MyYAxisRenderer instance.
        MyYAxisRenderer.closePrice = CommonUtil.DeciFormat(minuteInfoData.getClosprice());
        setMarkerView(minuteInfoData, minutesDatas);
        setShowLabels(stringSparseArray);

        // The left axis spans exactly the minimum and maximum price sent with the data, not a
        // range computed from the points.
        axisLeftLine.setAxisMinValue(minuteInfoData.getMinval());
        axisLeftLine.setAxisMaxValue(minuteInfoData.getMaxval());

        // The rate range is set only if at least one bound is non-zero; when both are zero the
        // right axis keeps whatever range it had.
        if (Math.abs(minuteInfoData.getMaxRate()) != 0 || Math.abs(minuteInfoData.getMinRate()) != 0) {
            axisRightLine.setAxisMinValue(minuteInfoData.getMinRate());
            axisRightLine.setAxisMaxValue(minuteInfoData.getMaxRate());
        }
        // Both bar axes share the day's maximum volume so bar heights agree, and the left one
        // labels only that minimum and maximum.
        axisLeftBar.setAxisMaxValue(minuteInfoData.getMaxvol());
        axisLeftBar.setDrawLabels(true);
        axisLeftBar.setShowOnlyMinMax(true);
        axisRightBar.setAxisMaxValue(minuteInfoData.getMaxvol());

        // A dashed line at rate 0 on the right axis marks the level where the price equals the
        // close.
        LimitLine ll = new LimitLine(0f);
        ll.setLineWidth(1f);
        ll.setLineColor(getResources().getColor(R.color.minute_jizhun));
        ll.enableDashedLine(10f, 10f, 0f);
        ll.setLineWidth(1f);
        axisRightLine.addLimitLine(ll);
        axisRightLine.setBaseValue(0f);
        ArrayList<Entry> lineCJEntries = new ArrayList<>();
        ArrayList<Entry> lineJJEntries = new ArrayList<>();
        ArrayList<Entry> lineJJEntries1 = new ArrayList<>();
        ArrayList<BarEntry> barEntries = new ArrayList<>();

        Log.e("##", Integer.toString(lineJJEntries1.size()));

        // i and j advance together, so they always index the same element. A null point becomes a
        // NaN entry, which keeps later x indexes in place and leaves a gap at that minute.
        for (int i = 0, j = 0; i < minutesDatas.size(); i++, j++) {
            MinuteInfoData.MinutesData t = minutesDatas.get(j);
            if (t == null) {
                lineCJEntries.add(new Entry(Float.NaN, i));
                lineJJEntries.add(new Entry(Float.NaN, i));
                barEntries.add(new BarEntry(Float.NaN, i));
            } else {
                lineCJEntries.add(new Entry(minutesDatas.get(i).getCjprice(), i));
                lineJJEntries.add(new Entry(minutesDatas.get(i).getAvprice(), i));
                barEntries.add(new BarEntry(minutesDatas.get(i).getCjnum(), i));
                Logger.d(minutesDatas.get(i).getTime() + "     = " + minutesDatas.get(i).getCjnum());
            }
        }
        // d1 is the filled price line and d2 the average price. d2 is drawn transparent and cannot
        // be highlighted, so only the price line shows and responds to touches.
        d1 = new LineDataSet(lineCJEntries, "price");
        d2 = new LineDataSet(lineJJEntries, "average_price");
        d1.setDrawValues(false);
        d2.setDrawValues(false);

        barDataSet = new BarDataSet(barEntries, "price");

        d1.setCircleRadius(0);
        d2.setCircleRadius(0);
        d1.setColor(getResources().getColor(R.color.minute_line));
        d2.setColor(getResources().getColor(R.color.transparent));
        d1.setHighLightColor(getResources().getColor(R.color.redFF2D41));
        barDataSet.setHighLightColor(getResources().getColor(R.color.redFF2D41));
        d2.setHighlightEnabled(false);
        d1.setDrawFilled(true);
        d1.setFillColor(getResources().getColor(R.color.minute_line_fill));

        // Half of each slot's width is left as space between bars, and every bar is drawn red
        // whatever its direction.
        barDataSet.setBarSpacePercent(50f);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setDrawValues(false);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setColor(Color.RED);

        // The price line is tied to the left axis, whose range is the raw min and max price.
        d1.setAxisDependency(YAxis.AxisDependency.LEFT);

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(d1);
        sets.add(d2);
        // The x value array has stockMinutesTime slots, so a partial day fills only the left part:
        // 300 points take slots 0 to 299 and the rest stay empty.
        LineData cd = new LineData(getMinutesCount(), sets);

        lineChart.setData(cd);
        BarData barData = new BarData(getMinutesCount(), barDataSet);

        barChart.setData(barData);

        // A new dataset can change label widths and so the charts' offsets; this realigns them
        // before drawing.
        refreshChart();
    }

    /**
     * Skips the work until both charts are bound, then aligns offsets before drawing. The bar
     * chart is redrawn with postInvalidate, which queues the redraw on the UI thread.
     */
    public void refreshChart() {
        if (lineChart == null || barChart == null) {
            return;
        }
        setOffset();
        lineChart.invalidate();
        barChart.postInvalidate();
    }

    /* 实时设置x轴的偏移量,使他们X轴对齐 */
    private void setOffset() {
        // Takes the larger left and the larger right offset of the two charts so both plot areas
        // start and end at the same x. For example, with line left 40 px and bar left 60 px, the
        // line chart gets an extra left offset of 20 px converted to dp, and the bar chart is set
        // to 60 px.
        float lineLeft = lineChart.getViewPortHandler().offsetLeft();
        float barLeft = barChart.getViewPortHandler().offsetLeft();
        float lineRight = lineChart.getViewPortHandler().offsetRight();
        float barRight = barChart.getViewPortHandler().offsetRight();
        float barBottom = barChart.getViewPortHandler().offsetBottom();
        float transLeft = lineLeft;
        float transRight = lineRight;

        if (barLeft <= lineLeft) {
            transLeft = lineLeft;
        } else {
            // setExtraLeftOffset takes dp, hence the pixel difference is converted first; a zero
            // difference is skipped.
            float offsetLeft = Utils.convertPixelsToDp(barLeft - lineLeft);
            if (offsetLeft != 0) {
                lineChart.setExtraLeftOffset(offsetLeft);
            }
            transLeft = barLeft;
        }

        if (barRight <= lineRight) {
            transRight = lineRight;
        } else {
            float offsetRight = Utils.convertPixelsToDp(barRight - lineRight);
            if (offsetRight != 0) {
                lineChart.setExtraRightOffset(offsetRight);
            }
            transRight = barRight;
        }

        // The bar chart's top offset is fixed at 5 and its bottom keeps its current value; only
        // left and right are aligned.
        barChart.setViewPortOffsets(transLeft, 5.0f, transRight, barBottom);
    }

    /**
     * 获取分钟数.
     *
     * @return the minutes count
     */
    public String[] getMinutesCount() {
        // Returns an array of stockMinutesTime null entries, so only its length sets the x range
        // for both charts.
        return new String[AppContext.stockMinutesTime];
    }

    /**
     * 设置显示价格或者交易量的浮动框
     *
     * @param minuteInfoData the minute info data
     */
    private void setMarkerView
    (MinuteInfoData minuteInfoData, ArrayList<MinuteInfoData.MinutesData> minutesDatas) {
        // The same three marker instances, built from one layout, go to both charts so a highlight
        // shows the same left, right and bottom boxes on each.
        MyLeftMarkerView mv = new MyLeftMarkerView(this, R.layout.stock_mymarkerview);
        MyRightMarkerView rmv = new MyRightMarkerView(this, R.layout.stock_mymarkerview);
        MyBottomMarkerView bmv = new MyBottomMarkerView(this, R.layout.stock_mymarkerview);
        mv.showView();
        rmv.showView();
        bmv.showView();
        lineChart.setMarker(mv, rmv, bmv, minuteInfoData, minutesDatas);
        barChart.setMarker(mv, rmv, bmv, minuteInfoData);
    }

    /**
     * 设置分时图X轴位置的小标  00:00  23:59
     */
    public void setShowLabels(SparseArray<String> labelStrings) {
        // Text size 7 replaces the 9 set in initChart once data arrives; both charts get the same
        // index-to-label map so their ticks match.
        xAxisLine.setXLabels(labelStrings);
        xAxisLine.setTextSize(7f);
        xAxisBar.setXLabels(labelStrings);
    }

    /**
     * 订阅分时图数据更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.ITStockTimeLineEvent event) {
        // Null payloads are ignored, so the chart keeps the last good data.
        MinuteInfoData minuteInfoData = event.getData();
        if (minuteInfoData != null) {
            setMintesData(minuteInfoData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.ITStockInfoEvent event) {
        DealStockInfo dealStockInfo = event.getData();
        if (dealStockInfo != null) {
            setStockInfoData(dealStockInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
