/*
 * Wraps a list of appointment records whose count and time stay strings and are formatted in the
 * getters.
 */
package com.peldaro.ifensitoken.bean;

import com.peldaro.ifensitoken.utils.DateUtils;

import java.util.ArrayList;

public class MyAppointmentDataInfo extends BaseBean {
    public ArrayList<AppointmentData> data;

    public class AppointmentData extends BaseBean {
        /**
         * {"id":"明星id","time":"剩余面验时间","stock_count":"股权数量","right_name":"权益名称","user":"用户id"}
         */
        public String id, right_name, user;
        private String time, stock_count;

        public String getStockCount() {
            // Appends "s" to the raw count, so a missing count gives the text "nulls".
            return stock_count + "s";
        }

        public String getTime() {
            // time is in seconds and is multiplied by 1000 before formatting.
            long timeLong = convertStringToLong(time, 0) * 1000;
            return DateUtils.millisToString(timeLong, "yyyy.MM.dd HH:mm:ss");
        }
    }
}
