package rfss.scanner;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import rfss.data.AbstractDataSource;
import rfss.data.Frequency;
import rfss.data.SpectrumData;
import rfss.data.config.ScanParameters;
import rfss.receiver.Receiver;
import rfss.receiver.ReceiverException;
import rfss.receiver.ReceiverFactory;

/**
 * The SpectrumScanner class
 * It maintains a thread of type AcquireSpectrumDataThread, which it must signal to start scanning, using the acquireSpectrumScanData
 *  method. This method will throw Scanner busy exception if it is busy.
 * Note after each dwell the Acquisition thread will call the storeNext method to store the next SpectrumData.
 * Events are fired by the acquisition thread for data being saved, scans being started and 
 * scans been paused waiting for the next one.
 *
 * @see rfss.data.config.ScanParameters
 */
public class SpectrumScanner extends AbstractDataSource {

	private static Logger logger = Logger.getLogger(SpectrumScanner.class.getName());
	private int totalSpectrumDataObjs;
	private double currentFrequency;
	private double currentSignalStrength;
	private int currentSpectrumIteration;
	private int currentSpectrumDataIndex;

	private volatile boolean finished;
	private volatile boolean cancelRequested;
	private ScanParameters scanParameters;
	private AcquireSpectrumDataThread acquireSpectrumThread;
	private int squelchErrCount = 0;
	private int cmdNotExErrCount = 0;

	public SpectrumScanner() {
		this.cancelRequested = false;
		acquireSpectrumThread = new AcquireSpectrumDataThread(this);
	}

	public ScanParameters getScanParams() {
		return scanParameters;
	}

	public void cancelAcquisition() {
		logger.log(Level.INFO,"Cancelling scan");
		cancelRequested = true;
	}

	private void initialiseData() {
		totalSpectrumDataObjs = scanParameters.getScan().getNumSpectrumData();
		finished = false;
		currentFrequency = scanParameters.getScan().getStartFrequency();
		currentSpectrumDataIndex = 0;
		currentSpectrumIteration = 1;
		cancelRequested = false;
	}

	/**
	 * Synchronized so two callers cannot both pass the busy check and start the same thread. A
	 * rejected call leaves the running scan, its receiver and its listeners as they are.
	 */
	public synchronized void acquireSpectrumScanData(ScanParameters scanParams) throws ScannerBusyException {
		if (acquireSpectrumThread.isCurrentlyScanning()) {
			logger.log(Level.WARNING,"The Specrum Scacnner is busy");

			throw new ScannerBusyException();
		}
		// Parameters must be set before initialiseData, which reads the scan from them, and before
		// startScanning, after which the worker thread reads them.
		this.scanParameters = scanParams;
		initialiseData();
		logger.log(Level.INFO,"Starting Scan\n" + scanParameters);
		acquireSpectrumThread.reset();
		acquireSpectrumThread.startScanning();
	}

	/**
	 * Called repeatedly by the acquisition thread: tune, wait one dwell, read strength, publish,
	 * then advance. A receiver error fires an error event and leaves the frequency unchanged, so
	 * the same step is retried on the next call.
	 */
	public void storeNext() {
		try {
			Receiver receiver = ReceiverFactory.getReceiver(scanParameters.getReceiverSettings().getReceiverName());

			receiver.setFrequency(currentFrequency);
			int msToWait = scanParameters.getScan().getDwellPerIncrement();
			//Wait between samples
			try {
				logger.log(Level.FINE,"Waiting " + msToWait + "ms...");
				// An interrupt only cuts the dwell short; the reading is still taken.
				Thread.sleep(msToWait);
			} catch (InterruptedException e) {
				logger.log(Level.WARNING,"Interrupted when waiting between samples",e);
			}
			currentSignalStrength = receiver.getSignalStrength();

			storeData();
			setupNextFreq();
		} catch (ReceiverException e) {
			new FireScanErrorThread(this, e);
		}
	}

