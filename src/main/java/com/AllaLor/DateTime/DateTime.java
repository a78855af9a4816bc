package com.AllaLor.DateTime;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * 日期时间: a point in time with .NET-style Now, Format and ToString.
 */
public class DateTime
{
	/**
	 * Immutable; every formatting call reads this one value.
	 */
	private final LocalDateTime value;

	public DateTime(LocalDateTime value)
	{
		this.value = value;
	}

	public static DateTime Now()
	{
		return new DateTime(LocalDateTime.now());
	}

	public static String NowString(String pattern)
	{
		return Now().ToString(pattern);
	}

	/**
	 * 解析日期时间文字: "d", "d t", "dTt", "d,t" 或 ",t"; 日期 yyyy-M-d, yyyy/M/d, yyyyMMdd, 时间 H:m[:s], HHmm[ss].
	 * Returns null when the text is no date or time.
	 */
	public static DateTime Parse(String text)
	{
		if (text == null || text.trim().length() == 0)
			return null;
		String s = text.trim();
		String d = s, t = "";
		// The separator is picked by priority: comma, then space, then 'T'. A bare "8:30" has
		// none, is read as a date and fails, so a time alone needs a leading comma.
		int sep = s.indexOf(',');
		if (sep < 0)
			sep = s.indexOf(' ');
		if (sep < 0)
			sep = s.indexOf('T');
		if (sep >= 0)
		{
			d = s.substring(0, sep).trim();
			t = s.substring(sep + 1).trim();
		}
		try
		{
			// An empty date part becomes 1900-01-01, so ",08:30" yields 1900-01-01 08:30. An empty
			// time part means midnight.
			LocalDate date = d.length() == 0 ? LocalDate.of(1900, 1, 1) : parseDate(d);
			LocalTime time = t.length() == 0 ? LocalTime.MIDNIGHT : parseTime(t);
			return new DateTime(LocalDateTime.of(date, time));
		}
		catch (RuntimeException e)
		{
			// Out-of-range fields such as month 13 or hour 25 throw DateTimeException, which lands
			// here as null.
			return null;
		}
	}

	private static LocalDate parseDate(String d)
	{
		// Eight digits are split 4-2-2 into year, month and day.
		if (d.matches("\\d{8}"))
			return LocalDate.of(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6)), Integer.parseInt(d.substring(6)));
		String[] p = d.split("[-/]");
		// The two separators may differ, since each is matched on its own.
		if (p.length != 3 || !d.matches("\\d{4}[-/]\\d{1,2}[-/]\\d{1,2}"))
			throw new IllegalArgumentException(d);
		return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	private static LocalTime parseTime(String t)
	{
		// "0830" gives 08:30:00 and "083015" gives 08:30:15.
		if (t.matches("\\d{4}|\\d{6}"))
			return LocalTime.of(Integer.parseInt(t.substring(0, 2)), Integer.parseInt(t.substring(2, 4)), t.length() == 6 ? Integer.parseInt(t.substring(4)) : 0);
		if (!t.matches("\\d{1,2}:\\d{1,2}(:\\d{1,2})?(\\.\\d+)?"))
			throw new IllegalArgumentException(t);
		// A fraction of a second is dropped, so "8:5:3.75" gives 08:05:03.
		String[] p = t.replaceAll("\\.\\d+$", "").split(":");
		return LocalTime.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), p.length > 2 ? Integer.parseInt(p[2]) : 0);
	}

	/**
	 * Re-formats a date text with a Java pattern; "" stays "", text that is no date is returned as it is.
	 */
	public static String Format(String value, String javaPattern)
	{
		if (value == null || value.length() == 0)
			return "";
		DateTime dt = Parse(value);
		return dt == null ? value : dt.ToString(javaPattern);
	}

	/**
	 * Java pattern, or a .NET one-letter format (f F g G r R s u U t T), or "date", "time", "datetime".
	 */
	public String ToString(String pattern)
	{
		// A null pattern throws NullPointerException. Any text that is not a listed name is passed
		// to ofPattern, which throws on an invalid pattern.
		switch (pattern)
		{
			case "f": case "g": pattern = "yyyy-MM-dd HH:mm"; break;
			case "F": case "G": case "U": case "datetime": pattern = "yyyy-MM-dd HH:mm:ss"; break;
			case "r": case "R": pattern = "EEE, dd MMM yyyy HH:mm:ss 'GMT'"; break;
			case "s": pattern = "yyyy-MM-dd'T'HH:mm:ss"; break;
			case "u": pattern = "yyyy-MM-dd HH:mm:ss'Z'"; break;
			case "t": pattern = "HH:mm"; break;
			case "T": case "time": pattern = "HH:mm:ss"; break;
			case "date": pattern = "yyyy-MM-dd"; break;
			default: break;
		}
		// Locale.US keeps day and month names in English whatever the default locale is.
		return value.format(DateTimeFormatter.ofPattern(pattern, Locale.US));
	}

	@Override
	public String toString()
	{
		return ToString("yyyy-MM-dd HH:mm:ss");
	}
}
