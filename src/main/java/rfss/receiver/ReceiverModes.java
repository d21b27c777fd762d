/*
 * Mode names shared by the drivers, which each advertise a subset through getSupportedModes; for
 * example, the AR3000A lists every mode except MFM.
 */
package rfss.receiver;

// constants for recievers modes 
public class ReceiverModes {
	public static final String USB = "USB";
	public static final String LSB = "LSB";
	public static final String CW = "CW";
	public static final String AM = "AM";
	public static final String NFM = "NFM";
	public static final String WFM = "WFM";
	public static final String MFM = "MFM";
}
