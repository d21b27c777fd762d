/*
 * Formats each log record as one CRLF-ended line of level, short class name and raw message.
 */
package rfss.util;

import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class VerySimpleLogFormatter extends SimpleFormatter {

	public String format(LogRecord record) {
		String className = record.getSourceClassName();

		// omit the package name
		className = className.substring(className.lastIndexOf(".") + 1);

		String toReturn = "" + record.getLevel() +
				" " +
				className +
				" " +
				record.getMessage() + "\r\n";
		// A thrown exception's stack trace goes to standard error, not into the returned line.
		if (record.getThrown() != null) {
			record.getThrown().printStackTrace();
		}
		return toReturn;
	}
}
