/*
 * Holds the simulator's mode and attenuator choice, loads and saves them as user settings under
 * the Receiver/Simulator node, and renders them as XML, CSV and HTML. Both the no-argument
 * constructor and getDefaults read the stored mode, falling back to the simulator's first
 * supported mode, and the stored attenuator flag, falling back to false, so both yield equal
 * values. saveAsDefaults writes those two keys back and also records the simulator as the default
 * receiver under the separate Receiver node.
 */
package rfss.receiver.test;

import rfss.data.config.ReceiverSettings;
import rfss.data.config.Util;

public class ImaginaryReceiverSettings extends ReceiverSettings {

    private static final String ATTENUATOR_SETTING_KEY = "AttenuatorSetting";
    private static final String RECEIVER_MODE_KEY = "ReceiverMode";

    /**
     * The receiver name is always the simulator's; the mode is passed through without checking it
     * against the supported list.
     */
    public ImaginaryReceiverSettings(String mode, boolean attenSetting) {
        super(ImaginaryReceiver.NAME, mode, attenSetting);
    }

    public ImaginaryReceiverSettings() {
        super(ImaginaryReceiver.NAME,
              Util.getUserSetting("Receiver/Simulator",
                                  RECEIVER_MODE_KEY,
                                  ImaginaryReceiver.SUPPORTED_MODES[0]),
              Util.getUserSetting("Receiver/Simulator",
                                  ATTENUATOR_SETTING_KEY, false));
    }

    /**
     * Performs the same two lookups as the no-argument constructor, returned as the base type.
     */
    public static ReceiverSettings getDefaults() {
        return new ImaginaryReceiverSettings(Util.getUserSetting("Receiver/Simulator",
                                                                 RECEIVER_MODE_KEY,
                                                                 ImaginaryReceiver.SUPPORTED_MODES[0]),
                                             Util.getUserSetting("Receiver/Simulator",
                                                                 ATTENUATOR_SETTING_KEY, false));
    }

    public ReceiverSettings copyOf() {

        // Copies the mode string and attenuator flag inherited from ReceiverSettings, which
        // together make up this class's state.
        return new ImaginaryReceiverSettings(this.mode, this.attenuator);
    }

    public void saveAsDefaults() {

        // The default-receiver entry goes under the parent Receiver node, while the mode and
        // attenuator go under the simulator's own node.
        Util.saveUserSetting("Receiver", "DefaultReceiver", ImaginaryReceiver.NAME);
        Util.saveUserSetting("Receiver/Simulator", RECEIVER_MODE_KEY, mode);
        Util.saveUserSetting("Receiver/Simulator", ATTENUATOR_SETTING_KEY, attenuator);
    }

    public String toXMLString() {
        // Example: with mode CW and the attenuator on, the output is a self-closing Receiver
        // element whose lines read Name, Mode="CW" and InternalRFAttenuator="On", each ending in
        // CRLF.
        StringBuffer buffer = new StringBuffer(300);
        // The attenuator is written here only; the CSV and HTML outputs carry name and mode.
        buffer.append("    <Receiver \r\n");
        buffer.append("        Name=\"" + receiverName + "\"\r\n");
        buffer.append("        Mode=\"" + mode + "\"\r\n");
        buffer.append("        InternalRFAttenuator=\"" + (attenuator ? "On" : "Off") + "\"\r\n");

        buffer.append("    />\r\n\r\n");
        return buffer.toString();
    }

    public String toCSVString() {
        StringBuffer buffer = new StringBuffer(200);
        // Each field line is indented four spaces and written as label, comma and value, and the
        // block ends with a blank line.
        buffer.append("Receiver \r\n");
        buffer.append("    Name, " + receiverName + "\r\n");
        buffer.append("    Mode, " + mode + "\r\n");
        buffer.append("    \r\n\r\n");
        return buffer.toString();
    }

    public String toPlotInfoHtml() {
        StringBuffer buffer = new StringBuffer(100);
        // Non-breaking spaces indent the Mode row, because HTML collapses ordinary spaces.
        String fourSpaces = "&nbsp;&nbsp;&nbsp;&nbsp;";
        buffer.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" > \n");
        buffer.append("<tr><td colspan=\"2\" ><b>" + receiverName + "</b></td></tr>\n");
        buffer.append("<tr><td>" + fourSpaces + "Mode: </td><td> \"" + mode + "\"  </td></tr>\n");
        buffer.append("</table> \n");
        return buffer.toString();
    }
}
