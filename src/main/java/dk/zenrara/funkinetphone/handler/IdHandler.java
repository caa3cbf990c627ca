/*
 * Builds a short numeric serial from the Android device id, through one shared instance.
 * getAppDeviceSerial reads the id through getDeviceId, which needs FunkiNetPhoneApp.getContext()
 * to return a usable context, then turns each pair of characters into one digit.
 */
package dk.zenrara.funkinetphone.handler;

import android.provider.Settings;

import dk.zenrara.funkinetphone.App.FunkiNetPhoneApp;

public class IdHandler
{
    private static IdHandler _instance = null;

    private IdHandler()
    {
    }

    public static IdHandler instance()
    {
        if(_instance == null)
            _instance = new IdHandler();

        return _instance;
    }

    /*
    * Return a serial derived from the device id, in groups of four digits.
    **/
    public String getAppDeviceSerial()
    {
        String serial = "";
        int position = 0;
        String id = getDeviceId();
        if(id != null && id.length() > 1)            {
            while(id != null && id.length() > 1)
            {
                // A dash goes before every fourth digit except the first, so an id of 16
                // characters gives eight digits as "dddd-dddd".
                if(position % 4 == 0 && position > 0)
                {
                    serial += "-";
                }
                char first = id.charAt(0);
                char second = id.charAt(1);
                // The char codes of the pair are added and reduced modulo 9, giving 0 to 8; for
                // example '1' (49) and 'a' (97) give 146, and 146 % 9 = 2.
                int num = (int) first + (int) second;
                int res = num % 9;
                serial += res;

                // With an odd length, the last character is left over and ignored.
                id = id.substring(2);
                position++;
            }

        }

        return serial;
    }

    /*
    * Return the id of the android device.
    **/
    public String getDeviceId()
    {
        // Concatenating with "" turns a null result into the text "null".
        return Settings.Secure.getString(FunkiNetPhoneApp.getContext().getContentResolver(),Settings.Secure.ANDROID_ID) + "";
    }
}
