/*
 * Static helpers for rounding doubles, formatting ratios as percentages, and parsing strings into
 * numbers with a caller-supplied fallback. Each parser returns the fallback when parsing throws
 * for any reason, so null, empty, malformed and out-of-range input all give the fallback.
 */
package com.peldaro.ifensitoken.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtils {


    /**
     * 四舍五入int
     *
     * @param num
     * @return
     */
    public static int roundingNum(double num) {
        // new BigDecimal(double) keeps the exact binary value. HALF_UP then sends ties away from
        // zero, so 2.5 gives 3 and -2.5 gives -3. The final cast saturates, so values beyond the
        // int range become Integer.MAX_VALUE or MIN_VALUE.
        BigDecimal bigDecimal = new BigDecimal(num);
        double rounded = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        return (int) rounded;
    }

    /**
     * 保留两位小数 远离零方向进位
     *
     * @param num
     * @return
     */
    public static double doubleDot2(double num) {
        // BigDecimal.valueOf goes through Double.toString, so 1.1 stays 1.1 rather than its longer
        // binary expansion. ROUND_UP moves any extra digit away from zero, so 1.231 gives 1.24,
        // -1.231 gives -1.24, and 1.23 stays 1.23.
        BigDecimal bd = BigDecimal.valueOf(num);
        double rounded = 0;
        try {
            rounded = bd.setScale(2,
                    BigDecimal.ROUND_UP).doubleValue();
        } catch (Exception e) {

        }
        return rounded;
    }

    /**
     * 保留两位小数%
     *
     * @param num
     * @return
     */
    public static String formatPercent(double num) {
        // "#0.00" always prints two decimals and at least one integer digit, without grouping. For
        // example, 0.1234 gives "12.34%" and 0 gives "0.00%". The decimal separator follows the
        // default locale.
        DecimalFormat df = new DecimalFormat("#0.00");
        String format = df.format(num * 100);
        return format + "%";
    }

    /**
     * 转化数字
     *
     * @param num
     * @param exception
     * @return
     */
    public static int convertStringToInteger(String num, int exception) {
        // Integer.parseInt does not trim whitespace, so " 5" gives the fallback. "2147483648"
        // overflows int and also gives the fallback.
        int nNum = exception;
        try {
            nNum = Integer.parseInt(num);
        } catch (Exception e) {


        }
        return nNum;
    }

    /**
     * 转化数字 Long
     *
     * @param num
     * @param exception
     * @return
     */
    public static long convertStringToLong(String num, int exception) {
        // The fallback is an int widened to long, so it cannot be set outside the int range.
        long nNum = exception;
        try {
            nNum = Long.parseLong(num);
        } catch (Exception e) {

        }
        return nNum;
    }

    /**
     * 转化数字 double
     *
     * @param num
     * @param exception
     * @return
     */
    public static double convertStringToDouble(String num, int exception) {
        // Double.parseDouble trims surrounding whitespace and accepts forms such as "1e3" and
        // "NaN", so these parse instead of giving the fallback.
        double nNum = exception;
        try {
            nNum = Double.parseDouble(num);
        } catch (Exception e) {

        }
        return nNum;
    }

    /**
     * 转化为Float
     *
     * @param num
     * @return
     */
    public static float convertStringToFloat(String num, float exception) {
        // Float.parseFloat rounds to float precision, so "0.1" becomes the nearest float, not the
        // exact decimal.
        float bdNum = exception;
        try {
            bdNum = Float.parseFloat(num);
        } catch (Exception e) {

        }
        return bdNum;
    }


}
