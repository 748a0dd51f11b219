/*
 * Converts between Date and text in both directions through one shared static formatter, so
 * formatting and parsing use the same millisecond-precision layout.
 */
package com.huawei.eie.api.ui.demo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {
	private static DateFormat df = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss.SSS");

	public static String dateToStr(Date date) {
		String returnValue = "";
		if (date != null){
			returnValue = df.format(date);
		}
		else{
			// A null date yields this fixed text rather than null.
			returnValue = "2000-01-01 00:00:00.000";
		}
		return (returnValue);
     }
	public static Date strToDate(String str) {
          Date returnmyDate = null;
          if (str != null) {
               try {
                    // On a ParseException the empty catch leaves the result null, so unparsable
                    // text returns null, the same as null input.
                    returnmyDate = df.parse(str);
               } catch (ParseException ex) {
               }
     }
     return (returnmyDate);
	}

}
