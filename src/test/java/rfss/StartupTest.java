/*
 * Starts the program once through TestSupport and checks the startup result. The first test checks
 * that the main frame shows with the expected title, that the data folder lies under the test
 * home, and that four stylesheets were written there with content. The second test runs the Style
 * and CSV stylesheets over the sample scan and checks the rows they produce.
 */
package rfss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

public class StartupTest
{
    @Test
    public void startShowsMainFrameAndExtractsStylesheets()
    {
        Main main = TestSupport.main();
        // This polls for up to 30 seconds, flushing the event queue each time, rather than
        // assuming the frame is already showing.
        TestSupport.waitFor("main frame", () -> main.getMainFrame().isShowing());
        assertEquals("Spectrum Scanner 3.51-beta.529", main.getMainFrame().getTitle());
        // TestSupport set the home directory to a temporary folder, so the data folder expected
        // here lies under that folder.
        assertEquals(new File(TestSupport.HOME, "My Documents" + File.separator + "SpectrumScanner"
                + File.separator + "data"), TestSupport.dataDir());
        for (String name : new String[] {"CSV.xsl", "Formatted.xsl", "Source.xsl", "Style.xsl"})
        {
            assertTrue(name, new File(TestSupport.dataDir(), name).length() > 0);
        }
    }

    /**
     * The stylesheet is read from the data folder, so this only works after startup has extracted
     * it there.
     */
    private static String transform(String stylesheet, File scan) throws Exception
    {
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance()
                .newTransformer(new StreamSource(new File(TestSupport.dataDir(), stylesheet)))
                .transform(new StreamSource(scan), new StreamResult(out));
        return out.toString();
    }

    @Test
    public void styleAndCsvStylesheetsShowTheRows() throws Exception
    {
        // The returned Main is not used. The call only makes sure the program has started and
        // written the stylesheets.
        TestSupport.main();
        File scan = TestSupport.sampleScan();

        String html = transform("Style.xsl", scan);
        // Either of two renderings of the location name is accepted.
        assertTrue(html, html.contains("<td>Test Roof</td>") || html.contains("Name: Test Roof"));
        assertTrue(html, html.contains("<td>101</td>") && html.contains("<td>12.25</td>"));

        String csv = transform("CSV.xsl", scan);
        assertTrue(csv, csv.startsWith("Time, Scan Number, Frequency, Signal Strength\r\n"));
        assertTrue(csv, csv.contains("2026-12-01 10:00:01.3 +0000,2,102,12.25\r\n"));
        // split drops trailing empty strings, so 7 counts the header plus six further lines.
        assertEquals(7, csv.split("\r\n").length);
    }
}
