/*
 * Runs the scanning program from end to end with the built-in simulated receiver. The checks cover
 * the wizard's panels, the files a scan writes and reads back, the plots it opens, the countdown
 * and cancel behaviour, and the stored defaults. Lower level checks drive
 * Scan.validateFrequencyRange and SpectrumScanData directly with small worked numbers. All tests
 * share one Main and its wizard, set once before the class. The wizard-driven tests walk its
 * panels through TestSupport by panel index and button text.
 */
package rfss.receiver.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static rfss.TestSupport.button;
import static rfss.TestSupport.field;
import static rfss.TestSupport.onEventThread;
import static rfss.TestSupport.waitFor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import rfss.Main;
import rfss.TestSupport;
import rfss.data.Frequency;
import rfss.data.SpectrumData;
import rfss.data.SpectrumScanData;
import rfss.data.SpectrumScanDataCSVFileWriter;
import rfss.data.SpectrumScanDataFileReader;
import rfss.data.SpectrumScanDataFileWriter;
import rfss.data.config.Location;
import rfss.data.config.ReceiverSettings;
import rfss.data.config.Scan;
import rfss.data.config.ScanParameters;
import rfss.gui.wizard.SpectrumScanWizard;
import rfss.receiver.ReceiverException;
import rfss.receiver.aor.ar3000a.AR3000AReceiverSettings;
import rfss.scanner.ScannerBusyException;
import rfss.visad.AbstractVisualisation;
import rfss.visad.VisualisationLink;
import visad.FlatField;

public class SimulatedReceiverTest
{
    /**
     * Shared by every test; wizard is the Main's own scan wizard, so settings left in it carry
     * over from one test to the next.
     */
    private static Main main;
    private static SpectrumScanWizard wizard;

    @BeforeClass
    public static void start()
    {
        main = TestSupport.main();
        wizard = main.getScanWizard();
    }

