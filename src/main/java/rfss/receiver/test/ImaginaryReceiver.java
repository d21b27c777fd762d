/*
 * Simulates a receiver without hardware: one instance, built when the class loads, reports fixed
 * limits of 0 to 1000 with resolution 1 for every mode. It answers signal-strength queries with
 * random whole numbers and stores the last frequency it is given. Opening, closing and applying
 * settings do nothing, so no call order is required. The mutex is handed out for callers to lock
 * around their use of the shared instance; no method here acquires it.
 */
package rfss.receiver.test;

import EDU.oswego.cs.dl.util.concurrent.Mutex;

import java.util.Random;

import rfss.data.config.ReceiverSettings;
import rfss.receiver.Receiver;
import rfss.receiver.ReceiverException;

/**
 * A receiver test, simulating a receiver. A single
 * shared instance is available through getInstance().
 */
public class ImaginaryReceiver implements Receiver {
    public static final String NAME = "Kim's Imaginary Receiver";
    private static final double MIN_FREQUENCY = 0.0;
    private static final double MAX_FREQUENCY = 1000.0;
    private static final double FREQ_RESOLUTION = 1;
    public static final String[] SUPPORTED_MODES = new String[]{"CW", "AM", "MFM"};
    /**
     * Built when the class loads; with the constructor private, getInstance always returns this
     * same object.
     */
    private static ImaginaryReceiver instance = new ImaginaryReceiver();
    /** State variables **/
    private String currMode = SUPPORTED_MODES[0];
    private double currFrequency;

    /**
     * Exposed through getMutex so callers can coordinate use of the single shared instance.
     */
    private Mutex mutex = new Mutex();
    
    public Mutex getMutex(){
        return mutex;
    }

    private ImaginaryReceiver() {
    }

    public static ImaginaryReceiver getInstance() {
        return instance;
    }


    public String getName() {
        return NAME;
    }

    public void open(ReceiverSettings settings) throws ReceiverException {
    }

    public void close() throws ReceiverException {
    }

    /** Returns a random strength in the range 0..15. */
    public double getSignalStrength() throws ReceiverException {
        // A fresh Random is built on each call, so consecutive readings are independent of one
        // another.
        Random r = new Random();
        return r.nextInt(16);
    }

    public String[] getSupportedModes() {
        return SUPPORTED_MODES;
    }

    /**
     * The mode argument is ignored; every mode, known or not, shares the same 0 to 1000 range.
     */
    public double getMinFrequency(String forMode) {
        return MIN_FREQUENCY;
    }

    public double getMaxFrequency(String forMode) {
        return MAX_FREQUENCY;
    }

    public double getResolution(String forMode) {
        return FREQ_RESOLUTION;
    }

    public void setFrequency(double frequency)
            throws ReceiverException {
        // Stored as given; the limits reported above are not checked here.
        currFrequency = frequency;
    }

    /**
     * Ignores the settings object whatever its type, so it never throws.
     */
    public void setupRecevierSettings(ReceiverSettings settings) throws ReceiverException {

    }

}
