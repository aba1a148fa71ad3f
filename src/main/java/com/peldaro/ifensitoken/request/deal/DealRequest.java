/*
 * Builds and sends the trading requests. Each method puts its arguments into a TreeMap, appends
 * the encrypted form of that map to an endpoint URL from UrlClass, and issues a GET through
 * OkHttp. Most methods wrap the caller's IFHttpResult in an anonymous ResponseCallBack. That
 * wrapper forwards failures unchanged and, on success, parses the body with Gson into a typed
 * bean, then calls onSuccess with the URL, the bean's msg and the bean. The last three methods
 * instead take a ResponseCallBack from the caller and leave parsing to it. In every case setUrl is
 * called on the callback before the request starts.
 */
package com.peldaro.ifensitoken.request.deal;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensitoken.bean.BaseBean;
import com.peldaro.ifensitoken.bean.ListBaseBean;
import com.peldaro.ifensitoken.bean.ModelBaseBean;
import com.peldaro.ifensitoken.bean.deal.DealBean;
import com.peldaro.ifensitoken.bean.deal.DealIntroBean;
import com.peldaro.ifensitoken.bean.deal.DealPurchaseDetailBean;
import com.peldaro.ifensitoken.bean.deal.DealStockFifthGearBean;
import com.peldaro.ifensitoken.bean.deal.DealStockInfo;
import com.peldaro.ifensitoken.bean.deal.DealSubscribeDetailBean;
import com.peldaro.ifensitoken.bean.deal.KlineData;
import com.peldaro.ifensitoken.bean.deal.MinuteInfoData;
import com.peldaro.ifensitoken.bean.invio.InvioBean;
import com.peldaro.ifensitoken.request.UrlClass;
import com.peldaro.ifensitoken.request.core.EncryptRequestParams;
import com.peldaro.ifensitoken.request.core.IFHttpResult;
import com.peldaro.ifensitoken.request.core.OkHttp;
import com.peldaro.ifensitoken.request.core.ResponseCallBack;
import com.peldaro.ifensitoken.utils.GsonUtils;

import java.util.TreeMap;

/**
 * 交易相关的网络请求
 */
public class DealRequest {

    /**
     * Eager singleton; the class keeps no per-request state, so one instance serves every caller.
     */
    private static DealRequest instance = new DealRequest();

    private DealRequest() {
    }

    public static DealRequest getInstance() {
        return instance;
    }

