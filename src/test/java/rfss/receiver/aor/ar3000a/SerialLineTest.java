/*
 * Exercises the AR3000A receiver over a serial line, both against a simulator started once before
 * the tests and against a pseudo-terminal that never answers. Scans started through the wizard are
 * checked in the XML and CSV files they leave. Plot clicks, the console window, the port listing
 * program and the receiver's own reply parsing are each driven directly. The tests share the
 * simulator and the AR3000A instance returned by getInstance, and some of them close the receiver
 * or the wizard when done.
 */
package rfss.receiver.aor.ar3000a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static rfss.TestSupport.field;
import static rfss.TestSupport.onEventThread;
import static rfss.TestSupport.waitFor;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import rfss.Main;
import rfss.TestSupport;
import rfss.data.SpectrumScanData;
import rfss.data.config.ScanParameters;
import rfss.gui.AR3000AConsole;
import rfss.gui.ErrorFrame;
import rfss.scanner.SpectrumScanner;
import rfss.visad.AbstractVisualisation;
import rfss.visad.VisualisationLink;

public class SerialLineTest
{
    private static Main main;

    /**
     * Starts the shared program and the receiver simulator once for the whole class.
     */
    @BeforeClass
    public static void start()
    {
        main = TestSupport.main();
        TestSupport.startSimulator();
    }

    /**
     * Every test builds its receiver settings here and changes only the port, between the
     * simulator and the silent line.
     */
    private static AR3000AReceiverSettings settings(String port)
    {
        return new AR3000AReceiverSettings("AM", false, false, port, 9600);
    }

    @Test
    public void scanRecordsTheSimulatorsStrengths() throws Exception
    {
        SpectrumScanner scanner = main.getScanner();
        TestSupport.ScanEvents events = new TestSupport.ScanEvents();
        // 99.8 to 100.2 in steps of 0.1 gives the five frequencies listed in freqs below.
        TestSupport.startWizardScan(settings(TestSupport.SIMULATOR_PORT), 99.8, 100.2, 0.1, new Date(), 0);
        events.awaitFinish();
        String fileName = scanner.getScanParams().getFileName();
        // The files are complete only once the XML has its closing tag and the CSV its Done line.
        waitFor("the closed files", () -> new File(fileName + ".xml").exists()
                && TestSupport.read(new File(fileName + ".xml")).contains("</SpectrumScan>")
                && TestSupport.read(new File(fileName + ".csv")).contains("Done"));
        String xml = TestSupport.read(new File(fileName + ".xml"));
        String csv = TestSupport.read(new File(fileName + ".csv"));
        String[] freqs = {"99.8", "99.9", "100", "100.1", "100.2"};
        // The strength expected from the simulator at each frequency, rising to 15 at 100 and
        // falling away evenly on both sides; replyHandling reads the same 15 for 100.
        String[] strengths = {"9", "12", "15", "12", "9"};
        // Both scan numbers must appear with every frequency in both files.
        for (int scanNum = 1; scanNum <= 2; scanNum++)
        {
            for (int i = 0; i < freqs.length; i++)
            {
                assertTrue(xml, xml.contains("ScanNumber=\"" + scanNum + "\" Frequency=\"" + freqs[i]
                        + "\" SignalStrength=\"" + strengths[i] + "\""));
                assertTrue(csv, csv.contains("," + scanNum + "," + freqs[i] + "," + strengths[i] + "\r\n"));
            }
        }
        onEventThread(() -> main.getScanWizard().cancelButtonActionPerformed());
    }

    @Test
    public void clickingAPlotTunesTheReceiver() throws Exception
    {
        ScanParameters params = new ScanParameters(main.getScanWizard().getScanParameters());
        params.setReceiverSettings(settings(TestSupport.SIMULATOR_PORT));
        AbstractVisualisation plot = new VisualisationLink(VisualisationLink.FREQ_VS_STRENGTH)
                .createVisualisation(new SpectrumScanData(params));
        // sendReceiverToFreq is private, so it is called by reflection with 145.5, as a click on
        // the plot would pass a frequency.
        Method click = AbstractVisualisation.class.getDeclaredMethod("sendReceiverToFreq", double.class);
        click.setAccessible(true);
        click.invoke(plot, 145.5);
        // The simulator records each command it gets, so the receiver counts as tuned once this
        // line shows up.
        waitFor("the simulator tuned", () -> TestSupport.simulatorLines.contains("command: 145.5"));
    }

