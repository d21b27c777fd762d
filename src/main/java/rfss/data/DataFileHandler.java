/*
 * Callback through which a file reader hands over its loaded scan parameters.
 */
package rfss.data;

public interface DataFileHandler
{
    public void paramsLoaded(SpectrumScanDataFileReader sdr);
}
