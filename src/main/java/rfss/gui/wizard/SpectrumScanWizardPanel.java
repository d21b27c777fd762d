/*
 * Base class for the wizard's pages. It holds the page title and a ScanParameters reference, and
 * supplies default hooks that SpectrumScanWizard calls while changing pages: updateData accepts
 * any input, while leavingPanel and enteringPanel do nothing.
 */
package rfss.gui.wizard;

import java.util.logging.Logger;

import javax.swing.JPanel;

import rfss.data.config.ScanParameters;

public abstract class SpectrumScanWizardPanel
    extends JPanel {
  private Logger logger = Logger.getLogger(getClass().getName());
  /**
   * Subclasses overwrite this value; getTitle supplies it as the wizard's heading.
   */
  protected String TITLE = "Untitled Panel";
  protected ScanParameters scanParameters;

  public SpectrumScanWizardPanel() {
  }

  public ScanParameters getScanParameters() {
    return scanParameters;
  }

  protected void setScanParameters(ScanParameters sp) {
    if(sp==null)
      throw new NullPointerException("Cannot set null scanParams");
    scanParameters = sp;
  }

  public String getTitle() {
    return TITLE;
  }

  public boolean updateData(boolean showErrMsg) {
    return true;
  }

  public void leavingPanel() {

  }

  public void enteringPanel() {

  }
}
