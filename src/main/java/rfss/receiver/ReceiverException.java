package rfss.receiver;

/**
 * Checked exception thrown by every receiver call; each driver's own exceptions extend it.
 */
public class ReceiverException extends Exception {

	public ReceiverException() {
		super();
	}

	public ReceiverException(String message) {
		super(message);
	}

	public ReceiverException(String message, Throwable cause) {
		super(message, cause);
	}
}
