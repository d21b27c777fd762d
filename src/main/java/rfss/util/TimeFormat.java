/*
 * Renders a millisecond count as days plus zero-padded hours, minutes and seconds; for example
 * 90061000 ms gives 01 Days 01:01:01.
 */
package rfss.util;

import java.text.DecimalFormat;

public class TimeFormat extends DecimalFormat {
	public TimeFormat() {
		super("00");
	}

	public String format(int timeInMs) {
		// Leftover milliseconds are dropped by integer division.
		int seconds = timeInMs / 1000;
		int numSecs = seconds % 60;
		int numMins = ((seconds - numSecs) / 60) % 60;
		int numHours = ((seconds - numSecs - (numMins * 60)) / 3600) % 24;

		int numDays = (seconds - numSecs - (numMins * 60) - (numHours * 3600)) / 86400;

		String toReturn = new StringBuffer().append(super.format(numDays)).append(" Days ").append(super.format(numHours)).append(":").append(
				super.format(numMins)).append(":").append(super.format(numSecs)).toString();
		return toReturn;
	}
}
