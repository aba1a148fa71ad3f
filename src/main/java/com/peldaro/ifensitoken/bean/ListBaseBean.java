/*
 * Standard reply whose data field is a list of T.
 */
package com.peldaro.ifensitoken.bean;

import java.util.List;

/**
 * 示例：{"code":"200","msg":"success","data":[]}
 *
 * @param <T>
 */
public class ListBaseBean<T> extends BaseBean {
    public List<T> data;
}
