/*
 * Shows a stock's intraday view as a price line chart stacked over a volume bar chart, with a
 * paged child fragment beneath them. The fragment subscribes to the EventBus in initData, and a
 * request for minute data goes out through StockEngineRequest from startRequest or setOnRefresh.
 * The reply arrives as ITStockTimeLineEvent on the main thread and is handed to setMintesData,
 * which fills both charts. Both charts share one fixed x range of AppContext.stockMinutesTime
 * slots, and setOffset lines up their horizontal padding so the bars sit under the price points.
 * Tapping the line chart opens a landscape view with the latest data.
 */
package com.peldaro.ifensitoken.ui.deal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.peldaro.ifensitoken.ITBaseFragment;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.deal.DealStockInfo;
import com.peldaro.ifensitoken.bean.deal.MinuteInfoData;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.request.deal.StockEngineRequest;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 股票分时界面
 */
public class DealStockMinutesFragment extends ITBaseFragment {

    /**
     * Shows the last-trade price filled down to the axis, and an average-price line drawn in a
     * transparent color; it uses the left axis for price and the right axis for change rate.
     */
    private MyLineChart lineChart;

    /**
     * Shows volume per minute on the same x slots as lineChart, so its viewport offsets must
     * follow the line chart's.
     */
    private MyBarChart barChart;
    private MyXAxis xAxisLine;
    private MyYAxis axisLeftLine;
    private MyYAxis axisRightLine;
    private MyXAxis xAxisBar;
    private MyYAxis axisLeftBar;
    private MyYAxis axisRightBar;

    /**
     * Pager for the child fragments held in fragmentList; it holds one page, built in
     * initFragment.
     */
    private NoScrollViewPager viewpager;
    /**
     * Volume data set, rebuilt on every call to setMintesData.
     */
    private BarDataSet barDataSet;
    /**
     * X-axis labels keyed by slot index, built once in initView and applied to both charts on each
     * data load.
     */
    private SparseArray<String> stringSparseArray;
    private long mLastServerTime = 0;
    private Resources resources;

    private static String stockCode;

    /**
     * Pages for DetaisPagerAdapter; initFragment clears the list before adding, so repeated calls
     * don't stack pages.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    private LinearLayout llContent;
    private RelativeLayout rlStock;
    private RelativeLayout rlDelisted;

    /**
     * When this equals "2", initView shows the delisted panel instead of the charts.
     */
    private String type;

    /**
     * Needs a lint suppression because fragments with arguments in the constructor are not
     * recreated through it: after a system restore the no-argument constructor runs, type stays
     * null and the normal chart layout is shown.
     */
    @SuppressLint("ValidFragment")
    public DealStockMinutesFragment(String type) {
        super();
        this.type = type;
    }

    public DealStockMinutesFragment() {
        super();
    }

    /**
     * 获取分时的数据
     */
    public static final int GET_MINTUE_DATA = 0;
    /**
     * Latest data from the event, kept so the landscape screen can be opened with it.
     */
    private MinuteInfoData minuteData;
    /**
     * Two minutes in milliseconds: 2 × 60 × 1000 = 120000.
     */
    public static final long TIMEOUT = 2 * 60 * 1000;//超时，2分钟
    private long startTime;
    private long endTime;
    public DealStockFiveFragment oneFragment;

