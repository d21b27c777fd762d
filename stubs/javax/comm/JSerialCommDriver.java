/*
 * Stand-in driver for the Java Communications API (javax.comm), loaded by the commapi.driverName
 * system property. It registers each device path named in the commapi.ports system property
 * (separated by the path separator, so a pseudo-terminal can be used), then the serial ports
 * that jSerialComm lists.
 */
package javax.comm;

import java.io.File;

public class JSerialCommDriver implements CommDriver {

	public void initialize() {
		for (String path : System.getProperty("commapi.ports", "").split(File.pathSeparator)) {
			if (path.length() > 0) {
				CommPortIdentifier.addPortName(path, CommPortIdentifier.PORT_SERIAL, this);
			}
		}
		for (com.fazecast.jSerialComm.SerialPort port : com.fazecast.jSerialComm.SerialPort.getCommPorts()) {
			CommPortIdentifier.addPortName(port.getSystemPortPath(), CommPortIdentifier.PORT_SERIAL, this);
		}
	}
}
