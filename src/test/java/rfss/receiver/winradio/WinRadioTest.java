/*
 * Tests the WiNRADiO 1550e support through the running application, which TestSupport starts once
 * and every test reaches through main. One test runs a wizard scan and checks the scan's XML file
 * for the scaled strengths of both passes. Another tunes the radio from a plot and reads the
 * signal strength back. A third checks the settings panel's range error at both ends, and the last
 * checks that RadioDevice refuses calls while closed and unknown modes while open.
 */
package rfss.receiver.winradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

import rfss.Main;
import rfss.TestSupport;
import rfss.data.SpectrumScanData;
import rfss.data.config.ScanParameters;
import rfss.receiver.winradio.WinRadioAPI32.RadioDevice;
import rfss.receiver.winradio.WinRadioAPI32.RadioDeviceException;
import rfss.visad.AbstractVisualisation;
import rfss.visad.VisualisationLink;

public class WinRadioTest
{
    /**
     * Set once in start before any test runs.
     */
    private static Main main;

    @BeforeClass
    public static void start()
    {
        main = TestSupport.main();
    }

    @Test
    public void scanRecordsTheScaledStrengths() throws Exception
    {
        TestSupport.ScanEvents events = new TestSupport.ScanEvents();
        // A sweep from 99.8 to 100.2 in steps of 0.1 gives the five frequencies checked below.
        TestSupport.startWizardScan(new WR1550eReceiverSettings("AM", false, 10), 99.8, 100.2, 0.1, new Date(), 0);
        events.awaitFinish();
        String fileName = main.getScanner().getScanParams().getFileName();
        // Polls until the root element is closed, so the read that follows sees the whole file.
        TestSupport.waitFor("the closed file", () -> TestSupport.read(new File(fileName + ".xml")).contains("</SpectrumScan>"));
        String xml = TestSupport.read(new File(fileName + ".xml"));
        String[] freqs = {"99.8", "99.9", "100", "100.1", "100.2"};
        String[] strengths = {"9.6", "12.8", "16", "12.8", "9.6"};   // 16 x raw / 120
        // Both scan numbers must hold all five points; by the formula above, 16 comes from a raw
        // reading of 120, 12.8 from 96 and 9.6 from 72.
        for (int scanNum = 1; scanNum <= 2; scanNum++)
            for (int i = 0; i < freqs.length; i++)
                assertTrue(xml, xml.contains("ScanNumber=\"" + scanNum + "\" Frequency=\"" + freqs[i]
                        + "\" SignalStrength=\"" + strengths[i] + "\""));
        // Cancels the wizard on the event thread so the next test finds it idle.
        TestSupport.onEventThread(() -> main.getScanWizard().cancelButtonActionPerformed());
    }

    @Test
    public void clickingAPlotTunesTheRadio() throws Exception
    {
        ScanParameters params = new ScanParameters(main.getScanWizard().getScanParameters());
        params.setReceiverSettings(new WR1550eReceiverSettings("NFM", false, 10));
        AbstractVisualisation plot = new VisualisationLink(VisualisationLink.FREQ_VS_STRENGTH)
                .createVisualisation(new SpectrumScanData(params));
        // The non-public method is reached with setAccessible, in place of a click on the plot at
        // 433.92 MHz.
        Method click = AbstractVisualisation.class.getDeclaredMethod("sendReceiverToFreq", double.class);
        click.setAccessible(true);
        click.invoke(plot, 433.92);

        // The reading is taken after the plot's call has tuned the radio.
        RadioDevice device = RadioDevice.getRadioDevice();
        device.open();
        assertEquals(80, device.getSignalstrength());   // the carrier at 433.92 MHz
        device.close();
    }

    @Test
    public void scanSettingsRefuseFrequenciesOutsideTheRadiosRange()
    {
        Object settings = TestSupport.toScanSettings("winradioRB");
        // Swing components are changed on the event thread.
        TestSupport.onEventThread(() -> ((JComboBox) TestSupport.field(settings, "recModeCB")).setSelectedItem("WFM"));
        TestSupport.setText(settings, "startFTxtField", "20");
        TestSupport.setText(settings, "stopFtxtField", "40");
        // The click is queued with later, so this thread stays free to find and close the Error
        // dialog it raises.
        TestSupport.later(() -> TestSupport.button(main.getScanWizard(), "Next >").doClick());
        String message = TestSupport.messageAndClose(TestSupport.dialog("Error"));
        // A start of 20 lies below the 30 MHz floor.
        assertTrue(message, message.contains("WiNRADiO 1550e: Can only scan frequencies from 30.0 to 1500.0"));

        // A stop of 1600 is now above the 1500 MHz ceiling, so the other end of the range is
        // checked.
        TestSupport.setText(settings, "startFTxtField", "1400");
        TestSupport.setText(settings, "stopFtxtField", "1600");
        TestSupport.later(() -> TestSupport.button(main.getScanWizard(), "Next >").doClick());
        message = TestSupport.messageAndClose(TestSupport.dialog("Error"));
        assertTrue(message, message.contains("WiNRADiO 1550e: Can only scan frequencies from 30.0 to 1500.0"));
        // After both refusals the wizard is still on the settings panel.
        assertEquals(2, TestSupport.panelIndex());
        TestSupport.press("Cancel");
    }

    @Test
    public void radioDeviceRefusesCallsBeforeOpenAndUnknownModes() throws Exception
    {
        RadioDevice device = RadioDevice.getRadioDevice();
        // Closing first makes every call below meet a closed device.
        device.close();
        assertThrows(RadioDeviceException.class, () -> device.setFrequency(100));
        assertThrows(RadioDeviceException.class, device::getSignalstrength);
        assertThrows(RadioDeviceException.class, () -> device.setMode("AM"));
        assertThrows(RadioDeviceException.class, () -> device.setPower(true));

        device.open();
        assertThrows(RadioDeviceException.class, () -> device.setMode("DSB"));
        // Closed again so later tests start from a closed device.
        device.close();
    }
}
