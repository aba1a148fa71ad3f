/*
 * Generic response wrapper whose data field takes whatever type T the caller binds.
 */
package com.peldaro.ifensitoken.bean;

/**
 * Describe: 范型基类实体
 * 应用场景：data属性的范型,定制化需求,由于存在一个基类中多个属性都带有范型的情况,
 */
public class TBaseBean<T> extends BaseBean {

    public T data;

}