    /**
     * Registers for the EventBus only if not yet registered, because register throws when the same
     * subscriber is registered twice; onDestroy unregisters.
     */
    @Override
    public void initData() {

        if (!EventBus.getDefault().isRegistered(this)) { //订阅
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        // The spinner stays until onEventMainThread dismisses it.
        showLoading();
        resources = context.getResources();
        rlDelisted = (RelativeLayout) view.findViewById(R.id.rl_delisted);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        if(TextUtils.equals("2",type)) {
            rlDelisted.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }else{
            rlDelisted.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
        }
        viewpager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
        lineChart = (MyLineChart) view.findViewById(R.id.line_chart);
        barChart = (MyBarChart) view.findViewById(R.id.bar_chart);
        // Dragging is turned off on both charts so a swipe does not scroll the fixed time axis.
        lineChart.setEnabled(true);
        barChart.setEnabled(true);
        lineChart.setDragEnabled(false);
        barChart.setDragEnabled(false);
        // initChart must run before setXLabels and setMintesData, since they use the axis fields
        // it assigns.
        initChart();
        stringSparseArray = setXLabels();
        initFragment();
        lineChart.setOnClickListener(this);
        barChart.setOnClickListener(this);
    }

    @Override
    protected void startRequest() {
        StockEngineRequest.getInstance().getStockMinutes();
    }

    private void initFragment() {
        fragmentList.clear();
        oneFragment = new DealStockFiveFragment();
        Bundle bundle = new Bundle();
        oneFragment.setArguments(bundle);
        fragmentList.add(oneFragment);

        // Offscreen limit equal to the page count keeps every child page alive instead of
        // recreating it.
        viewpager.setOffscreenPageLimit(fragmentList.size());
        viewpager.setAdapter(new DetaisPagerAdapter(getChildFragmentManager()));
    }


    @Override
    public int getLayoutId() {
        return R.layout.f_stock_detail_tendency;
    }


    /**
     * Only the line chart has a case here; taps on the bar chart pass through the switch without
     * effect. The host activity must be a DealStockDetailActivity, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.line_chart:
                Intent intent = new Intent(getActivity(), DealStockMinutesLandscapeActivity.class);
                // Each extra is added only when present, so the landscape screen can start with
                // neither, either or both.
                if (minuteData != null) {
                    intent.putExtra("minuteData", minuteData);
                }

                DealStockInfo stockInfo = ((DealStockDetailActivity) getActivity()).getDealStockInfo();
                if (stockInfo != null) {
                    intent.putExtra("stockInfo", stockInfo);
                }

                startActivity(intent);
                break;
        }
    }

    /**
     * Serves pages straight from fragmentList, so the list must not change without notifying the
     * adapter.
     */
    class DetaisPagerAdapter extends FragmentPagerAdapter {

        public DetaisPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * 此方法来为chart的底部标注
     */
    private SparseArray<String> setXLabels() {
        // Puts the start label at slot 0 and the end label offSet slots before the last one; for
        // example, with 1440 slots the end label sits at index 1438, leaving two empty slots at
        // the right edge.
        SparseArray<String> labels = new SparseArray<String>();
        labels.put(0, "00:00");
        labels.put(AppContext.stockMinutesTime - offSet, "23:59");
        return labels;
    }

    /**
     * Converts a span in milliseconds to whole minutes by integer division, so 90000 ms gives 1
     * and a negative span gives a negative count.
     */
    private int getTimeDescribe(long openTime, long closeTime) {
        return (int) ((closeTime - openTime) / 60 / 1000);
    }

    /**
     * Read by setXLabels through a field initializer, so the value is already set before initView
     * calls it.
     */
    private final int offSet = 2;//此处的两分钟用来填充空
    /**
     * Cleared after the first delayed redraw in setMintesData; later loads skip the offset
     * alignment and the delay.
     */
    private boolean isFirstDrawBarVal = true;//第一次要重新画bar(dataset要重新填充)

    private void initChart() {
        lineChart.setScaleEnabled(false);
        lineChart.setDrawBorders(true);
        // Both charts use the same border width and color so the stacked pair reads as one panel.
        lineChart.setBorderWidth(MpContansValues.borderWidth);
        lineChart.setBorderColor(getResources().getColor(R.color.minute_grayLine));
        lineChart.setDescription("");
        Legend l = lineChart.getLegend();
        l.setEnabled(false);
        lineChart.setNoDataText(getStringById(R.string.deal_stock_chart_no_data));
        barChart.setScaleEnabled(false);
        barChart.setDrawBorders(true);
        barChart.setBorderWidth(MpContansValues.borderWidth);
        barChart.setBorderColor(getResources().getColor(R.color.minute_grayLine));
        barChart.setDescription("");
        barChart.setNoDataText(getStringById(R.string.deal_stock_chart_no_data));
        Legend l2 = barChart.getLegend();
        l2.setEnabled(false);
        xAxisLine = lineChart.getXAxis();
        xAxisLine.setDrawLabels(true);
        xAxisLine.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisLine.setTextSize(9);
        xAxisLine.setYOffset(5.5f);
        //Y轴线
        axisLeftLine = lineChart.getAxisLeft();
        // Forcing exactly three labels places them at the minimum, the middle and the maximum of
        // the range set in setMintesData.
        axisLeftLine.setLabelCount(3, true);
        axisLeftLine.setDrawLabels(true);
        axisLeftLine.setDrawGridLines(false);
        axisLeftLine.setDrawAxisLine(false);
        //Y轴右线
        axisRightLine = lineChart.getAxisRight();
        axisRightLine.setLabelCount(2, true);
        axisRightLine.setDrawLabels(true);
        // The percent pattern multiplies by 100, so a rate of 0.0123 is shown as "1.23%"; rates
        // must therefore arrive as fractions.
        axisRightLine.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                DecimalFormat mFormat = new DecimalFormat("#0.00%");
                return mFormat.format(v);
            }
        });
        // The rate axis may be negative, so it must not be pinned to zero.
        axisRightLine.setStartAtZero(false);
        axisRightLine.setDrawGridLines(false);
        axisRightLine.setDrawAxisLine(false);