    @Test
    public void wizardScanWritesFilesShowsPlotsAndReadsBack() throws Exception
    {
        // simRecRB selects the simulated receiver; the returned object is the settings panel whose
        // text fields are filled below.
        Object settings = TestSupport.toScanSettings("simRecRB");
        // 100 to 104 in steps of 1 gives 5 frequencies, and 2 iterations make 10 rows in all.
        TestSupport.setText(settings, "startFTxtField", "100");
        TestSupport.setText(settings, "stopFtxtField", "104");
        TestSupport.setText(settings, "incrementTxtField", "1");
        TestSupport.setText(settings, "sampleTimeTxtField", "100");
        TestSupport.setText(settings, "spectrumIterTxtField", "2");
        TestSupport.setText(settings, "spectrumDelayTxtField", "0");
        TestSupport.press("Next >");
        // Next > moves from panel 2 to panel 3, the panel that holds Start.
        assertEquals(3, TestSupport.panelIndex());
        TestSupport.ScanEvents events = new TestSupport.ScanEvents();
        int openBefore = main.getOpenFiles().size();
        TestSupport.press("Start");
        events.awaitFinish();

        // The last step of the last scan is scan 2 at 104.0, so its data event proves the scan ran
        // to the end.
        assertTrue(events.events.toString(), events.events.stream().anyMatch(e -> e.startsWith("data 2 104.0 ")));
        Object info = field(wizard, "scanInfoPanel");
        // The frequency display is padded with zeros to four integer digits and four decimals.
        assertEquals("0104.0000MHz", ((JTextField) field(info, "currFreqLabel")).getText());

        String fileName = main.getScanner().getScanParams().getFileName();
        File xml = new File(fileName + ".xml");
        File csv = new File(fileName + ".csv");
        waitFor("the closed files", () -> xml.exists() && TestSupport.read(xml).contains("</SpectrumScan>")
                && TestSupport.read(csv).contains("Done"));
        assertEquals(TestSupport.dataDir(), xml.getParentFile());
        // Splitting on the element start gives one piece before the first SpectrumData and one per
        // row, so 10 rows make 11 pieces. The CSV is counted the same way, since each row starts
        // with a date after CRLF.
        assertEquals(11, TestSupport.read(xml).split("<SpectrumData ").length);
        assertEquals(11, TestSupport.read(csv).split("\r\n\\d{4}-\\d\\d-\\d\\d ").length);

        // Display Graphs: the scan is in the tree and the chosen plot draws the last scan as the data holds it
        SpectrumScanData shown = (SpectrumScanData) main.getOpenFiles().get(openBefore);
        javax.swing.tree.DefaultMutableTreeNode root = (javax.swing.tree.DefaultMutableTreeNode) main.getMainFrame().getScanTree().getModel().getRoot();
        VisualisationLink link = (VisualisationLink) ((javax.swing.tree.DefaultMutableTreeNode) root.getLastChild().getChildAt(0)).getUserObject();
        AbstractVisualisation plot = link.createVisualisation(shown);
        waitFor("the plot", ((JFrame) field(plot, "frame"))::isShowing);
        // The slider sits on scan 2, the last one, and the plotted strengths equal that scan's row
        // in the data.
        assertEquals(2, ((JSlider) field(plot, "slider")).getValue());
        assertArrayEquals(shown.getSSforScan(2, false), ((FlatField) field(plot, "signalStrength_vals_ff")).getValues(false)[0], 0);

        // the file read back, as File > OpenScan reads it, holds the same values
        int openRead = main.getOpenFiles().size();
        // Passing main makes the reader add the scan to the open files, so it is found at index
        // openRead.
        new SpectrumScanDataFileReader(main, xml.getPath()).startReadingFile();
        SpectrumScanData read = (SpectrumScanData) main.getOpenFiles().get(openRead);
        assertEquals(ImaginaryReceiver.NAME, read.getParameters().getReceiverSettings().getReceiverName());
        // Reading may still be running, so the test waits until both scans match the ones the scan
        // produced.
        waitFor("the read rows", () -> Arrays.equals(shown.getSSforScan(1, false), read.getSSforScan(1, false))
                && Arrays.equals(shown.getSSforScan(2, false), read.getSSforScan(2, false)));
        onEventThread(() -> main.getMainFrame().getScanTree().fileRemoved(read));

        // notes with an ampersand and a letter outside ASCII are read back as written; a file
        // that cannot be created is reported
        ScanParameters params = new ScanParameters(main.getScanner().getScanParams());
        params.setLocation(new Location("Notes Roof", 0, 0));
        params.setNotes("Caf\u00e9 & co");
        SpectrumScanDataFileWriter writer = new SpectrumScanDataFileWriter(params);
        writer.scanFinished(main.getScanner());
        SpectrumScanDataFileReader notesReader = new SpectrumScanDataFileReader(null, params.getFileName() + ".xml");
        notesReader.startReadingFile();
        assertEquals("Caf\u00e9 & co", notesReader.getScanParams().getNotes());
        ScanParameters noSuchDir = new ScanParameters(params);
        noSuchDir.setLocation(new Location("No/Such Roof", 0, 0));
        // A location name with a slash gives an IOException from both the XML writer and the CSV
        // writer.
        assertThrows(IOException.class, () -> new SpectrumScanDataFileWriter(noSuchDir));
        assertThrows(IOException.class, () -> new SpectrumScanDataCSVFileWriter(noSuchDir));

        // a file whose Location lacks its Latitude is still read to the end
        File noLatitude = TestSupport.sampleScan();
        // The Latitude attribute is removed from a sample file in place before the file is read.
        Files.write(noLatitude.toPath(), TestSupport.read(noLatitude).replace("Latitude=\"-33.88\"", "").getBytes());
        openRead = main.getOpenFiles().size();
        new SpectrumScanDataFileReader(main, noLatitude.getPath()).startReadingFile();
        SpectrumScanData partial = (SpectrumScanData) main.getOpenFiles().get(openRead);
        // Reaching 12.25 at scan 2, index 2 shows that the reader kept going past the incomplete
        // Location.
        waitFor("the rows of the file without latitude", () -> partial.getSSforScan(2, false)[2] == 12.25);
        // Both scans are removed, so later tests see the tree as it was before.
        onEventThread(() -> main.getMainFrame().getScanTree().fileRemoved(partial));
        onEventThread(() -> main.getMainFrame().getScanTree().fileRemoved(shown));
    }

