/*
 * Builds a RegisteredUser profile from a workflow service response, optionally wrapped under
 * GetRegisterUsersResult, and carries it between Android components as a Parcelable. parse copies
 * whichever keys are present, passing the two date keys through e_2.b0 into Calendar fields;
 * getDisplayName picks the name to show; and writeToParcel emits every field in a fixed order,
 * with dates as a zone id plus millis through WorkflowUtils.writeCalendar.
 */
package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import errors.ServiceException;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class RegisteredUser implements Parcelable {
    public String department;
    public String email;
    public String fullName;
    public String locale;
    public String manager;
    public String onlineContact;
    public String refId;
    public java.util.Calendar registeredDate;
    public String timeZone;
    public String title;
    public java.util.Calendar ualExpirationDate;
    /**
     * Stays false when UALNeverExpires is absent, since parse only sets it when the key exists.
     */
    public boolean ualNeverExpires;
    public String userName;
    public String supportedLanguage;
    /**
     * Preferred over userName by getDisplayName when non-empty.
     */
    public String transformedName;

    public static RegisteredUser parse(String responseString) throws ServiceException {
        // Checked before the try, so a null responseString throws NullPointerException, not
        // ServiceException.
        if (responseString.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            JSONObject responseObject = (JSONObject) new JSONTokener(responseString).nextValue();
            if (responseObject.has("GetRegisterUsersResult")) {
                // A JSON null under the wrapper returns null; otherwise the wrapper's value is
                // read with getString and tokenized again, and the fields below come from that
                // inner object.
                if (responseObject.isNull("GetRegisterUsersResult")) {
                    return null;
                }
                responseObject = (JSONObject) new JSONTokener(responseObject.getString("GetRegisterUsersResult")).nextValue();
            }
            final RegisteredUser registeredUser = new RegisteredUser();
            if (responseObject.has("Department")) {
                registeredUser.department = responseObject.getString("Department");
            }
            if (responseObject.has("EMailAddress")) {
                registeredUser.email = responseObject.getString("EMailAddress");
            }
            if (responseObject.has("FullName")) {
                registeredUser.fullName = responseObject.getString("FullName");
            }
            if (responseObject.has("Locale")) {
                registeredUser.locale = responseObject.getString("Locale");
            }
            if (responseObject.has("Manager")) {
                registeredUser.manager = responseObject.getString("Manager");
            }
            if (responseObject.has("OnlineContact")) {
                registeredUser.onlineContact = responseObject.getString("OnlineContact");
            }
            if (responseObject.has("RefID")) {
                registeredUser.refId = responseObject.getString("RefID");
            }
            if (responseObject.has("RegisteredDate")) {
                // The date text goes through e_2.b0; any exception it throws is caught below and
                // turned into a ServiceException for the whole response.
                registeredUser.registeredDate = com.microsoft.identity.common.java.util.e_2.b0(responseObject.getString("RegisteredDate"));
            }
            if (responseObject.has("TimeZone")) {
                registeredUser.timeZone = responseObject.getString("TimeZone");
            }
            if (responseObject.has("Title")) {
                registeredUser.title = responseObject.getString("Title");
            }
            if (responseObject.has("UALExpirationDate")) {
                registeredUser.ualExpirationDate = com.microsoft.identity.common.java.util.e_2.b0(responseObject.getString("UALExpirationDate"));
            }
            if (responseObject.has("UALNeverExpires")) {
                // getBoolean throws on a value it cannot coerce, and that too ends in
                // ServiceException.
                registeredUser.ualNeverExpires = responseObject.getBoolean("UALNeverExpires");
            }
            if (responseObject.has("UserName")) {
                registeredUser.userName = responseObject.getString("UserName");
            }
            if (responseObject.has("SupportedLanguage")) {
                registeredUser.supportedLanguage = responseObject.getString("SupportedLanguage");
            }
            if (responseObject.has("TransformedName")) {
                registeredUser.transformedName = responseObject.getString("TransformedName");
            }
            return registeredUser;
        } catch (Exception e) {
            throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(responseString));
        }
    }

    public final String getUserName() {
        return userName;
    }

    /**
     * Returns transformedName when it is non-null and non-empty, else userName, which may itself
     * be null. For example, transformedName "" and userName "u1" give "u1".
     */
    public final String getDisplayName() {
        if (this.transformedName != null && !this.transformedName.isEmpty()) {
            return this.transformedName;
        }

        return this.userName;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Fields are written in declaration order; anything reading this parcel has to consume the
        // same sequence of strings, calendar slots, byte and strings.
        out.writeString(department);
        out.writeString(email);
        out.writeString(fullName);
        out.writeString(locale);
        out.writeString(this.manager);
        out.writeString(onlineContact);
        out.writeString(refId);
        // A date that is not set, such as a user parsed without RegisteredDate, is written as a
        // null id and 0 and reads back as null.
        WorkflowUtils.writeCalendar(registeredDate, out);
        out.writeString(timeZone);
        out.writeString(title);
        // So is ualExpirationDate, which a user whose access never expires may lack.
        WorkflowUtils.writeCalendar(ualExpirationDate, out);
        // The boolean travels as one byte, 1 for true and 0 for false.
        out.writeByte((byte) (ualNeverExpires ? 1 : 0));
        out.writeString(userName);
        out.writeString(supportedLanguage);
        out.writeString(transformedName);
    }

    public static final Parcelable.Creator<RegisteredUser> CREATOR =
            new ParcelCreator(8);
}
