/*
 * Factory interface whose createHolder returns a Holder for banner pages.
 */
package com.peldaro.ifensitoken.ui.widget.convenientbanner;

/**
 * 类似于adapter的holder 创建类
 */
public interface CBViewHolderCreator<Holder>{
    public abstract Holder createHolder();
}
