/*
 * Static helpers that turn Timestamps into text and back and shift them by one calendar field,
 * using the JVM's default time zone and locale. Each adjust method loads the millisecond value
 * into a fresh Calendar, adds the signed amount to one field and returns a new Timestamp, so the
 * argument is not changed. Null input gives null, and precision below a millisecond is dropped.
 */
package com.mz.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimestampUtil {
	
	/**
	 * Null gives an empty string, and a null or empty pattern falls back to "yyyy-MM-dd HH:mm:ss".
	 * Building a new SimpleDateFormat per call keeps the method free of shared formatter state.
	 */
	public static String Timestamp2String(Timestamp ts, String format){
		if(ts == null){
			return "";
		}
		if(format == null || "".equals(format)){
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat df = new SimpleDateFormat(format);
		
		return df.format ( ts );
	}
	
	public static Timestamp String2Timestamp( String dt , String format ) throws ParseException{
		if(dt == null || "".equals(dt)){
			return null;
		}
		if(format == null || "".equals(format)){
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat df = new SimpleDateFormat( format );
		// Parsing starts at the beginning of dt and ignores any trailing text; a start that does
		// not match the pattern throws ParseException to the caller.
		return new java.sql.Timestamp(df.parse(dt).getTime());
	}
	
	public static Timestamp adjustYear(Timestamp ts, int number){
		if(ts == null){
			return null;
		}
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTimeInMillis(ts.getTime());
		calendar.add(Calendar.YEAR, number);
		
		return new Timestamp(calendar.getTimeInMillis());
	}
	
	public static Timestamp adjustMonth(Timestamp ts, int number){
		if(ts == null){
			return null;
		}
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTimeInMillis(ts.getTime());
		// Calendar.add clamps the day, so the 31st plus one month lands on the last day of a
		// shorter month.
		calendar.add(Calendar.MONTH, number);
		
		return new Timestamp(calendar.getTimeInMillis());
	}
	
	public static Timestamp adjustDay(Timestamp ts, int number){
		if(ts == null){
			return null;
		}
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTimeInMillis(ts.getTime());
		calendar.add(Calendar.DATE, number);
		
		return new Timestamp(calendar.getTimeInMillis());
	}
	
	public static Timestamp adjustHour(Timestamp ts, int number){
		if(ts == null){
			return null;
		}
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTimeInMillis(ts.getTime());
		// Overflow rolls into higher fields, e.g. adding 25 hours moves to the next day, one hour
		// later.
		calendar.add(Calendar.HOUR_OF_DAY, number);
		
		return new Timestamp(calendar.getTimeInMillis());
	}
	
	public static Timestamp adjustMinute(Timestamp ts, int number){
		if(ts == null){
			return null;
		}
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTimeInMillis(ts.getTime());
		calendar.add(Calendar.MINUTE, number);
		
		return new Timestamp(calendar.getTimeInMillis());
	}
	
	public static Timestamp adjustSecond(Timestamp ts, int number){
		if(ts == null){
			return null;
		}
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTimeInMillis(ts.getTime());
		calendar.add(Calendar.SECOND, number);
		
		return new Timestamp(calendar.getTimeInMillis());
	}
	
	public static Timestamp now(){
		return new Timestamp(System.currentTimeMillis());
	}
	
	/**
	 * Returns midnight at the start of the current day in the default zone. It gets this by
	 * printing today's date without a time and parsing it back.
	 */
	public static Timestamp today(){
		SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd" );
		String time = df.format(new Date());
		try {
			return new java.sql.Timestamp(df.parse(time).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

}
