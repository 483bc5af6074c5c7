/*
 * Holds date, time and text formatting defaults plus an integer-to-integer lookup in one lazily
 * created shared object. getInstance fills the defaults on first use. valueFor and putMapping read
 * and write intMap, and getDateTimeFormat joins the date, time and zone patterns.
 */
package app.auth;

import api.workflow.RegisteredUser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public final class FormatSettings
{
    public static FormatSettings instance;

    public String defaultText;

    public Map overrides;

    public HashMap intMap;

    public HashMap altMap;

    public String dateFormat;

    public String timeFormat;

    public String timeWithSecondsFormat;

    public String timeZoneFormat;

    public TimeZone timeZone;

    public Boolean flagEnabled;

    public boolean flag;

    public String emptyText;

    public Boolean optionalFlagA;

    public Boolean optionalFlagB;

    public String labelA;

    public String labelB;

    public Date dateA;

    public Date dateB;

    public String defaultPage;

    public RegisteredUser client;

    public String suffix;

    /**
     * Created and filled only on the first call; later calls return the same object, so a field
     * changed by one caller is seen by all.
     */
    public static FormatSettings getInstance() {
        if(instance == null) {
            instance = new FormatSettings();

            instance.defaultText = "";
            instance.overrides = null;

            // intMap starts empty rather than null so valueFor and putMapping work at once, while
            // overrides, altMap and timeZone start as null.
            instance.intMap = new HashMap();
            instance.altMap = null;

            instance.dateFormat = "MM/dd/yyyy";
            instance.timeFormat = "HH:mm";
            instance.timeWithSecondsFormat = "HH:mm:ss";
            instance.timeZoneFormat = "XXX";
            instance.timeZone = null;

            instance.flagEnabled = false;
            instance.flag = false;
            instance.emptyText = "";
            instance.optionalFlagA = null;
            instance.optionalFlagB = null;

            instance.defaultPage = "Home";
            instance.client = null;

            instance.suffix = "";
        }

        return instance;
    }

    /**
     * Returns the mapped value, or -1 when the key is absent; for example, after putMapping(3, 7),
     * valueFor(3) is 7 and valueFor(4) is -1.
     */
    public int valueFor(int key) {
        if(intMap.containsKey(key))
            return (int)intMap.get(key);
        else
            return -1;
    }

    /**
     * Zone pattern follows the time with no space, e.g. "MM/dd/yyyy HH:mmXXX" with the defaults.
     */
    public String getDateTimeFormat() {
        return dateFormat + " " + timeFormat + timeZoneFormat;
    }

    /**
     * Both branches store value under key, so an existing mapping is overwritten.
     */
    public void putMapping(int key, int value) {
        if(intMap.containsKey(key))
            intMap.replace(key, value);
        else
            intMap.put(key, value);
    }
}
