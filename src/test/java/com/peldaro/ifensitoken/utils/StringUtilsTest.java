package com.peldaro.ifensitoken.utils;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The amount helpers, which no screen calls today. */
public class StringUtilsTest {

    /** fenToYuan's text parses back as a number where the locale writes a decimal comma. */
    @Test
    public void fenToYuanParsesBackInACommaLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(1234.56, Double.valueOf(StringUtils.fenToYuan("123456")), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
