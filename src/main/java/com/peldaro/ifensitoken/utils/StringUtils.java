/*
 * Static helpers that turn maps into query strings, default empty text, and format numbers as
 * grouped decimals, percentages or fixed two-place amounts. Money moves between fen and yuan
 * strings. fenToYuan divides by 100 into a plain "0.00"-style string, which formatSHSCoinDotTwo
 * and formatCoinDotTwo parse back and re-format. yuanToFen shifts the decimal point in the text
 * and calls removeZero to drop leading zeros. The parse helpers swallow failures and return a
 * caller-given default, and no state is kept between calls.
 */
package com.peldaro.ifensitoken.utils;

import android.text.TextUtils;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * 把参数拼接为 key=value&key=value 形式, "text" 的值按 GBK 编码
	 * 
	 * @param whereParams
	 * @return
	 */
	public static String getUrl(Map<String, String> whereParams) {
		String url = "";
		if (whereParams != null) {
			// Pairs come out in the map's own iteration order. Only the value under the key "text"
			// is percent-encoded as GBK, so {"text":"a b"} yields "text=a+b".
			Iterator<String> iterator = whereParams.keySet().iterator();

			StringBuffer sb = null;
			String key;
			String value;
			while (iterator.hasNext()) {
				key = iterator.next();
				value = whereParams.get(key);
				if (key.equals("text")) {
					try {
						value = URLEncoder.encode(value, "GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// The first pair creates the buffer and each later pair is preceded by "&", so the
				// result never starts or ends with a separator.
				if (sb == null)
					sb = new StringBuffer();
				else
					sb.append("&");
				sb.append(key).append("=").append(value);
			}
			// An empty map leaves sb null, and the method returns "".
			if (sb != null) {
				try {
					String s = new String(sb.toString().getBytes("gbk"), "gbk");
					url += s;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return url;
	}

	/**
	 * 空字符串转换为 ""
	 * 
	 * @param value
	 * @return
	 */
	public static String formatStr(String value) {
		return TextUtils.isEmpty(value) ? "" : value;
	}

	/***
	 * 把数字按千加逗号分割
	 * 
	 * @param num
	 * @return
	 */
	public static String formatNumViaThousand(long num) {
		DecimalFormat df = new DecimalFormat(",###");
		return df.format(num);
	}

	/***
	 * 把数字型字符串按千加逗号分割,顺便保留两位小数点
	 * 
	 * @param money
	 * @return
	 */
	public static String formatThoundTwoDot(String money) {
		String result = "0.00";
		if (TextUtils.isEmpty(money)) {
			result = "0.00";
		} else {
			// Only the exact text "0" takes the shortcut; "0.0" goes through the formatter and
			// also gives "0.00". Text that Double.valueOf rejects falls into the empty catch and
			// keeps "0.00". For example, "1234.5" becomes "1,234.50".
			if (TextUtils.equals("0", money)) {
				result = "0.00";
			} else {
				DecimalFormat df = new DecimalFormat(",##0.00");
				try {
					result = df.format(Double.valueOf(money));
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/***
	 * 把金币数量转化为标准格式, 如343,466
	 * 
	 * @param coin
	 * @return
	 */
	public static String formatCoin(String coin) {
		String result = "";
		if (TextUtils.isEmpty(coin)) {
			result = "";
		} else {
			DecimalFormat df = new DecimalFormat(",###");
			// Nothing catches a NumberFormatException here, so non-numeric input propagates to the
			// caller. ",###" has no fraction digits, so "1234.6" is rounded to "1,235".
			result = df.format(Double.valueOf(coin));
		}
		return result;
	}

	/**
	 * 把SHS(分)转换为元, 按千加逗号分割并保留两位小数
	 * 
	 * @param coin
	 * @return
	 */
	public static String formatSHSCoinDotTwo(String coin) {
		String result = "";
		if (TextUtils.isEmpty(coin)) {
			result = "";
		} else {
			if (TextUtils.equals("0", coin)) {
				result = "0.00";
			} else {
				DecimalFormat df = new DecimalFormat(",##0.00");
				// fenToYuan returns a Locale.US string with no grouping, so Double.valueOf can
				// read it back. For example, "123456" fen becomes "1234.56" and then "1,234.56".
				result = df.format(Double.valueOf(fenToYuan(coin)));
			}
		}
		return result;
	}

	/**
	 * 把分转换为元, 保留两位小数
	 * 
	 * @param coin
	 * @return
	 */
	public static String formatCoinDotTwo(String coin) {
		String result = "";
		if (TextUtils.isEmpty(coin)) {
			result = "";
		} else {
			if (TextUtils.equals("0", coin)) {
				result = "0.00";
			} else {
				// Same path as formatSHSCoinDotTwo but without grouping: "123456" becomes
				// "1234.56".
				DecimalFormat df = new DecimalFormat("##0.00");
				result = df.format(Double.valueOf(fenToYuan(coin)));
			}
		}
		return result;
	}

	/**
	 * 将分为单位的转换为元 （除100）
	 * 
	 * @param amount
	 * @return
	 */
	public static String fenToYuan(Object amount) {
		String result = "0.00";

		if (amount == null) {
			result = "0.00";
		} else {
			try {
				// A non-String argument or unparsable text lands in the catch, and the result
				// stays "0.00". The pattern has no grouping and a "." in every locale, so callers
				// can parse the output back as a double.
				Double aDouble = new Double((String) amount);
				DecimalFormat df = new DecimalFormat("#############0.00", DecimalFormatSymbols.getInstance(Locale.US));
				// "12345" becomes "123.45", and "5" becomes "0.05" because the pattern's last
				// integer "0" forces a leading digit.
				result = df.format(aDouble / 100.00);
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * 元转换成分
	 * 
	 * @param yuanobj
	 * @return
	 */
	public static String yuanToFen(Object yuanobj) {
		String amount;
		if (yuanobj == null) {
			amount = "0";
		} else {
			String currency = yuanobj.toString();
			StringBuilder amStr = new StringBuilder();
			if (currency == null || currency.trim().length() <= 0 || currency.equalsIgnoreCase("null")) {
				amStr.append("0");
			} else {
				// index > 0 needs at least one digit before the point. A leading "." (index 0) or
				// no point at all takes the else branch, which only appends "00".
				int index = currency.indexOf(".");
				if (index > 0) {
					int length = currency.length();
					// Each branch writes the integer part followed by exactly two fraction digits:
					// "12." gives "1200", "12.5" gives "1250", "12.34" gives "1234". Longer
					// fractions are cut, not rounded, so "12.349" gives "1234".
					if (length == index + 1) {
						String temstr = currency.substring(0, index);
						temstr = temstr == "0" ? "" : temstr;
						amStr.append(temstr).append("00");
					} else if (length == index + 2) {
						String temstr = currency.substring(0, index);
						temstr = temstr == "0" ? "" : temstr;
						amStr.append(temstr).append(currency.substring(index + 1, index + 2)).append("0");
					} else if (length == index + 3) {
						String temstr = currency.substring(0, index);
						temstr = temstr == "0" ? "" : temstr;
						amStr.append(temstr).append(currency.substring(index + 1, index + 3));
					} else {
						String temstr = currency.substring(0, index);
						temstr = temstr == "0" ? "" : temstr;
						amStr.append(temstr).append(currency.substring(index + 1, index + 3));
					}
				} else {
					amStr.append(currency).append("00");
				}
			}
			amount = amStr.toString();
			// Leading zeros are stripped here, so "0.05" builds "005" and ends as "5". If every
			// digit is zero, the string comes back empty and the check below turns it into "0".
			amount = removeZero(amount);// 去掉字符串前面的0

			if (amount == null || amount.trim().length() <= 0 || amount.trim().equalsIgnoreCase("null")) {
				amount = "0";
			}
		}
		return amount;
	}

	public static String removeZero(String str) {// 去字符串前面的0
		String string = "";
		if (str == null || str.trim().length() <= 0 || str.trim().equalsIgnoreCase("null")) {
			string = "";
		} else {
			try {
				// Returns the text from the first non-'0' character on. A string made only of '0'
				// never matches, so "00120" gives "120" and "000" gives "".
				for (int i = 0; i < str.length(); i++) {
					if (str.charAt(i) != '0') {
						string = str.substring(i);
						break;
					}
				}
			} catch (Exception e) {
			}
		}
		return string;
	}

	/**
	 * 填充占位符
	 * 
	 * @param url
	 * @param placeHolder
	 * @return
	 */
	public static String fillPlaceHolder(String url, String placeHolder) {
		String realUrl = "";
		// An empty placeholder yields "" rather than the bare url. Otherwise "?" is added only
		// when the url does not already end with one, so ("a/b", "x=1") gives "a/b?x=1".
		if (TextUtils.isEmpty(placeHolder)) {
			realUrl = "";
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(!url.endsWith("?") ? url + "?" : url).append(placeHolder);
			realUrl = sb.toString();
		}
		return realUrl;
	}

	/**
	 * 将给定的字符串转换为数字
	 * 
	 * @param str
	 *            关键字转换
	 * @param defaultValue
	 * @return
	 */
	public static int convertStrToInteger(String str, int defaultValue) {
		int result = defaultValue;
		try {
			// A null or non-numeric string makes the parse throw; the exception is caught, and
			// defaultValue is returned.
			result = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 将给定的字符串转换为数字
	 * 
	 * @param str
	 *            关键字转换
	 * @param defaultValue
	 * @return
	 */
	public static long convertStrToLong(String str, int defaultValue) {
		// defaultValue is an int widened to long, so the fallback is limited to the int range.
		long result = defaultValue;
		try {
			result = Long.parseLong(str);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 将给定的字符串转换为数字
	 * 
	 * @param str
	 *            关键字转换
	 * @param defaultValue
	 * @return
	 */
	public static double convertStrToDouble(String str, double defaultValue) {
		double result = defaultValue;
		try {
			result = Double.parseDouble(str);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 保留两位小数点
	 * 
	 * @param value
	 * @return
	 */
	public static String doubleDot2Str(double value) {
		String result = "0.00";
		try {
			DecimalFormat df = new DecimalFormat("#0.00");
			result = df.format(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置edittext只能输入 最大两位小数点
	 * 
	 * @param s
	 * @param et
	 */
	private void editTextdot2(String s, EditText et) {
		// Cuts the text to two digits after the first ".", writes it back and moves the cursor to
		// the end, so "3.145" becomes "3.14".
		if (s.contains(".")) {
			if (s.length() - 1 - s.indexOf(".") > 2) {
				s = s.substring(0, s.indexOf(".") + 3);
				et.setText(s);
				et.setSelection(s.length());
			}
		}

		// A lone "." becomes "0." with the cursor placed after the point.
		if (s.toString().trim().substring(0).equals(".")) {
			s = "0" + s;
			et.setText(s);
			et.setSelection(2);
		}

		// A leading "0" followed by anything but "." is reduced to just "0", so "05" becomes "0".
		if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
			if (!s.toString().substring(1, 2).equals(".")) {
				et.setText(s.subSequence(0, 1));
				et.setSelection(1);
			}
		}
	}

	/**
	 * 格式化百分比
	 * 
	 * @return
	 */
	public static String formatBaiFen(double value) {
		// The "%" suffix multiplies by 100, so 0.1234 gives "12.34%".
		NumberFormat num = new DecimalFormat("#0.00%");
		return num.format(value);// 返回的是String类型
	}
	
	public static boolean isInteger(String str) {

		if (str == null || "".equals(str)) {
			return false;
		}
		// Only one or more ASCII digits match; signs, spaces and decimal points fail, so "-1"
		// returns false.
		Pattern pattern = Pattern.compile("[0-9]+"); // 判断是否为整数
		return pattern.matcher(str).matches();
}
	
	/**
	 * 按长度截取字符串, 数字和字母计 1, 其他字符计 3
	 *
	 * @param mString
	 * @param mLength
	 * @return
	 */
	public static String desString(String mString, int mLength) {
		StringBuffer mStringBuffer = new StringBuffer();
		int index = 0;
		for (int i = 0; i < mString.length(); i++) {
			char mChar = mString.charAt(i);
			// ASCII letters and digits weigh 1 and every other character weighs 3. A character is
			// kept only while the running total stays within mLength, and the total only grows.
			// For example, ("ab-c", 4) counts a=1, b=2, "-"=5 (dropped), c=6 (dropped), giving
			// "ab".
			if (mChar >= '0' && mChar <= '9' || mChar >= 'A' && mChar <= 'Z'
					|| mChar >= 'a' && mChar <= 'z') {
				index++;
			} else {
				index = index + 3;
			}
			if (index <= mLength) {
				mStringBuffer.append(mChar);
			}

		}
		return mStringBuffer.toString();
	}

}
