/*
 * Drives a stock's detail screen against the local server and checks the minutes chart, the K-line
 * chart and their landscape screens by reading each chart's data back through reflection. A test
 * opens the detail with openDetail, waits on the main looper until the chart's mData is filled,
 * then compares entries and axes with the same server answer fetched directly through serverData.
 * Landscape tests tap the portrait chart and build the started activity with startLandscape. Both
 * controllers are kept in fields: the landscape one is destroyed by its test, the detail one by
 * leaveDetail after every test. The K-line colour and moving-average checks bypass the server and
 * post hand-built candles on the EventBus, as the poller's event would arrive.
 */
package com.peldaro.ifensitoken.deal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.AppTestBase;
import com.peldaro.ifensitoken.R;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.bean.deal.KlineData;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.ui.deal.DealStockDetailActivity;
import com.peldaro.ifensitoken.ui.deal.DealStockKLineFragment;
import com.peldaro.ifensitoken.ui.deal.DealStockKLineLandscapeActivity;
import com.peldaro.ifensitoken.ui.deal.DealStockMinutesLandscapeActivity;
import com.peldaro.ifensitoken.ui.widget.mychart.MyBarChart;
import com.peldaro.ifensitoken.ui.widget.mychart.MyLineChart;
import com.peldaro.ifensitoken.utils.GsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Minutes and K-line charts of a stock detail (deal.md J5-J7), portrait and landscape. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest extends AppTestBase {

    @Test
    public void minutesChartDrawsTheDaysMinutes() throws Exception {
        DealStockDetailActivity detail = openDetail("1");
        MyLineChart line = detail.findViewById(R.id.line_chart);
        MyBarChart bars = detail.findViewById(R.id.bar_chart);
        // data() stays null until the fragment has set the chart's data, so both charts are
        // polled; the minutes request having been sent does not prove that either chart was
        // filled.
        idleUntil("the minutes chart", () -> data(line) != null && data(bars) != null);
        assertTrue(server.requests().stream().anyMatch(p -> p.startsWith("/Chart/timeLine?") && p.endsWith("stock_id=1")));
        // The path the app asked for is fetched again from the server, so the expected values are
        // read from the server and not written into the test.
        Map<String, Object> day = serverData("Chart/timeLine?stock_id=1");
        List<Map<String, Object>> items = list(day.get("item"));

        // One slot a minute for the whole day; price, average and volume at each minute's index.
        LineData lines = data(line);
        BarData volume = data(bars);
        // 1440 is 24 hours times 60 minutes, so both the price chart and the volume chart keep one
        // x slot for every minute of the day.
        assertEquals(1440, lines.getXValCount());
        assertEquals(1440, volume.getXValCount());
        List<? extends Entry> price = lines.getDataSets().get(0).getEntries();
        List<? extends Entry> average = lines.getDataSets().get(1).getEntries();
        assertEquals(items.size(), price.size());
        // Checks the first entry, the one at 720 (12 × 60, noon when entry i is minute i) and the
        // last. Price, average and volume must sit at their item's index, and each entry's x index
        // must equal its list index.
        for (int i : new int[]{0, 720, items.size() - 1}) {
            assertEquals(num(items.get(i).get("cjprice")), price.get(i).getVal(), 1e-6);
            assertEquals(num(items.get(i).get("avprice")), average.get(i).getVal(), 1e-6);
            assertEquals(num(items.get(i).get("cjnum")), volume.getDataSets().get(0).getEntries().get(i).getVal(), 1e-6);
            assertEquals(i, price.get(i).getXIndex());
        }
        // Axes: price range and rate range from the server, volume from 0 to the day's largest, in the code's formats.
        assertEquals(num(day.get("minval")), line.getAxisLeft().getAxisMinimum(), 1e-6);
        assertEquals(num(day.get("maxval")), line.getAxisLeft().getAxisMaximum(), 1e-6);
        assertEquals(num(day.get("maxRate")), line.getAxisRight().getAxisMaximum(), 1e-6);
        assertEquals(num(day.get("maxvol")), bars.getAxisLeft().getAxisMaximum(), 1e-6);
        // Price labels keep four decimals, the rate axis multiplies by 100 and keeps two (0.0123
        // gives 1.23%), and volume labels drop the fraction instead of rounding it (12.9 gives 12,
        // not 13).
        assertEquals("1.5000", line.getAxisLeft().getValueFormatter().getFormattedValue(1.5f, line.getAxisLeft()));
        assertEquals("1.23%", line.getAxisRight().getValueFormatter().getFormattedValue(0.0123f, line.getAxisRight()));
        assertEquals("12", bars.getAxisLeft().getValueFormatter().getFormattedValue(12.9f, bars.getAxisLeft()));
        assertEquals(2, bars.getAxisLeft().getLabelValues().length);
        // The labels are asked of the chart's own x axis over the whole range 0 to 1439 of x
        // values.
        assertEquals("00:00", line.getXAxis().getLabelsToDraw(lines.getXVals(), 0, 1439).get(0));
        assertEquals("23:59", line.getXAxis().getLabelsToDraw(lines.getXVals(), 0, 1439).get(1438));
        screenshot(detail, "chart-minutes");
    }

    @Test
    public void minutesLandscapeFollowsUpdatesAndShowsMarkers() throws Exception {
        DealStockDetailActivity detail = openDetail("1");
        MyLineChart portrait = detail.findViewById(R.id.line_chart);
        idleUntil("the minutes chart and the stock info", () -> data(portrait) != null && detail.getDealStockInfo() != null);
        // The stock info must be loaded before the tap, because the started intent has to carry it
        // as stockInfo, which startLandscape checks.
        portrait.performClick();
        DealStockMinutesLandscapeActivity land = (DealStockMinutesLandscapeActivity) startLandscape();
        MyLineChart line = land.findViewById(R.id.line_chart);
        assertEquals("Luna Time", ((TextView) land.findViewById(R.id.tv_stock_title)).getText().toString());
        LineData lines = data(line);
        assertEquals(1440, lines.getDataSets().get(0).getEntries().size());

        // A touch on a minute shows its price, its change from the previous close and its time.
        screenshot(land, "chart-minutes-landscape-before", 1280, 720);
        // Index 600 is minute 600, ten hours after midnight, hence the 10:00 label below; y is the
        // vertical middle of the drawing area, so the touch lands inside the chart.
        float x = line.getPixelX(600), y = line.getViewPortHandler().getContentRect().centerY();
        long t = SystemClock.uptimeMillis();
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        screenshot(land, "chart-minutes-landscape", 1280, 720);
        float p600 = lines.getDataSets().get(0).getEntries().get(600).getVal();
        assertEquals(new DecimalFormat("#0.0000").format(p600), markerText(line, "mLeftMarker"));
        // The change is taken against a previous close of 1.2: a price of 1.26 would give (1.26 −
        // 1.2) / 1.2 = 0.05, shown as 5.00%.
        assertEquals(new DecimalFormat("#0.00%").format((p600 - 1.2f) / 1.2f), markerText(line, "mRightMarker"));
        assertEquals("10:00", markerText(line, "mBottomMarker"));

        // The price moves (as a trade sets it); the next minutes request of the detail's poller redraws this chart.
        synchronized (server.state()) {
            server.state().stocks.get(0).price = 1.31;
        }
        // Moving the looper clock on by 65 seconds makes the poller's delayed work due; idleUntil
        // then waits until the new answer has reached the landscape chart's last entry.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(65));
        idleUntil("the next minutes", () -> last(line) == 1.31f);

        land.findViewById(R.id.rl_stock_close).performClick();
        assertTrue(land.isFinishing());
        // Closing is checked in two steps: the close button only finishes the activity, and
        // running the controller to destroy is what must unregister it from the EventBus.
        landscape.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(land));
    }

    @Test
    public void kLineDrawsDailyCandlesWithVolumeAndAverages() throws Exception {
        DealStockDetailActivity detail = openDetail("1");
        CombinedChart kLine = detail.findViewById(R.id.cc_k_line);
        BarChart bars = detail.findViewById(R.id.mbc_k_bar);
        // The K-line is filled while its tab is not yet shown; the tab click then gets one second
        // of looper time to switch the view.
        idleUntil("the K-line", () -> data(kLine) != null);
        detail.findViewById(R.id.ll_tab_k_line).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(server.requests().stream().anyMatch(p -> p.startsWith("/Chart/kLine?") && p.endsWith("stock_id=1")));
        List<Map<String, Object>> days = list(serverData("Chart/kLine?stock_id=1").get("item"));

        CombinedData k = data(kLine);
        // One candle per server day, in server order, so the last candle and the last x label
        // belong to the server's last day.
        assertEquals(days.size(), k.getCandleData().getDataSets().get(0).getEntries().size());
        Map<String, Object> today = days.get(days.size() - 1);
        assertEquals(today.get("time"), k.getXVals().get(days.size() - 1));
        CandleEntry candle = k.getCandleData().getDataSets().get(0).getEntries().get(days.size() - 1);
        assertEquals(num(today.get("open")), candle.getOpen(), 1e-4);
        assertEquals(num(today.get("close")), candle.getClose(), 1e-4);
        assertEquals(num(today.get("high")), candle.getHigh(), 1e-4);
        assertEquals(num(today.get("low")), candle.getLow(), 1e-4);
        assertEquals(num(today.get("volume")), ((BarData) data(bars)).getDataSets().get(0).getEntries().get(days.size() - 1).getVal(), 1);
        // Three moving-average lines (5, 10 and 20 days), which per the rule checked in
        // kLineBarColoursAndMovingAverages needs at least 20 days from the server.
        assertEquals(3, k.getLineData().getDataSets().size());
        screenshot(detail, "chart-kline");
    }

    @Test
    public void kLineLandscapeShowsTheCandles() throws Exception {
        DealStockDetailActivity detail = openDetail("1");
        CombinedChart portrait = detail.findViewById(R.id.cc_k_line);
        idleUntil("the K-line and the stock info", () -> data(portrait) != null && detail.getDealStockInfo() != null);
        portrait.performClick();
        DealStockKLineLandscapeActivity land = (DealStockKLineLandscapeActivity) startLandscape();
        CombinedData k = data(land.findViewById(R.id.cc_k_line));
        // The landscape chart must have the same day labels as the portrait chart it was opened
        // from.
        assertEquals(((CombinedData) data(portrait)).getXVals(), k.getXVals());
        assertEquals(60, k.getCandleData().getDataSets().get(0).getEntries().size());
        // Falling candles red, rising green, as in portrait.
        assertEquals(Color.RED, k.getCandleData().getDataSets().get(0).getColor(0));
        assertEquals(Color.GREEN, k.getCandleData().getDataSets().get(0).getColor(1));
        assertEquals(3, k.getLineData().getDataSets().size());
        assertEquals("Luna Time", ((TextView) land.findViewById(R.id.tv_stock_title)).getText().toString());
        // Sixty candles still start at four times, a quarter of them in view.
        assertEquals(4f, ((CombinedChart) land.findViewById(R.id.cc_k_line)).getViewPortHandler().getScaleX(), 1e-3);
        screenshot(land, "chart-kline-landscape", 1280, 720);
        land.findViewById(R.id.rl_stock_close).performClick();
        assertTrue(land.isFinishing());
        // Closed, it no longer takes the poller's events.
        landscape.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(land));
    }

    /** Volume colours: falling red, rising green, a flat day against the previous close (the first one green). */
    @Test
    public void kLineBarColoursAndMovingAverages() {
        DealStockDetailActivity detail = openDetail("1");
        CombinedChart kLine = detail.findViewById(R.id.cc_k_line);
        idleUntil("the K-line", () -> data(kLine) != null);
        // Scans the detail's fragments for the K-line one so its barColors list can be read;
        // fragment stays null if there is none.
        DealStockKLineFragment fragment = null;
        for (Object f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof DealStockKLineFragment) fragment = (DealStockKLineFragment) f;
        }
        // Five days: 1.0→0.9 falls, red; 0.9→1.0 rises, green; 1.0→1.0 is flat at the previous
        // close 1.0, green; 0.95→0.95 is flat below 1.0, red; the last 0.95 is flat at the
        // previous 0.95, green.
        post(candles(1.0, 0.9, 0.9, 1.0, 1.0, 1.0, 0.95, 0.95, 0.95, 0.95));
        assertEquals(List.of(Color.RED, Color.GREEN, Color.GREEN, Color.RED, Color.GREEN), fragment.barColors);
        // A refresh starts afresh: its first flat day has no previous close.
        post(candles(0.5, 0.5, 0.6, 0.5));
        assertEquals(List.of(Color.GREEN, Color.RED), fragment.barColors);

        // MA5, MA10 and MA20 appear from 5, 10 and 20 days on; each is the mean of the last n closes.
        int[] expected = {0, 1, 1, 2, 2, 3};
        int[] sizes = {4, 5, 9, 10, 19, 20};
        for (int n = 0; n < sizes.length; n++) {
            double[] oc = new double[sizes[n] * 2];
            for (int i = 0; i < sizes[n]; i++) oc[2 * i + 1] = i + 1;
            post(candles(oc));
            List<ILineDataSet> ma = ((CombinedData) data(kLine)).getLineData().getDataSets();
            assertEquals("lines for " + sizes[n] + " days", expected[n], ma.size());
            for (int m = 0; m < ma.size(); m++) {
                int len = new int[]{5, 10, 20}[m];
                List<? extends Entry> e = ma.get(m).getEntries();
                // An average over len days starts on day len − 1, the first with len closes,
                // giving sizes − len + 1 points. Its last value is the mean of the last len
                // closes: for 10 days and MA5, the closes 6..10 give 8 = 10 − 4 / 2.
                assertEquals(sizes[n] - len + 1, e.size());
                assertEquals(len - 1, e.get(0).getXIndex());
                assertEquals(sizes[n] - (len - 1) / 2f, e.get(e.size() - 1).getVal(), 1e-4);
            }
        }
    }

    /**
     * Kept so leaveDetail and the landscape tests can run each screen through to destroy;
     * landscape is set by startLandscape.
     */
    private ActivityController<DealStockDetailActivity> detail;
    private ActivityController<Activity> landscape;

    /** Opens a stock's detail as the deal list does. */
    private DealStockDetailActivity openDetail(String stockId) {
        Intent intent = new Intent(app, DealStockDetailActivity.class).putExtra("type", 1).putExtra("stockId", stockId);
        detail = Robolectric.buildActivity(DealStockDetailActivity.class, intent).setup();
        return detail.get();
    }

    /** Leaves the detail, which stops its poller. */
    @After
    public void leaveDetail() {
        // JUnit makes a new instance for every test, so detail is null here only when the test
        // failed before openDetail built it.
        if (detail != null) detail.pause().stop().destroy();
    }

    /** Starts the landscape screen the app asked for; it asks to turn, and the host turns it. */
    private Activity startLandscape() {
        // Robolectric records the started intent without launching it, so the test builds the
        // activity from the intent's component itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent.getSerializableExtra("stockInfo"));
        @SuppressWarnings("unchecked")
        ActivityController<Activity> c = landscape = Robolectric.buildActivity((Class<Activity>) classOf(intent), intent).setup();
        // The activity must ask for landscape on its own; only then are the qualifiers switched to
        // land and the configuration change delivered, as a device turns after such a request.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, c.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(app.getResources().getConfiguration());
        return c.get();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Posts candles as the poller does after a K-line answer: pairs of open and close. */
    private static void post(KlineData data) {
        // Posted on the default bus, where the K-line fragment listens; the idle lets work queued
        // on the main looper run before the caller asserts.
        EventBus.getDefault().post(new ITEvent.ITStockKLineEvent(data));
        shadowOf(getMainLooper()).idle();
    }

    private static KlineData candles(double... openClose) {
        List<Object> item = new ArrayList<>();
        // Reads the array two values at a time, so an odd length throws on openClose[i + 1]. Each
        // day's high and low are the larger and smaller of open and close, and every volume is
        // 100.
        for (int i = 0; i < openClose.length; i += 2) {
            double o = openClose[i], c = openClose[i + 1];
            item.add(Map.of("time", "2024-01-" + (10 + i / 2), "open", "" + o, "close", "" + c,
                    "high", "" + Math.max(o, c), "low", "" + Math.min(o, c), "volume", "100"));
        }
        // The numbers are written as strings inside a ModelBaseBean envelope with code "200",
        // parsed with GsonUtils into KlineData, and only the data part is returned.
        String json = new Gson().toJson(Map.of("code", "200", "data", Map.of("cycle", "day", "item", item)));
        ModelBaseBean<KlineData> bean = GsonUtils.jsonToBean(json, new TypeToken<ModelBaseBean<KlineData>>() {
        });
        return bean.data;
    }

    private static float last(MyLineChart line) {
        // Reads the price set, index 0, of the chart; the landscape test waits on its last value.
        List<? extends Entry> e = ((LineData) data(line)).getDataSets().get(0).getEntries();
        return e.get(e.size() - 1).getVal();
    }

    private static String markerText(Object chart, String field) {
        // The markers are private fields of the chart, read by name through reflection; each must
        // be visible before its text counts.
        View marker = ReflectionHelpers.getField(chart, field);
        assertEquals(View.VISIBLE, marker.getVisibility());
        return ((TextView) marker.findViewById(R.id.marker_tv)).getText().toString();
    }

    private static <T> T data(Object chart) {
        // mData is read by reflection and is null before any data is set. The result takes
        // whatever type the caller assigns it to, so a wrong type fails with a ClassCastException
        // at the caller.
        return ReflectionHelpers.getField(chart, "mData");
    }

    private Map<String, Object> serverData(String path) throws Exception {
        // Parsed into plain maps, so Gson gives JSON numbers as Double and keeps strings as
        // strings; num reads both through toString.
        try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:" + server.port() + "/" + path).openStream(), StandardCharsets.UTF_8)) {
            Map<String, Object> envelope = new Gson().fromJson(in, new TypeToken<Map<String, Object>>() {
            }.getType());
            return cast(envelope.get("data"));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    private static List<Map<String, Object>> list(Object o) {
        return cast(o);
    }

    private static float num(Object o) {
        return Float.parseFloat(o.toString());
    }
}