    @Test
    public void consoleShowsTheCommandAndTheReplyAndTheCloseButtonClosesIt() throws Exception
    {
        // The console uses the wizard's receiver settings, so these are pointed at the simulator
        // first.
        main.getScanWizard().getScanParameters().setReceiverSettings(settings(TestSupport.SIMULATOR_PORT));
        onEventThread(() -> TestSupport.menuItemOf(main.getMainFrame(), "AR3000A Console").doClick());
        AR3000AConsole console = TestSupport.showingWindow(AR3000AConsole.class);
        JTextField typing = field(console, "typingArea");
        // Y is typed and Enter is released in one event thread task, which is how the console
        // sends a typed line.
        onEventThread(() -> {
            typing.setText("Y");
            console.keyReleased(new KeyEvent(typing, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        JTextArea text = field(console, "console");
        // the reply may be shown before or after the command
        waitFor("the command and the reply", () -> text.getText().contains("Ycr-sent")
                && text.getText().matches("(?s).*[@-O]\r>.*"));
        // Posting WINDOW_CLOSING acts like the window's close button, rather than calling dispose
        // directly.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(console, WindowEvent.WINDOW_CLOSING));
        waitFor("the console closed", () -> !console.isShowing());
        // A command sent after closing must no longer be echoed into the old console text.
        AR3000A.getInstance().sendCommand("R");
        assertFalse(text.getText(), text.getText().contains("Rcr-sent"));
    }

    @Test
    public void testProgramListsTheSimulatorPortAsFree() throws Exception
    {
        // The receiver is closed first, so it does not hold the port and the port can be listed as
        // free.
        AR3000A.getInstance().close();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is captured while the port listing program runs and is restored in finally,
        // even if the program throws.
        System.setOut(new PrintStream(printed, true));
        try
        {
            rfss.util.Test.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("Found \"" + TestSupport.SIMULATOR_PORT + "\" 1 : null"));
        assertTrue(printed.toString(), printed.toString().contains(TestSupport.SIMULATOR_PORT + " free"));
    }

    @Test
    public void scanOnASilentPortShowsTheErrorAndCancelStopsIt() throws Exception
    {
        // a line with no receiver behind it: a pseudo-terminal that nobody answers
        Process silentLine = new ProcessBuilder("python3", "-c",
                "import os,pty,sys,time,tty; m,s=pty.openpty(); tty.setraw(s); "
                        + "os.path.lexists(sys.argv[1]) and os.remove(sys.argv[1]); "
                        + "os.symlink(os.ttyname(s), sys.argv[1]); time.sleep(600)",
                TestSupport.NO_DEVICE_PORT).start();
        try
        {
            // The python script links the pseudo-terminal to NO_DEVICE_PORT, so the scan may start
            // only once that link exists.
            waitFor("the silent line", () -> new File(TestSupport.NO_DEVICE_PORT).exists());
            TestSupport.startWizardScan(settings(TestSupport.NO_DEVICE_PORT), 99.8, 100.2, 0.1, new Date(), 0);
            ErrorFrame error = TestSupport.showingWindow(ErrorFrame.class);
            assertEquals("AR3000A Error", ((JLabel) field(error, "errorLbl")).getText());
            String message = ((JLabel) field(error, "messageLabel")).getText();
            assertTrue(message, message.contains("Could not connect to AR3000A on " + TestSupport.NO_DEVICE_PORT));
            assertTrue(message, message.contains("Ensure the \"Remote\" switch on the AR3000A is enabled"));

            // Cancel on the error frame must close the wizard and stop the acquisition thread,
            // whose currentlyScanning flag turns false.
            onEventThread(() -> rfss.TestSupport.button(error, "Cancel").doClick());
            assertFalse(main.getScanWizard().isShowing());
            Object acquireThread = field(main.getScanner(), "acquireSpectrumThread");
            waitFor("the scan stopped", () -> !(Boolean) field(acquireThread, "currentlyScanning"));
        }
        finally
        {
            // The silent line is ended even when an assertion fails, so the python process does
            // not outlive the test.
            silentLine.destroy();
        }
    }

    @Test
    public void replyHandling() throws Exception
    {
        AR3000A receiver = AR3000A.getInstance();
        // reconnect points the shared receiver at the simulator, which answers 15 at 100 and 11
        // once the attenuator is on.
        receiver.reconnect(settings(TestSupport.SIMULATOR_PORT));
        receiver.sendCommand("100");
        assertEquals(15, receiver.getCurrentSignalStrength());
        receiver.sendCommand(AR3000A.CMD_ATT_ON);
        assertEquals(11, receiver.getCurrentSignalStrength());

        // from here on the test, not the receiver, answers
        receiver.removeSerialConnectionEventListener(receiver);
        // Every DATA_SENT is answered with a reply holding a percent sign, which the receiver
        // reports as AR3000ASquelchTooHighException.
        SerialConnectionEventListener squelched = e -> {
            if (e.getEventType() == SerialConnectionEvent.DATA_SENT)
                receiver.serialConnectionEventPerformed(
                        new SerialConnectionEvent(SerialConnectionEvent.DATA_RECEIVED, "%\r\n>"));
        };
        receiver.addSerialConnectionEventListener(squelched);
        assertThrows(AR3000ASquelchTooHighException.class, receiver::getCurrentSignalStrength);

        // With both listeners gone no reply comes back, so the request fails with
        // AR3000ACommandNotExecutedException.
        receiver.removeSerialConnectionEventListener(squelched);
        assertThrows(AR3000ACommandNotExecutedException.class, receiver::getCurrentSignalStrength);
        receiver.close();
    }
}
