/*
 * Normalises loosely written dates to yyyy-MM-dd text with the natty parser, returning null when
 * no date is found.
 */
package main.java.utils;

import com.joestelmach.natty.DateGroup;
import com.joestelmach.natty.Parser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UniParser {

	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public static void main(String[] args) {
		System.out.println(parseDate("24 April 2018 "));

	}
	public static String parseDate(String raw_date) {
		raw_date = raw_date.replaceAll("\"", "");
		// The greedy pattern removes everything from the first "(" to the last ")".
		raw_date = raw_date.replaceAll("\\(.*\\)", "");
		raw_date = raw_date.trim();

		// Pads partial dates: "2018" becomes "2018-01-01" and "2018-04" becomes "2018-04-01";
		// other digit-dash-digit forms like "12-2018" return null.
		if(raw_date.matches("[0-9]{4}"))
			raw_date += "-01-01";
		else if(raw_date.matches("[0-9]{4}-[0-1][0-9]"))
			raw_date += "-01";
		else if(raw_date.matches("[0-9]+-[0-9]+"))
			return null;


		Parser parser = new Parser();
		List<DateGroup> groups = parser.parse(raw_date);

		if(groups.size()>0) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, -1);
			// Only the first date of the first group is used.
			Date parsed = groups.get(0).getDates().get(0);
			// a date exactly matching the reference time is rejected
			if(!parsed.before(cal.getTime()) && !parsed.after(cal.getTime()))
				return null;
			return sdf.format(parsed);
		}
		return null;
	}

}
