/*
 * Shows a stock's K-line as two stacked charts: candles with 5-, 10- and 20-period moving-average
 * lines above a volume bar chart. initView configures both charts, a K-line request goes out
 * through StockEngineRequest, and the result arrives on the main thread as an ITStockKLineEvent.
 * chartSetData turns that result into candle, line and bar entries that share the same x indices.
 * The entry lists are fields that are cleared and reused on each rebuild, and setOffset then lines
 * the bar chart's drawing area up under the candle chart. Tapping a chart opens a landscape
 * activity with the last received data and the host activity's stock info.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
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
import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.deal.DealStockInfo;
import com.peldaro.ifensitoken.bean.deal.KlineData;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.request.deal.StockEngineRequest;
import com.peldaro.ifensitoken.utils.Logger;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 股票详情-- k线
 */
public class DealStockKLineFragment extends ITBaseFragment {

    /**
     * List currently drawn; chartSetData points it at the list it receives, and getSum reads
     * closing prices from it by index.
     */
    private List<KlineData.KLineInfoData> mData = new ArrayList<>();    //k线图 bar chart数据源 单日 / k线数量（每日 每周 每月）
    /**
     * Running total written by getSum; callers must reset it to 0 first, since getSum adds to it
     * instead of starting from zero.
     */
    private float sum = 0;
    /**
     * Passed to goToLandActivity on every chart tap.
     */
    private int jumpTag = 1;    //跳出横屏界面
    /**
     * Last tab position reported through tabSelectMinGetData.
     */
    private int curentTag = 0;      //当前的KLine位置


    //涨跌颜色
    private List<Integer> colorList = new ArrayList<>();
    /**
     * Upper chart holding the candles plus the moving-average lines, all on the left axis.
     */
    private CombinedChart combinedchart;
    /**
     * Lower volume chart; its x indices match the candle chart so bars line up under candles.
     */
    private BarChart barChart;

    //barCharht x y轴
    private XAxis xAxisK;
    private YAxis axisLeftK;
    private YAxis axisRightK;
    private XAxis xAxisBar;
    private YAxis axisLeftBar;
    private YAxis axisRightBar;

    private BarDataSet barDataSet;
    private List<KlineData.KLineInfoData> kInfo;    //k线数据链表

    /**
     * One date string per entry, shared by the bar, candle, line and combined data so all four use
     * the same index range.
     */
    private ArrayList<String> xVals = new ArrayList<String>();
    /**
     * These per-chart entry lists are emptied by clearList before each rebuild, so old entries
     * never mix with new data.
     */
    private ArrayList<BarEntry> barEntries = new ArrayList<>();
    private ArrayList<CandleEntry> candleEntries = new ArrayList<>();
    private ArrayList<Entry> line5Entries = new ArrayList<>();
    private ArrayList<Entry> line10Entries = new ArrayList<>();
    private ArrayList<Entry> line20Entries = new ArrayList<>();    //线

    /**
     * Moving-average sets given to LineData; cleared and refilled on each chartSetData call
     * according to how many entries exist.
     */
    private ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();    //I线图的数据集合


    //成交量涨跌改变颜色
    public List<Integer> barColors = new ArrayList<>();

    // 高亮颜色
    private int highLightColor = Color.BLUE;
    /**
     * Set to false in initView before any data is built, so candle highlighting stays off.
     */
    private boolean isShowHighLine = true;    //是否显示高亮线


    private LinearLayout llMA;
    private TextView tv_no_data_hint;

