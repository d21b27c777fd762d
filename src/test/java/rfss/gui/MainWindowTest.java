/*
 * Drives the main window through its menus, scan tree and plot frames against one running program.
 * The checks cover opening, plotting, converting and closing scans, adding locations, saving
 * defaults and exiting, and each test confirms the windows, files and stored settings these leave
 * behind. One Main is built before any test, and every test reaches it through the static main and
 * frame fields, so each test that opens a scan removes it again before it ends. Button clicks and
 * other changes to Swing state go through onEventThread. Clicks that open a dialog go through
 * later instead, so the test thread stays free to find and close that dialog. Exit runs in a child
 * JVM, because it ends the process.
 */
package rfss.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static rfss.TestSupport.button;
import static rfss.TestSupport.field;
import static rfss.TestSupport.onEventThread;
import static rfss.TestSupport.waitFor;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import rfss.Main;
import rfss.TestSupport;
import rfss.data.SpectrumScanData;
import rfss.data.config.Location;
import rfss.data.config.Operator;
import rfss.data.config.Scan;
import rfss.visad.AbstractVisualisation;
import rfss.visad.VisualisationLink;
import visad.ScalarMap;

public class MainWindowTest
{
    /**
     * Shared by every test in the class and set once in start, so a test sees what earlier tests
     * left behind, such as stored locations and defaults.
     */
    private static Main main;
    private static MainFrame frame;

    /**
     * Runs once before the tests, so all of them drive the same Main and its main frame.
     */
    @BeforeClass
    public static void start()
    {
        main = TestSupport.main();
        frame = main.getMainFrame();
    }

    /**
     * Finds the menu item with this exact text in the main frame and presses it on Swing's event
     * thread; the assertions straight after each call rely on its action having run by then.
     */
    static void click(String menuText)
    {
        onEventThread(() -> TestSupport.menuItemOf(frame, menuText).doClick());
    }

