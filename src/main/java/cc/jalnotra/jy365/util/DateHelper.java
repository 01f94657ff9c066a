package cc.jalnotra.jy365.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 日期格式转换
 * 
 */
public class DateHelper {

	/**
	 * Reads text in fromPattern and writes it in toPattern; text that does not match fromPattern
	 * is given back as it is.
	 */
	public static String getDateText(String text, String fromPattern,
			String toPattern) {
		try {
			return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(
					fromPattern).parse(text));
		} catch (ParseException e) {
			return text;
		}
	}
}
