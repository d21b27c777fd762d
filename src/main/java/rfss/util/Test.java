/*
 * Lists every port the Comm API reports with its name, type and current owner, and for each serial
 * port opens and then closes a connection to show whether it can be used; any failure prints its
 * stack trace and the loop goes on to the next port.
 */
package rfss.util;

import java.util.Enumeration;

import javax.comm.CommPortIdentifier;

import rfss.receiver.aor.ar3000a.SerialConnection;
import rfss.receiver.aor.ar3000a.SerialParameters;

/**
 * Lists the available ports and checks whether each serial port can be opened.
 */
public class Test  {

	public static void main(String[] args) {
		  System.out.println("Testing Serial Port");
		 
		 Enumeration e = CommPortIdentifier.getPortIdentifiers();
		 while (e.hasMoreElements()) {
			CommPortIdentifier cp = (CommPortIdentifier)e.nextElement();
			System.out.println("Found \"" + cp.getName() + "\" " + cp.getPortType() + " : " + cp.getCurrentOwner());
			if (cp.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				SerialParameters serialParams = new SerialParameters(cp.getName(), 9600, 0, 0, 8, 2, 0);
				try {
					SerialConnection serialConnection = new SerialConnection(serialParams);
					serialConnection.openConnection();
					serialConnection.closeConnection();
					// Reached only when both opening and closing succeeded without throwing.
					System.out.println(cp.getName() + " free");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
		}
		System.out.println();

	}
}
