/*
 * Base for every screen. onCreate sets the layout from getLayoutId and then runs the hooks
 * initView, initData and startRequest in that order. attachBaseContext wraps the context with
 * Calligraphy so inflated text gets the configured font. isFastClick gives subclasses a 200 ms
 * debounce.
 */
package com.peldaro.ifensitoken;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 公共抽象类 所有页面的活动继承 做一些公共操作
 */
public abstract class BaseActivity extends AppCompatActivity {//抽象类

    public Resources resources;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the hooks run so that findViewById works in initView, and
        // resources is also ready for them.
        setContentView(getLayoutId());
        resources = getResources();

        initView();
        initData();
        startRequest();
    }
    /**
     * 防止重复点击问题
     */
    private long lastClick = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Has to wrap here, before any view is inflated, or the default font would not apply.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));  //字体库中对字体的设置方法
    }

    protected boolean isFastClick() {
        boolean fastClick = false;
        long currentTime = System.currentTimeMillis();
        // Example: clicks at 1000 ms and 1150 ms make the second one fast, and lastClick stays at
        // 1000, so a third click at 1210 ms (210 ≥ 200) is accepted.
        if (currentTime - lastClick >= 200) {//大于200的话，认为是两次不同的点击事件  lastclick为上一次点击的时时间点
            fastClick = false;//不处于快速点击状态
            lastClick = currentTime;
        } else {
            fastClick = true;
        }
        return fastClick;
    }

    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据，如果不需要，不写即可
     */
    protected abstract void initData();

    /**
     * 开启网络请求，不需要，不写即可
     */
    protected abstract void startRequest();

    /**
     * 当用户点击控件
     * 里不需要加  if (isFastClick()) return;
     */
    protected abstract void onWidgetClick(View v);

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
