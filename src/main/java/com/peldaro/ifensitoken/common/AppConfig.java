package com.peldaro.ifensitoken.common;

import com.peldaro.ifensitoken.BuildConfig;

/**
 * Build switches. A release build logs nothing, shows no request URLs, offers no environment
 * switch and talks to the online host.
 */
public class AppConfig {

    public static boolean ISSHOW_LOG = BuildConfig.LOG_DEBUG;

    public static boolean ISSHOW_REQUEST_URL = BuildConfig.LOG_DEBUG;

    public static boolean IS_SUPPORT_DEV = BuildConfig.DEBUG;

    /** 0 test, 1 pre, any other value online (see UrlClass). */
    public static int CURRENT_IDE = 2;
}