        xAxisLine.setGridColor(getResources().getColor(R.color.minute_grayLine));
        xAxisLine.enableGridDashedLine(10, 5, 0);
        xAxisLine.setAxisLineColor(getResources().getColor(R.color.minute_grayLine));
        xAxisLine.setTextColor(getResources().getColor(R.color.minute_zhoutv));

        axisLeftLine.setGridColor(getResources().getColor(R.color.minute_grayLine));
        axisLeftLine.setTextColor(getResources().getColor(R.color.minute_zhoutv));

        axisRightLine.setAxisLineColor(getResources().getColor(R.color.minute_grayLine));
        axisRightLine.setTextColor(getResources().getColor(R.color.minute_zhoutv));

        //柱状图
        xAxisBar = barChart.getXAxis();
        xAxisBar.setDrawLabels(false);
        xAxisBar.setDrawGridLines(true);
        xAxisBar.setDrawAxisLine(false);
        xAxisBar.setGridColor(getResources().getColor(R.color.minute_grayLine));

        axisLeftBar = barChart.getAxisLeft();
        // Volume never goes below zero, so the bar axis starts at 0 and only its maximum is set
        // per load.
        axisLeftBar.setAxisMinValue(0f);
        axisLeftBar.setDrawGridLines(false);
        axisLeftBar.setDrawAxisLine(false);
        axisLeftBar.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                // Casting truncates toward zero: 1234.9 is shown as "1234".
                return String.valueOf((int) v);
            }
        });
        axisLeftBar.setTextColor(getResources().getColor(R.color.minute_zhoutv));

        axisRightBar = barChart.getAxisRight();
        axisRightBar.setDrawLabels(false);
        axisRightBar.setDrawGridLines(false);
        axisRightBar.setDrawAxisLine(false);
        // The left price axis shows four decimals; 12.3 is shown as "12.3000".
        axisLeftLine.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                DecimalFormat mFormat = new DecimalFormat("#0.0000");
                return mFormat.format(v);
            }
        });
    }

    /**
     * Reused across loads; cleared and refilled from each reply.
     */
    private ArrayList<MinuteInfoData.MinutesData> minutesDatas = new ArrayList<>();
    private LineDataSet d1;
    private LineDataSet d2;

    /**
     * On an empty item list only the no-data text changes and the method returns, so whatever the
     * charts last drew stays on screen.
     */
    public void setMintesData(MinuteInfoData minutes) {
        minutesDatas.clear();
        minutesDatas.addAll(minutes.item);

        if (minutesDatas.size() <= 0) {
            lineChart.setNoDataText(getStringById(R.string.deal_stock_chart_no_data));
            return;
        }

        // Stores the closing price in a static field on the renderer, shared by every renderer,
        // probably as the reference for axis coloring.
        MyYAxisRenderer.closePrice = CommonUtil.DeciFormat(minutes.getClosprice());

        //设置每个图表的标注
        setMarkerView(minutes, minutesDatas);

        setShowLabels(stringSparseArray);

        axisLeftLine.setAxisMinValue(minutes.getMinval());
        axisLeftLine.setAxisMaxValue(minutes.getMaxval());

        // The rate range is applied only when at least one bound is nonzero; if both are 0 the
        // axis keeps its previous or automatic range.
        if (Math.abs(minutes.getMaxRate()) != 0 || Math.abs(minutes.getMinRate()) != 0) {
            axisRightLine.setAxisMinValue(minutes.getMinRate());
            axisRightLine.setAxisMaxValue(minutes.getMaxRate());
        }

        axisLeftBar.setAxisMaxValue(minutes.getMaxvol());
        axisLeftBar.setDrawLabels(true);
        axisLeftBar.setShowOnlyMinMax(true);
        axisRightBar.setAxisMaxValue(minutes.getMaxvol());

        // A dashed line at rate 0 on the right axis marks the reference level where the price is
        // unchanged.
        LimitLine ll = new LimitLine(0);
        ll.setLineWidth(1f);
        ll.setLineColor(getResources().getColor(R.color.minute_jizhun));
        ll.enableDashedLine(10, 10, 0);
        ll.setLineWidth(1f);
        axisRightLine.addLimitLine(ll);
        axisRightLine.setBaseValue(0f);

        ArrayList<ILineDataSet> sets;
        ArrayList<Entry> CJ = new ArrayList<>();
        ArrayList<Entry> JJ = new ArrayList<>();

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<BarEntry> vals1 = new ArrayList<>();
        Log.e("##", Integer.toString(xVals.size()));
        // i and j rise together, so j always equals i. A null minute becomes NaN entries at the
        // same index, keeping later points at their correct time slot instead of shifting them
        // left.
        for (int i = 0, j = 0; i < minutesDatas.size(); i++, j++) {
            MinuteInfoData.MinutesData t = minutesDatas.get(j);
            if (t == null) {
                CJ.add(new Entry(Float.NaN, i));
                JJ.add(new Entry(Float.NaN, i));
                vals1.add(new BarEntry(Float.NaN, i));
            } else {

                CJ.add(new Entry(minutesDatas.get(i).getCjprice(), i));
                JJ.add(new Entry(minutesDatas.get(i).getAvprice(), i));
                vals1.add(new BarEntry(minutesDatas.get(i).getCjnum(), i));
            }
        }

        // create a dataset and give it a type
        d1 = new LineDataSet(CJ, "price");
        d2 = new LineDataSet(JJ, "average_price");

        d1.setDrawValues(false);
        d2.setDrawValues(false);

        barDataSet = new BarDataSet(vals1, "price");

        d1.setCircleRadius(0f);
        d2.setCircleRadius(0f);

        d1.setColor(getResources().getColor(R.color.minute_line));
        // The average line is drawn transparent and cannot be highlighted, so it takes part in the
        // data without being visible.
        d2.setColor(getResources().getColor(R.color.transparent));

        // A transparent highlight color hides the built-in highlight line, leaving the custom
        // markers from setMarkerView to show selection.
        d1.setHighLightColor(getResources().getColor(R.color.transparent));

        barDataSet.setHighLightColor(getResources().getColor(R.color.transparent));// 设置选中

        d2.setHighlightEnabled(false);//设置不可选中

        d1.setDrawFilled(true);
        d1.setFillColor(getResources().getColor(R.color.minute_line_fill));

        barDataSet.setBarSpacePercent(50f);
        barDataSet.setHighLightAlpha(255);
        barDataSet.setDrawValues(false);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setColor(Color.RED);

        d1.setAxisDependency(YAxis.AxisDependency.LEFT);
        sets = new ArrayList<>();
        sets.add(d1);
        sets.add(d2);

        // The x-value array has one null string per slot of the full session, so a partial day
        // fills only the left part of the chart; the visible labels come from the SparseArray
        // instead.
        LineData cd = new LineData(getMinutesCount(), sets);

        lineChart.setData(cd);

        BarData barData = new BarData(getMinutesCount(), barDataSet);

        barChart.setData(barData);
        barChart.notifyDataSetChanged();
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
        barChart.postInvalidate();
        // On the first load the offsets are aligned and then the bar chart is redrawn 20 ms later,
        // after the charts have computed their viewports, before it is made visible.
        if (isFirstDrawBarVal) {//如果是第一次要延时刷新:
            refreshChart();
            barChart.postDelayed(new Runnable() {
                @Override
                public void run() {
                    barChart.invalidate();
                    barChart.setVisibility(View.VISIBLE);
                    isFirstDrawBarVal = false;
                }
            }, 20);
        }
    }

    public void refreshChart() {
        if (lineChart != null && barChart != null) {
            setOffset();
        }
    }

    /**
     * Aligns the bar chart under the line chart by taking the larger left and right offsets of the
     * two. For example, with lineLeft 40 px and barLeft 60 px, the line chart gets 20 px
     * (converted to dp) of extra left offset, and the bar chart's left offset is set to 60 px. Top
     * is fixed at 5 and bottom at 0.
     */
    private void setOffset() {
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
            float offsetLeft = Utils.convertPixelsToDp(barLeft - lineLeft);
            if (offsetLeft != 0)
                lineChart.setExtraLeftOffset(offsetLeft);
            transLeft = barLeft;
        }
        if (barRight <= lineRight) {
            transRight = lineRight;
        } else {
            float offsetRight = Utils.convertPixelsToDp(barRight - lineRight);
            if (offsetRight != 0)
                lineChart.setExtraRightOffset(offsetRight);
            transRight = barRight;
        }
        Logger.i("transLeft======" + transLeft + "======transRight-======" + transRight);
        barChart.setViewPortOffsets(transLeft, 5, transRight, 0);
    }

    /**
     * Returns a new array of nulls whose length sets the number of x slots; only its length
     * matters.
     */
    public String[] getMinutesCount() {
        return new String[AppContext.stockMinutesTime];
    }

    /**
     * 此方法是用来设置每个图表的标注
     */
    private void setMarkerView(MinuteInfoData minututeData, ArrayList<MinuteInfoData.MinutesData> minutes) {

        // All three markers use one layout and start hidden. Both charts receive the same
        // instances, so a selection on either chart drives the same marker views.
        MyLeftMarkerView myMarkView = new MyLeftMarkerView(getActivity(),
                R.layout.stock_mymarkerview);
        MyRightMarkerView markerViewRight = new MyRightMarkerView(getActivity(),
                R.layout.stock_mymarkerview);
        MyBottomMarkerView markerViewBotmMarker = new MyBottomMarkerView(
                getActivity(), R.layout.stock_mymarkerview);
        myMarkView.hideView();
        markerViewRight.hideView();
        markerViewBotmMarker.hideView();

        lineChart.setMarker(myMarkView, markerViewRight, markerViewBotmMarker, minututeData, minutes);

        barChart.setMarker(myMarkView, markerViewRight, markerViewBotmMarker, minututeData);
    }

    public void setShowLabels(SparseArray<String> labels) {
        xAxisLine.setXLabels(labels);
        // Overrides the size 9 set in initChart, so labels are drawn at 7 once data has loaded.
        xAxisLine.setTextSize(7);
        xAxisBar.setXLabels(labels);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initData; the fragment must not get events after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        mLastServerTime = 0;
    }

    public void setOnRefresh() {
        StockEngineRequest.getInstance().getStockMinutes();
    }

    /**
     * Hides the chart content behind the reload view; the next timeline event makes it visible
     * again.
     */
    public void reloadStockAllInfo() {
        showReload();
        view.findViewById(R.id.rl_stock_content).setVisibility(View.GONE);
    }


    /**
     * Runs on the main thread, so chart updates can be made directly. It ends the host's
     * pull-to-refresh 100 ms later and shows the content before parsing, so a null payload still
     * clears the loading state but leaves the charts unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ITEvent.ITStockTimeLineEvent event) {
        dismissLoading();
        if (((DealStockDetailActivity) getActivity()).refreshLayout != null) {
            ((DealStockDetailActivity) getActivity()).refreshLayout.finishRefresh(100);
        }
        view.findViewById(R.id.rl_stock_content).setVisibility(View.VISIBLE);
        minuteData = event.getData();
        if (minuteData != null) {
            setMintesData(minuteData);
        }
    }
}
