package rfss.receiver.aor.ar3000a;

/**
 * The settings of one serial connection; flow control, data bits, stop bits and parity take the
 * javax.comm constant values (0, 0, 8, 2, 0: no flow control, 8 data bits, 2 stop bits, no
 * parity).
 */
public class SerialParameters
{
	private String portName;
	private int baudRate;
	private int flowControlIn;
	private int flowControlOut;
	private int databits;
	private int stopbits;
	private int parity;

	public SerialParameters(String portName, int baudRate, int flowControlIn, int flowControlOut,
			int databits, int stopbits, int parity)
	{
		this.portName = portName;
		this.baudRate = baudRate;
		this.flowControlIn = flowControlIn;
		this.flowControlOut = flowControlOut;
		this.databits = databits;
		this.stopbits = stopbits;
		this.parity = parity;
	}

	public void setPortName(String portName) { this.portName = portName; }
	public String getPortName() { return portName; }

	public void setBaudRate(int baudRate) { this.baudRate = baudRate; }
	public int getBaudRate() { return baudRate; }
	public String getBaudRateString() { return Integer.toString(baudRate); }

	public int getFlowControlIn() { return flowControlIn; }
	public int getFlowControlOut() { return flowControlOut; }
	public int getDatabits() { return databits; }
	public int getStopbits() { return stopbits; }
	public int getParity() { return parity; }
}