    /**
     * Looks only at the direct children of the tree's root and compares user objects by identity,
     * so a scan is found only by its own SpectrumScanData instance. Null means the scan has no
     * node, which is what the close test waits for.
     */
    static DefaultMutableTreeNode nodeFor(SpectrumScanData data)
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) frame.getScanTree().getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
            if (node.getUserObject() == data)
                return node;
        }
        return null;
    }

    /** Opens a scan file of a few hundred rows through File > OpenScan and waits for every row in the scan that the tree holds. */
    static SpectrumScanData openLargeScan() throws Exception
    {
        // Open files are counted first, so the new scan can be taken from index before, the first
        // place after the files already open.
        int before = main.getOpenFiles().size();
        // The file is chosen before the menu click, so it is in place when OpenScan asks for a
        // file.
        TestSupport.chooseFile(TestSupport.largeScan());
        click("OpenScan");
        waitFor("the scan in the open files", () -> main.getOpenFiles().size() == before + 1);
        SpectrumScanData data = (SpectrumScanData) main.getOpenFiles().get(before);
        // waitFor repeats this check, which passes only once every strength of every scan matches
        // the generated value and the scan's node is in the tree; a half-read file therefore never
        // reaches the tests.
        waitFor("every row of the scan in the tree", () -> {
            for (int scan = 1; scan <= TestSupport.LARGE_SCANS; scan++)
                for (int step = 0; step < TestSupport.LARGE_STEPS; step++)
                    if (data.getSSforScan(scan, false)[step] != TestSupport.largeScanStrength(scan, step))
                        return false;
            return nodeFor(data) != null;
        });
        return data;
    }

    @Test
    public void openScanShowsItsPlotsAndCloseScanRemovesThem() throws Exception
    {
        SpectrumScanData data = openLargeScan();
        assertEquals("Test Roof", data.getParameters().getLocation().getName());

        // The scan node holds one child per visualisation type, in the order of
        // VisualisationLink.ALL_VISUALISATIONS, which the loop checks by index.
        DefaultMutableTreeNode scanNode = nodeFor(data);
        ScanTree tree = frame.getScanTree();
        assertEquals(4, scanNode.getChildCount());
        AbstractVisualisation[] plots = new AbstractVisualisation[4];
        for (int i = 0; i < 4; i++)
        {
            DefaultMutableTreeNode plotNode = (DefaultMutableTreeNode) scanNode.getChildAt(i);
            VisualisationLink link = (VisualisationLink) plotNode.getUserObject();
            assertSame(VisualisationLink.ALL_VISUALISATIONS[i], link.getType());
            // A double click (click count 2) with the left button, 5 pixels into the row and at
            // half its height, is sent straight to the tree, as a user's click on the plot node
            // would be.
            onEventThread(() -> {
                Rectangle r = tree.getPathBounds(new TreePath(plotNode.getPath()));
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0,
                        r.x + 5, r.y + r.height / 2, 2, false, MouseEvent.BUTTON1));
            });
            // Each visualisation is kept in plots, so its frame can be checked again after the
            // scan is closed.
            plots[i] = link.createVisualisation(data);
            JFrame plotFrame = field(plots[i], "frame");
            waitFor("plot " + link, plotFrame::isShowing);
            assertSame(data, field(plots[i], "scanData"));
        }

        // The scan node, not a plot node, is selected, so that Close Scan acts on this scan.
        onEventThread(() -> tree.setSelectionPath(new TreePath(scanNode.getPath())));
        click("Close Scan");
        waitFor("the scan closed", () -> nodeFor(data) == null);
        assertFalse(main.getOpenFiles().contains(data));
        // Closing the scan must also dispose each of its plot frames; a disposed frame reports
        // isDisplayable as false.
        for (AbstractVisualisation plot : plots)
        {
            assertFalse(((JFrame) field(plot, "frame")).isDisplayable());
        }
    }

    @Test
    public void plotSavesImageShowsScaleAndChangesRange() throws Exception
    {
        SpectrumScanData data = openLargeScan();
        // The first child of the scan node gives the first plot type.
        VisualisationLink link = (VisualisationLink) ((DefaultMutableTreeNode) nodeFor(data).getChildAt(0)).getUserObject();
        AbstractVisualisation plot = link.createVisualisation(data);
        onEventThread(plot::show);
        waitFor("plot", ((JFrame) field(plot, "frame"))::isShowing);

        // A JPEG under the test home: the save button must write the plot there, and ImageIO must
        // read it back with a positive width.
        File jpeg = new File(TestSupport.HOME, "saved plot.jpg");
        TestSupport.chooseFile(jpeg);
        onEventThread(() -> ((javax.swing.JButton) field(plot, "saveBttn")).doClick());
        assertTrue(jpeg.exists());
        assertTrue(ImageIO.read(jpeg).getWidth() > 0);

        // a file that cannot be written is reported
        TestSupport.chooseFile(new File("/no/such/dir/plot.jpg"));
        // Uses later, not onEventThread, because this click opens an error dialog; the test thread
        // must stay free to find and close it.
        TestSupport.later(() -> ((javax.swing.JButton) field(plot, "saveBttn")).doClick());
        TestSupport.messageAndClose(TestSupport.dialog("Save Image Error"));

        // scaleFrame is read from the class rather than from the plot, because it is a static
        // field.
        onEventThread(() -> ((javax.swing.JButton) field(plot, "scaleBttn")).doClick());
        waitFor("scale frame", ((JFrame) field(AbstractVisualisation.class, "scaleFrame"))::isShowing);

        Object rangePanel = field(plot, "rangePanel");
        // Raising the upper frequency spinner to 101 must reach the x axis map at once, so that
        // the map's range ends at 101.
        onEventThread(() -> ((SpinnerNumberModel) field(rangePanel, "upperFreqModel")).setValue(Double.valueOf(101)));
        ScalarMap frequencyMap = field(plot, "frequencyXMap");
        assertEquals(101, frequencyMap.getRange()[1], 1e-6);

        // moving the mouse over a scale button keeps a narrowed strength range
        SpinnerNumberModel upperStrength = field(rangePanel, "upperSStrModel");
        // The spinner is narrowed to 10 first, so any reset caused by the rollover would show as a
        // value other than 10.
        onEventThread(() -> upperStrength.setValue(Integer.valueOf(10)));
        onEventThread(() -> ((javax.swing.JRadioButton) field(rangePanel, "plotAs2n")).getModel().setRollover(true));
        assertEquals(10, upperStrength.getValue());
        // Removes the scan from the tree, so later tests start without it.
        onEventThread(() -> frame.getScanTree().fileRemoved(data));
    }

    @Test
    public void convertDataFileWritesCsvBesideTheXml() throws Exception
    {
        File scan = TestSupport.largeScan();
        click("Convert data file");
        FileConvertFrame convert = TestSupport.showingWindow(FileConvertFrame.class);
        TestSupport.chooseFile(scan);
        onEventThread(() -> button(convert, "Browse").doClick());
        // The expected destination swaps a trailing .xml for .csv, so large.xml becomes large.csv;
        // only the end of the path is matched.
        File csv = new File(scan.getPath().replaceAll("\\.xml$", ".csv"));
        assertEquals(csv.getPath(), ((JTextField) field(convert, "destFiletxt")).getText());
        onEventThread(() -> button(convert, "Convert").doClick());
        // The CSV is still being written while the test runs, so the check waits for the closing
        // Done text rather than for the file alone.
        waitFor("the finished CSV", () -> csv.exists() && TestSupport.read(csv).contains("Done"));
        String text = TestSupport.read(csv);
        assertTrue(text, text.contains("Time, Scan Number, Frequency, Signal Strength \r\n"));
        Set<String> rows = new HashSet<String>();
        // Rows are split on CRLF, the line ending the header check above also expects.
        for (String line : text.split("\r\n"))
        {
            String[] cells = line.split(",");
            // Only data rows are checked: they begin with a four-digit number and have exactly
            // four cells. Other lines, such as the header, are skipped.
            if (!line.matches("\\d{4}-.*") || cells.length != 4)
                continue;
            int scanNum = Integer.parseInt(cells[1]);
            // The step is recovered from the frequency, taking 100 plus 0.01 per step: 100.07
            // gives 0.07 * 100 = 7. Rounding keeps a result such as 6.9999999 from truncating to
            // 6.
            int step = (int) Math.round((Double.parseDouble(cells[2]) - 100) * 100);
            assertEquals(line, TestSupport.largeScanTime(scanNum, step), cells[0]);
            assertEquals(line, TestSupport.largeScanStrength(scanNum, step), Double.parseDouble(cells[3]), 0);
            // Each scan and step pair goes into a set, so repeated rows count once, and the size
            // check below proves that every pair appeared.
            rows.add(scanNum + " " + step);
        }
        assertEquals(TestSupport.LARGE_SCANS * TestSupport.LARGE_STEPS, rows.size());

        // a destination that cannot be created is reported
        onEventThread(() -> ((JTextField) field(convert, "destFiletxt")).setText("/no/such/dir/scan.csv"));
        onEventThread(() -> button(convert, "Convert").doClick());
        // The failure is shown in the progress label straight after the click, with no dialog to
        // close.
        assertTrue(((JLabel) field(convert, "progressTxt")).getText().startsWith("Could not write"));

        // a scan file named without a lower case .xml gets a destination of its own
        File upper = new File(scan.getPath().replaceAll("\\.xml$", ".XML"));
        TestSupport.chooseFile(upper);
        onEventThread(() -> button(convert, "Browse").doClick());
        // For scan.XML the destination is still scan.csv, so the upper case extension is replaced
        // rather than kept.
        assertEquals(scan.getPath().replaceAll("\\.xml$", ".csv"), ((JTextField) field(convert, "destFiletxt")).getText());

        // A source that does not exist is reported in a File not found dialog, so the click goes
        // through later, as above.
        onEventThread(() -> ((JTextField) field(convert, "sourceFiletxt")).setText("/no/such/scan.xml"));
        TestSupport.later(() -> button(convert, "Convert").doClick());
        assertTrue(TestSupport.messageAndClose(TestSupport.dialog("File not found.")).contains("does not exist"));
        onEventThread(() -> button(convert, "Cancel").doClick());
    }

    @Test
    public void addLocationReachesTheWizardAndIsKept() throws Exception
    {
        click("Add location");
        AddLocationFrame add = TestSupport.showingWindow(AddLocationFrame.class);
        // All three fields are filled and OK is pressed in one event thread task, so the frame has
        // closed by the assertion below.
        onEventThread(() -> {
            ((JTextField) field(add, "nameTxt")).setText("Test Hill");
            ((JTextField) field(add, "longitudeTxt")).setText("150.5");
            ((JTextField) field(add, "latitudeTxt")).setText("-33.5");
            button(add, "OK").doClick();
        });
        assertFalse(add.isShowing());
        // The wizard's location combo box must list the new place without a restart.
        JComboBox locations = field(main.getScanWizard().getScanConditionsPanel(), "locationNameCB");
        boolean inWizard = false;
        for (int i = 0; i < locations.getItemCount(); i++)
            inWizard |= locations.getItemAt(i).toString().contains("Test Hill");
        assertTrue(inWizard);

        // as after a restart: the list is read again from the stored settings
        java.lang.reflect.Field list = Location.class.getDeclaredField("locationsList");
        list.setAccessible(true);
        list.set(null, null);
        assertTrue(Arrays.toString(Location.getLocationsList()).contains("Test Hill"));

        // a comma in a name does not split the stored list, and no entry gains a leading space
        Location.addLocation(new Location("Hill, North", 150, -33));
        list.set(null, null);
        // The comma is dropped when the name is stored, so Hill, North comes back as Hill North.
        assertTrue(Arrays.toString(Location.getLocationsList()).contains("Hill North"));
        // The operator names list is read as well and must still hold the name Test.
        assertTrue(Operator.getNamesList().toString(), Operator.getNamesList().contains("Test"));

        // an entry with an empty name keeps its place, longitude and latitude
        Location.addLocation(new Location("", 150.5, -34.75));
        list.set(null, null);
        // The newest location is the last entry of the list that is read back.
        Location empty = (Location) Location.getLocationsList()[Location.getLocationsList().length - 1];
        assertEquals("", empty.getName());
        assertEquals(150.5, empty.getLongitude(), 0);
        assertEquals(-34.75, empty.getLatitude(), 0);
    }

    @Test
    public void addLocationRefusesNonNumericLongitude()
    {
        click("Add location");
        AddLocationFrame add = TestSupport.showingWindow(AddLocationFrame.class);
        onEventThread(() -> {
            ((JTextField) field(add, "nameTxt")).setText("Nowhere");
            ((JTextField) field(add, "longitudeTxt")).setText("east");
            ((JTextField) field(add, "latitudeTxt")).setText("-33.5");
        });
        // Goes through later because OK with a non-numeric longitude opens an Error dialog instead
        // of closing the frame.
        TestSupport.later(() -> button(add, "OK").doClick());
        assertTrue(TestSupport.messageAndClose(TestSupport.dialog("Error")).startsWith("Could not add Location"));
        // The frame stays open for correction, and after Cancel the refused name is not in the
        // locations list.
        assertTrue(add.isShowing());
        onEventThread(() -> button(add, "Cancel").doClick());
        assertFalse(Arrays.toString(Location.getLocationsList()).contains("Nowhere"));
    }

    @Test
    public void saveDefaultsStoresTheWizardSettings()
    {
        // Sets 7 directly on the wizard's parameters and then saves, which shows that the menu
        // item stores what the wizard holds, as Scan.getDefaults returns it.
        main.getScanWizard().getScanParameters().getScan().setNumberOfScans(7);
        click("Save current settings as defaults");
        assertEquals(7, Scan.getDefaults().getNumberOfScans());
    }

    @Test
    public void aboutAndLicenceShowTheirWindows()
    {
        click("About");
        AboutFrame about = TestSupport.showingWindow(AboutFrame.class);
        onEventThread(() -> button(about, "OK").doClick());
        assertFalse(about.isShowing());

        click("Licence Agreement");
        LicenceDialog licence = TestSupport.showingWindow(LicenceDialog.class);
        JEditorPane text = TestSupport.find(licence, JEditorPane.class);
        // The licence text may arrive after the dialog shows, so the test waits for it rather than
        // asserting at once.
        waitFor("the licence text", () -> text.getText().contains("Licence Agreement"));
        onEventThread(() -> button(licence, "OK").doClick());
        assertFalse(licence.isShowing());
    }

    /** A program of its own, since Exit ends the JVM: it changes the scan settings, then chooses File > Exit. */
    public static class ExitChild
    {
        /**
         * Builds a fresh Main rather than using TestSupport.main, sets 9 scans and clicks Exit. If
         * Exit returned instead of ending the JVM with status 0, System.exit(3) makes the parent's
         * exit value check fail.
         */
        public static void main(String[] args) throws Exception
        {
            Main main = new Main();
            main.getScanWizard().getScanParameters().getScan().setNumberOfScans(9);
            onEventThread(() -> TestSupport.menuItemOf(main.getMainFrame(), "Exit").doClick());
            System.exit(3);
        }
    }

    @Test
    public void exitSavesTheSettingsAndEnds() throws Exception
    {
        // A temporary directory serves as both the user home and the preferences root of the
        // child, so the settings that Exit saves land where this test can search for them.
        File home = java.nio.file.Files.createTempDirectory("rfss-exit").toFile();
        // The child reuses this JVM's java, class path and commapi properties; the add-exports
        // option opens sun.awt in java.desktop to code on the class path.
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED",
                "-Duser.home=" + home, "-Djava.util.prefs.userRoot=" + home,
                "-Dcommapi.driverName=" + System.getProperty("commapi.driverName"),
                "-Dcommapi.ports=" + System.getProperty("commapi.ports"),
                "-cp", System.getProperty("java.class.path"), ExitChild.class.getName())
                .redirectErrorStream(true).redirectOutput(new File(home, "output.txt")).start();
        // Waits up to 120 seconds for the child, so a timeout fails the test instead of hanging
        // it; the child's output is kept in output.txt in the temporary directory.
        assertTrue(child.waitFor(120, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(0, child.exitValue());
        // A one-element array lets the lambda below append to the text. Every prefs.xml under the
        // directory is joined together, and one of them must hold Number of scans with the value
        // 9.
        String[] saved = {""};
        java.nio.file.Files.walk(home.toPath()).filter(p -> p.endsWith("prefs.xml"))
                .forEach(p -> saved[0] += TestSupport.read(p.toFile()));
        assertTrue(saved[0], saved[0].contains("<entry key=\"Number of scans\" value=\"9\"/>"));
    }

    @Test
    public void statusBarShowsMemory()
    {
        StatusPanel status = TestSupport.find(frame, StatusPanel.class);
        assertNotNull(status);
        // The memory text is refreshed over time, so the test waits until it begins with Free:.
        waitFor("memory figures", () -> ((JTextField) field(status, "statusTxt")).getText().startsWith("Free: "));
    }
}
