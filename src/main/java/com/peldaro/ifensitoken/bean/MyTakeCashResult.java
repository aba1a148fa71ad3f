/*
 * Holds the reply to a withdrawal, with the remaining amount as a raw string.
 */
package com.peldaro.ifensitoken.bean;

public class MyTakeCashResult extends BaseBean {
    public TakeCashResult data;

    public class TakeCashResult extends BaseBean {
        /**
         * fancoin : 0.0100 //剩余可提币
         */
        public String fancoin;
    }
}
