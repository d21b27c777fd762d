/*
 * Holds one public string field and one public int field, with no behavior of its own.
 */
package rfss.receiver.winradio.WinRadioAPI32;

public class RadioDeviceInfo
{
   public String s;

   public int i;
}
