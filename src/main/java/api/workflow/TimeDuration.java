/*
 * Reads a duration, made of a business-time flag, length text and a unit code from 0 to 6, out of
 * a service reply, and flattens it into a Parcel. fromJson peels up to two wrappers, a
 * GetProcInstAttrResult object and then a Unit object, before reading the three values from
 * whatever object remains.
 */
package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.identity.common.java.util.e_2;

import errors.ServiceException;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class TimeDuration implements Parcelable {

    /**
     * Android finds the Parcelable factory through this exact public static field name, so it must
     * keep this name.
     */
    public static final Parcelable.Creator<TimeDuration> CREATOR = new ParcelCreator(19);

    /**
     * A wrapper key holding JSON null makes the method return null rather than a duration. Because
     * any Unit key that is present is treated as a wrapper, {"Unit":{"Length":"2","Unit":3}} reads
     * unit 3, while {"Unit":3} reparses "3" as a number, fails the cast and ends in a
     * ServiceException.
     */
    public static TimeDuration fromJson(final String responsePayload) throws ServiceException {
        if (responsePayload.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }

        JSONObject obj;
        try {
            obj = (JSONObject) new JSONTokener(responsePayload).nextValue();
            if (obj.has("GetProcInstAttrResult")) {
                if (!obj.isNull("GetProcInstAttrResult")) {
                    obj = (JSONObject) new JSONTokener(obj.getString("GetProcInstAttrResult")).nextValue();
                }
                else {
                    return null;
                }
            }
            if (obj.has("Unit")) {
                if (!obj.isNull("Unit")) {
                    obj = (JSONObject) new JSONTokener(obj.getString("Unit")).nextValue();
                }
                else {
                    return null;
                }
            }
            final TimeDuration retDuration = new TimeDuration();
            // unit is always set, even when no Unit code is read, so callers get a TimeUnitValue
            // object either way.
            retDuration.unit = new TimeUnitValue();
            if (obj.has("BusinessTime"))
                retDuration.businessTime = obj.getBoolean("BusinessTime");
            if (obj.has("Length"))
                retDuration.length = obj.getString("Length");
            if (obj.has("Unit")) {
                int retunit = obj.getInt("Unit");
                // Codes 0 to 6 are kept, so 6 passes while 7 or -1 is refused; the
                // ServiceException thrown here is caught just below and replaced by the
                // payload-based one.
                if ((retunit>=0)&(retunit<=6))
                    retDuration.unit.value = retunit;
                else
                    throw new ServiceException("WFTimeUnit Error", "Not a Valid WFTimeUnit Value");
            }
            return retDuration;
        } catch (Exception e) {
            throw new ServiceException(e_2.c(responsePayload));
        }
    }

    /**
     * Left null when BusinessTime is absent.
     */
    public Boolean businessTime;

    /**
     * The length.
     */
    public String length;

    /**
     * The unit.
     */
    public TimeUnitValue unit;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(unit, flags);
        // A null businessTime and false both write byte 0, so the two can't be told apart once the
        // Parcel is read.
        parcel.writeByte((byte) (Boolean.TRUE.equals(businessTime) ? 1 : 0));
        parcel.writeString(length);
    }
}
