package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The unit of a TimeDuration, 0 to 6 as the server's "Unit" gives it.
 */
public final class TimeUnitValue implements Parcelable {
    public static final Parcelable.Creator<TimeUnitValue> CREATOR = new ParcelCreator(20);
    public int value;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeInt(value);
    }
}
