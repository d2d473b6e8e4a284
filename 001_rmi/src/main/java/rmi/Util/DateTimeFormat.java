/*
 * Formats and parses date-time strings at a fixed hour offset from GMT, held in WebTimeZone
 * (default -4, changed by setTimeZone). Most getters take the current instant, load it into a GMT
 * Calendar, and add the offset plus any requested days, hours, minutes or seconds. They then build
 * yyyy-MM-dd HH:mm:ss text from the fields, zero-padded by DLength and joined by the changeable
 * separators mark and mark2. getMillionSeconds goes the other way, reading such text back as wall
 * time at that offset. getDays, getMinutes, getDateDistance and DaySec turn date or time strings
 * into plain day, minute or second counts for arithmetic.
 */
package rmi.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeFormat
{
	/**
	 * Period lengths in minutes (60 per hour, 1440 per day); getMinutes uses PERIOD_D1 and
	 * PERIOD_H1.
	 */
	public final int PERIOD_M1 = 1; 
	public final int PERIOD_M5 = 5; 
	public final int PERIOD_M15 = 15; 
	public final int PERIOD_M30 = 30; 
	public final int PERIOD_H1 = 60; 
	public final int PERIOD_H4 = 240; 
	public final int PERIOD_D1 = 1440; 
	public final int PERIOD_W1 = 10080; 
	public final int PERIOD_MN1 = 43200; 
	/**
	 * Date separator (between year, month and day) and time separator (between hour, minute and
	 * second); chgMark replaces either one, which changes all later output of this instance.
	 */
	String mark = "-";
	String mark2 = ":";	
	/**
	 * Hour offset from GMT used by the getters and by getMillionSeconds; it is a fixed count of
	 * hours, so no daylight-saving shift applies.
	 */
	private int WebTimeZone = -4;
	/*
	 * 時區設定
	 * 以GMT為基準加上的小時數 */
	public void setTimeZone(int numbers)
	{
		WebTimeZone = numbers;
	}
	
	/**
	 *輸入天數 取得該天數後的日期
	 */
	public String getDateTime(int days, String strs) 
	{
		Date cdNow = new Date(System.currentTimeMillis());
		// A GMT calendar has no zone shift of its own, so after adding WebTimeZone hours its
		// fields read as wall time at that offset; days are added as 24-hour blocks, e.g. days=1
		// with the default -4 adds 20 hours.
		Calendar cCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cCal.setTime(cdNow);
		cCal.add(Calendar.HOUR,WebTimeZone + (24 * days));
		// Same layout as the other date getters, but joined by the caller's separator strs instead
		// of mark, e.g. year/MM/dd for strs "/".
		return Integer.toString(cCal.get(Calendar.YEAR)).concat(strs)
		.concat(DLength(cCal.get(Calendar.MONTH)+1)).concat(strs)
		.concat(DLength(cCal.get(Calendar.DAY_OF_MONTH)));
	}	
	public String getDateTime(int days) 
	{
		Date cdNow = new Date(System.currentTimeMillis());
		Calendar cCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cCal.setTime(cdNow);
		cCal.add(Calendar.HOUR,WebTimeZone + (days * 24));
		return Integer.toString(cCal.get(Calendar.YEAR)).concat(mark)
		.concat(DLength(cCal.get(Calendar.MONTH)+1)).concat(mark)
		.concat(DLength(cCal.get(Calendar.DAY_OF_MONTH)));
	}	
	public String getDateTime(int days,int hours,int minute)
	{
		Date cdNow = new Date(System.currentTimeMillis());
		Calendar cCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cCal.setTime(cdNow);
		// Offset, days and hours go into one HOUR add, and minutes are added separately; Calendar
		// carries overflow into higher fields, so minute=90 moves the clock by 1h30m.
		cCal.add(Calendar.HOUR,WebTimeZone + (days * 24) + hours );
		cCal.add(Calendar.MINUTE,minute);
		return Integer.toString(cCal.get(Calendar.YEAR)).concat(mark)
		.concat(DLength(cCal.get(Calendar.MONTH)+1)).concat(mark)
		.concat(DLength(cCal.get(Calendar.DAY_OF_MONTH))).concat(" ")
		.concat(DLength(cCal.get(Calendar.HOUR_OF_DAY))).concat(mark2)	
		.concat(DLength(cCal.get(Calendar.MINUTE))).concat(mark2)
		.concat(DLength(cCal.get(Calendar.SECOND)));
	}
	public String getDateTime(int days,int hours,int minute,int second)
	{
		Date cdNow = new Date(System.currentTimeMillis());
		Calendar cCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cCal.setTime(cdNow);
		cCal.add(Calendar.HOUR,WebTimeZone + (days * 24) + hours );
		cCal.add(Calendar.MINUTE,minute);
		cCal.add(Calendar.SECOND,second);
		return Integer.toString(cCal.get(Calendar.YEAR)).concat(mark)
		.concat(DLength(cCal.get(Calendar.MONTH)+1)).concat(mark)
		.concat(DLength(cCal.get(Calendar.DAY_OF_MONTH))).concat(" ")
		.concat(DLength(cCal.get(Calendar.HOUR_OF_DAY))).concat(mark2)	
		.concat(DLength(cCal.get(Calendar.MINUTE))).concat(mark2)
		.concat(DLength(cCal.get(Calendar.SECOND)));
		
	}
	public String getDateTime() 
	{
		Date cdNow = new Date(System.currentTimeMillis());
		Calendar cCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cCal.setTime(cdNow);
		cCal.add(Calendar.HOUR,WebTimeZone + 0);
		return Integer.toString(cCal.get(Calendar.YEAR)).concat(mark)
		.concat(DLength(cCal.get(Calendar.MONTH)+1)).concat(mark)
		.concat(DLength(cCal.get(Calendar.DAY_OF_MONTH))).concat(" ")
		.concat(DLength(cCal.get(Calendar.HOUR_OF_DAY))).concat(mark2)	
		.concat(DLength(cCal.get(Calendar.MINUTE))).concat(mark2)
		.concat(DLength(cCal.get(Calendar.SECOND)));
	}
	
	/**
	 *輸入毫秒 轉換成日期時間字串
	 */
	public String getDateTime(String milliseconds) 
	{
		// The string must hold a decimal epoch-millisecond count; otherwise Long.parseLong throws
		// NumberFormatException to the caller.
		long TimeMillis = Long.parseLong(milliseconds);
		Date cdNow = new Date(TimeMillis);
		Calendar cCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cCal.setTime(cdNow);
		cCal.add(Calendar.HOUR,WebTimeZone);
		return Integer.toString(cCal.get(Calendar.YEAR)).concat(mark)
		.concat(DLength(cCal.get(Calendar.MONTH)+1)).concat(mark)
		.concat(DLength(cCal.get(Calendar.DAY_OF_MONTH))).concat(" ")
		.concat(DLength(cCal.get(Calendar.HOUR_OF_DAY))).concat(mark2)	
		.concat(DLength(cCal.get(Calendar.MINUTE))).concat(mark2)
		.concat(DLength(cCal.get(Calendar.SECOND)));
	}
	public String getDateTime(String milliseconds,int timeZoneSet,String format) 
	{
		long TimeMillis = Long.parseLong(milliseconds);
		Date cdNow = new Date(TimeMillis);
		Calendar cCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cCal.setTime(cdNow);
		// The instant itself is shifted by timeZoneSet hours and then formatted in GMT, so the
		// pattern prints wall time at GMT+timeZoneSet; WebTimeZone plays no part here.
		cCal.add(Calendar.HOUR,timeZoneSet);
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		return dateFormat.format(cCal.getTime());
	}
	
	public String getTime() 
	{	
		Date cdNow = new Date(System.currentTimeMillis());
		Calendar cCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cCal.setTime(cdNow);
		cCal.add(Calendar.HOUR,WebTimeZone);
		// Unlike the other getters, the hour is not zero-padded, so nine o'clock prints as a
		// single digit 9 before the first separator.
		return Integer.toString(cCal.get(Calendar.HOUR_OF_DAY)).concat(mark2)
		.concat(DLength(cCal.get(Calendar.MINUTE))).concat(mark2)
		.concat(DLength(cCal.get(Calendar.SECOND)));
	}
	/**
	 * 把String時間轉換成 毫秒數
	 */
	public long getMillionSeconds(String DateStr) 
	{
		long ret = 0;
		// Correction in ms: SimpleDateFormat parses in the JVM default zone, so adding that zone's
		// raw offset treats the text as GMT, and subtracting WebTimeZone hours then reads it as
		// GMT+WebTimeZone wall time; with a default of +8 and WebTimeZone -4, 28,800,000 +
		// 14,400,000 = 43,200,000 ms are added.
		int tmpZone = 
			TimeZone.getDefault().getRawOffset()-
			WebTimeZone*60*60*1000;
		try{	
			SimpleDateFormat simple = new SimpleDateFormat ();
			simple.applyPattern("yyyy-MM-dd HH:mm:ss");
			Date now = simple.parse(DateStr);
			ret = now.getTime();
			ret += tmpZone;
		}catch(ParseException e){
			e.printStackTrace();
			ret = 0;
		}
		return ret;
	}
	
	public String getWeeks(int days) 
	{  
		Date cdNow = new Date(System.currentTimeMillis());
		Calendar cCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cCal.setTime(cdNow);
		cCal.add(Calendar.HOUR,WebTimeZone + (days * 24));
		// Calendar numbers Sunday 1 through Saturday 7, so subtracting 1 returns "0" for Sunday up
		// to "6" for Saturday.
		return Integer.toString(cCal.get(Calendar.DAY_OF_WEEK)-1);
	}
	
	private String DLength(int t)
	{
		String tt = Integer.toString(t);
		
		// Only single-character values get a pad: 7 becomes "07", while 12 or -5, already two
		// characters, pass unchanged.
		if(tt.length() < 2)
		{
			tt = "0" + tt;
		}
		return tt;
	}
	
	public String addDateTime(String dates,int sec)
	{
		try
		{
			// Parsing and the Calendar both use the JVM default zone, and WebTimeZone is not
			// applied; sec may be negative to move back, and unparseable input returns an empty
			// string.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    Date cdNow = formatter.parse(dates);
			Calendar cCal = Calendar.getInstance();
			cCal.setTime(cdNow);
			cCal.add(Calendar.SECOND , 1 * sec);
			return Integer.toString(cCal.get(Calendar.YEAR)).concat(mark)
			.concat(DLength(cCal.get(Calendar.MONTH)+1)).concat(mark)
			.concat(DLength(cCal.get(Calendar.DAY_OF_MONTH))).concat(" ")
			.concat(DLength(cCal.get(Calendar.HOUR_OF_DAY))).concat(mark2)	
			.concat(DLength(cCal.get(Calendar.MINUTE))).concat(mark2)
			.concat(DLength(cCal.get(Calendar.SECOND)));
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	@SuppressWarnings("deprecation")
	public long diffentTimeSec(String Time1,String Time2)
	{ 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss"); 
		try
		{ 	
			// Both strings are re-rendered as MM/dd/yyyy HH:mm:ss for the deprecated Date.parse;
			// the result is Time1 minus Time2 in whole seconds, negative when Time1 is earlier.
			Time1 = formatter1.format(formatter.parse(Time1)); 
			Time2 = formatter1.format(formatter.parse(Time2));
		} 
		catch(Exception e)
		{ 
			e.printStackTrace(); 
		}
	    return (Date.parse(Time1)-Date.parse(Time2))/1000; //相差秒数
	}
	
	/**
	 * 把日期換算成天數(年*365 + 當年已過天數)
	 * @param date
	 * @param mark
	 * @return
	 */
	public long getDays(String date,String mark)
	{
		int[] months = {31,28,31,30,31,30,31,31,30,31,30,31};
		// mark is placed inside a regex character class, so each of its characters acts as a
		// delimiter; the parts must be year, month, day in that order.
		String[] start = date.split("[" + mark + "]");
		long ret = 0;
		int year = Integer.parseInt(start[0]);
		int month = Integer.parseInt(start[1]);
		int monthsday = 0;
		for(int i=0;i<month-1;i++)
			{
				// When the earlier months are summed, a year divisible by 4 gets a 29-day
				// February.
				if(((year % 4) == 0) && (i == 1))
				{
					monthsday += 1;
				}	
				monthsday+=months[i];
			}
		int day = Integer.parseInt(start[2]);
		// Example: year 8, month 3, day 1 gives 8*365 + 7/4 + (31+29) + 1 = 2920 + 1 + 60 + 1 =
		// 2982; getDateDistance subtracts two such counts and getMinutes scales one by 1440.
		ret = (year * 365) + (year - 1) / 4 + monthsday + day; // 加上之前各閏年的閏日
		return ret;
	}
	
	
	public long getMinutes(String datetime)
	{
		// Expects a date and a time separated by one space, with at least hour:minute; any seconds
		// are ignored, so the result counts whole minutes.
		String[] dates = datetime.split("[ ]");
		long ret = getDays(dates[0],"-") * PERIOD_D1;
		String[] times = dates[1].split("[:]");
		long hours = Long.parseLong(times[0]);
		long mins = Long.parseLong(times[1]);
		return ret + (hours * PERIOD_H1 ) + mins;
	}
	
	/**
	 * 取得兩個日期的間隔
	 * @param datestart
	 * @param dateend
	 * @return
	 */
	public long getDateDistance(String datestart,String dateend)
	{
		long start = getDays(datestart,"-");
		long end = getDays(dateend,"-");
		return Math.abs(end - start);
	}
	
	public long DaySec(String times)
	{
		long ret = 0;
		// With no colon the result is 0; with one, three fields are required, e.g. "01:02:03"
		// gives 3600 + 120 + 3 = 3723.
		if(times.indexOf(":") > -1)
		{
			String[] str = times.split("[:]");
			int hour = Integer.parseInt(str[0]);
			int min = Integer.parseInt(str[1]);
			int sec = Integer.parseInt(str[2]);
			ret = (hour*60*60) + (min*60) + sec;
		}
		return ret;
	}
	
	/**
	 * 修改分隔符號
	 * @param i
	 * @param m
	 */
	public void chgMark(int i,String m)
	{
		// A value of 1 selects the date separator mark; any other value selects the time separator
		// mark2.
		if(i == 1)
		{
			mark = m;
		}
		else
		{
			mark2 = m;
		}
	}
}
