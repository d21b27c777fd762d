package rfss.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.comm.CommDriver;

/**
 * This class initialises the CommAPI
 */
public abstract class CommAPI {

	private static final Logger logger = Logger.getLogger(CommAPI.class.getName());

	public static void initialise() {
		// the driver class is taken from the commapi.driverName system property, defaulting to Sun's Win32 driver
		String driverName = System.getProperty("commapi.driverName", "com.sun.comm.Win32Driver");
		try {
			/* Remove the Security Manager for trusted applications */
			System.setSecurityManager(null);

			/* Instantiate our Comm driver class. */
			CommDriver commDriver = (CommDriver) Class.forName(driverName).newInstance();
			commDriver.initialize();

			logger.log(Level.INFO, "CommAPI initialised using driver: " + driverName);
		}
		catch (Exception e) {
			// Any failure is logged at INFO and swallowed, so the caller does not learn that
			// initialisation failed.
			logger.log(Level.INFO, "CommAPI initialisation failed. The driver \"" + driverName + "\" failed to load", e);
		}
	}

}
