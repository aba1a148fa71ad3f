/*
 * Polls live data for one stock once per second on a Handler and publishes the results on
 * EventBus. excutedStockDetailRunnable stores the context and stock id, then posts a runnable.
 * Each run of that runnable calls getStockDetailData, increments three second counters and reposts
 * itself 1000 ms later. getStockDetailData compares each counter with its interval to decide
 * whether to fetch basic info plus the five-level quotes, the minute line, or the K-line. A
 * successful getStockInfo replaces the three intervals with server values, and
 * shutDownTimerRunnable stops the loop.
 */
package com.peldaro.ifensitoken.request.deal;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.bean.deal.DealStockFifthGearBean;
import com.peldaro.ifensitoken.bean.deal.DealStockInfo;
import com.peldaro.ifensitoken.bean.deal.KlineData;
import com.peldaro.ifensitoken.bean.deal.MinuteInfoData;
import com.peldaro.ifensitoken.event.ITEvent;
import com.peldaro.ifensitoken.request.core.IFHttpResult;
import com.peldaro.ifensitoken.utils.GsonUtils;
import com.peldaro.ifensitoken.utils.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * 股票详情实时更新请求，每秒计数一次，按各自间隔触发接口请求
 */

public class StockEngineRequest {
    /**
     * Eagerly created singleton, so the counters, intervals, context and stock id below are shared
     * by every caller.
     */
    private static StockEngineRequest gnStockEngine = new StockEngineRequest();
    private Context context;

    private GetStockDetailRunnable stockDetailRunnable;

    /**
     * 用于更新K线和分时图的秒数标志
     */
    private long minutesInterval = 60;
    /**
     * Intervals are in seconds, counted in runnable ticks, and are overwritten by the server
     * values whenever getStockInfo succeeds.
     */
    private long klineInterval = 60;
    private long detailInterval = 10;
    /**
     * Starts at 0, so the first minute-line fetch happens only once the counter exceeds
     * minutesInterval, roughly 61 ticks after start, not on the first tick.
     */
    private long minutesTimeSum;
    private long klineTimeSum;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that first loads this
     * class, and every run of the polling runnable executes on that thread.
     */
    private Handler mHandler = new Handler();
    private String stockId;
    private String timeType;

    /**
     * -1 means "never fetched" and forces the info and quote requests on the very first tick after
     * start or after shutDownTimerRunnable.
     */
    private long detailTimeSum=-1;

    public static StockEngineRequest getInstance() {
        return gnStockEngine;
    }

    private StockEngineRequest() {
    }


    private void initData(Context context, String stockId) {
        this.context = context;
        this.stockId = stockId;
    }

    private void initRunnable() {
        // Removing the previous runnable before making a new one keeps a restart from leaving two
        // loops that each tick the shared counters.
        removeCallBack(stockDetailRunnable);
        stockDetailRunnable = new GetStockDetailRunnable();
        if (mHandler != null)
            mHandler.post(stockDetailRunnable);

    }

    /**
     * 移除runnable
     */
    private void removeCallBack(Runnable detailRunnable) {
        Logger.i("removeCallBack");
        if (detailRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(detailRunnable);
        }

    }

    /**
     * 手动启动更新
     */
    public void getStockDetailData() {

        // Uses a strict comparison. With detailInterval 10: tick 1 sees -1, fetches, resets to 0,
        // and run bumps it to 1; the next fetch is at tick 12 when the value is 11, so once every
        // 11 seconds.
        if (detailTimeSum==-1||detailTimeSum>detailInterval) {//第一次初始化初始化
            getStockInfo();//五档请求有两个接口处理
            getStockFive();
            detailTimeSum=0;
        }

        if (minutesTimeSum > minutesInterval) {
            getStockMinutes();
            minutesTimeSum = 0;
        }

        if (klineTimeSum > klineInterval) {
            getStockKLine();
            klineTimeSum = 0;
        }
    }