	/**
	 * Returns true if setup is successfull
	 * @see Receiver#setupRecevierSettings(ReceiverSettings)
	 */
	private boolean setupReceiver() {
		try {
			Receiver receiver = ReceiverFactory.getReceiver(scanParameters.getReceiverSettings().getReceiverName());
			// Open must precede applying settings. Any failure returns false and the worker loop
			// calls this again on its next pass.
			receiver.open(scanParameters.getReceiverSettings());
			receiver.setupRecevierSettings(scanParameters.getReceiverSettings());
			return true;
		} catch (ReceiverException e) {
			new FireScanErrorThread(this, e);
			return false;
		}
	}

	private void storeData() {
		// The error counters are reported per sample and zeroed once recorded.
		String errors = "S=" + squelchErrCount + ",C=" + cmdNotExErrCount;
		SpectrumData data = new SpectrumData(currentSpectrumIteration,currentFrequency,currentSignalStrength,errors);
		squelchErrCount = 0;//reset
		cmdNotExErrCount = 0;

		new FireNewSpectrumDataThread(this, data);
	}

	private void setupNextFreq() throws ReceiverException {
		currentFrequency += scanParameters.getScan().getFrequencyIncrement();
		// the addition might produce 2665.6500000000017, need to round it
		currentFrequency = Frequency.round(currentFrequency);
		currentSpectrumDataIndex++;

		// The stop frequency itself is still sampled; only a step beyond it ends the sweep.
		if (currentFrequency > scanParameters.getScan().getStopFrequency()) {
			// Iterations count from 1, so the last scan is the one equal to getNumberOfScans. Only
			// then is the receiver closed and its mutex released.
			if (currentSpectrumIteration == scanParameters.getScan().getNumberOfScans()) {
				finished = true;
				new FireSpectrumAcqusitionFinishedThread(this);
				//need to close the receiver!!
				Receiver receiver = ReceiverFactory.getReceiver(scanParameters.getReceiverSettings().getReceiverName());
				try {
					receiver.close();
				} catch (ReceiverException e) {
					logger.log(Level.WARNING, "Could not close the receiver: " + receiver.getName(), e);
				}
				finally{
				    receiver.getMutex().release();
                }
				
			} else {
				currentFrequency = scanParameters.getScan().getStartFrequency();
				currentSpectrumIteration++;
				waitBetweenIterations();
			}

		}
	}

	/**
	 * Incrementally wait between spectrums, firing an event each second
	 */
	private void waitBetweenIterations() {
		double waitInHours =scanParameters.getScan().getDwellPerScan();
		// Hours are converted to milliseconds, so 0.5 gives 1,800,000. The int cast overflows
		// above roughly 596 hours.
		int waitInMS = (int) (60 * 60 * 1000 * waitInHours);
		Date supposedToStopWaiting = new Date(System.currentTimeMillis() + waitInMS);
	    Date date;
		// Waits in one-second steps so a cancel is seen within about a second and a countdown
		// event is fired each step.
		while ( (date = new Date()).before(supposedToStopWaiting) && !cancelRequested) {
			long countdown = supposedToStopWaiting.getTime() - date.getTime();
			new FireScanWaitingThread(this, countdown);
			try {
				Thread.sleep(1000);
				synchronized (this) {
					this.notifyAll();
				}
			} catch (InterruptedException e) {
				logger.log(Level.INFO,"InterruptedExcpetion while waiting between spectrums");
			}

		}
	}

	/**
	 * Returns the percentage complete as an integer
	 */
	public int getPercentComplete() {
		// Integer percentage, for example 37 of 150 gives 24. With zero total data objects the
		// double division yields NaN or infinity before the cast.
		return (int) (((double) currentSpectrumDataIndex / (double) totalSpectrumDataObjs) * 100);
	}

	public String toString(){
		return "SpectrumScanner";
	}

