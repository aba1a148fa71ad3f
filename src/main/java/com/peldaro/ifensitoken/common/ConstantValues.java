package com.peldaro.ifensitoken.common;

/**
 * Values of this device and session that WelcomeActivity and LanguageUtils fill in at start and
 * every request carries.
 */
public class ConstantValues {

    public static String appversion = "";

    public static String version = "";

    public static String imei = "";

    public static String imsi = "";

    public static String from = "";

    public static String language = "";
}
