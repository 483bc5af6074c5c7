/*
 * Reads link entries, each with optional title, url, icon, description and color strings, from
 * workflow service JSON and parcels them. parseArray walks a bare JSON array and hands each
 * element's text to parse, collecting the results in a list before copying them into the returned
 * array.
 */
package api.workflow;

import android.os.Parcel;
import android.os.Parcelable;

import errors.ServiceException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class LinkInfo implements Parcelable {
    public String title;
    public String url;
    public String icon;
    public String description;
    public String color;

    public static LinkInfo parse(String responseString) throws ServiceException {
        if (responseString.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            // Each of the five keys is optional; absent ones leave their field null, so an empty
            // object {} yields a LinkInfo with every field null.
            final LinkInfo linkInfo = new LinkInfo();
            JSONObject linkObject = (JSONObject) new JSONTokener(responseString).nextValue();
            if (linkObject.has("Title")) {
                linkInfo.title = linkObject.getString("Title");
            }
            if (linkObject.has("Url")) {
                linkInfo.url = linkObject.getString("Url");
            }
            if (linkObject.has("Icon")) {
                linkInfo.icon = linkObject.getString("Icon");
            }
            if (linkObject.has("Description")) {
                linkInfo.description = linkObject.getString("Description");
            }
            if (linkObject.has("Color")) {
                linkInfo.color = linkObject.getString("Color");
            }
            return linkInfo;
        } catch (Exception e) {
            throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(responseString));
        }
    }

    public static LinkInfo[] parseArray(String responseString) throws ServiceException {
        // The literal text null returns null before the empty check, so the two bodies are told
        // apart: null yields null, an empty string yields ServiceException.
        if (responseString.equals("null")) {
            return null;
        } else if (responseString.equals("")) {
            throw new ServiceException("No Response", "No Response");
        }
        try {
            // Only a top-level array is accepted here; an object fails the cast and ends in the
            // ServiceException below.
            final JSONArray responseObject = (JSONArray) new JSONTokener(responseString).nextValue();
            final java.util.List<LinkInfo> entries = new java.util.ArrayList<LinkInfo>();
            for (int i = 0; i < responseObject.length(); i++) {
                // A ServiceException from one element is caught by the outer catch and replaced by
                // one built from the whole response.
                entries.add(LinkInfo.parse(responseObject.getString(i).toString()));
            }
            final LinkInfo[] entriesList = new LinkInfo[entries.size()];
            entries.toArray(entriesList);
            return entriesList;
        } catch (Exception e) {
            throw new ServiceException(com.microsoft.identity.common.java.util.e_2.c(responseString));
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(url);
        out.writeString(icon);
        out.writeString(description);
        out.writeString(this.color);
    }

    public static final Parcelable.Creator<LinkInfo> CREATOR =
            new ParcelCreator(2);
}