    @Test
    public void countdownBeforeAndBetweenScansAndCancel() throws Exception
    {
        TestSupport.ScanEvents events = new TestSupport.ScanEvents();
        // Starts three seconds from now and runs from 100 to 101 in steps of 1, so each scan has 2
        // frequencies.
        TestSupport.startWizardScan(new ImaginaryReceiverSettings("AM", false), 100, 101, 1,
                new Date(System.currentTimeMillis() + 3000), 0.001);
        JLabel countdown = field(field(wizard, "scanInfoPanel"), "countdownIndicator");
        waitFor("the countdown", () -> countdown.getText().startsWith("Waiting: "));
        JTextField display = field(field(wizard, "scanInfoPanel"), "currFreqLabel");
        // The countdown label and the frequency display must each be at least their preferred
        // width, so neither text is cut off.
        waitFor("room for the whole countdown and display", () -> countdown.getWidth() >= countdown.getPreferredSize().width
                && display.getWidth() >= display.getPreferredSize().width);
        // No scan has started while the countdown runs.
        assertFalse(events.events.contains("started"));
        // A waiting event after started marks the pause before the next scan.
        waitFor("the wait between scans", () -> events.events.lastIndexOf("waiting") > events.events.indexOf("started")
                && events.events.contains("started"));
        // a second request is refused and leaves the running scan as it is
        assertThrows(ScannerBusyException.class, () -> main.getScanner().acquireSpectrumScanData(
                new ScanParameters(wizard.getScanParameters())));
        // A second later the scan still has not finished: the finished latch still counts 1.
        Thread.sleep(1000);
        assertEquals(events.events.toString(), 1, events.finished.getCount());
        onEventThread(() -> button(wizard, "Cancel").doClick());
        events.awaitFinish();
        // Cancel during the pause leaves exactly the 2 rows of scan 1 and none of scan 2.
        assertEquals(2, events.events.stream().filter(e -> e.startsWith("data 1 ")).count());
        assertFalse(events.events.toString(), events.events.stream().anyMatch(e -> e.startsWith("data 2 ")));
    }

    @Test
    public void simulatorStaysChosenAfterRestart()
    {
        ScanParameters params = wizard.getScanParameters();
        // MFM with the attenuator on is saved and read back as the defaults, and the receiver is
        // still the simulated one.
        params.setReceiverSettings(new ImaginaryReceiverSettings("MFM", true));
        params.saveAsDefaults();
        ReceiverSettings restored = ScanParameters.getDefaults().getReceiverSettings();
        assertTrue(restored instanceof ImaginaryReceiverSettings);
        assertEquals("MFM", restored.getMode());
        assertTrue(restored.isAttenuatorOn());
    }

    @Test
    public void wizardRefusesABadDateAndAStopBelowTheStart()
    {
        Object settings = TestSupport.toScanSettings("simRecRB");
        // A stop below the start is refused with a message naming the allowed range, and the
        // wizard stays on panel 2.
        TestSupport.setText(settings, "startFTxtField", "200");
        TestSupport.setText(settings, "stopFtxtField", "100");
        TestSupport.later(() -> button(wizard, "Next >").doClick());
        String message = TestSupport.messageAndClose(TestSupport.dialog("Error"));
        assertTrue(message, message.contains("Can only scan frequencies from 0.0 to 1000.0"));
        assertEquals(2, TestSupport.panelIndex());

        // With a valid stop the wizard moves to panel 3. There, a start date that cannot be parsed
        // is refused in the same way, and Start stays enabled for another try.
        TestSupport.setText(settings, "stopFtxtField", "300");
        TestSupport.press("Next >");
        Object info = field(wizard, "scanInfoPanel");
        TestSupport.setText(info, "startDateTxtField", "next Tuesday");
        TestSupport.later(() -> button(wizard, "Start").doClick());
        message = TestSupport.messageAndClose(TestSupport.dialog("Error"));
        assertTrue(message, message.startsWith("Invalid Date: \"next Tuesday\""));
        assertEquals(3, TestSupport.panelIndex());
        assertTrue(button(wizard, "Start").isEnabled());
        onEventThread(() -> button(wizard, "Cancel").doClick());
    }