	/**
	 * This private class is a thread is a thread that is used to signal the acquisition of spectrum data.
	 * Its run method will pause waiting for be (re)started. The isCurrentlyScanning methods can be used
	 * to query this.
	 */
	private static class AcquireSpectrumDataThread extends Thread {
		/**
		 * Volatile because the flags are written by the caller's thread and read by this polling
		 * thread.
		 */
		private volatile boolean currentlyScanning;
		private volatile boolean restart;
		private final SpectrumScanner scanner;

		public AcquireSpectrumDataThread(SpectrumScanner scanner) {
			this.scanner = scanner;
			currentlyScanning = false;
			restart = false;
			// The thread starts at construction and runs for the life of the program, idling until
			// restart is set.
			this.start();
		}

		public boolean isCurrentlyScanning() {
			return currentlyScanning;
		}

		public void reset() {
			if (currentlyScanning) throw new IllegalStateException("Cannot reset while scanning");

			currentlyScanning = false;
		}

		public synchronized void startScanning() {
			// currentlyScanning is set before restart so a second acquire is rejected even before
			// the loop picks up the request.
			currentlyScanning = true;//make sure this is set straight away!
			restart = true;
			logger.log(Level.INFO,"Scanning...");
		}

		private void waitForStartDateToArrive() {
			Date startD = scanner.scanParameters.getScan().getStartTime();
			Date date;
			while (startD.after( date = new Date()) && !scanner.cancelRequested) {
				try {
					long countdown = startD.getTime() - date.getTime();
					new FireScanWaitingThread(scanner, countdown);
					Thread.sleep(1000);
					synchronized (this) {
						this.notifyAll();
					}
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "Interrupted while waiting for startDate to arrive", e);
				}
			}
			// The actual start time overwrites the scheduled one once waiting ends or is
			// cancelled.
			scanner.scanParameters.getScan().setStartTime(new Date());
			new FireScanStartedThread(scanner);
		}

		public void run() {
			while (true) {
				if (restart) {
					waitForStartDateToArrive();
					try {
						boolean receiverHasBeenSetup = false;
						Receiver receiver = ReceiverFactory.getReceiver(scanner.scanParameters.getReceiverSettings().getReceiverName());
						// A zero-wait attempt, so a receiver held elsewhere is skipped rather than
						// blocking. In that case restart stays set and the whole start sequence is
						// retried on the next pass.
						if (receiver.getMutex().attempt(0)) {
							restart = false;
							while (!scanner.finished && !scanner.cancelRequested) {
								// The first iterations only open and configure the receiver;
								// samples are taken only once setup has succeeded.
								if (receiverHasBeenSetup)
									scanner.storeNext();
								else
									receiverHasBeenSetup = scanner.setupReceiver();
							}
							// A completed scan already closed the receiver in setupNextFreq, so
							// closing here happens only on cancel.
							if (!scanner.finished && scanner.cancelRequested) {
								logger.log(Level.INFO,"Scan cancelled");
								new FireSpectrumAcqusitionFinishedThread(scanner);
								//need to close the receiver!!
								receiver = ReceiverFactory.getReceiver(scanner.scanParameters.getReceiverSettings().getReceiverName());
								try {
									receiver.close();
								} catch (ReceiverException e) {
									logger.log(Level.WARNING, "Could not close the receiver: " + scanner.scanParameters.getReceiverSettings().getReceiverName(), e);
								}
								finally{
								    receiver.getMutex().release();
                                }
							}
							logger.log(Level.INFO,"Finished");
							scanner.cancelRequested = false;
							currentlyScanning = false;
						} else {
							logger.log(Level.WARNING,"Could not acquire Receiver Mutex. Receiver Must be in use!");
						}
					} catch (InterruptedException e) {
						logger.log(Level.WARNING,"Interrupted while attempting to acquire Receiver Mutex.",e);
					}
					continue;
				}
				try {
					// Polls for a restart request every 200 ms.
					Thread.sleep(200);
					synchronized (this) {
						this.notifyAll();
					}
				} catch (InterruptedException e) {
					logger.log(Level.WARNING,"Acquire spectrm thread interrupted");
				}
			}
		}

	}


}
