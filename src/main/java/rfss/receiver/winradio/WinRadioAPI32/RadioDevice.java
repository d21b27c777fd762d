/*
 * Drives one radio receiver through the native calls in JavaWinRadioAPI, using a single shared
 * instance that holds the native device handle in hradio, where 0 means no device is open. A
 * caller first calls open, which obtains a handle for device 0; every other device method checks
 * isOpen and throws RadioDeviceException while no handle is held. A false result from a native
 * call, or an UnsatisfiedLinkError when the native library was never loaded, is turned into a
 * RadioDeviceException. Every instance method is synchronized on the one instance, so handle
 * changes and device calls from different threads run one at a time.
 */
package rfss.receiver.winradio.WinRadioAPI32;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RadioDevice
{
   private static Logger logger = Logger.getLogger( RadioDevice.class.getName() );

   /**
    * Public bounds of 0 to 120 for signal strength; getSignalstrength returns the raw native value
    * and does not clamp it to this range.
    */
   public static final double MIN_SIGNAL_STRENGTH = 0D;
   public static final double MAX_SIGNAL_STRENGTH = 120D;



   private static final int RETRIES = 3;

   /**
    * Numeric demodulation codes passed unchanged to the native setMode; setMode(String) reaches
    * them only through the modes map.
    */
   public static final int RMD_CW = 0;
   public static final int RMD_AM = 1;
   public static final int RMD_FMN = 2;
   public static final int RMD_FMW = 3;
   public static final int RMD_LSB = 4;
   public static final int RMD_USB = 5;
   /**
    * Maps mode names to the codes above, for example "NFM" to 2 and "WFM" to 3. Lookup is exact
    * and case sensitive, so "nfm" is rejected, and any entry added to this public map is accepted
    * by setMode.
    */
   public static Map modes = new HashMap(6);
   static {
      modes.put("CW",new Integer(RMD_CW));
      modes.put("AM",new Integer(RMD_AM));
      modes.put("NFM",new Integer(RMD_FMN));
      modes.put("WFM",new Integer(RMD_FMW));
      modes.put("LSB",new Integer(RMD_LSB));
      modes.put("USB",new Integer(RMD_USB));
   }

   /**
    * Built eagerly when the class is loaded, so getRadioDevice never returns null and every caller
    * shares the same handle.
    */
   private static final RadioDevice instance;

   /**
    * Native handle from openRadioDevice; 0 means closed. open sets it, and close resets it to 0
    * whatever the native close returns.
    */
   private int hradio = 0;


   static
   {
      instance = new RadioDevice();
   }

   /**
    * Private so that getRadioDevice is the only way to reach a RadioDevice.
    */
   private RadioDevice()
   {
   }

   /**
    * Retrieve the single instance of RadioDevice.
    *
    * @return The RadioDevice instance
    */
   public static RadioDevice getRadioDevice()
   {
      return instance;
   }

   /**
    * You must call this method first before any other method calls on the
    * device can succeed. Calling them before the device has been opened
    * throws a RadioDeviceException.
    */
   public synchronized  void open() throws  RadioDeviceException
   {
      // A second open is only logged and keeps the existing handle; it does not throw.
      if( isOpen() )
      {
         logger.log( Level.INFO, "Cannot open RadioDevice, it is already open" );
      }
      else
      {
         try
         {
            // Always opens the first device, number 0.
            int deviceNumber = 0;
            this.hradio = JavaWinRadioAPI.openRadioDevice(deviceNumber);
            // The native call returns 0 when no device could be opened, so hradio stays 0 and
            // isOpen stays false after this exception.
            if (this.hradio == 0) {
               throw new RadioDeviceException("Could not open the RadioDevice. Either no devices were available to open, or the specified device is not present.");
            }
            logger.log(Level.FINE, "RadioDevice \"" + this.hradio + "\" opened.");
         }
         catch (UnsatisfiedLinkError ex)
         {
            // Thrown when the native library failed to load, since JavaWinRadioAPI only logs that
            // failure; clearing the handle keeps the object closed.
            hradio = 0;
            throw new RadioDeviceException("An error occurred while trying to open the RadioDevice",ex);
         }
      }
   }

   /**
    * @return true if the RadioDevice is open.
    */
   public synchronized boolean isOpen() throws RadioDeviceException
   {
      // Judged only from the stored handle; the device itself is not queried.
      return this.hradio != 0;
   }

   /**
    * Closes the device and releases its handle.
    */
   public  synchronized void close() throws RadioDeviceException
   {
      if( isOpen() )
      {
         try
         {
            // A false result throws, but the finally block still clears the handle, so after a
            // failed close the object counts as closed and open can be called again.
            if( !JavaWinRadioAPI.closeRadioDevice( this.hradio ) )
            {
               logger.log( Level.FINE, "RadioDevice \"" + this.hradio + "\" failed to close." );
               throw new RadioDeviceException( "RadioDevice \"" + this.hradio + "\" failed to close." );
            }
            else
            {
               logger.log( Level.FINE, "RadioDevice \"" + this.hradio + "\" closed." );
            }
         }
         catch( UnsatisfiedLinkError ex )
         {
            throw new RadioDeviceException("An error occurred while trying to close the RadioDevice",ex);
         }
         finally
         {
            // Runs on success, on a false result and on a missing library alike.
            this.hradio = 0;
         }
      }
      else
      {
         // Closing a device that is not open is logged, not treated as an error.
         logger.log( Level.INFO, "Cannot close RadioDevice, it is not open" );
      }
   }

   /**
    * @param freq is the frequency ie "93.7" or 118.8 (megahertz)
    *
    * @throws RadioDeviceException if the frequency cannot be set.
    */
   public synchronized void setFrequency( double freq ) throws RadioDeviceException
   {
      // Unlike open and close, this and every other device method throws when no device is open.
      if( isOpen() )
      {
         try
         {
            // Converts MHz to Hz, rounded to the nearest Hz. For example, 93.7 becomes 93700000,
            // and a value just below a whole Hz in binary is not taken as the Hz below it.
            long freqInHz = Math.round(freq * 1000000);
            if( !JavaWinRadioAPI.setFrequency( this.hradio,freqInHz ) )
            {
               logger.log( Level.FINE, "RadioDevice \"" + this.hradio + "\" failed to setFrequency( "+freq+" )" );
               throw new RadioDeviceException( "RadioDevice \"" + this.hradio + "\" failed to setFrequency( "+freq+" )" );
            }
            else
            {
               logger.log( Level.FINE, "RadioDevice \"" + this.hradio + "\" setFrequency( "+freq+" )" );
            }
         }
         catch( UnsatisfiedLinkError ex )
         {
            throw new RadioDeviceException("Failed to setFrequency("+freq+") because the native library could not be found",ex);
         }
      }
      else
      {
         throw new RadioDeviceException("Cannot setFrequency to "+freq+" becuase the RadioDevice has not been opened.");
      }
   }


   /**
    * Reads the signal strength from the device, narrowed to an int.
    *
    * @return the Signal Strength setting
    * @throws RadioDeviceException if there is a problem getting the value
    */
   public synchronized int getSignalstrength() throws RadioDeviceException
   {
      if( isOpen() )
      {
         try
         {
            // The native call returns a long and its result is not checked for failure here.
            long signalStr = JavaWinRadioAPI.getSignalStrength( this.hradio );
            logger.log( Level.FINE, "RadioDevice \"" + this.hradio + "\" getSignalstrength() =  "+signalStr+"." );
            
            // The cast keeps only the low 32 bits, so a value outside the int range wraps; for
            // example 4294967296 becomes 0.
            return (int)signalStr;
         }
         catch( UnsatisfiedLinkError ex )
         {
            throw new RadioDeviceException("Failed to getSignalStrength",ex);
         }
      }
      else
      {
         throw new RadioDeviceException("Cannot getSignalStrength becuase the RadioDevice has not been opened.");
      }
   }

   /**
    * @param modeStr one of the high level modes, ie "AM", "WFM", "NFM"
    *
    * @throws RadioDeviceException if the mode is set incorrectly
    */
   public synchronized void setMode( String modeStr ) throws RadioDeviceException
   {
      if( isOpen() )
      {
         try
         {
            // Checked before the cast below, so an unknown name, or a null one since no null key
            // is ever put, throws instead of passing a null Integer on.
            if (!modes.containsKey(modeStr)) {
               throw new RadioDeviceException("Mode: " + modeStr + " is not valid for this device");
            }

            // For example "AM" yields 1, which is auto-unboxed to int in the native call below.
            Integer modeAsInt = (Integer) modes.get(modeStr);

            if( ! JavaWinRadioAPI.setMode( this.hradio, modeAsInt)) {
               logger.log(Level.FINE, "RadioDevice \"" + this.hradio + "\" failed to setMode( " + modeAsInt + " )");
               throw new RadioDeviceException("RadioDevice \"" + this.hradio + "\" failed to setMode( " + modeAsInt + " )");
            }
            else
            {
               logger.log( Level.FINE, "RadioDevice \"" + this.hradio + "\" setMode( "+modeAsInt+" )" );
            }
         } catch( UnsatisfiedLinkError ex ) {
            throw new RadioDeviceException("Failed to setMode "+modeStr,ex);
         }

      }
      else
      {
         throw new RadioDeviceException("Cannot setMode becuase the RadioDevice has not been opened.");
      }
   }
   
   /**
    * Switches the RF input attenuator on when true and off when false. Throws RadioDeviceException
    * when the device is not open, when the native call returns false, or when the native library
    * is missing.
    */
   public synchronized void setAtten( boolean attenSetting ) throws RadioDeviceException
   {
      if( isOpen() )
      {
         try
         {
            if( !JavaWinRadioAPI.setAtten( this.hradio, attenSetting ) )
            {
               logger.log( Level.FINE, "RadioDevice \"" + this.hradio + "\" failed to setAtten( "+attenSetting+" )" );
               throw new RadioDeviceException( "RadioDevice \"" + this.hradio + "\" failed to setAtten( "+attenSetting+" )" );
            }
            else
            {
               logger.log( Level.FINE, "RadioDevice \"" + this.hradio + "\" setAtten( "+attenSetting+" )" );
            }
         }
         catch( UnsatisfiedLinkError ex )
         {
            throw new RadioDeviceException("Failed to setAtten to "+attenSetting,ex);
         }
      }
      else
      {
         throw new RadioDeviceException("Cannot setAtten becuase the RadioDevice has not been opened.");
      }
   }
   
   /**
    * Powers the device on when true and off when false; it is rejected like the other setters when
    * no handle is held. Powering off does not close the handle, so isOpen stays true.
    */
   public synchronized void setPower( boolean setting ) throws RadioDeviceException
   {
      if( isOpen() )
      {
         try
         {
            if( !JavaWinRadioAPI.setPower( this.hradio, setting ) )
            {
               logger.log( Level.FINE, "RadioDevice \"" + this.hradio + "\" failed to setPower( "+setting+" )" );
               throw new RadioDeviceException( "RadioDevice \"" + this.hradio + "\" failed to setPower( "+setting+" )" );
            }
            else
            {
               logger.log( Level.FINE, "RadioDevice \"" + this.hradio + "\" setPower( "+setting+" )" );
            }
         }
         catch( UnsatisfiedLinkError ex )
         {
            throw new RadioDeviceException("Failed to setPower( "+setting+" )" ,ex);
         }
      }
      else
      {
         throw new RadioDeviceException("Cannot setPower( "+setting+" ) becuase the RadioDevice has not been opened.");
      }
   }
   
   /**
    * Mutes the device when true and unmutes it when false, with the same closed, false-result and
    * missing-library failures as the other setters.
    */
   public synchronized void setMute( boolean setting ) throws RadioDeviceException
   {
      if( isOpen() )
      {
         try
         {
            if( !JavaWinRadioAPI.setMute( this.hradio, setting ) )
            {
               logger.log( Level.FINE, "RadioDevice \"" + this.hradio + "\" failed to setMute( "+setting+" )" );
               throw new RadioDeviceException( "RadioDevice \"" + this.hradio + "\" failed to setMute( "+setting+" )" );
            }
            else
            {
               logger.log( Level.FINE, "RadioDevice \"" + this.hradio + "\" setMute( "+setting+" )" );
            }
         }
         catch( UnsatisfiedLinkError ex )
         {
            throw new RadioDeviceException("Failed to setMute( "+setting+" )" ,ex);
         }
      }
      else
      {
         throw new RadioDeviceException("Cannot setMute("+setting+") becuase the RadioDevice has not been opened.");
      }
   }
   
   /**
    * Passes the volume to the native call unchanged; no range is checked here, so any limit is
    * enforced only by the native side returning false, which throws.
    */
   public synchronized void setVolume( int vol ) throws RadioDeviceException
   {
      if( isOpen() )
      {
         try
         {
            if( !JavaWinRadioAPI.setVolume( this.hradio, vol ) )
            {
               logger.log( Level.FINE, "RadioDevice \"" + this.hradio + "\" failed to setVolume( "+vol+" )" );
               throw new RadioDeviceException( "RadioDevice \"" + this.hradio + "\" failed to setVolume( "+vol+" )" );
            }
            else
            {
               logger.log( Level.FINE, "RadioDevice \"" + this.hradio + "\" setVolume( "+vol+" )" );
            }
         }
         catch( UnsatisfiedLinkError ex )
         {
            throw new RadioDeviceException("Failed to setVolume( "+vol+" )" ,ex);
         }
      }
      else
      {
         throw new RadioDeviceException("Cannot setVolume("+vol+") becuase the RadioDevice has not been opened.");
      }
   }
}
