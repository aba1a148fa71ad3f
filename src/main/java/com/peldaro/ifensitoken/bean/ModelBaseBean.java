/*
 * Standard reply whose data field is a single object of T.
 */
package com.peldaro.ifensitoken.bean;

/**
 * 示例：{"code":"200","msg":"success","data":{}}
 *
 * @param <T>
 */
public class ModelBaseBean<T> extends BaseBean {
    public T data;
}
