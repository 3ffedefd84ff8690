/*
 * Splits a time into ten display strings on the Gregorian calendar: year, zero-padded month, day,
 * hour, minute and second, day of year, weekday number with 0 as Sunday, Chinese weekday name, and
 * a festival name for fixed month-day pairs or "" otherwise. getDateFieldsAt builds a Calendar in
 * the default time zone and hands it to getDateFields.
 */
package hz.dodo.util;

import java.util.Calendar;
import java.util.Locale;

public class LunarCalendar {

	protected String[] weekNames = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public String[] getDateFieldsAt(long time) {
		Calendar cal = Calendar.getInstance(Locale.CHINESE);
		cal.setTimeInMillis(time);
		return getDateFields(cal);
	}

	public String[] getDateFields(Calendar cal) {
		String[] ret = new String[10];
		ret[0] = "" + cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		ret[1] = String.format("%02d", month);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		ret[2] = String.format("%02d", day);
		ret[3] = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
		ret[4] = String.format("%02d", cal.get(Calendar.MINUTE));
		ret[5] = String.format("%02d", cal.get(Calendar.SECOND));
		ret[6] = "" + cal.get(Calendar.DAY_OF_YEAR);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so a Sunday gives 0 and weekNames[0]; the range
		// check leaves "" for any other value.
		int weekOfDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
		ret[7] = "" + weekOfDay;
		if (weekOfDay >= 0 && weekOfDay < 7) {
			ret[8] = weekNames[weekOfDay];
		} else {
			ret[8] = "";
		}
		// Only month and day are compared, so each festival matches the same date every year.
		if (month == 1 && day == 1) {
			ret[9] = "元旦";
		} else if (month == 2 && day == 14) {
			ret[9] = "情人节";
		} else if (month == 3 && day == 8) {
			ret[9] = "妇女节";
		} else if (month == 3 && day == 12) {
			ret[9] = "植树节";
		} else if (month == 3 && day == 15) {
			ret[9] = "维权日";
		} else if (month == 4 && day == 1) {
			ret[9] = "愚人节";
		} else if (month == 5 && day == 1) {
			ret[9] = "劳动节";
		} else if (month == 5 && day == 4) {
			ret[9] = "青年节";
		} else if (month == 6 && day == 1) {
			ret[9] = "儿童节";
		} else if (month == 7 && day == 1) {
			ret[9] = "建党节";
		} else if (month == 8 && day == 1) {
			ret[9] = "建军节";
		} else if (month == 9 && day == 10) {
			ret[9] = "教师节";
		} else if (month == 10 && day == 1) {
			ret[9] = "国庆节";
		} else if (month == 11 && day == 11) {
			ret[9] = "光棍节";
		} else if (month == 12 && day == 24) {
			ret[9] = "平安夜";
		} else if (month == 12 && day == 25) {
			ret[9] = "圣诞节";
		} else {
			ret[9] = "";
		}
		return ret;
	}

}
