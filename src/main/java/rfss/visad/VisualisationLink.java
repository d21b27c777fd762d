package rfss.visad;

import java.util.logging.Level;
import java.util.logging.Logger;

import rfss.data.SpectrumScanData;

/**
 *
 * <p>Title: rFSS</p>
 *
 *
 *
 * <p>Description: The VisualisationLink links a visualisation type to the
 * visualisation created for it.
 * This class can be fed through to the visualisation so that it can establish its
 * role within the overall application.</p>
 *
 *
 */
public class VisualisationLink {

  private Logger logger = Logger.getLogger(this.getClass().getName());
  // STATIC STRINGS FOR VISUALISATIONS
  /** 3D plot of signal strength vs frequency and scan number */
  public final static String PLOT_3D =
	  "Signal Strength vs Frequency and Scan Number - 3D Plot";

  /** plot of frequency vs signal strength */
  public final static String FREQ_VS_STRENGTH =
      "Signal Strength vs Frequency";

  /** image plot of signal strength vs frequency and scan number */
  public final static String SCANNUM_VS_FREQ =
      "Signal Strength vs Frequency and Scan Number - Image Plot";

  /** plot of scan number vs signal strength */
  public final static String SCANNUM_VS_STRENGTH =
      "Signal Strength vs Scan Number";

  /**
   * Fixed list of the allowed visualisation types; the constructor accepts only these exact String
   * objects.
   */
  public final static String[] ALL_VISUALISATIONS = {FREQ_VS_STRENGTH,
      SCANNUM_VS_STRENGTH, SCANNUM_VS_FREQ, PLOT_3D};

  // END STATIC STRINGS

  private String visType;
  private AbstractVisualisation vis;

  /**
   * Construct this link by specifying which type of vis we are linking too
   * @param visTypeStr String
   */
  public VisualisationLink(String visTypeStr) {
    boolean validTypeFound = false;
    for (int i = 0; i < ALL_VISUALISATIONS.length; i++) {
      // Compares references, not contents: a String that is equal but is a different object is
      // rejected, so callers must pass these constants.
      if (visTypeStr == ALL_VISUALISATIONS[i]) {
        // this vis is valid
        validTypeFound = true;
        break;
      }
    }
    if (!validTypeFound) {
      throw new IllegalArgumentException(
          "Invalid Vis Type, visTypeStr must be a static string declared in VisualisationLink ");
    }

    visType = visTypeStr;
    vis = null;
  }

  // return a new visualisation, based on this link class and the data passed in
  public AbstractVisualisation createVisualisation(SpectrumScanData ssData) {
    // At most one visualisation per link; a second call logs a message and returns the existing
    // one, ignoring the new ssData.
    if (vis == null) {
      if (visType == PLOT_3D) {
        vis = new VisadPlot3D(this, ssData);
      }
      else if (visType == FREQ_VS_STRENGTH) {
        vis = new VisadPlotFreqVsStrength(this, ssData);
      }
      else if (visType == SCANNUM_VS_FREQ) {
        vis = new VisadPlotScanNumVsFreq(this, ssData);
      }
      else if (visType == SCANNUM_VS_STRENGTH) {
        vis = new VisadPlotScanNumVsStrength(this, ssData);
      }
      else {
        logger.log(Level.WARNING, "Unknown vis type");
        vis = null;
      }
    }
    else {
      logger.log(Level.INFO, "Cannot create visualisation, one already exists");
    }
    return vis;
  }

  // dispose of this visualisation, unregister, listeners etc.
  public void destroyVisualisation() {
    if (vis != null) {
      vis.dispose();
      // Cleared after dispose so that createVisualisation can build a fresh one.
      vis = null;
    }
  }

  /**
   * Return which type of vis (static final string in this class)
   * @return String
   */
  public String getType() {
    return visType;
  }

  /** @return String a String to describe this Link */
  public String toString() {
    return visType;
  }
}
