package rfss.receiver.aor.ar3000a;

/** 
 * Thrown when the squelch is set too high to read the signal strength.
 */	
public class AR3000ASquelchTooHighException extends AR3000AException {
	/**
	 * HTML for direct display in a dialog, telling the user how to clear the condition.
	 */
	public static final String STD_ADVICE = "<html>"+
		"Adjust the \"Squelch\" dial on the receiver until the scan continues." +
		"</html>";

	public AR3000ASquelchTooHighException(String command){
		super("Command: " + command);
	}
	public AR3000ASquelchTooHighException(){
		super();
	}
}
