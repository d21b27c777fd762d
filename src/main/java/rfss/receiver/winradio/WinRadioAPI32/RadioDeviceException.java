/*
 * Reports radio device failures as a WR1550eException subtype, with an optional message and cause
 * passed straight to the parent.
 */
package rfss.receiver.winradio.WinRadioAPI32;

import rfss.receiver.winradio.WR1550eException;

public class RadioDeviceException extends WR1550eException
{
   public RadioDeviceException()
   {
      super();
   }

   public RadioDeviceException( String message )
   {
      super( message );
   }

   public RadioDeviceException( String message, Throwable cause )
   {
      super( message, cause );
   }
}
