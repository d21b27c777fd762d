/*
 * Stand-in for the Java Communications API (javax.comm), which no registry serves: the port
 * registry. Like the real API it loads its driver when first used, here the class named by the
 * commapi.driverName system property, so every program sees the same ports.
 */
package javax.comm;

import java.util.Enumeration;
import java.util.Vector;

public class CommPortIdentifier {

	public static final int PORT_SERIAL = 1;

	private static final Vector<CommPortIdentifier> ports = new Vector<CommPortIdentifier>();

	static {
		String driverName = System.getProperty("commapi.driverName");
		if (driverName != null) {
			try {
				((CommDriver) Class.forName(driverName).getDeclaredConstructor().newInstance()).initialize();
			} catch (Exception e) {
				System.err.println("javax.comm: could not load driver " + driverName + ": " + e);
			}
		}
	}

	private final String name;
	private final int portType;
	private String owner;

	private CommPortIdentifier(String name, int portType) {
		this.name = name;
		this.portType = portType;
	}

	/** Registers a port; a name that is already known is left as it is. */
	public static void addPortName(String name, int portType, CommDriver driver) {
		synchronized (ports) {
			if (find(name) == null) {
				ports.add(new CommPortIdentifier(name, portType));
			}
		}
	}

	public static Enumeration getPortIdentifiers() {
		return new Vector<CommPortIdentifier>(ports).elements();
	}

	public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
		CommPortIdentifier port = find(name);
		if (port == null) {
			throw new NoSuchPortException("No such port: " + name);
		}
		return port;
	}

	private static CommPortIdentifier find(String name) {
		synchronized (ports) {
			for (CommPortIdentifier port : ports) {
				if (port.name.equals(name)) {
					return port;
				}
			}
			return null;
		}
	}

	public String getName() {
		return name;
	}

	public int getPortType() {
		return portType;
	}

	public String getCurrentOwner() {
		return owner;
	}

	/** Opens the port for the named application; the timeout is not needed here. */
	public synchronized SerialPort open(String appName, int timeout) throws PortInUseException {
		if (owner != null) {
			throw new PortInUseException(name + " is in use by " + owner);
		}
		SerialPort port = new SerialPort(this);
		owner = appName;
		return port;
	}

	synchronized void released() {
		owner = null;
	}
}
