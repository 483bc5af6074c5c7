/*
 * Holds a date-time as separate integer fields and converts it to and from a Calendar, the
 * service's JSON shape and an Android Parcel. The Calendar constructor yields a 1-based month and
 * a 24-hour hour. fromJson and toJson copy the seven keys straight through, and writeToParcel
 * writes the same seven ints in declaration order.
 */
package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.identity.common.java.util.e_2;

import java.util.Calendar;

import org.json.JSONObject;
import org.json.JSONTokener;

import errors.ServiceException;

public final class DateTimeParts implements Parcelable {
    public static final Creator<DateTimeParts> CREATOR;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int milliSeconds;

    static {
        CREATOR = (Parcelable.Creator) new ParcelCreator(13);
    }

    public DateTimeParts() {
    }

    public DateTimeParts(final Calendar calendar) {
        this.year = calendar.get(1);
        // Calendar.MONTH is 0-based, so January (0) is stored as 1.
        this.month = calendar.get(2) + 1;
        this.day = calendar.get(5);
        // Field 10 is Calendar.HOUR, the 12-hour value 0 to 11; the PM check below turns it into 0
        // to 23.
        this.hour = calendar.get(10);
        this.minute = calendar.get(12);
        this.second = calendar.get(13);
        this.milliSeconds = calendar.get(14);
        // convert the 12-hour clock to 24 hours when the time is PM
        final int amPM = calendar.get(9);
        // Field 9 is Calendar.AM_PM, where 1 means PM. So 3:15 PM gives hour 3 + 12 = 15, and noon
        // gives 0 + 12 = 12.
        if (amPM == 1) {
            this.hour += 12;
        }
    }

    public static DateTimeParts fromJson(final String jsonStr) throws ServiceException {
        if (jsonStr.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            JSONTokener reader = new JSONTokener(jsonStr);
            JSONObject object = (JSONObject) reader.nextValue();
            DateTimeParts item = new DateTimeParts();
            // All seven keys are required: getInt throws on any missing or non-numeric key, and
            // the whole parse then fails with a ServiceException.
            item.year = object.getInt("Year");
            item.month = object.getInt("Month");
            item.day = object.getInt("Day");
            item.hour = object.getInt("Hour");
            item.minute = object.getInt("Minute");
            item.second = object.getInt("Second");
            item.milliSeconds = object.getInt("MilliSeconds");
            return item;
        }
        catch (Exception e) {
            // any parse failure is reported below
        }

        throw new ServiceException(e_2.c(jsonStr));
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Year", this.year);
            obj.put("Month", this.month);
            obj.put("Day", this.day);
            obj.put("Hour", this.hour);
            obj.put("Minute", this.minute);
            obj.put("Second", this.second);
            obj.put("MilliSeconds", this.milliSeconds);
            return obj.toString();
        }
        catch (Exception e) {
            // A put failure is logged and an empty string is returned instead of throwing.
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeInt(this.year);
        parcel.writeInt(this.month);
        parcel.writeInt(this.day);
        parcel.writeInt(this.hour);
        parcel.writeInt(this.minute);
        parcel.writeInt(this.second);
        parcel.writeInt(this.milliSeconds);
    }
}
