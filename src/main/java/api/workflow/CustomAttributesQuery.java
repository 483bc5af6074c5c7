package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Custom attributes asked for by name: customIds and attrNames are ";"-separated lists sent as
 * they are.
 */
public final class CustomAttributesQuery implements Parcelable {
    public static final Parcelable.Creator<CustomAttributesQuery> CREATOR = new ParcelCreator(3);
    public String customIds;
    public String attrNames;
    public String attributeName;
    public String attributeValue;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(attributeName);
        out.writeString(attributeValue);
    }
}
