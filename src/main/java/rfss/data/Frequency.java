package rfss.data;

import java.util.logging.Logger;

/**
 * This class retrieves with the correct number of s.f. as specified by its variables
 */
public class Frequency
{
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * How many decimal places do we use in frequency calculations?
     * N.B. this must be an integer power of 10 (10,100,1000 ...)
     */
    private static int NUM_DECIMAL_PLACES = 10000;

    /**
     * How many places after the decimal point do we have 
     * N.B. This must be set so that 10^decPlaces = NUM_DECIMAL_PLACES
     */
    private long number;
    /**
     * Not assigned anywhere in this class.
     */
    private int decPlaces;

    /**
     * This is the plain constructor that rounds the given double to the nearest integer.
     * Requires NUM_DECIMAL_PLACES to be set as wished
     *
     * @param f
     */
    public Frequency(double f)
    {
        // Math.round returns a long, so f times 10000 fits for any realistic frequency.
        number = Math.round(f * NUM_DECIMAL_PLACES);
    }

	/**This just rounds a given double*/
	public static double round(double f)
	{
		return new Frequency(f).getDouble();
	}
	
	/**
	 * This method rounds any double to the nearest Hz - independent of what is in the
	 * constructor.
	 *
	 * @param d
	 * @return frequency rounded to nearest hz
	 */
	public static double roundToNearestHz(double d)
	{
		// scale to Hz and round
		long inHzInt = Math.round(d * 1E6);
		return inHzInt / 1E6 ;
	}

    /**
     * get a double back
     * @return frequency as a double
     */
    public double getDouble()
    {
        double freqAsDouble = ((double)number) / NUM_DECIMAL_PLACES;
        return freqAsDouble;
    }

    public String toString()
    {
        return "" + number;
    }
}
