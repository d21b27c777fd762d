/*
 * Holds mode, attenuator and volume for the hardware receiver, persists them as user settings
 * under Receiver/WinRadio, and renders all three as XML, CSV and HTML. getDefaults reads all three
 * from storage, falling back to the first supported mode, false and 0. The single-argument
 * constructor reads only mode and attenuator and takes the volume from its caller. saveAsDefaults
 * writes mode, attenuator and the default-receiver name, and stores no volume key.
 */
package rfss.receiver.winradio;

import rfss.data.config.ReceiverSettings;
import rfss.data.config.Util;

public class WR1550eReceiverSettings extends ReceiverSettings {

    private static final String ATTENUATOR_SETTING_KEY = "AttenuatorSetting";
    private static final String RECEIVER_MODE_KEY = "ReceiverMode";
    private static final String VOLUME_KEY = "Volume";
    private int volume;

    public WR1550eReceiverSettings(String mode, boolean attenSetting, int volume) {

        super(WR1550e.NAME, mode, attenSetting);

        // Out-of-range volumes reset to 0 rather than moving to the nearest bound: 40 becomes 0,
        // not 31, and -1 also becomes 0.
        if (volume < WR1550e.MIN_VOL || volume > WR1550e.MAX_VOL) {
            volume = 0;
        }
        this.volume = volume;
    }

    public WR1550eReceiverSettings(int volume) {
        super(WR1550e.NAME, Util.getUserSetting("Receiver/WinRadio",
				 RECEIVER_MODE_KEY, WR1550e.SUPPORTED_MODES[0]), 
				 Util.getUserSetting("Receiver/WinRadio",
					ATTENUATOR_SETTING_KEY, false));
        // Unlike in the three-argument constructor, no range check is applied to the volume here.
        this.volume = volume;
    }

    public int getVolume() {

        return volume;
    }

    /**
     * Goes through the range-checking constructor, so a stored volume outside 0..31 comes back as
     * 0.
     */
    public static ReceiverSettings getDefaults() {
        return new WR1550eReceiverSettings(Util.getUserSetting("Receiver/WinRadio",
				 RECEIVER_MODE_KEY, WR1550e.SUPPORTED_MODES[0]),
				 Util.getUserSetting("Receiver/WinRadio",
					ATTENUATOR_SETTING_KEY, false),
				 Util.getUserSetting("Receiver/WinRadio",
						VOLUME_KEY, 0 ) );
    }

    public void saveAsDefaults() {
        Util.saveUserSetting("Receiver", "DefaultReceiver", WR1550e.NAME);
        Util.saveUserSetting("Receiver/WinRadio", RECEIVER_MODE_KEY, mode);
        Util.saveUserSetting("Receiver/WinRadio", ATTENUATOR_SETTING_KEY, attenuator);
    }

    public ReceiverSettings copyOf() {
        // Passing the volume back through the range-checking constructor leaves an already valid
        // volume unchanged.
        return new WR1550eReceiverSettings(this.mode, this.attenuator, this.volume);
    }

    public String toXMLString() {
        StringBuffer buffer = new StringBuffer(300);
        buffer.append("    <Receiver \r\n");
        buffer.append("        Name=\"" + receiverName + "\"\r\n");
        buffer.append("        Mode=\"" + mode + "\"\r\n");

        buffer.append("        InternalRFAttenuator=\"" + (attenuator ? "On" : "Off") + "\"\r\n");
        // Example: mode AM, attenuator off and volume 12 give the lines Mode="AM",
        // InternalRFAttenuator="Off" and Volume="12".
        buffer.append("        Volume=\"" + volume + "\"\r\n");

        buffer.append("    />\r\n\r\n");
        return buffer.toString();
    }

    public String toCSVString() {
        StringBuffer buffer = new StringBuffer(300);
        buffer.append("Receiver \r\n");
        // Labels are padded with spaces before the comma, and each value follows the comma with no
        // space.
        buffer.append("    Name   ," + receiverName + "\r\n");
        buffer.append("    Mode   ," + mode + "\r\n");

        buffer.append("    InternalRFAttenuator ," + (attenuator ? "On" : "Off") + "\r\n");
        buffer.append("    Volume ," + volume + "\r\n");

        buffer.append("    \r\n\r\n");
        return buffer.toString();
    }

    public String toPlotInfoHtml() {
        StringBuffer buffer = new StringBuffer(150);
        // Each data row starts with four non-breaking spaces, so it sits indented under the bold
        // receiver name in the first row.
        String fourSpaces = "&nbsp;&nbsp;&nbsp;&nbsp;";
        buffer.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" > \n");
        buffer.append("<tr><td colspan=\"2\" ><b>" + receiverName + "</b></td></tr>\n");
        buffer.append("<tr><td>" + fourSpaces + "Mode: </td><td> \"" + mode + "\"  </td></tr>\n");
        buffer.append("<tr><td>" + fourSpaces + "InternalRFAttenuator:    </td><td>\"" + (attenuator ? "On" : "Off")
                + "\"</td></tr>\n");
        buffer.append("<tr><td>" + fourSpaces + "Volume: </td><td>\"" + volume + "\"</td></tr>\n");
        buffer.append("</table> \n");
        return buffer.toString();
    }
}