    //图像数据更新Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both charts are redrawn together; chartSetData posts this message 20 ms after
            // setting new data.
            combinedchart.postInvalidate();
            barChart.postInvalidate();
        }
    };
    // 保存前一天的收盘价
    private float lastClosePrice = -1;
    private LinearLayout llKLine;
    private LinearLayout llKBar;
    private View vLineUp;

    @Override
    public int getLayoutId() {
        return R.layout.f_stock_k_line;
    }

    @Override
    public void initData() {
        // Registers only once, so repeated initData calls do not make EventBus reject a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        // Loading stays visible until onEventMainThread dismisses it on the first K-line event.
        showLoading();
        isShowHighLine = false;

        combinedchart = (CombinedChart) view.findViewById(R.id.cc_k_line);
        llMA = (LinearLayout) view.findViewById(R.id.ll_ma);

        barChart = (BarChart) view.findViewById(R.id.mbc_k_bar);

        llKLine = (LinearLayout) view.findViewById(R.id.ll_tab_k_line);
        llKBar = (LinearLayout) view.findViewById(R.id.ll_k_line_bar);

        tv_no_data_hint = (TextView) view.findViewById(R.id.tv_no_data_hint);
        tv_no_data_hint.setVisibility(View.GONE);

        // Runs only after both charts are looked up, because it configures them directly.
        initChart();
        barChart.setOnClickListener(this);
        llKLine.setOnClickListener(this);
        combinedchart.setOnClickListener(this);
        tv_no_data_hint.setOnClickListener(this);
    }

    @Override
    protected void startRequest() {
        // Nothing is returned here; the result comes back later through onEventMainThread.
        StockEngineRequest.getInstance().getStockKLine();
    }

    @Override
    protected void onWidgetClick(View view) {
        // The candle chart, the K-line tab row and the volume chart all open the landscape screen;
        // views without a case are ignored.
        switch (view.getId()) {
            case R.id.ll_tab_k_line:
            case R.id.cc_k_line:
                goToLandActivity(jumpTag);
                break;
            case R.id.mbc_k_bar:
                goToLandActivity(jumpTag);
                break;
        }
    }

    /**
     * 图像初始化
     */
    private void initChart() {
        // Index 0 is red and index 1 green; both the bar and candle data sets take this list as
        // their colors.
        colorList.add(Color.RED);
        colorList.add(Color.GREEN);
        initKLineChart();
        initKBarChart();
    }

    /**
     * k线初始化
     */
    private void initKLineChart() {
        // The candle chart has no legend or description and drags and zooms only horizontally.
        // Grid and labels are on the left axis only, and the y range is re-fitted to the visible
        // entries while scrolling.
        combinedchart.setDrawBorders(false);
        combinedchart.setBorderWidth(MpContansValues.borderWidth);
        barChart.setBorderColor(getResources().getColor(R.color.minute_grayLine));
        combinedchart.setDescription("");
        combinedchart.setNoDataText("");
        combinedchart.setDragEnabled(true);
        combinedchart.setScaleYEnabled(false);

        Legend combinedchartLegend = combinedchart.getLegend();
        combinedchartLegend.setEnabled(false);

        //X Y轴
        xAxisK = combinedchart.getXAxis();
        xAxisK.setDrawLabels(false);
        xAxisK.setDrawGridLines(false);
        xAxisK.setDrawAxisLine(false);
        xAxisK.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        xAxisK.setPosition(XAxis.XAxisPosition.BOTTOM);

        axisLeftK = combinedchart.getAxisLeft();
        axisLeftK.setDrawGridLines(true);
        axisLeftK.setDrawAxisLine(false);
        axisLeftK.setDrawLabels(true);
        axisLeftK.setGridLineWidth(1);
        // With force set to true, exactly five evenly spaced labels are drawn from the axis
        // minimum to its maximum.
        axisLeftK.setLabelCount(5, true);    //设置y轴标签数
        axisLeftK.setGridColor(getResources().getColor(R.color.minute_grayLine));
        axisLeftK.setTextColor(getResources().getColor(R.color.minute_zhoutv));

        //设置轴值格式化
        axisLeftK.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Prices show four decimals, e.g. 12.5 is drawn as "12.5000".
                DecimalFormat mFormat = new DecimalFormat("#0.0000");
                return mFormat.format(value);
            }
        });
        axisLeftK.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        axisRightK = combinedchart.getAxisRight();
        axisRightK.setDrawLabels(false);
        axisRightK.setDrawGridLines(false);
        axisRightK.setDrawAxisLine(false);
        axisRightK.setGridColor(getResources().getColor(R.color.minute_zhoutv));    //轴线颜色

        // A low friction coefficient of 0.2 makes a fling stop soon after the finger lifts.
        combinedchart.setDragDecelerationEnabled(true);
        combinedchart.setDragDecelerationFrictionCoef(0.2f);    //滑动阻尼系数
        combinedchart.setTouchEnabled(true);
        combinedchart.setAutoScaleMinMaxEnabled(true);
    }

    /**
     * k bar 初始化
     */
    private void initKBarChart() {
        // The volume chart gets the same drag and zoom rules as the candle chart, so both respond
        // alike.
        barChart.setDrawBorders(true);
        barChart.setBorderWidth(MpContansValues.borderWidth);
        barChart.setBorderColor(getResources().getColor(R.color.minute_grayLine));
        barChart.setDescription("");
        barChart.setNoDataText("");
        barChart.setDragEnabled(true);
        barChart.setScaleYEnabled(false);


        Legend barChartLegend = barChart.getLegend();
        barChartLegend.setEnabled(false);

        xAxisBar = barChart.getXAxis();
        xAxisBar.setDrawLabels(false);
        xAxisBar.setDrawGridLines(false);
        xAxisBar.setDrawAxisLine(false);
        xAxisBar.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        xAxisBar.setPosition(XAxis.XAxisPosition.BOTTOM);

        axisLeftBar = barChart.getAxisLeft();
        // Volume bars always start from a zero baseline.
        axisLeftBar.setAxisMinValue(0);
        axisLeftBar.setDrawGridLines(false);
        axisLeftBar.setDrawAxisLine(false);
        axisLeftBar.setTextColor(getResources().getColor(R.color.minute_zhoutv));
        axisLeftBar.setDrawLabels(true);

        //设置轴值格式化
        axisLeftBar.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // The cast truncates, e.g. 1234.7 is labelled "1234".
                return String.valueOf((int) value);
            }
        });

        axisLeftBar.setSpaceTop(2);
        axisLeftBar.setShowOnlyMinMax(true);
        // force 2 labels only

        axisRightBar = barChart.getAxisRight();
        axisRightBar.setDrawLabels(false);
        axisRightBar.setDrawGridLines(false);
        axisRightBar.setDrawAxisLine(false);


        barChart.setDragDecelerationEnabled(true);
        barChart.setDragDecelerationFrictionCoef(0.2f);
        barChart.setAutoScaleMinMaxEnabled(true);
    }

    /**
     * 求和（累加到 sum 上，调用前需将 sum 置 0）
     *
     * @param start 开始位置
     * @param end   结束位置
     * @return 收盘价之和
     */
    private float getSum(Integer start, Integer end) {
        // Both bounds are inclusive: getSum(0, 4) adds the closes at indices 0 to 4. Indices must
        // lie within mData, and the result also holds whatever sum contained before the call.
        for (int i = start; i <= end; i++) {
            sum += mData.get(i).getClose();
        }
        return sum;
    }

    private final int SCALE = 4;//初始放大倍数

    /**
     * 最大放大倍数：数据量 / 127 * 5, and never below the initial SCALE
     */
    private float culcMaxscale(float count) {
        // Lets the user zoom further in on longer histories: 1270 entries give 1270 / 127 * 5 =
        // 50, while 100 entries give about 3.94, which is raised to 4.
        return Math.max(SCALE, count / 127 * 5);
    }

    //跳转到横屏页面--横屏绘制k线
    private void goToLandActivity(int tag) {
        // kInfo is set only once an event has delivered data; before that the landscape screen
        // starts without the "kLineInfo" extra.
        Intent intent = new Intent(getActivity(), DealStockKLineLandscapeActivity.class);
        if (kInfo != null)
            intent.putExtra("kLineInfo", (Serializable) kInfo);

        // The cast assumes the host activity is DealStockDetailActivity.
        DealStockInfo dealStockInfo = ((DealStockDetailActivity) getActivity()).getDealStockInfo();
        if (dealStockInfo != null)
            intent.putExtra("stockInfo", dealStockInfo);

        startActivity(intent);
    }

    /**
     * 切换tab时记录当前位置并清除图表高亮
     *
     * @param selectPosition
     */
    public void tabSelectMinGetData(int selectPosition) {
        // Also clears any highlight on both charts; the null checks allow calls before initView
        // has looked the charts up.
        Logger.i("k line fragment tabSelectMinGetData select position =" + selectPosition + " curentTag =" + curentTag);
        if (curentTag != selectPosition) {
            curentTag = selectPosition;
        }
        if (barChart != null)
            barChart.highlightValue(null);
        if (combinedchart != null)
            combinedchart.highlightValue(null);
    }

    /**
     * 清除数据链表
     */
    private void clearList() {
        // lineDataSets is not cleared here; chartSetData clears it separately.
        xVals.clear();
        barEntries.clear();
        candleEntries.clear();
        line5Entries.clear();
        line10Entries.clear();
        line20Entries.clear();
        barColors.clear();
    }


    /**
     * Rebuilds both charts from scratch. Null shows the no-data hint and stops; an empty list also
     * shows the hint but still goes on to build empty data sets. Each entry gets x index i in
     * every list, so volume, candles and averages stay aligned.
     */
    private void chartSetData(List<KlineData.KLineInfoData> kInfo) {
        mData = kInfo;

        //检查无数据状态
        if (mData != null && mData.size() > 0) {
            combinedchart.setVisibility(View.VISIBLE);
            tv_no_data_hint.setVisibility(View.GONE);
        } else {
            tv_no_data_hint.setVisibility(View.VISIBLE);
            combinedchart.setVisibility(View.INVISIBLE);
        }

        if (mData == null) {
            return;
        }

        int size = mData.size();

        clearList();
        // Reset so the unchanged-day color check starts fresh for this data set.
        lastClosePrice = -1;

        // j advances with i, so the two are equal on every pass.
        int j = 0;

        for (int i = 0; i < mData.size(); i++) {
            KlineData.KLineInfoData info = mData.get(i);
            final float close = info.getClose();
            final float open = info.getOpen();
            xVals.add("" + info.getDate());
            barEntries.add(new BarEntry(info.getVolume(), (i)));

            //涨跌控制在这里
            if (open > close) {
                barColors.add(Color.RED);

            } else if (open < close) {
                barColors.add(Color.GREEN);

            } else {

                // 对比昨天的收盘价来计算 颜色
                if (lastClosePrice != -1) {
                    if (close >= lastClosePrice) {
                        barColors.add(Color.GREEN);

                    } else {
                        barColors.add(Color.RED);

                    }

                } else {

                    barColors.add(Color.GREEN);

                }

            }

            // Arguments are x index, high, low, open and close, in that order.
            candleEntries.add(new CandleEntry((j),
                    mData.get(j).getHigh(),
                    info.getLow(),
                    info.getOpen(),
                    info.getClose()
            ));

            // MA5 first appears at index 4, the first point with five closes behind it: closes 10,
            // 11, 12, 13, 14 give (10+11+12+13+14) / 5 = 12 at x 4. MA10 and MA20 start at indices
            // 9 and 19 the same way.
            if (j >= 4) {
                // Zeroed before each getSum call because getSum adds to it.
                sum = 0;
                line5Entries.add(new Entry(getSum((j - 4), j) / 5, j));
            }

            if (j >= 9) {
                sum = 0;
                line10Entries.add(new Entry(getSum((j - 9), j) / 10, j));
            }

            if (j >= 19) {
                sum = 0;
                line20Entries.add(new Entry(getSum((j - 19), j) / 20, j));
            }
            // Saved after the color step, so the next entry's unchanged-day check compares against
            // this close.
            lastClosePrice = close;
            j++;
        }

        barDataSet = new BarDataSet(barEntries, "vol");

        // Per-bar colors come from barColors, in the same order as barEntries.
        barDataSet.setUpState(barColors);
        barDataSet.setBarSpacePercent(50f);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setHighLightColor(highLightColor);
        barDataSet.setDrawValues(false);
        barDataSet.setColors(colorList);
        BarData barData = new BarData(xVals, barDataSet);

        barChart.setData(barData);


        ViewPortHandler viewPortHandlerBar = barChart.getViewPortHandler();

        // The zoom limit grows with the number of entries; see culcMaxscale.
        float maxScaleX = culcMaxscale(xVals.size());
        viewPortHandlerBar.setMaximumScaleX(maxScaleX);

        //设置初始缩放比例
        Matrix touchmatrix = new Matrix();
        // Starts zoomed in SCALE times horizontally with no vertical zoom, so about a quarter of
        // the entries are visible at first.
        touchmatrix.setScale(SCALE, 1f);
        viewPortHandlerBar.refresh(touchmatrix, combinedchart, false);

        CandleDataSet candleDataSet = new CandleDataSet(candleEntries, "KLine");

        candleDataSet.setDrawHorizontalHighlightIndicator(false);
        candleDataSet.setHighlightEnabled(isShowHighLine);
        candleDataSet.setHighLightColor(highLightColor);
        candleDataSet.setValueTextSize(10f);
        candleDataSet.setDrawValues(false);
        candleDataSet.setColors(colorList);
        candleDataSet.setShadowWidth(1f);
        candleDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        candleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);


        CandleData candleData = new CandleData(xVals, candleDataSet);


        //所有线
        lineDataSets.clear();
        // Only averages that have at least one point are added. 20 or more entries give MA5, MA10
        // and MA20; 10 to 19 give MA5 and MA10; 5 to 9 give MA5 only; fewer than 5 give no line.
        if (size >= 20) {
            lineDataSets.add(setMaLine(5, xVals, line5Entries));
            lineDataSets.add(setMaLine(10, xVals, line10Entries));
            lineDataSets.add(setMaLine(20, xVals, line20Entries));
        } else if (size >= 10 && size < 20) {
            lineDataSets.add(setMaLine(5, xVals, line5Entries));
            lineDataSets.add(setMaLine(10, xVals, line10Entries));
        } else if (size >= 5 && size < 10) {
            lineDataSets.add(setMaLine(5, xVals, line5Entries));
        }

        //组合数据：k线 + 均线
        CombinedData combinedData = new CombinedData(xVals);
        // Candles and lines share xVals, so the combined chart draws them on one index range.
        LineData lineData = new LineData(xVals, lineDataSets);

        combinedData.setData(candleData);
        combinedData.setData(lineData);
        combinedchart.setData(combinedData);


        combinedchart.moveViewToX(mData.size() - 1);
        ViewPortHandler viewPortHandlerCombin = combinedchart.getViewPortHandler();
        float maxScaleXCombin = culcMaxscale(xVals.size());

        viewPortHandlerCombin.setMaximumScaleX(maxScaleXCombin);
        Matrix mMatrixTouch = new Matrix();
        mMatrixTouch.setScale(SCALE, 1f);
        viewPortHandlerCombin.refresh(mMatrixTouch, combinedchart, false);

        // Moves again after the new scale matrix is applied, so both charts open with the most
        // recent entries at the right.
        combinedchart.moveViewToX(mData.size() + 0);

        barChart.moveViewToX(mData.size() + 0);

        // Called after both charts have data, because it reads their current viewport offsets.
        setOffset();

        // Redraws both charts shortly afterwards through the handler.
        handler.sendEmptyMessageDelayed(0, 20);
    }

    //定义maLine
    @NonNull
    private LineDataSet setMaLine(int maLine, ArrayList<String> xVals, ArrayList<Entry> maEntries) {
        // Highlighting and value labels are off, so only the line is drawn; the label is "ma" plus
        // the period, e.g. "ma5".
        LineDataSet maLineDataSet = new LineDataSet(maEntries, "ma" + maLine);
        maLineDataSet.setHighlightEnabled(false);
        maLineDataSet.setDrawValues(false);

        // Color lookup needs resources, so it is skipped while the fragment is not attached and
        // the line keeps the library's default color.
        if (isAdded()) {
            // Periods 5 and 10 get their own colors; any other period takes the MA20 color.
            if (maLine == 5) {
                maLineDataSet.setColor(getResources().getColor(R.color.ma5_177cb0));
            } else if (maLine == 10) {
                maLineDataSet.setColor(getResources().getColor(R.color.ma10_fff143));
            } else {
                maLineDataSet.setColor(getResources().getColor(R.color.ma20_725e82));
            }
        }

        maLineDataSet.setLineWidth(1f);
        maLineDataSet.setDrawCircles(false);
        maLineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return maLineDataSet;
    }

    //通过设置combinedChart的offset来修正chart的位置
    private void setOffset() {
        // Matches the bar chart's drawing area to the candle chart so each bar sits under its
        // candle.
        float lineLeft = combinedchart.getViewPortHandler().offsetLeft();
        float barLeft = barChart.getViewPortHandler().offsetLeft();
        float lineRight = combinedchart.getViewPortHandler().offsetRight();
        float barRight = barChart.getViewPortHandler().offsetRight();
        float barbottom = barChart.getViewPortHandler().offsetBottom();

        // If the bar chart's left margin is smaller, it takes the candle chart's margin. Otherwise
        // the candle chart gets the difference as extra left offset, but only when that reaches 13
        // dp; e.g. 60 px against 20 px at density 2 gives 20 dp, which is applied.
        if (barLeft < lineLeft) {
            //offsetLeft如果不同让其统一
            barLeft = lineLeft;
        } else {
            float offsetLeft = Utils.convertPixelsToDp(barLeft - lineLeft);
            if (offsetLeft >= 13) {
                combinedchart.setExtraLeftOffset(offsetLeft);
            }
        }


        // Same rule on the right, except that any non-zero difference is applied.
        if (barRight < lineRight) {
            //offsetRight如果不同让其统一
            barRight = lineRight;
        } else {
            float offsetRight = Utils.convertPixelsToDp(barRight - lineRight);
            if (offsetRight != 0)
                combinedchart.setExtraRightOffset(offsetRight);
        }
        // The top offset is fixed at 15, while the bottom keeps the bar chart's own value.
        barChart.setViewPortOffsets(barLeft, 15, barRight, barbottom);
    }

    /**
     * Copies newData into saveData before drawing, so saveData becomes the list the chart reads.
     * The two must be different lists, since clearing first would empty a shared one.
     */
    private void saveDataRefreshChart(List<KlineData.KLineInfoData> saveData, List<KlineData.KLineInfoData> newData) {
        saveData.clear();
        saveData.addAll(newData);

        chartSetData(saveData);
    }

    /**
     * Same request as startRequest; the answer again arrives through onEventMainThread.
     */
    public void setOnRefresh() {
        StockEngineRequest.getInstance().getStockKLine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData, so EventBus keeps no reference to the destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views. Loading and the refresh are ended before
     * the data check, so they stop on both success and failure. Null data shows the reload state
     * and leaves the charts as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.ITStockKLineEvent event) {
        dismissLoading();
        if (((DealStockDetailActivity) getActivity()).refreshLayout != null)
            ((DealStockDetailActivity) getActivity()).refreshLayout.finishRefresh(100);

        if (event.getData() == null) {
            showReload();
        } else {
            KlineData klineData = event.getData();
            if (klineData != null) {
                // Kept for the landscape screen, which receives this list as an extra.
                this.kInfo = klineData.item;

                chartSetData(klineData.item);
            }
        }
    }

}
