package rfss.receiver.aor.ar3000a;

import java.util.EventListener;

/**
 * Implementations are called for both sent and received data and should check the event type.
 */
public interface SerialConnectionEventListener extends EventListener
{
	/**
	 * Handle an event on the serial port. Read the event object for details.
	 * 
	 * @param event the event that occurred
	 */
	public void serialConnectionEventPerformed(SerialConnectionEvent event);
}