    /**
     * A single scan over the given range, starting now; only the frequencies matter to the checks
     * below.
     */
    private static Scan scan(double start, double stop, double increment)
    {
        return new Scan(new Date(), 1, start, stop, increment, 100, 0);
    }

    @Test
    public void validateFrequencyRangeSnapsPadsAndRefuses() throws Exception
    {
        ReceiverSettings ar3000a = new AR3000AReceiverSettings("AM", false, false, TestSupport.SIMULATOR_PORT, 9600);
        // 100.0004 snaps to 100.0 and the stop ends at 100.3, so the scan holds 100.0, 100.1,
        // 100.2 and 100.3: 4 points.
        Scan snapped = scan(100.0004, 100.2509, 0.1);
        snapped.validateFrequencyRange(ar3000a);
        assertEquals(100.0, snapped.getStartFrequency(), 0);
        assertEquals(100.3, snapped.getStopFrequency(), 1e-9);   // 100.25 padded to a whole step
        assertEquals(4, snapped.getSpectrumDatasPerScan());

        // An increment of 0.0001 is raised to 0.001.
        Scan tiny = scan(100, 100.002, 0.0001);
        tiny.validateFrequencyRange(ar3000a);
        assertEquals(0.001, tiny.getFrequencyIncrement(), 0);

        Scan onTheGrid = scan(1.003, 2, 0.001);   // 1.003e6 is just below 1003000 as a double
        onTheGrid.validateFrequencyRange(ar3000a);
        assertEquals(1.003, onTheGrid.getStartFrequency(), 0);
        // Taking the values as MHz, 2400.0000012 is 1.2 Hz past 2400 and rounds to the nearest
        // whole Hz, giving 2400.000001.
        assertEquals(2400.000001, Frequency.roundToNearestHz(2400.0000012), 0);

        // A stop that already lies on the step grid is left as it is.
        Scan exact = scan(100, 100.3, 0.1);
        exact.validateFrequencyRange(ar3000a);
        assertEquals(100.3, exact.getStopFrequency(), 1e-9);

        // A start of 0.05, a stop of 2100 and a stop below the start are each refused.
        assertThrows(ReceiverException.class, () -> scan(0.05, 10, 1).validateFrequencyRange(ar3000a));
        assertThrows(ReceiverException.class, () -> scan(100, 2100, 1).validateFrequencyRange(ar3000a));
        assertThrows(ReceiverException.class, () -> scan(200, 100, 1).validateFrequencyRange(ar3000a));
    }

    @Test
    public void scanDataMapsFrequenciesToIndexes()
    {
        // Five frequencies from 100 to 100.1 in steps of 0.025, so index 2 is 100.05 and index 4
        // is 100.1.
        ScanParameters params = new ScanParameters(wizard.getScanParameters());
        params.getScan().setNumberOfScans(2);
        params.getScan().setStartFrequency(100);
        params.getScan().setStopFrequency(100.1);
        params.getScan().setFrequencyIncrement(0.025);
        SpectrumScanData data = new SpectrumScanData(params);
        assertEquals(100.05, data.freqForIndex(2), 0);
        assertEquals(100.1, data.freqForIndex(4), 0);
        // Each row lands at the index of its frequency, and cells that are never set stay 0.
        data.newSpectrumData(new SpectrumData(1, 100.05, 7, ""), 0);
        data.newSpectrumData(new SpectrumData(2, 100.1, 3, ""), 0);
        data.newSpectrumData(new SpectrumData(2, 100.0, 2, ""), 0);
        assertArrayEquals(new double[] {0, 0, 7, 0, 0}, data.getSSforScan(1, false), 0);
        assertArrayEquals(new double[] {2, 0, 0, 0, 3}, data.getSSforScan(2, false), 0);
        // getSSforFreq gives one value per scan at that index: 0 for scan 1 and 3 for scan 2.
        assertArrayEquals(new double[] {0, 3}, data.getSSforFreq(4, false), 0);
        // With true, each strength v becomes 2 to the power v, so 2, 0 and 3 give 4, 1 and 8.
        assertArrayEquals(new double[] {4, 1, 1, 1, 8}, data.getSSforScan(2, true), 0);
    }
}
