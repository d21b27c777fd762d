package rfss.receiver.winradio.WinRadioAPI32;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static JNI bindings to the WinRadio native library. Every call takes the handle from
 * openRadioDevice, and a handle of 0 means no device.
 */
public class JavaWinRadioAPI {

    private static final Logger logger = Logger.getLogger(JavaWinRadioAPI.class.getName());

    static {
        // A load failure is only logged, not rethrown, so the class still initializes. Each native
        // method then throws UnsatisfiedLinkError when called, and RadioDevice turns that into
        // RadioDeviceException.
        try {
            // Takes the library name without prefix or extension, so the JVM resolves it to
            // JavaWinRadioAPI.dll or libJavaWinRadioAPI.so on java.library.path.
            System.loadLibrary("JavaWinRadioAPI");
        }
        catch (UnsatisfiedLinkError ex) {
            logger.log(Level.WARNING, "Failed to load the JavaWinRadioAPI native library. All subsequent calls to the JavaWinRadioAPI will also fail. Please verify that \"WinRadioAPI.dll\" (Win32) or \"WinRadioAPI.so\" (Linux)is in the java.library.path and then restart.", ex);
        }
        catch (SecurityException ex) {
            // A SecurityManager can refuse the load. Like a missing library, this only surfaces
            // later as UnsatisfiedLinkError on the first native call.
            logger.log(Level.WARNING, "You do not have permission to load the JavaWinRadioAPI native library.", ex);
        }
    }

    /**
     * Open an instance of a RadioDevice.
     *
     * @param deviceNumber the enumeration of the device you wish to open
     * @return a device handle to interact with the device, 0 if none could be opened.
     */
    public native static int openRadioDevice(int deviceNumber);

    /**
     * Close the radio device, you should explicitly call this after using it.
     *
     * @param handle returned from calling openRadioDevice
     * @return true if successfully closed, otherwise false.
     */
    public native static boolean closeRadioDevice(int handle);

    /**
     * Returns the signal strength.
     *
     * @param handle the device handle returned by openRadioDevice
     * @return the signal strength
     */
    public native static long getSignalStrength(int handle);

    /**
     * Sets the frequency of the device.
     *
     * @param handle    the device handle returned by openRadioDevice
     * @param frequency the frequency in Hz to set the device to
     * @return true if successfully set the frequency, otherwise false.
     */
    public native static boolean setFrequency(int handle, long frequency);

    /**
     * Sets the Demodulation mode of the device. See the RMD_* fields of RadioDevice
     *
     * @param handle the device handle returned by openRadioDevice
     * @param mode   pass any RMD_* static field
     * @return true if successfully set the mode, otherwise false.
     */
    public native static boolean setMode(int handle, int mode);

    /**
     * Sets the Volume of the device.
     *
     * @param handle the device handle returned by openRadioDevice
     * @param volume the volume to set the device to.
     * @return true if successfully set the volume, otherwise false.
     */
    public native static boolean setVolume(int handle, int volume);

    /**
     * Switches the RF input attenuator.
     *
     * @param handle  the device handle returned by openRadioDevice
     * @param setting if true attenuator on, if false attenuator off
     * @return true if successfully set the attenuator, otherwise false.
     */
    public native static boolean setAtten(int handle, boolean setting);

    /**
     * Mute the device.
     *
     * @param handle  the device handle returned by openRadioDevice
     * @param setting if true device will be muted, otherwise not muted
     * @return true if successfully set the mute, otherwise false.
     */
    public native static boolean setMute(int handle, boolean setting);

    /**
     * Power on and off the device.
     *
     * @param handle  the device handle returned by openRadioDevice
     * @param setting if true device will be powered on, if false device will be powered off
     * @return true if successfully set the power setting, otherwise false.
     */
    public native static boolean setPower(int handle, boolean setting);
}
