/*
 * Sets out what every receiver driver offers: open with settings, tune, read signal strength,
 * report limits per mode, and close. getMutex returns a lock that callers can hold around a run of
 * calls.
 */
package rfss.receiver;

import EDU.oswego.cs.dl.util.concurrent.Mutex;

import rfss.data.config.ReceiverSettings;

public interface Receiver {
	
	public Mutex getMutex();

	public void open(ReceiverSettings rs) throws ReceiverException;

	public void close() throws ReceiverException ;

	public String getName();

	public String[] getSupportedModes();

	public double getSignalStrength() throws ReceiverException ;

	public void setFrequency(double freq) throws ReceiverException;

	/**
	 * Limits are asked for per mode, but the AR3000A implementation returns the same bounds
	 * whatever mode is passed.
	 */
	public double getMinFrequency(String forMode);

	public double getMaxFrequency(String forMode);

	public double getResolution(String forMode);

	public void setupRecevierSettings(
									  ReceiverSettings settings)
									  										throws ReceiverException;

}
