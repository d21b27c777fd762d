package rfss.data;

import java.util.EventListener;

/**
 * This is a listener interface to collect Spectrum Scan Data
 */
public interface SpectrumDataSourceListener extends EventListener
{
    /**
     * The percentComplete value comes from the source's getPercentComplete when the notice is
     * sent.
     */
    public void newSpectrumData(SpectrumData d , int percentComplete);
    public void scanWaiting(DataSource source , long countDown);
    public void scanStarted(DataSource source);
    /**
     * Listeners usually unsubscribe here, and both implementations shown do.
     */
    public void scanFinished(DataSource scanner);
    public void scanError(Exception exception);
}
