/*
 * Formats the current time as month, day, hour and minute, using a Chinese-locale pattern.
 */
package com.quanotec.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	public static String getDate(){
		SimpleDateFormat df=new SimpleDateFormat("MM月dd日 HH:mm",Locale.CHINA);
    	return df.format(new Date());     
	}
}
