/*
 * Holds one filter condition, made of a column, an operator, a where clause and an isValue flag.
 * toJson serialises it to JSON, and writeToParcel writes it to a Parcel in field order for the
 * Creator from ParcelCreator(17).
 */
package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public final class FilterCondition implements Parcelable {
    public static final Parcelable.Creator<FilterCondition> CREATOR = new ParcelCreator(17);
    public String columnName;
    public String operator;
    public String whereClause;
    public boolean isValue;

    /**
     * Null strings are dropped from the output because put removes the key, while IsValue is
     * always written. On failure the stack trace is printed and an empty string is returned.
     */
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("ColumnName", this.columnName);
            json.put("Operator", this.operator);
            json.put("WhereClause", this.whereClause);
            json.put("IsValue", this.isValue);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.columnName);
        dest.writeString(this.operator);
        dest.writeString(this.whereClause);
        dest.writeByte((byte) (this.isValue ? 1 : 0));
    }
}
