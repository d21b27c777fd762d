/*
 * Carries a serial event type, DATA_SENT or DATA_RECEIVED, along with its text; the AR3000A
 * listener treats received text containing '>' as the end of a reply.
 */
package rfss.receiver.aor.ar3000a;

public class SerialConnectionEvent
{
	public final static String DATA_SENT = "DATA_SENT";
	public final static String DATA_RECEIVED = "DATA_RECEIVED";

	private String eventType;
	private String data;

	public SerialConnectionEvent(String eventType, String data)
	{
		// Nulls are rejected here and in setData, so getData never returns null.
		if (eventType == null || data == null)
			throw new NullPointerException();
		this.eventType = eventType;
		this.data = data;
	}

	public String getEventType()
	{
		return eventType;
	}

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		if (data == null)
			throw new NullPointerException();
		this.data = data;
	}

	public String toString()
	{
		return "SerialConnectionEvent: " + eventType + ", " + data;
	}
}
