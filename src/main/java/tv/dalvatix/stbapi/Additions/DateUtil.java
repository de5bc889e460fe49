/*
 * Turns a count of seconds since the epoch into a Date by scaling it to milliseconds, so 1 becomes
 * 1000 ms.
 */
package tv.dalvatix.stbapi.Additions;

import java.util.Date;

public class DateUtil {

	/**
	 * 将秒转换成Date类型
	 */
	public static Date longToDate(long currentDate){
		return new Date(currentDate * 1000L);
	}
	
}
