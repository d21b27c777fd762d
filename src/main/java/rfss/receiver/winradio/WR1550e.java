/*
 * Drives a hardware receiver through the shared RadioDevice object: each operation fetches that
 * device, opens it first if it is not yet open, then forwards the call. open also switches the
 * power on, close closes the device, and setupRecevierSettings applies mode, attenuator and volume
 * from a WR1550eReceiverSettings after checking the mode against the supported list. Per-mode
 * limits come from constants: a frequency range with a raised lower bound for WFM, and a step of 1
 * Hz for sideband and CW modes versus 10 Hz otherwise.
 */
package rfss.receiver.winradio;

import EDU.oswego.cs.dl.util.concurrent.Mutex;

import java.util.Arrays;

import rfss.data.SpectrumData;
import rfss.data.config.ReceiverSettings;
import rfss.receiver.Receiver;
import rfss.receiver.ReceiverException;
import rfss.receiver.winradio.WinRadioAPI32.RadioDevice;

/**
 * Receiver backed by the WiNRADiO 1550e device.
 * 
 * WFM mode needs a frequency of at least 30 MHz.
 */
public class WR1550e implements Receiver {

    public static final String NAME = "WiNRADiO 1550e";
    /** 1 Hz **/
    private static final double FREQ_RES_1Hz = .000001;
    /** 10 Hz **/
    private static final double FREQ_RES_10Hz = .000010;
    /**
     * Frequencies here are in MHz: 0.150 is 150 kHz and 1500.0 is 1.5 GHz.
     */
    private static final double MIN_FREQUENCY_FMW_ONLY = 30.0;
    private static final double MIN_FREQUENCY = .150;
    private static final double MAX_FREQUENCY = 1500.0;
    public static final int MIN_VOL = 0;
    public static final int MAX_VOL = 31;
    public static final String[] SUPPORTED_MODES = new String[]{"AM", "CW", "NFM", "WFM", "LSB", "USB"};
    /**
     * Created at class load; with the private constructor this is the only instance.
     */
    private static WR1550e instance = new WR1550e();

    private Mutex mutex = new Mutex();

    public Mutex getMutex() {
        return mutex;
    }

    private WR1550e() {
    }

    public static WR1550e getInstance() {
        return instance;
    }

	public void open(ReceiverSettings settings) throws ReceiverException 		{
		// opens the device if needed and switches it on
		getOpenedDevice().setPower(true);
	}

    public void close() throws ReceiverException {
        // Skips the open check and goes straight to the shared device, whether or not it was
        // opened.
        RadioDevice dev = RadioDevice.getRadioDevice();
        dev.close();
    }

    /**
     * Every device operation except close goes through here, so callers need not call open first,
     * though only open switches the power on.
     */
    private RadioDevice getOpenedDevice() throws ReceiverException {
        RadioDevice dev = RadioDevice.getRadioDevice();
        if (!dev.isOpen()) {
            dev.open();
        }
        return dev;
    }

    /**
     * Scales the raw device reading to a 0..16 range, taking 120 as full scale.
     */
    public double getSignalStrength() throws ReceiverException {
        RadioDevice dev = getOpenedDevice();
        // A device reading equal to RadioDevice's full scale maps to SpectrumData's maximum, and a
        // reading of zero maps to zero.
        double signalStr = (SpectrumData.MAX_SIGNAL_STRENGTH * dev.getSignalstrength()) / RadioDevice.MAX_SIGNAL_STRENGTH;
        return signalStr;
    }

    public void setFrequency(double frequency) throws ReceiverException {
        RadioDevice dev = getOpenedDevice();
        // The value is forwarded as given; the limits from getMinFrequency and getMaxFrequency are
        // not applied here.
        dev.setFrequency(frequency);
    }

    public String getName() {
        return NAME;
    }

    public String[] getSupportedModes() {
        return SUPPORTED_MODES;
    }

    public double getMinFrequency(String forMode) {

        // forMode must be non-null because equals is called on it; any other mode, including an
        // unsupported one, gets the general minimum.
        if (forMode.equals("WFM")) {
            return MIN_FREQUENCY_FMW_ONLY;
        }
        return MIN_FREQUENCY;
    }

    public double getMaxFrequency(String forMode) {

        return MAX_FREQUENCY;
    }

    public double getResolution(String forMode) {

        // Example: USB returns 0.000001 (1 Hz), while AM or WFM returns 0.00001 (10 Hz); a null
        // mode throws here as well.
        if (forMode.equals("USB") || forMode.equals("LSB") || forMode.equals("CW")) {
            return FREQ_RES_1Hz;
        }
        return FREQ_RES_10Hz;

    }

    public void setupRecevierSettings(final ReceiverSettings settings)
            throws ReceiverException {

        // Any other ReceiverSettings type, and null (for which instanceof is false), is rejected
        // with the base ReceiverException.
        if (settings instanceof WR1550eReceiverSettings) {
            WR1550eReceiverSettings wrSettings = (WR1550eReceiverSettings) settings;
            RadioDevice dev = getOpenedDevice();

            String mode = wrSettings.getMode();

            // The mode is checked before any setting is sent, so an unsupported mode changes
            // nothing on the device, although the line above has already opened it.
            if (Arrays.asList(getSupportedModes()).contains(mode)) {
                // Settings are applied in the order mode, attenuator, volume; if one device call
                // throws, the later ones are not applied.
                dev.setMode(wrSettings.getMode());
                dev.setAtten(wrSettings.isAttenuatorOn());
                dev.setVolume(wrSettings.getVolume());
            } else {
                throw new WR1550eException(mode + " is not supported by the " + WR1550e.NAME);
            }
        } else {
            throw new ReceiverException("Cannot use settings " + settings
                    + " to setup WR1550e. They are the wrong type.");
        }
    }
}
