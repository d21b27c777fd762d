/*
 * Maps a receiver's display name to its singleton driver, and RECEIVER_NAMES lists the names it
 * accepts.
 */
package rfss.receiver;

import java.util.logging.Level;
import java.util.logging.Logger;

import rfss.receiver.aor.ar3000a.AR3000AReceiver;
import rfss.receiver.test.ImaginaryReceiver;
import rfss.receiver.winradio.WR1550e;

	public class ReceiverFactory{
		private static Logger logger = Logger.getLogger(ReceiverFactory.class.getName());

		public static final String[] RECEIVER_NAMES =
					new String[] { "AOR-AR-3000A","WiNRADiO 1550e",ImaginaryReceiver.NAME};
		
		/**
		 * Matching uses name.equals, so a null name throws NullPointerException before any branch.
		 * An unknown name is logged as a warning and then rejected with IllegalArgumentException.
		 */
		public static Receiver getReceiver(String name) throws IllegalArgumentException{
			if (name.equals("WiNRADiO 1550e")){
				return WR1550e.getInstance();
			} else if (name.equals("AOR-AR-3000A")){	
				return AR3000AReceiver.getInstance();
			} else if (name.equals(ImaginaryReceiver.NAME)){
				return ImaginaryReceiver.getInstance();
			}
			logger.log(Level.WARNING,"There is no such Receiver labelled: \"" + name +"\"."); 
			throw new IllegalArgumentException("There is no such Receiver labelled: \"" + name +"\".");
		}

	}
