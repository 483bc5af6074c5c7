package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An activity instance's token position, as the server's "TokenPos" object gives its "Value".
 */
public final class IntHolderB implements Parcelable {
    public static final Parcelable.Creator<IntHolderB> CREATOR = new ParcelCreator(21);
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
