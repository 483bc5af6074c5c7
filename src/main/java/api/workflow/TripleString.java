/*
 * Holds three strings, filled either by `parse` from a semicolon-separated reply or from a Parcel
 * through ParcelCreator index 0, whose read order mirrors `writeToParcel`.
 */
package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;
import com.microsoft.identity.common.java.util.e_2;
import errors.ServiceException;

public final class TripleString implements Parcelable {
	public static final Parcelable.Creator<TripleString> CREATOR = new ParcelCreator(0);

	public String middle;
	public String head;
	public String tail;

	/**
	 * A null value throws NullPointerException before the try, so it is not wrapped in a
	 * ServiceException.
	 */
	public static TripleString parse(String value) throws ServiceException {
		if(value.equals("")) {
			throw new ServiceException("No Response", "No Response");
		}
		try {
			String[] parts = value.split(";");
			// Java's `split` drops trailing empty strings, so "a;b;" gives two parts and returns
			// null. "a;;c" gives head "a", an empty middle and tail "c".
			if(parts.length != 3) {
				return null;
			}
			var result = new TripleString();
			result.middle = parts[1];
			result.head = parts[0];
			result.tail = parts[2];
			return result;
		} catch(Exception exception) {
			throw new ServiceException(e_2.c(value));
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(this.middle);
		parcel.writeString(this.head);
		parcel.writeString(this.tail);
	}
}
