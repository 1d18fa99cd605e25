/*
 * Turns Persian and Arabic digit characters into ASCII digits and copies every other character
 * unchanged. It also exposes a shared US-locale NumberFormat.
 */
package app.digits;

import java.text.NumberFormat;
import java.util.Locale;

public final class DigitNormalizer {
	public static final NumberFormat NUMBER_FORMAT = NumberFormat.getInstance(Locale.US);

	// Replaces Extended Arabic-Indic and Arabic-Indic digits with ASCII digits.
	public static String normalizeDigits(String s) {
		char[] chars = s.toCharArray();
		StringBuffer buffer = new StringBuffer();
		char[] array = chars;
		int length = array.length;

		for (int i = 0; i < length; i++) {
			char ch = array[i];
			// 1776–1785 are U+06F0–U+06F9, and subtracting 1728 lands on 48–57 ('0'–'9'). For
			// example, 1779 becomes 51, which is '3'.
			if (ch >= 1776 && ch <= 1785) {
				ch = (char)(ch - 1728);
			} else if (ch >= 1632 && ch <= 1641) {
				ch = (char)(ch - 1584);
			}

			buffer.append(ch);
		}

		return buffer.toString();
	}
}
