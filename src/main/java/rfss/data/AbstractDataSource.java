package rfss.data;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

/**
 * Base for data sources; each notification runs on its own new thread through the nested
 * Fire*Thread classes, so listeners are never called on the caller's thread.
 */
public abstract class AbstractDataSource implements DataSource
{
    private Logger logger = Logger.getLogger(getClass().getName());
    
    /**
     * EventListenerList stores class/instance pairs, so a count of 1 means one listener is left.
     */
    private volatile EventListenerList listenerList = new EventListenerList();
    
    public void addSpectrumScanDataListener(SpectrumDataSourceListener l)
    {
        listenerList.add(SpectrumDataSourceListener.class, l);
    }
    
    public void removeSpectrumScanDataListener(SpectrumDataSourceListener l)
    {
        listenerList.remove(SpectrumDataSourceListener.class, l);
        int size = listenerList.getListenerCount();
        logger.log(Level.FINE , "Listener List = " + size);
        if (size == 1)
        {
            // element 0 is the listener class, element 1 the listener instance
            Object o = listenerList.getListenerList() [ 1 ];
            logger.log(Level.FINE , "Last listener is: "+o.getClass().getName());
        }
    }

    /**
     * Going from the end backwards means a listener that removes itself during the callback does
     * not shift entries that are still to be visited.
     */
    private synchronized void fireScanStarted()
    {
        Object[] listeners = listenerList.getListenerList();
        // Each listener occupies two elements - the first is the listener class
        // and the second is the listener instance 
        for (int i=listeners.length-2; i>=0; i-=2) 
        {
            if (listeners[i]==SpectrumDataSourceListener.class)
            {
                ((SpectrumDataSourceListener)listeners[i+1]).scanStarted(this);
            }
        }
    }
    
    private synchronized void fireScanWaiting(long countdown)
    {
        Object[] listeners = listenerList.getListenerList();
        // Each listener occupies two elements - the first is the listener class
        // and the second is the listener instance 
        for (int i=listeners.length-2; i>=0; i-=2) 
        {
            if (listeners[i]==SpectrumDataSourceListener.class)
            {
                ((SpectrumDataSourceListener)listeners[i+1]).scanWaiting(this,countdown);
            }
        }
    }
    
    private synchronized void fireScanFinished()
    {
        Object[] listeners = listenerList.getListenerList();
        // Each listener occupies two elements - the first is the listener class
        // and the second is the listener instance 
        for (int i=listeners.length-2; i>=0; i-=2) 
        {
            if (listeners[i]==SpectrumDataSourceListener.class)
            {
                ((SpectrumDataSourceListener)listeners[i+1]).scanFinished(this);
            }
        }
    }
    
    /**
     * A null exception is refused straight away, before any listener sees it.
     */
    private synchronized void fireScanError(Exception exception)
    {
        if (exception==null) throw new NullPointerException("exception is null");
        Object[] listeners = listenerList.getListenerList();
        // Each listener occupies two elements - the first is the listener class
        // and the second is the listener instance 
        for (int i=listeners.length-2; i>=0; i-=2) 
        {
            if (listeners[i]==SpectrumDataSourceListener.class)
            {
                ((SpectrumDataSourceListener)listeners[i+1]).scanError(exception);
            }
        }
    }
    
    /**
     * Oldest listener first, so a SpectrumScanData registered before its plots has stored the
     * sample before they read it.
     */
    private synchronized void fireNewSpectrumData(SpectrumData newData)
    {
        if (newData==null) throw new NullPointerException();
        Object[] listeners = listenerList.getListenerList();
		// Each listener occupies two elements - the first is the listener
		// class and the second is the listener instance
        for (int i=0; i<listeners.length; i+=2) 
        {
            if (listeners[i]==SpectrumDataSourceListener.class)
            { 
                ((SpectrumDataSourceListener)listeners[i+1]).newSpectrumData(newData , getPercentComplete());
            }
        }
    }
    
    /**
     * Starts itself in the constructor; creating an instance is enough to send the notification.
     */
    protected static class FireScanWaitingThread extends Thread
    {
        long countdown;
        private final AbstractDataSource source;
        
        public FireScanWaitingThread(AbstractDataSource source , long countdown)
        {
            this.source = source;
            this.countdown = countdown;
            start();
        }
        
        public void run()
        {
            source.fireScanWaiting(countdown);
        }
    }
    
    /**
     * Null data is refused before the thread starts, so no thread is created for it.
     */
    protected static class FireNewSpectrumDataThread extends Thread
    {
        SpectrumData newData;
        private final AbstractDataSource source;
        
        public FireNewSpectrumDataThread(AbstractDataSource source , SpectrumData newData)
        {
            this.source = source;
            if(newData == null) throw new NullPointerException("newDatais null");
            this.newData = newData;
            start();
        }
        
        public void run()
        {
            source.fireNewSpectrumData(newData);
        }
    }

    /**
     * The half-second delay gives data threads started just before a chance to deliver ahead of
     * the finish notice, though the order is not guaranteed.
     */
    protected static class FireSpectrumAcqusitionFinishedThread extends Thread
    {
        private final AbstractDataSource source;

        public FireSpectrumAcqusitionFinishedThread(AbstractDataSource source)
        {
            this.source = source;
            start();
        }

        public void run()
        {
        	// short pause before signalling that the scan has finished
        	try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e1)
            {
                // An interrupt only cuts the delay short; the finish notification is still sent.
                e1.printStackTrace();
            }
            
            source.fireScanFinished();
        }
    }

    protected static class FireScanStartedThread extends Thread
    {
        private final AbstractDataSource source;

        public FireScanStartedThread(AbstractDataSource source)
        {
            this.source = source;
            start();
        }

        public void run()
        {
            source.fireScanStarted();
        }
    }

    protected static class FireScanErrorThread extends Thread
    {
        private Exception exception;
        private final AbstractDataSource source;

        public FireScanErrorThread(AbstractDataSource source , Exception exception)
        {
            this.source = source;
            if(exception == null) throw new NullPointerException("no exception");
            this.exception = exception;
            start();
        }

        public void run()
        {
            source.fireScanError(exception);
        }
    }
}
