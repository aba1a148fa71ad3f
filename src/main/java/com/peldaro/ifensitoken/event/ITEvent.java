/*
 * Defines the payload classes passed around the app as static nested types of ITEvent. Each wraps
 * at most one value, set once in its constructor and read back through a getter. None has a
 * setter, and ITRefreshUserCenterEvent carries no data at all.
 */
package com.peldaro.ifensitoken.event;

import com.peldaro.ifensitoken.bean.deal.DealStockFifthGearBean;
import com.peldaro.ifensitoken.bean.deal.DealStockInfo;
import com.peldaro.ifensitoken.bean.deal.KlineData;
import com.peldaro.ifensitoken.bean.deal.MinuteInfoData;

/**
 * 应用间事件
 */
public class ITEvent {

    /**
     * 环境变量
     */
    public static class IFIdeChangeEvent {

        /**
         * Environment index; when handed to UrlClass.setCurrentIde, 0 selects the test host, 1 the
         * pre host and any other value the online host.
         */
        private int currentIde;

        public IFIdeChangeEvent(int currentIde) {
            this.currentIde = currentIde;
        }

        public int getCurrentIde() {
            return currentIde;
        }
    }


    /**
     * 刷新个人中心
     */
    public static class ITRefreshUserCenterEvent {
    }


    /**
     * 是否登录
     */
    public static class ITLoginEvent {

        private boolean isLogin;

        public ITLoginEvent(boolean isLogin) {
            this.isLogin = isLogin;
        }

        public boolean isLogin() {
            return isLogin;
        }
    }

    /**
     * 股票弹窗错误信息
     */
    public static class ITStockErrorEvent {

        private String msg;

        public ITStockErrorEvent(String msg) {
            this.msg = msg;
        }

        /**
         * Returns the message under the name getData, the same getter name the other data-carrying
         * events here use.
         */
        public String getData() {
            return msg;
        }
    }


    /**
     * 个股全局数据
     */
    public static class ITStockInfoEvent {

        private DealStockInfo mData;

        /**
         * Stores the reference as given, without a null check or copy, so later changes to the
         * DealStockInfo object are visible to whoever reads the event.
         */
        public ITStockInfoEvent(DealStockInfo mData) {
            this.mData = mData;
        }

        public DealStockInfo getData() {
            return mData;
        }

    }

    /**
     * 个股五档买卖
     */
    public static class ITStockFifthGearEvent {

        private DealStockFifthGearBean mData;

        public ITStockFifthGearEvent(DealStockFifthGearBean mData) {
            this.mData = mData;
        }

        public DealStockFifthGearBean getData() {
            return mData;
        }
    }

    /**
     * Carries MinuteInfoData; like the other payload classes, a null argument is accepted and
     * returned unchanged by getData.
     */
    public static class ITStockTimeLineEvent {

        private MinuteInfoData mData;

        public ITStockTimeLineEvent(MinuteInfoData mData) {
            this.mData = mData;
        }

        public MinuteInfoData getData() {
            return mData;
        }
    }

    public static class ITStockKLineEvent {
        private KlineData mData;

        public ITStockKLineEvent(KlineData mData) {
            this.mData = mData;
        }

        public KlineData getData() {
            return mData;
        }
    }

    /**
     * 验证码
     */
    public static class ITCaptchaCodeEvent {

        private String code;

        public ITCaptchaCodeEvent(String code) {
            this.code= code;
        }

        public String getCode() {
            return code;
        }
    }



}
