/*
 * Holds a position reply, with totals in MyPosition and a list of per-holding rows in
 * MyPositionInfo. Each row derives its gain direction and its signed display strings from the sign
 * of its profit string.
 */
package com.peldaro.ifensitoken.bean;

import java.util.ArrayList;

public class MyPositionDataInfo extends BaseBean {
    public MyPositionData data;

    public class MyPositionData extends BaseBean {
        public MyPosition position;
        public ArrayList<MyPositionInfo> info;

        public class MyPositionInfo extends BaseBean {
            /**
             * id 					: 168			// 数据库ID
             * user_id 				: 78			// 购买户id
             * stock_id 				: 113			//交易明星id
             * stock_name 			: 		//明星名称
             * stock_count 			: 10.00000	//购买数量
             * profit 				: 480.8000	//浮动盈亏
             * Profit_loss_rate 	: 1.09        //收益率
             *
             * market_price   	:130              // 市价
             * cost   				:金额          //成本:130
             * current 			     :当前价
             */

            public String current, id, user_id, stock_id, stock_name, stock_count, profit, Profit_loss_rate, market_price, cost, transfeable, fresze_stock_count, holds;

            public static final int UP = 0;
            public static final int DOWN = 1;
            public static final int INIT = 2;

            /**
             * Classifies by the sign of profit: "480.8" gives UP, "-3" gives DOWN, and "0", blank
             * or unparsable text gives INIT.
             */
            public int getStockGainsType() {
                double upDown = getUpDown();
                if (upDown > 0) {
                    //涨
                    return UP;
                } else if (upDown < 0) {
                    //跌
                    return DOWN;
                }
                return INIT;
            }

            /**
             * 获取 +0.00/-0.00
             *
             * @return
             */
            public String getUpDownPrice() {
                // Only a positive profit gets a "+" prefix, because a negative one already carries
                // its "-" in the raw text. So "480.8000" shows as "+480.8000" and "-2.5" stays
                // "-2.5", while a null profit shows as "null".
                double upDown = getUpDown();
                String upDownStr = "";
                if (upDown > 0) {
                    //涨
                    upDownStr = "+";
                }
                upDownStr += profit;
                return upDownStr;

            }

            /**
             * A missing or unparsable profit counts as 0.
             */
            private double getUpDown() {
                return convertStringToDouble(profit, 0);
            }

            /**
             * 获取 +/- 0.00%
             *
             * @return
             */
            public String getUp_down_rate() {
                // The sign comes from profit, not from the rate, so profit "480.8" with rate
                // "1.09" gives "+1.09%".
                double upDown = getUpDown();
                String upDownStr = "";
                if (upDown > 0) {
                    //涨
                    upDownStr = "+";
                }
                upDownStr += Profit_loss_rate + "%";
                return upDownStr;
            }
        }

        public class MyPosition extends BaseBean {
            /**
             * fancoin			:  		//注册用户总资产
             * freeze_count		:  		//注册用户冻结资金
             * market_price 	:   	//市值
             */
            public String freeze_count, fancoin, market_price;
        }
    }
}