    /**
     * 股票详情基础信息
     */
    public void getStockInfo() {
        // On failure the body is parsed anyway: a parsable, unsuccessful body yields an error
        // event with the server message, and anything else yields an error event with an empty
        // message.
        DealRequest.getInstance().getStockInfoData(context, stockId, new IFHttpResult<ModelBaseBean<DealStockInfo>>() {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int type) {

                ModelBaseBean<DealStockInfo> modelBaseBean = GsonUtils.jsonToBean(responseString, new TypeToken<ModelBaseBean<DealStockInfo>>() {
                });
                if (modelBaseBean != null && !modelBaseBean.isSuccess()) {
                    EventBus.getDefault().post(new ITEvent.ITStockErrorEvent(modelBaseBean.msg));
                } else {
                    EventBus.getDefault().post(new ITEvent.ITStockErrorEvent(""));
                    Logger.d("responseString =" + responseString);
                }

            }

            @Override
            public void onSuccess(String responseString, String msg, ModelBaseBean<DealStockInfo> response) {
                if (response != null && response.isSuccess()) {
                    DealStockInfo dealStockInfo = response.data;
                    // New intervals only affect later ticks; counters already past the new value
                    // fire on the next tick.
                    minutesInterval = dealStockInfo.getMinutes_interval();
                    klineInterval = dealStockInfo.getKline_interval();
                    detailInterval = dealStockInfo.getDetail_interval();

                    EventBus.getDefault().post(new ITEvent.ITStockInfoEvent(dealStockInfo));
                } else {
                    // Needs the context stored by excutedStockDetailRunnable, so calling this
                    // before that entry point has nothing to show the toast on.
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 股票五档信息
     */
    private void getStockFive() {
        // Network failures are ignored here, so subscribers simply get no quote event for that
        // cycle.
        DealRequest.getInstance().getFifthGearData(context, stockId, new IFHttpResult<ModelBaseBean<DealStockFifthGearBean>>() {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int type) {

            }

            @Override
            public void onSuccess(String responseString, String msg, ModelBaseBean<DealStockFifthGearBean> response) {
                if (response != null && response.isSuccess()) {
                    EventBus.getDefault().post(new ITEvent.ITStockFifthGearEvent(response.data));
                } else {
                    Logger.d(msg);
                }
            }
        });
    }

    /**
     * 股票当天分时的请求
     */
    public void getStockMinutes() {
        DealRequest.getInstance().getStockTimeLineData(context, stockId, new IFHttpResult<ModelBaseBean<MinuteInfoData>>() {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {

            }

            @Override
            public void onSuccess(String responseName, String msg, ModelBaseBean<MinuteInfoData> result) {
                if (result != null && result.isSuccess()) {
                    EventBus.getDefault().post(new ITEvent.ITStockTimeLineEvent(result.data));
                } else {
                    Logger.d(msg);
                }
            }
        });
    }

    /**
     * 股票k线信息
     */
    public void getStockKLine() {
        DealRequest.getInstance().getStockKLineData(context, stockId, new IFHttpResult<ModelBaseBean<KlineData>>() {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int type) {
                // A null K-line event is posted only when the failure body cannot be parsed at
                // all; a parsable error body posts nothing.
                ModelBaseBean<KlineData> modelBaseBean = GsonUtils.jsonToBean(responseString, new TypeToken<ModelBaseBean<KlineData>>() {
                });
                if (modelBaseBean == null) {
                    EventBus.getDefault().post(new ITEvent.ITStockKLineEvent(null));
                }
            }

            @Override
            public void onSuccess(String responseString, String msg, ModelBaseBean<KlineData> response) {

                if (response != null && response.isSuccess()) {
                    EventBus.getDefault().post(new ITEvent.ITStockKLineEvent(response.data));
                } else {
                    Logger.d(msg);
                }
            }
        });
    }


    /**
     * Entry point for polling; an empty stock id returns early and leaves any running loop and its
     * stock id untouched.
     */
    public void excutedStockDetailRunnable(Context context, String stockId) {
        Logger.i("excutedStockDetailRunnable stockId = " + stockId);
        if (TextUtils.isEmpty(stockId)) {
            Logger.e("financeId is null return'");
            return;
        }
        // The handler is recreated here because shutDownTimerRunnable sets it to null.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        initData(context, stockId);
        initRunnable();
    }

    private class GetStockDetailRunnable implements Runnable {

        @Override
        public void run() {
            // After shutDownTimerRunnable sets mHandler to null, this check ends the loop instead
            // of rescheduling.
            if (mHandler != null) {
                getStockDetailData();
                detailTimeSum++;
                minutesTimeSum++;
                klineTimeSum++;
                // Reposting the same instance lets removeCallBack cancel the pending tick by
                // reference.
                mHandler.postDelayed(this, 1000);
            }
        }
    }


    /**
     * Resetting all counters to -1 makes the info fetch fire at once on restart, while the minute
     * and K-line fetches wait one tick longer than from a fresh start.
     */
    public void shutDownTimerRunnable() {
        Logger.i("shutDownTimerRunnable");
        minutesTimeSum = -1;
        klineTimeSum = -1;
        detailTimeSum=-1;
        removeCallBack(stockDetailRunnable);
        mHandler = null;
        stockId="";
    }


}
