package rfss.receiver.aor.ar3000a;

import rfss.receiver.ReceiverException;

/**
* All AR3000A Exceptions Extend this.
* Ability to contain detail of other Exceptions
*/
public class AR3000AException extends ReceiverException{
	/**
	 * HTML so it can be shown directly in a Swing dialog; the steps cover the usual causes of a
	 * silent receiver.
	 */
	public static final String STD_ADVICE = "<html>" +
		"- Check COM port and baud rate settings<br>" +
		"- Ensure the \"Remote\" switch on the AR3000A is enabled<br>" +
		"- Serial cable is securely attaced<br>" +	
		"</html>";

	public AR3000AException() {
	}
	public AR3000AException(String message) {
		super(message);
	}
	public AR3000AException(String message, Throwable cause) {
		super(message, cause);
	}

}
