/*
 * Checked exception for serial connection failures, with or without a message.
 */
package rfss.receiver.aor.ar3000a;

public class SerialConnectionException extends Exception {
public SerialConnectionException(String msg) {
	super(msg);
}
public SerialConnectionException() {
	super();

}
}
