/*
 * Loads each GUI image once, when the class is first initialised, from the classpath and keeps it
 * in a public static field for other GUI classes to share, as FileConvertFrame does with its
 * window icon. Every field is built the same way: the class loader resolves a path under
 * rfss/gui/images and ImageIcon loads the image from that URL. Because all the static fields
 * initialise together, the first use of any one icon loads every image listed here.
 */
package rfss.gui;

import javax.swing.ImageIcon;

// Class to hold references so any icons can be loaded and accessed quickly.
public final class Icons
{
    /**
     * ClassLoader.getResource treats the path as relative to the classpath root, so the path has
     * no leading slash. getResource returns null when the image is not packaged, and the ImageIcon
     * URL constructor then throws, so the whole class fails to initialise. Any image added here
     * must be present in the built resources.
     */
    public static final ImageIcon mainFrameIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/SpectrumScannerFrameIcon.gif"));
    public static final ImageIcon scanParamsFrameIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/ScanParamsFrameIcon.gif"));
    public static final ImageIcon scanParamsIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/ScanParamsTreeIcon.gif"));
    public static final ImageIcon plot3dFrameIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/3DPlotFrameIcon.gif"));
    public static final ImageIcon plot3dTreeIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/3DPlotTreeIcon.gif"));
    public static final ImageIcon plotGreenFrameIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/GreenPlotFrameIcon.gif"));
    public static final ImageIcon plotGreenTreeIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/GreenPlotTreeIcon.gif"));
    public static final ImageIcon plotRedFrameIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/RedPlotFrameIcon.gif"));
    public static final ImageIcon plotRedTreeIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/RedPlotTreeIcon.gif"));
    public static final ImageIcon plotAreaFrameIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/FreqVScanNumFrameIcon.gif"));
    public static final ImageIcon plotAreaTreeIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/FreqVScanNumTreeIcon.gif"));
    public static final ImageIcon receiverFrameIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/ReceiverIcon.gif"));
    public static final ImageIcon errorFrameIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/ErrorFrameIcon.gif"));
    public static final ImageIcon consoleFrameIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/ConsoleFrameIcon.gif"));
    public static final ImageIcon consoleIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/ConsoleIcon.gif"));
    /**
     * Loads the same image file as mainFrameIcon, but as a separate ImageIcon object, so the two
     * fields are not the same reference.
     */
    public static final ImageIcon defaultIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/SpectrumScannerFrameIcon.gif"));
    public static final ImageIcon locationFrameIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/LocationFrameIcon.gif"));
    public static final ImageIcon locationIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/LocationIcon.gif"));
    public static final ImageIcon openScansIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/OpenScansIcon.gif"));
    public static final ImageIcon openScanIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/OpenScanIcon.gif"));
    public static final ImageIcon closeIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/CloseIcon.gif"));
    public static final ImageIcon saveIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/SaveIcon.gif"));
    public static final ImageIcon helpIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/HelpIcon.gif"));
    public static final ImageIcon scaleIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/SignalStrengthColourScaleIcon.gif"));
    public static final ImageIcon scaleFrameIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/SignalStrengthColourScaleFrameIcon.gif"));
    /**
     * From this field on, the fields are not final, so any code can assign a different icon to
     * them. Code that kept an earlier reference still holds the old icon after such an assignment.
     */
    public static ImageIcon newScanIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/NewScanIcon.gif"));
    public static ImageIcon scanIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/ScanIcon.gif"));
    public static ImageIcon licenceIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/Licence.gif"));
    public static ImageIcon excelIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/ExcelIcon.gif"));
    /**
     * FileConvertFrame uses this as its window icon.
     */
    public static ImageIcon excelFrameIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/ExcelFrameIcon.gif"));
    public static ImageIcon wr1550eIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/1550e-small.gif"));
    public static ImageIcon ar3000AIcon = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/AR3000A-small.gif"));
    /**
     * Like every field here, this banner is loaded eagerly when the class initialises, not when
     * the banner itself is first used.
     */
    public static ImageIcon errorDialogBanner = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/ErrorDialogBanner.gif"));
    public static ImageIcon locationDialogBanner = new ImageIcon(Icons.class.getClassLoader().getResource("rfss/gui/images/LocationDialogBanner.gif"));
}
