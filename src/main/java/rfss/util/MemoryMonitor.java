/*
 * Reports the JVM heap figures in megabytes to a status panel once a minute, from its own thread
 * that the constructor starts, so creating one is enough to begin reporting; each report is also
 * logged at FINEST.
 */
package rfss.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import rfss.gui.StatusPanel;

/**
 * Repeatedly fetches memory info in its own thread  
 */
public class MemoryMonitor extends Thread {
	private Logger logger = Logger.getLogger(getClass().getName());
  	Runtime runtime;
  	private StatusPanel statusPanel;

  	public MemoryMonitor(StatusPanel panel) 	{
  		this.statusPanel = panel;
		runtime = Runtime.getRuntime();
		// Started only after the panel and runtime are set, since run reads both straight away.
		this.start();
  	}
  
	private void printMemInfo() {
		// Dividing by 1024 * 1024.0 turns bytes into megabytes as doubles before megaByteFormat
		// adds its MB suffix.
		double free = runtime.freeMemory() / (1024 * 1024.0);
		double total = runtime.totalMemory() / (1024 * 1024.0);
		double max = runtime.maxMemory() / (1024 * 1024.0);

		runtime.availableProcessors();

		String updateStr = new StringBuffer("Free: ").append(Formatters.megaByteFormat.format(free)).append(", ")
				.append("Total: ").append(Formatters.megaByteFormat.format(total)).append(", ")
				.append("Max: ").append(Formatters.megaByteFormat.format(max)).toString();
		statusPanel.setMessage(updateStr);
		logger.log(Level.FINEST,updateStr);
	}


  
	public void run() {
  		// Never exits; an interrupt only logs a warning and the next report follows at once.
  		while(true){
  		  printMemInfo();
		  try {
			  Thread.sleep(60 * 1000);
		  } catch (InterruptedException e) {
			  logger.log(Level.WARNING,"MemoryMonitor Thread Interrupted ", e);
		  }
	  }
	}
}
