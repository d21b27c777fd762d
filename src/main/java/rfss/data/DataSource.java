/*
 * Contract for a scan data producer: listener registration, scan parameters and progress
 * percentage.
 */
package rfss.data;

import rfss.data.config.ScanParameters;

public interface DataSource
{
    public void addSpectrumScanDataListener(SpectrumDataSourceListener l);
    public void removeSpectrumScanDataListener(SpectrumDataSourceListener l);
    ScanParameters getScanParams();
    int getPercentComplete();
}
