/*
 * A ReceiverException subtype thrown by WR1550e, for example when a requested mode is unsupported;
 * each constructor passes its message and cause straight through. STD_ADVICE is HTML-formatted
 * troubleshooting text kept with the exception.
 */
package rfss.receiver.winradio;

import rfss.receiver.ReceiverException;

public class WR1550eException extends ReceiverException {

    public static final String STD_ADVICE =
            "<html>- Check the WiNRADiO Control Panel settings<br>- Serial cable is securely attaced<br>"
                    + "- WiNRADiO software must not be running<br>The scan cannot be resumed. Switch the WR1550e off and on again before attempting another scan.</html>";

    public WR1550eException() {
        super();
    }

    public WR1550eException(String message) {
        super(message);
    }

    public WR1550eException(String message, Throwable cause) {
        super(message, cause);
    }
}
