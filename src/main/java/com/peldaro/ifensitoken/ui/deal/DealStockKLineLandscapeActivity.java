/*
 * Shows a stock's candlestick chart with 5-, 10- and 20-point moving average lines above a
 * matching volume bar chart, in landscape, under a header of quote figures. initView finds the
 * views and configures both charts. initData then reads the candle list and the quote from the
 * intent extras "kLineInfo" and "stockInfo" and passes them to chartSetData and setStockInfoData.
 * chartSetData turns each candle into an x label, a volume bar, a candle entry and any moving
 * average points, then zooms both charts in and scrolls them to the newest point. Later quote
 * updates arrive over EventBus and refill only the header; initData makes the subscription and
 * onDestroy drops it.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.MpContansValues;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.peldaro.ifensitoken.ITBaseActivity;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.deal.DealStockInfo;
import com.peldaro.ifensitoken.bean.deal.KlineData;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.ui.widget.BoldAutoFitTextView;
import com.peldaro.ifensitoken.ui.widget.mychart.CoupleChartGestureListener;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DealStockKLineLandscapeActivity extends ITBaseActivity {
    private RelativeLayout rlStoctClose;
    private TextView tvStockTitle;
    private TextView tvCPriceValue;
    private TextView tvIncreasePriceValue;
    private TextView tvTHighestValue;
    private TextView tvTLowestValue;
    private TextView tvTBeginValue;
    private BoldAutoFitTextView tvYFinalValue;
    private TextView tvStockHandoverRateValue;
    private TextView tvStockVolValue;
    private ImageView ivUpIcon, ivDownIcon;

    private TextView tv_no_data_hint;
    private LinearLayout llMA;
    private CombinedChart combinedchart;
    private BarChart barChart;
    /**
     * Candle list being drawn. chartSetData replaces it with the list it is given, and getSum
     * reads closes from it by index.
     */
    private List<KlineData.KLineInfoData> mData = new ArrayList<KlineData.KLineInfoData>();
    /**
     * getSum adds onto this total, so callers reset it to 0 before each call; without the reset,
     * each average would also include the previous window's sum.
     */
    private float sum = 0;                //计算均线值的中间变量
    /**
     * Nothing in this class changes it from 0. So initView turns highlighting off, initChart keeps
     * the layout heights and chartSetData hides the horizontal highlight line; a value of 1
     * selects the other branches.
     */
    private int screenState = 0;            //当前屏幕状态
    /**
     * Red and green, added by initChart and used as the colour list for both the candle and the
     * volume data sets.
     */
    private List<Integer> colorList = new ArrayList<Integer>();
    private LinearLayout llKLine;
    private LinearLayout llKBar;
    //Y轴
    private YAxis axisLeftK;
    private YAxis axisRightK;
    //X轴
    private XAxis xAxisK;
    //X轴
    private XAxis xAxisBar;
    //左侧Y轴
    private YAxis axisLeftBar;
    //右侧Y轴 （无数据）
    private YAxis axisRightBar;
    //x轴 数据源
    private ArrayList<String> xVals = new ArrayList<>();
    /**
     * Per-point entries rebuilt by chartSetData. clearList empties all of these lists except
     * lineDataSets, which chartSetData clears itself before refilling.
     */
    private ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
    private ArrayList<CandleEntry> candleEntries = new ArrayList<CandleEntry>();
    private ArrayList<Entry> line5Entries = new ArrayList<Entry>();
    private ArrayList<Entry> line10Entries = new ArrayList<Entry>();
    private ArrayList<Entry> line20Entries = new ArrayList<Entry>();
    private ArrayList<ILineDataSet> lineDataSets = new ArrayList<ILineDataSet>();

    /**
     * One colour per volume bar, chosen in chartSetData from the direction of its candle.
     */
    public List<Integer> barColors = new ArrayList<Integer>();
    private BarDataSet barDataSet;
    private int highLightColor = Color.BLUE;                //十字线的颜色
    private boolean isShowHighLine = true;

    /**
     * Any message redraws both charts; chartSetData posts one 20 ms after setting new data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            combinedchart.postInvalidate();
            barChart.postInvalidate();
        }
    };
    /**
     * Close of the previous candle, with -1 meaning none yet. It is a field, so a second
     * chartSetData call starts from the last close of the earlier list.
     */
    private float lastClosePrice = -1;
    /**
     * Initial horizontal zoom applied to both charts, and the lowest maximum zoom that
     * culcMaxscale allows.
     */
    private final int SCALE = 4;

    @Override
    public void initData() {
        // EventBus rejects a second registration of the same subscriber, so this check makes a
        // repeat call harmless.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Both extras are optional, and a missing one leaves its part of the screen untouched.
        // Both setters write to views, so initView must already have found them.
        List<KlineData.KLineInfoData> kInfo = (List<KlineData.KLineInfoData>) getIntent().getSerializableExtra("kLineInfo");
        DealStockInfo dealStockInfo = (DealStockInfo) getIntent().getSerializableExtra("stockInfo");
        if(dealStockInfo != null){
            setStockInfoData(dealStockInfo);
        }
        if (kInfo != null){
            chartSetData(kInfo);
        }
    }

    @Override
    public void initView() {
        rlStoctClose = (RelativeLayout) findViewById(R.id.rl_stock_close);
        rlStoctClose.setOnClickListener(this);
        tvStockTitle = (TextView) findViewById(R.id.tv_stock_title);
        tvCPriceValue = (TextView) findViewById(R.id.tv_stock_cprice);
        tvIncreasePriceValue = (TextView) findViewById(R.id.tv_stock_increase_price);
        tvTHighestValue = (TextView) findViewById(R.id.tv_stock_t_highest);
        tvTLowestValue = (TextView) findViewById(R.id.tv_stock_t_lowest);
        tvTBeginValue = (TextView) findViewById(R.id.tv_stock_t_begin);
        tvYFinalValue = (BoldAutoFitTextView) findViewById(R.id.tv_stock_y_final);
        tvStockHandoverRateValue = (TextView) findViewById(R.id.tv_stock_handover_rate_sum);
        tvStockVolValue = (TextView) findViewById(R.id.tv_stock_vol);
        ivUpIcon = (ImageView) findViewById(R.id.iv_up);
        ivDownIcon = (ImageView) findViewById(R.id.iv_down);
        
        // Asks for landscape only when the current configuration is portrait.
        if (getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_PORTRAIT){
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (screenState == 0) {
            isShowHighLine = false;
        }
        combinedchart = (CombinedChart) findViewById(R.id.cc_k_line);

        llMA = (LinearLayout) findViewById(R.id.ll_ma);
        barChart = (BarChart) findViewById(R.id.mbc_k_bar);
        llKLine = (LinearLayout) findViewById(R.id.ll_tab_k_line);
        llKBar = (LinearLayout) findViewById(R.id.ll_k_line_bar);

        tv_no_data_hint = (TextView) findViewById(R.id.tv_no_data_hint);
        tv_no_data_hint.setVisibility(View.GONE);

        // initChart reads both charts and both wrapper layouts, so it must come after the
        // findViewById calls above.
        initChart();

        barChart.setOnClickListener(this);
        llKLine.setOnClickListener(this);
        combinedchart.setOnClickListener(this);
        tv_no_data_hint.setOnClickListener(this);
    }

    @Override
    protected void startRequest() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.a_deal_stock_detail_kline_landscape;
    }

    @Override
    protected void onWidgetClick(View v) {
        // Only the close area has an action. The charts, the chart wrapper and the no-data hint
        // are also registered in initView, but their clicks fall through with no effect.
        switch (v.getId()) {
            case R.id.rl_stock_close:
                finish();
                break;
        }
    }

    private void initChart() {
        colorList.add(Color.RED);
        colorList.add(Color.GREEN);

        initKLineChart();
        initKBarChart();

        // In state 1 the chart wrappers get fixed heights of 147 dp and 70 dp, and the candle
        // chart's gestures go to a CoupleChartGestureListener built with the bar chart. In state 0
        // only a log line is written.
        if (screenState == 1) {
            ViewGroup.LayoutParams klineParams = llKLine.getLayoutParams();
            klineParams.height = CommonUtil.dip2px(this, 147);
            llKLine.setLayoutParams(klineParams);

            ViewGroup.LayoutParams barParams = llKBar.getLayoutParams();
            barParams.height = CommonUtil.dip2px(this, 70);
            llKBar.setLayoutParams(barParams);
            combinedchart.setOnChartGestureListener(new CoupleChartGestureListener(combinedchart, new Chart[]{barChart}));
        } else {
            Logger.i("k line fragment from 0 shu ping");
        }
    }

    /**
     * K线＋均线
     */
    private void initKLineChart() {
        combinedchart.setDrawBorders(false);
        combinedchart.setBorderWidth(MpContansValues.borderWidth);
        barChart.setBorderColor(getResources().getColor(R.color.minute_grayLine));
        combinedchart.setDescription("");
        combinedchart.setNoDataText(""); // 无数据时显示的文字
        combinedchart.setDragEnabled(true);// 是否可以拖拽
        combinedchart.setScaleYEnabled(false); // 是否可以缩放 仅y轴

        Legend combinedchartLegend = combinedchart.getLegend();
        combinedchartLegend.setEnabled(false);

        // x轴的显示
        xAxisK = combinedchart.getXAxis();
        xAxisK.setDrawLabels(false);
        xAxisK.setDrawGridLines(false); // 是否显示网格线
        xAxisK.setDrawAxisLine(false);
        xAxisK.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        xAxisK.setPosition(XAxis.XAxisPosition.BOTTOM); // x轴显示在什么位置

        axisLeftK = combinedchart.getAxisLeft();
        axisLeftK.setDrawGridLines(true); // 设置每行网格显示
        axisLeftK.setDrawAxisLine(false);
        axisLeftK.setDrawLabels(true);
        axisLeftK.setGridLineWidth(1);
        axisLeftK.setLabelCount(5, true);
        axisLeftK.setGridColor(getResources().getColor(R.color.minute_grayLine));
        axisLeftK.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        axisLeftK.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Prints prices with four decimals, so 12.5 becomes "12.5000"; a new DecimalFormat is
        // built for every label.
        axisLeftK.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                DecimalFormat mFormat = new DecimalFormat("#0.0000");
                return mFormat.format(value);
            }
        });

        axisRightK = combinedchart.getAxisRight();
        axisRightK.setDrawLabels(false); // 右侧Y轴的标签数字
        axisRightK.setDrawGridLines(false);
        axisRightK.setDrawAxisLine(false);
        axisRightK.setGridColor(getResources().getColor(R.color.minute_zhoutv));

        combinedchart.setDragDecelerationEnabled(true);
        combinedchart.setDragDecelerationFrictionCoef(0.2f);
        combinedchart.setTouchEnabled(true);
        combinedchart.setAutoScaleMinMaxEnabled(true);
    }

    /**
     * K线成交量柱状图
     */
    private void initKBarChart() {
        barChart.setDrawBorders(true);
        barChart.setBorderWidth(MpContansValues.borderWidth);
        barChart.setBorderColor(getResources().getColor(R.color.minute_grayLine));
        barChart.setDescription("");
        barChart.setNoDataText(""); // 无数据时显示的文字
        barChart.setDragEnabled(true);// 是否可以拖拽
        barChart.setScaleYEnabled(false); // 是否可以缩放 仅y轴

        Legend barChartLegend = barChart.getLegend();
        barChartLegend.setEnabled(false);

        // x轴的显示
        xAxisBar = barChart.getXAxis();
        xAxisBar.setDrawLabels(false);
        xAxisBar.setDrawGridLines(false); // 是否显示网格线
        xAxisBar.setDrawAxisLine(false);
        xAxisBar.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        xAxisBar.setPosition(XAxis.XAxisPosition.BOTTOM); // x轴显示在什么位置

        axisLeftBar = barChart.getAxisLeft();
        // The volume axis starts at zero, so bar heights stay proportional to volume.
        axisLeftBar.setAxisMinValue(0);
        axisLeftBar.setDrawGridLines(false);
        axisLeftBar.setDrawAxisLine(false);
        axisLeftBar.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        axisLeftBar.setDrawLabels(true);
        axisLeftBar.setSpaceTop(2);
        // The cast truncates toward zero, so a label value of 1234.9 shows "1234".
        axisLeftBar.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return String.valueOf((int) value);
            }
        });
        axisLeftBar.setShowOnlyMinMax(true);
        axisRightBar = barChart.getAxisRight();
        axisRightBar.setDrawLabels(false); // 右侧Y轴的标签数字
        axisRightBar.setDrawGridLines(false);
        axisRightBar.setDrawAxisLine(false);

        barChart.setDragDecelerationEnabled(true);
        barChart.setDragDecelerationFrictionCoef(0.2f);
        barChart.setAutoScaleMinMaxEnabled(true);
    }

    //计算均值5，10，20的中间和变量
    private float getSum(Integer start, Integer end) {
        // Adds the closes at indexes start through end, both inclusive, onto the field sum and
        // returns the total. Example: closes 10, 11, 12, 13 and 14 at indexes 0 to 4, with sum
        // reset to 0, give 60; chartSetData then divides by 5 for an average of 12.
        for (int i = start; i <= end; i++) {
            sum += mData.get(i).getClose();
        }
        return sum;
    }

    /*
    * 控制x轴变焦的最大范围值
    * */
    private float culcMaxscale(float count) {
        // Maximum zoom grows by 5 for every 127 points but never drops below SCALE. So 127 points
        // allow 5x and 254 allow 10x, while 50 points give about 1.97 and 4 is used instead.
        float x = count / 127;
        return Math.max(SCALE, 5f * x);
    }

    /**
     * Empties every list chartSetData fills point by point, so a new list does not append to the
     * old one.
     */
    private void clearList() {
        xVals.clear();
        barEntries.clear();
        candleEntries.clear();
        line5Entries.clear();
        line10Entries.clear();
        line20Entries.clear();
        barColors.clear();
    }

    private void chartSetData(List<KlineData.KLineInfoData> kInfo) {
        mData = kInfo;
        // An empty list shows the hint and hides the candle chart. The volume chart stays visible,
        // and all data sets are still built, empty.
        if (mData != null && mData.size() > 0) {
            combinedchart.setVisibility(View.VISIBLE);
            tv_no_data_hint.setVisibility(View.GONE);
        } else {
            tv_no_data_hint.setVisibility(View.VISIBLE);
            combinedchart.setVisibility(View.INVISIBLE);
        }
        int size = mData.size();
        clearList();
        int j = 0;
        for (int i = 0; i < mData.size(); i++, j++) {
            KlineData.KLineInfoData kLineInfoData = mData.get(i);
            float close = kLineInfoData.getClose();
            float open = kLineInfoData.getOpen();
            xVals.add("" + kLineInfoData.getDate());
            barEntries.add(new BarEntry(kLineInfoData.getVolume(), i));
            // A falling candle gets red and a rising one green. For an unchanged candle the
            // previous close decides: red only if this close is below it, otherwise green,
            // including the first point while lastClosePrice is still -1. Example: previous close
            // 10.2 and open = close = 10.0 give red.
            if (open > close) {
                barColors.add(Color.RED);
            } else if (open < close) {
                barColors.add(Color.GREEN);
            } else {
                if (lastClosePrice != -1 && !(close >= lastClosePrice)) {
                    barColors.add(Color.RED);
                } else {
                    barColors.add(Color.GREEN);
                }
            }
            // Using x index i ties each candle to its label in xVals and to the volume bar with
            // the same index.
            candleEntries.add(new CandleEntry(i, mData.get(i).getHigh(), kLineInfoData.getLow(), kLineInfoData.getOpen(), kLineInfoData.getClose()));

            // Each average point is placed at index i so it lines up with its candle. The first
            // point lands at i = 4, 9 or 19 because a full window is needed; 12 points give MA5 8
            // entries, MA10 3 and MA20 none.
            if (i >= 4) {
                sum = 0;
                line5Entries.add(new Entry(getSum(i - 4, i) / 5, i));
            }
            if (i >= 9) {
                sum = 0;
                line10Entries.add(new Entry(getSum(i - 9, i) / 10, i));
            }
            if (i >= 19) {
                sum = 0;
                line20Entries.add(new Entry(getSum(i - 19, i) / 20, i));
            }

            lastClosePrice = close;
        }

        // The set gets per-bar colours through setUpState and the two-colour list through
        // setColors; highlighting is off for volume.
        barDataSet = new BarDataSet(barEntries, "vol");
        barDataSet.setUpState(barColors);
        barDataSet.setBarSpacePercent(50);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(highLightColor);
        barDataSet.setDrawValues(false);
        barDataSet.setColors(colorList);
        BarData barData = new BarData(xVals, barDataSet);

        barChart.setData(barData);
        ViewPortHandler viewPortHandlerBar = barChart.getViewPortHandler();
        // The maximum zoom comes from the label count. refresh then applies an x scale of SCALE,
        // so the chart opens zoomed in fourfold; the combined chart is the chart passed to this
        // bar viewport's refresh.
        float maxNumScaleX = culcMaxscale(xVals.size());
        viewPortHandlerBar.setMaximumScaleX(maxNumScaleX);
        Matrix touchmatrix = new Matrix();
        touchmatrix.setScale(SCALE, 1f);
        viewPortHandlerBar.refresh(touchmatrix, combinedchart, false);

        CandleDataSet candleDataSet = new CandleDataSet(candleEntries, "KLine");
        //设置一条y的指示线
        if (screenState == 0) {
            candleDataSet.setDrawHorizontalHighlightIndicator(false);
        } else {
            candleDataSet.setDrawHorizontalHighlightIndicator(true);
        }

        // Highlighting follows isShowHighLine, which initView sets to false in state 0.
        candleDataSet.setHighlightEnabled(isShowHighLine);
        candleDataSet.setHighLightColor(highLightColor);
        candleDataSet.setValueTextSize(10f);
        candleDataSet.setDrawValues(false);
        candleDataSet.setColors(colorList);
        candleDataSet.setShadowWidth(1f);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        candleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        CandleData candleData = new CandleData(xVals, candleDataSet);

        lineDataSets.clear();
        // A line set is added only when the list is long enough to give it at least one point; for
        // example, 7 points draw MA5 only.
        if (size >= 20){
            lineDataSets.add(setMaLine(5,xVals,line5Entries));
            lineDataSets.add(setMaLine(10,xVals,line10Entries));
            lineDataSets.add(setMaLine(20,xVals,line20Entries));
        }else if (size >= 10 && size < 20){
            lineDataSets.add(setMaLine(5,xVals,line5Entries));
            lineDataSets.add(setMaLine(10,xVals,line10Entries));
        }else if (size >= 5 && size < 10){
            lineDataSets.add(setMaLine(5,xVals,line5Entries));
        }


        CombinedData combinedData = new CombinedData(xVals);
        LineData lineData = new LineData(xVals, lineDataSets);

        // Candles and lines share the x labels and the left axis, so the averages draw over the
        // candles at the same scale.
        combinedData.setData(candleData);
        combinedData.setData(lineData);
        combinedchart.setData(combinedData);
        combinedchart.moveViewToX(mData.size() - 1);

        ViewPortHandler viewPortHandlerCombin = combinedchart.getViewPortHandler();
        viewPortHandlerCombin.setMaximumScaleX(culcMaxscale(xVals.size()));
        Matrix mMatrixTouch = new Matrix();
        mMatrixTouch.setScale(SCALE, 1f);
        viewPortHandlerCombin.refresh(mMatrixTouch, combinedchart, false);
        // Both charts scroll again after the zoom is applied, so the newest candles sit in view at
        // the right edge.
        combinedchart.moveViewToX(mData.size() + 0);
        barChart.moveViewToX(mData.size() + 0);

        //刚开始显示的时候，x轴偏移
        setOffset();

        // Both charts are redrawn 20 ms later through handler.
        handler.sendEmptyMessageDelayed(0, 20);
    }

    @NonNull
    private LineDataSet setMaLine(int ma, ArrayList<String> xVals, ArrayList<Entry> lineEntries) {
        // Builds a plain average line labelled "ma" plus the period, on the left axis, with no
        // values, no circles and no highlight.
        LineDataSet lineDataSetMa = new LineDataSet(lineEntries, "ma" + ma);
        lineDataSetMa.setHighlightEnabled(false);
        lineDataSetMa.setDrawValues(false);//ma文字不再显示
        lineDataSetMa.setLineWidth(1f);
        lineDataSetMa.setDrawCircles(false);
        lineDataSetMa.setAxisDependency(YAxis.AxisDependency.LEFT);

        return lineDataSetMa;
    }

    /**
     * Lines up the plot areas of the two charts. The bar chart gets the larger of the two left
     * offsets, the larger of the two right offsets, a 15 px top and its own bottom. When the bar
     * chart's offset is the larger one, the candle chart also gets the difference in dp as extra
     * offset, on the left only when it reaches 13 dp. Example: candle left 40 px and bar left 30
     * px give transLeft 40 and no extra offset.
     */
    private void setOffset() {
        float lineLeft = combinedchart.getViewPortHandler().offsetLeft();
        float barLeft = barChart.getViewPortHandler().offsetLeft();
        float lineRight = combinedchart.getViewPortHandler().offsetRight();
        float barRight = barChart.getViewPortHandler().offsetRight();
        float barBottom = barChart.getViewPortHandler().offsetBottom();
        float offsetLeft, offsetRight;
        float transLeft = 0, transRight = 0;

        // 这块的作用是当左侧Y轴文字的宽度不一样的时候，调整View左边的距离使左边对齐
        if (barLeft < lineLeft) // k线的左边Y轴文字宽度比成交量的宽
            transLeft = lineLeft;
        else {
            transLeft = barLeft;
            offsetLeft = Utils.convertPixelsToDp(barLeft - lineLeft);
            if (offsetLeft >= 13) {
                combinedchart.setExtraLeftOffset(offsetLeft);
            }
        }

        if (barRight < lineRight) {
            transRight = lineRight;
        } else {
            transRight = barRight;
            offsetRight = Utils.convertPixelsToDp(barRight - lineRight);
            if (offsetRight != 0) {
                combinedchart.setExtraRightOffset(offsetRight);
            }
        }
        // These offsets are in pixels, unlike the dp extra offsets given to the candle chart
        // above.
        barChart.setViewPortOffsets(transLeft, 15, transRight, barBottom);
    }
    
    /**
     * Fills the header from a quote. Prices and turnover are shown as given, with "%" after the
     * rate and "s" after times.
     */
    public void setStockInfoData(DealStockInfo result) {
        tvStockTitle.setText(result.getStock_name());
        tvCPriceValue.setText(result.getNow());
        tvTHighestValue.setText(result.getHighest());
        tvTBeginValue.setText(result.getOpen());
        tvStockHandoverRateValue.setText(result.getTo_rate() + "%");
        tvTLowestValue.setText(result.getLowest());
        tvYFinalValue.setText(result.getTurnover());
        tvStockVolValue.setText(result.getTimes() +"s");


        int color = 0;
        // The sign of inc_num picks the colour and the arrow. Below zero gives red with the down
        // arrow; above zero gives green with the up arrow and a "+" prefix; zero keeps the default
        // dark colour with no arrow and still a "+". Example: inc_num -0.5 and inc_rate -1.2 show
        // "-0.5(-1.2%)" in red.
        Double incNum = Double.valueOf(result.getInc_num());
        color = getResources().getColor(R.color.black333333);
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
        // The title and the times text keep their layout colour.
        tvCPriceValue.setTextColor(color);
        tvIncreasePriceValue.setTextColor(color);
        tvTHighestValue.setTextColor(color);
        tvTLowestValue.setTextColor(color);
        tvTBeginValue.setTextColor(color);
        tvYFinalValue.setTextColor(color);
        tvStockHandoverRateValue.setTextColor(color);

    }

    /**
     * Runs on the main thread, so it can write to the views directly; a null payload is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.ITStockInfoEvent event) {
        DealStockInfo dealStockInfo = event.getData();
        if(dealStockInfo != null){
            setStockInfoData(dealStockInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the subscription made in initData, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