    /**
     * 获取交易数据
     * @param context 上下文
     * @param order 查询类型
     * @param ifHttpResult 回到监听
     */
    public void getDealData(Context context, int order, final IFHttpResult ifHttpResult) {
        // TreeMap keeps its keys sorted, so the encryptor receives the parameters in key order
        // rather than insertion order.
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        // order is boxed to Integer; the map holds Object values so numbers and strings can sit
        // side by side.
        paramsMap.put("order", order);
        // Example: with order 2 the map is {order=2}, its encrypted string is appended to the deal
        // endpoint, and that full URL is both sent and reported back through onSuccess.
        final String url = getUrl(UrlClass.newInstance().getUrlDeal(),paramsMap);
        // The one-argument constructor leaves the logged URL unset; setUrl below fills it.
        ResponseCallBack callBack = new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                // Failures pass through unchanged; responseString here is the empty string that
                // ResponseCallBack.onError supplies.
                ifHttpResult.onFailure(statusCode, responseString, e, id);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                // The anonymous TypeToken subclass keeps the generic argument DealBean at runtime,
                // so Gson can build the nested data type.
                ModelBaseBean<DealBean> baseBean = GsonUtils.jsonToBean(responseString, new TypeToken<ModelBaseBean<DealBean>>() {});
                // When jsonToBean returns null, neither onSuccess nor onFailure reaches the
                // caller, so callers waiting on this listener get no answer.
                if (baseBean != null) {
                    ifHttpResult.onSuccess(url, baseBean.msg, baseBean);
                }
            }
        };
        // Comes before requestGet so the callback's URL and status code are set before any
        // response can arrive.
        callBack.setUrl(url);
        // Uses the overload without a params map because the parameters already travel in the URL.
        // That overload also sends the X-token header.
        OkHttp.getInstance().requestGet(url, callBack);
    }

    /**
     * 获取信息（申购信息）
     * @param context 上下文
     * @param stock_id 股票ID
     * @param count 要申购的股数
     * @param trade_password 交易密码
     * @param ifHttpResult 回到监听
     */
    public void getSubscribeData(Context context, String stock_id, String count, String trade_password, final IFHttpResult ifHttpResult) {
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("stock_id", stock_id);
        paramsMap.put("count", count);
        // The trading password goes into the encrypted query string with the other fields, not
        // into a request body.
        paramsMap.put("trade_password", trade_password);
        final String url = getUrl(UrlClass.newInstance().getUrlSubscribe(),paramsMap);
        ResponseCallBack callBack = new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                ifHttpResult.onFailure(statusCode, responseString, e, id);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                // Parsed as a plain BaseBean, so the caller receives only the common fields such
                // as msg and code.
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    // The caller gets the same bean twice: msg separately and the bean itself as
                    // the result.
                    ifHttpResult.onSuccess(url, baseBean.msg, baseBean);
                }
            }
        };
        callBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, callBack);
    }

    /**
     * 获取简介数据
     * @param context 上下文
     * @param stock_id 股票编号
     * @param ifHttpResult 回到监听
     */
    public void getIntroData(Context context, String stock_id, final IFHttpResult ifHttpResult) {
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("stock_id", stock_id);
        // Same flow as getDealData, with only stock_id in the map.
        final String url = getUrl(UrlClass.newInstance().getUrlIntro(),paramsMap);
        ResponseCallBack callBack = new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                ifHttpResult.onFailure(statusCode, responseString, e, id);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                // DealIntroBean is the data type for this call; everything else matches
                // getDealData.
                ModelBaseBean<DealIntroBean> baseBean = GsonUtils.jsonToBean(responseString, new TypeToken<ModelBaseBean<DealIntroBean>>() {});
                if (baseBean != null) {
                    ifHttpResult.onSuccess(url, baseBean.msg, baseBean);
                }
            }
        };
        callBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, callBack);
    }

    /**
     * 获取五档数据
     * @param context 上下文
     * @param stock_id 股票编号
     * @param ifHttpResult 回到监听
     */
    public void getFifthGearData(Context context, String stock_id, final IFHttpResult ifHttpResult) {
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("stock_id", stock_id);
        final String url = getUrl(UrlClass.newInstance().getUrlfifthGear(),paramsMap);
        ResponseCallBack callBack = new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                ifHttpResult.onFailure(statusCode, responseString, e, id);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                // DealStockFifthGearBean is the data type parsed here.
                ModelBaseBean<DealStockFifthGearBean> baseBean = GsonUtils.jsonToBean(responseString, new TypeToken<ModelBaseBean<DealStockFifthGearBean>>() {});
                if (baseBean != null) {
                    ifHttpResult.onSuccess(url, baseBean.msg, baseBean);
                }
            }
        };
        callBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, callBack);
    }

    /**
     * 获取股票信息
     * @param context 上下文
     * @param stock_id 股票编号
     * @param ifHttpResult 回到监听
     */
    public void getStockInfoData(Context context, String stock_id, final IFHttpResult ifHttpResult) {
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("stock_id", stock_id);
        final String url = getUrl(UrlClass.newInstance().getUrlStockInfo(),paramsMap);
        ResponseCallBack callBack = new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                ifHttpResult.onFailure(statusCode, responseString, e, id);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                // DealStockInfo is the data type parsed here.
                ModelBaseBean<DealStockInfo> baseBean = GsonUtils.jsonToBean(responseString, new TypeToken<ModelBaseBean<DealStockInfo>>() {});
                if (baseBean != null) {
                    ifHttpResult.onSuccess(url, baseBean.msg, baseBean);
                }
            }
        };
        callBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, callBack);
    }

    /**
     * 股票交易
     * @param context 上下文
     * @param stock_id 股票编号
     * @param price 股票金额
     * @param count 股数
     * @param trade_password 交易密码
     * @param trade_type 交易类型
     * @param ifHttpResult 回到监听
     */
    public void getStockTradeData(Context context, String stock_id, String price, String count, String trade_password, String trade_type, final IFHttpResult ifHttpResult) {
        // All five trade fields, including price and trade_type, are passed as strings and go into
        // the encrypted query; nothing here checks their format.
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("stock_id", stock_id);
        paramsMap.put("price", price);
        paramsMap.put("count", count);
        paramsMap.put("trade_password", trade_password);
        paramsMap.put("trade_type", trade_type);
        final String url = getUrl(UrlClass.newInstance().getUrlStockTrade(),paramsMap);
        ResponseCallBack callBack = new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                ifHttpResult.onFailure(statusCode, responseString, e, id);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                // As with getSubscribeData, only BaseBean is parsed, so the caller reads the
                // outcome from msg and code.
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    ifHttpResult.onSuccess(url, baseBean.msg, baseBean);
                }
            }
        };
        callBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, callBack);
    }

    /**
     * 股票实时分时数据
     */
    public void getStockTimeLineData(Context context, String stock_id, final IFHttpResult ifHttpResult) {
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("stock_id", stock_id);
        final String url = getUrl(UrlClass.newInstance().getUrlStockTimeLine(),paramsMap);
        ResponseCallBack callBack = new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                ifHttpResult.onFailure(statusCode, responseString, e, id);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                // MinuteInfoData is the type parsed for the time-line endpoint.
                ModelBaseBean<MinuteInfoData> baseBean = GsonUtils.jsonToBean(responseString, new TypeToken<ModelBaseBean<MinuteInfoData>>() {});
                if (baseBean != null) {
                    ifHttpResult.onSuccess(url, baseBean.msg, baseBean);
                }
            }
        };
        callBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, callBack);
    }

    /**
     * 股票实时KLine数据
     */
    public void getStockKLineData(Context context, String stock_id, final IFHttpResult ifHttpResult) {
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("stock_id", stock_id);
        final String url = getUrl(UrlClass.newInstance().getUrlStockKLine(),paramsMap);
        ResponseCallBack callBack = new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                ifHttpResult.onFailure(statusCode, responseString, e, id);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                // KlineData is the type parsed for the K-line endpoint.
                ModelBaseBean<KlineData> baseBean = GsonUtils.jsonToBean(responseString, new TypeToken<ModelBaseBean<KlineData>>() {});
                if (baseBean != null) {
                    ifHttpResult.onSuccess(url, baseBean.msg, baseBean);
                }
            }
        };
        callBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, callBack);
    }

    /**
     * 认购信息
     * @param context 上下文
     * @param stock_id 股票编号
     * @param ifHttpResult 回到监听
     */
    public void getSubscribeDetailData(Context context, String stock_id, final IFHttpResult ifHttpResult) {
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("stock_id", stock_id);
        final String url = getUrl(UrlClass.newInstance().getUrlSubscribeDetail(),paramsMap);
        ResponseCallBack callBack = new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                ifHttpResult.onFailure(statusCode, responseString, e, id);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                // DealSubscribeDetailBean is the type parsed here.
                ModelBaseBean<DealSubscribeDetailBean> baseBean = GsonUtils.jsonToBean(responseString, new TypeToken<ModelBaseBean<DealSubscribeDetailBean>>() {});
                if (baseBean != null) {
                    ifHttpResult.onSuccess(url, baseBean.msg, baseBean);
                }
            }
        };
        callBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, callBack);
    }

    /**
     * 认购详情信息
     * @param context 上下文
     * @param stock_id 股票编号
     * @param ifHttpResult 回到监听
     */
    public void getPurchaseInfo(Context context, String stock_id, final IFHttpResult ifHttpResult) {
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("stock_id", stock_id);
        final String url = getUrl(UrlClass.newInstance().getPurchaseInfo(),paramsMap);
        ResponseCallBack callBack = new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                ifHttpResult.onFailure(statusCode, responseString, e, id);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                // DealPurchaseDetailBean is the type parsed here.
                ModelBaseBean<DealPurchaseDetailBean> baseBean = GsonUtils.jsonToBean(responseString, new TypeToken<ModelBaseBean<DealPurchaseDetailBean>>() {});
                if (baseBean != null) {
                    ifHttpResult.onSuccess(url, baseBean.msg, baseBean);
                }
            }
        };
        callBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, callBack);
    }

    /**
     * 获取权益列表
     * @param context 上下文
     * @param stock_id 股票编号
     * @param page 页码
     * @param ifHttpResult 回到监听
     */
    public void getRightListData(Context context, String stock_id, int page, final IFHttpResult ifHttpResult) {
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("stock_id", stock_id);
        // page is an int, boxed like order; no page size is sent.
        paramsMap.put("page", page);
        final String url = getUrl(UrlClass.newInstance().RightsRightList(),paramsMap);
        ResponseCallBack callBack = new ResponseCallBack(context) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception e, int id) {
                ifHttpResult.onFailure(statusCode, responseString, e, id);
            }

            @Override
            public void onSuccess(int statusCode, String responseString, int id) {
                // Uses ListBaseBean with InvioBean items, unlike the single-model ModelBaseBean
                // calls above.
                ListBaseBean<InvioBean> baseBean = GsonUtils.jsonToBean(responseString, new TypeToken<ListBaseBean<InvioBean>>() {});
                if (baseBean != null) {
                    ifHttpResult.onSuccess(url, baseBean.msg, baseBean);
                }
            }
        };
        callBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, callBack);
    }


    /**
     * 认购股票
     * @param stockId 股票ID
     * @param stockNum 股数
     * @param trade_paw 交易密码
     * @param responseCallBack 回调
     */
    public void purchaseStock(String stockId, String stockNum, String trade_paw, ResponseCallBack responseCallBack) {
        // The caller supplies the ResponseCallBack and does its own parsing. The share count goes
        // under the key number, not count as in getSubscribeData.
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("stock_id", stockId);
        paramsMap.put("number", stockNum);
        paramsMap.put("trade_password", trade_paw);
        String url = getUrl(UrlClass.newInstance().purchaseStock(),paramsMap);
        // setUrl also resets the callback's stored status code, so a callback reused across calls
        // does not report the previous code.
        responseCallBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, responseCallBack);
    }

    /**
     * 订阅股票
     * @param stockID 股票ID
     * @param responseCallBack 回调
     */
    public void subStock(String stockID, ResponseCallBack responseCallBack) {
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("stock_id", stockID);
        // Same pattern as purchaseStock, with stock_id as the only parameter.
        String url = getUrl(UrlClass.newInstance().subStock(),paramsMap);
        responseCallBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, responseCallBack);
    }

    /**
     * 取消订阅股票
     * @param stockID 股票ID
     * @param responseCallBack 回调
     */
    public void unSubStock(String stockID, ResponseCallBack responseCallBack) {
        TreeMap<String, Object> paramsMap = new TreeMap<>();
        paramsMap.put("stock_id", stockID);
        // Identical to subStock apart from the endpoint taken from UrlClass.
        String url = getUrl(UrlClass.newInstance().unSubStock(),paramsMap);
        responseCallBack.setUrl(url);
        OkHttp.getInstance().requestGet(url, responseCallBack);
    }


    /**
     * 在url后拼接加密后的参数
     *
     * @return
     */
    private String getUrl(String url,TreeMap paramsMap) {
        // No separator is added here, so whatever joins the endpoint and the parameters must come
        // from UrlClass or from the encrypted string itself.
        return url + EncryptRequestParams.getInstance().getEncryptionParamsString(paramsMap);
    }
}
