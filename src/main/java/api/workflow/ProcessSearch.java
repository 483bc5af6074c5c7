package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A search of delegations by from-user, to-user and status, or of other records by key, value
 * and operator.
 */
public final class ProcessSearch implements Parcelable {
    public static final Parcelable.Creator<ProcessSearch> CREATOR = new ParcelCreator(4);
    public String fromUser;
    public String toUser;
    public String status;
    public String searchKey;
    public String searchValue;
    public String searchOperator;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The reader takes key, value, then operator.
        out.writeString(searchKey);
        out.writeString(searchValue);
        out.writeString(searchOperator);
    }
}
