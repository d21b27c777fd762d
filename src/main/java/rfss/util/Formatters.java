package rfss.util;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Various formatters
 */
public abstract class Formatters {
	public final static TimeFormat timeFormat = new TimeFormat();
	public final static DecimalFormat megaByteFormat = new DecimalFormat("####.## MB");
	public final static DecimalFormat frequencyFormat = new DecimalFormat("####.####");
	public final static DecimalFormat signalStrFormat = new DecimalFormat("##.##");
	public final static DecimalFormat displayFrequencyFormat = new DecimalFormat("0000.0000");
	/**
	 * The English locale keeps the month and zone text independent of the platform default.
	 * SimpleDateFormat instances are not thread-safe, so this shared one, used at once by a file
	 * reader and the threads that hand on its rows, formats and parses one call at a time.
	 */
	public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S Z", Locale.ENGLISH)
	{
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos)
		{
			return super.format(date, toAppendTo, pos);
		}

		public synchronized Date parse(String text, ParsePosition pos)
		{
			return super.parse(text, pos);
		}
	};
	public final static SimpleDateFormat fileNamedateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss Z", Locale.ENGLISH);
}
