package rfss.scanner;

/**
 * The SpectrumScanner can only process one scan at a time, if a scan is already running then this exception will be thrown.
 */
public class ScannerBusyException extends Exception {
	/**
	 * The message is passed to Exception; the no-argument form leaves it null.
	 */
	public ScannerBusyException(String msg) {
		super(msg);
	}


	public ScannerBusyException() {
	}

}
