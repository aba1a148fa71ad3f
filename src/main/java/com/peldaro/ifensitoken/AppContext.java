/*
 * Sets up process-wide state when the app starts. The static initializer registers default
 * SmartRefreshLayout header and footer factories before any instance exists. onCreate then applies
 * the language, initialises the HTTP client, publishes the static instance and context, loads the
 * default font and configures the image loader. The static scale, width and height fields are
 * filled later by ITBaseActivity, and getUserAgent reads scale. Trade state such as the fee and
 * the cached trade password lives on the instance until clearCache resets part of it.
 */
package com.peldaro.ifensitoken;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDelegate;

import com.peldaro.ifensitoken.common.ConstantValues;
import com.peldaro.ifensitoken.request.core.OkHttp;
import com.peldaro.ifensitoken.smartrefresh.layout.CustomClassicsFooter;
import com.peldaro.ifensitoken.threadfactory.TaskQueue;
import com.peldaro.ifensitoken.threadfactory.ThreadFacory;
import com.peldaro.ifensitoken.ui.widget.BoldTextView;
import com.peldaro.ifensitoken.utils.CommonUtil;
import com.peldaro.ifensitoken.utils.LanguageUtils;
import com.peldaro.ifensitoken.utils.Logger;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Application,初始化基础数据
 */
public class AppContext extends Application {
    /**
     * Assigned in onCreate, so getInstance returns null before the Application has been created.
     */
    private static AppContext singleInstance;

    /**
     * Holds getApplicationContext(), not an activity, so it stays valid for the life of the
     * process.
     */
    private static Context context;

    public AssetManager assetManager;
    public Typeface appTypeface;

    /**
     * Written by ITBaseActivity.onCreate from the display metrics each time such an activity is
     * created, and 0 until the first one is.
     */
    public static float scale;
    public static int width;
    public static int height;

    public String duration_time;
    /**
     * The trade password last taken for a trade and when it was entered (-1: never). Kept in memory
     * only: it goes to the server again within duration_time, and is never written to storage.
     */
    public String payPassword;
    public long payPasswordTime = -1L;

    public String poundage;
    public String trade_poundage;

    public TaskQueue mTaskQueue;

    public static int bottomKeyView = 0;
    /**
     * 24 * 60 = 1440, the number of minutes in a day.
     */
    public static int stockMinutesTime = 24 * 60;
    public static List<String> stockMtine;

    static {//静态代码块
        //设置矢量图兼容
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Runs whenever a SmartRefreshLayout needs a default header, so the color setup below is
        // repeated for every layout.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            //设置刷新的头，参数context为应用程序上下文，layout为刷新布局
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                //开始设置全局的基本参数（这里设置的是主题色和背景色）
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white); //全局设置主题颜色
                return new MaterialHeader(context).setShowBezierWave(false);
            }
        });

        // Every layout without its own footer gets a CustomClassicsFooter that translates with the
        // content.
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {

            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new CustomClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });

    }

    public static AppContext getInstance() {
        return singleInstance;//获取单例
    }

    //获取上下文
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LanguageUtils.setLanguage(this);
        OkHttp.getInstance().init();
        // Must be set before initPingFangTextStyle, which calls singleInstance.getAssets() and
        // would throw NullPointerException otherwise.
        singleInstance = this;
        // Must be set before initImageLoader, which passes this static context to
        // BaseImageDownloader.
        context = getApplicationContext();//针对全局的上下文
        //字体配置
        initPingFangTextStyle();
        initImageLoader();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * 判断当前进程是否为主进程
     *
     * @return true为主进程，false为非主进程
     */
    public boolean inMainProcess() {
        String packageName = getPackageName();
        String processName = CommonUtil.getProcessName(this);
        // On Android the main process is named after the package, so any other process name, or a
        // null one, gives false.
        return packageName.equals(processName);
    }

    /**
     * 初始化线程工厂
     */
    private ThreadFacory facory;

    /**
     * Each call creates a new ThreadFacory on its own thread and keeps only the newest in facory,
     * which is the one ShutDownThreadFactory signals.
     */
    public void initThreadFactory() {
        Logger.i("initThreadFactory");
        mTaskQueue = TaskQueue.getInstance();//获取唯一实例
        facory = new ThreadFacory();
        new Thread(facory).start();
    }

    /**
     * 改变线程状态
     */
    public void ShutDownThreadFactory() {
        // Only raises a stop flag on the worker and does not wait for it; does nothing if
        // initThreadFactory was never called.
        if (facory != null) {
            facory.setStop(true);//线程设置为停止
        }
    }

    public static String getUserAgent() {
        // scale is still 0 until an activity has recorded the screen density, so a user agent
        // built earlier carries that value.
        return "peldaro/" + ConstantValues.appversion + " (Android;Android " + Build.VERSION.RELEASE + ";Scale/" + CommonUtil.DeciFormat(scale) + ")";
    }

    private void initPingFangTextStyle() {
        assetManager = singleInstance.getAssets();
        // The same font path serves as Calligraphy's default for inflated views, and BoldTextView
        // is registered so its typeface is applied through setTypeface.
        appTypeface = Typeface.createFromAsset(assetManager, "fonts/PingFang_Light.ttf");

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/PingFang_Light.ttf")
                .addCustomViewWithSetTypeface(BoldTextView.class)
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    /**
     * 初始化UIL
     */
    private void initImageLoader() {
        //创建设置ImageLoder
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new LruMemoryCache(5 * 1024 * 1024))
                .memoryCacheSize(5 * 1024 * 1024)
                .imageDownloader(new BaseImageDownloader(context, 10 * 1000, 30 * 1000)) // connectTimeout (10 s), readTimeout (30 s)超时时间
                .memoryCacheSizePercentage(13)
                .build();
        // Turns off the image loader's own debug and general logs before the shared singleton is
        // initialised.
        L.writeDebugLogs(false);
        L.writeLogs(false);
        // The configuration uses an LRU memory cache of 5 * 1024 * 1024 = 5,242,880 bytes, MD5
        // names for disk files, LIFO order so the newest request loads first, and timeouts of
        // 10,000 ms to connect and 30,000 ms to read.
        ImageLoader.getInstance().init(configuration);
    }

    public void clearCache() {
        // poundage is reset to "" rather than null, and the trade password is dropped.
        // trade_poundage and duration_time are left unchanged.
        poundage = "";
        payPassword = null;
        payPasswordTime = -1L;
    }
}
