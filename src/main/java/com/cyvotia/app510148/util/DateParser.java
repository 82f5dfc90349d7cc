/*
 * Holds shared date formats and parses date strings by trying three layouts in turn. First comes
 * the HTTP form with seconds, then ISO 8601 with a Z or numeric offset, then the HTTP form without
 * seconds. It returns null when all three fail.
 */
package com.cyvotia.app510148.util;

import com.cyvotia.app510148.logging.ErrorReporter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateParser {
	
	// not thread safe
	public static final DateFormat httpDateFormat;
	public static final DateFormat httpDateFormatNoSeconds;
    public static final DateFormat shortDateFormat;
    public static final DateFormat timeFormat;
    public static final DateFormat shortDateTimeFormat;
	public static final DateFormat isoDateFormat;
	
	static {
		httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
		httpDateFormatNoSeconds = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);
        // These three formats use the device's default locale, unlike the HTTP formats, which are
        // fixed to English.
        shortDateFormat = new SimpleDateFormat("dd MMM yyyy h:mm a");
        timeFormat = new SimpleDateFormat("h:mm a");
        shortDateTimeFormat = new SimpleDateFormat("MM/dd h:mm a");
		
		// The z field expects a GMT-style zone, so parseDate rewrites ISO zone suffixes into that
		// form before using this format.
		isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
	}
	
	public static Date parseDate(String dateStr) {
		
		Date date = null;
	    try {
	        date = httpDateFormat.parse(dateStr);
        }
		catch (Exception e) {
        	// ISO 8601 with a Z or +hh:mm zone suffix
        	
			try {
				String correctedDate = null;
				// A trailing Z is replaced by GMT-00:00. Otherwise the last six characters, for
				// example +02:00, are kept with GMT inserted before them, giving GMT+02:00.
				if (dateStr.endsWith("Z")) {
					// Z == GMT + 0 hours, 0 mins
					correctedDate = dateStr.substring(0, dateStr.length() - 1) + "GMT-00:00";
				} else {
					// A string shorter than six characters makes substring throw here, and the
					// surrounding catch passes it on to the no-seconds fallback.
					correctedDate = dateStr.substring(0, dateStr.length() - 6) + "GMT" + dateStr.substring(dateStr.length() - 6, dateStr.length());
				}
			
				date = isoDateFormat.parse(correctedDate);   
			}
        	catch (Exception e0) {
        		try {
					date = httpDateFormatNoSeconds.parse(dateStr);
        		} 
        		catch (ParseException e2) {
        			// Only the first failure, the one from the HTTP format, is logged, and date
        			// stays null.
        			ErrorReporter.logError(dateStr, e);
        		}
        	}
        }
		
		return date;
	}    

}
