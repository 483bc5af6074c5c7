package com.microsoft.identity.common.java.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The app's helpers for the workflow server's wire formats: the Authorization header, its
 * "/Date(millis)/" dates and its error replies.
 */
public final class e_2 {
    /**
     * The Authorization header of every request: with a token, "Bearer" and the token; else
     * "Basic" and the Base64 of "account:secret", the account being the domain and the user
     * joined by a backslash when there is a domain. The last argument is not part of the header.
     */
    public static String a(String secret, boolean useToken, String account, String token, String unused) {
        if (useToken) {
            return "Bearer " + token;
        }
        String pair = account + ":" + secret;
        return "Basic " + Base64.encodeToString(pair.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The secret that goes into Basic authorization: none when a bearer token is sent instead,
     * and an empty one for a missing password.
     */
    public static String d(String secret, boolean useToken) {
        return useToken || secret == null ? "" : secret;
    }

    // "/Date(1700000000000)/", optionally with an offset such as "+0100", which the millis
    // already account for.
    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    /** The millis that go between "/Date(" and ")/". */
    public static long a0(Calendar calendar) {
        return calendar.getTimeInMillis();
    }

    /** A "/Date(millis)/" value as a calendar; null for anything else, such as "null". */
    public static Calendar b0(String value) {
        Matcher matcher = JSON_DATE.matcher(value);
        if (!matcher.find()) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(matcher.group(1)));
        return calendar;
    }

    /** A calendar as written to a parcel: its time zone id, then its millis; no id, no calendar. */
    public static Calendar M(String timeZoneId, long millis) {
        if (timeZoneId == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * The text to show for an error reply: its "Message" when it is a JSON object that has one,
     * the string itself when it is a JSON string, else the reply as it came.
     */
    public static String c(String response) {
        try {
            Object value = new JSONTokener(response).nextValue();
            if (value instanceof JSONObject && ((JSONObject) value).has("Message")) {
                return ((JSONObject) value).getString("Message");
            }
            if (value instanceof String) {
                return (String) value;
            }
        } catch (Exception notJson) {
            // Plain text is shown as it is.
        }
        return response;
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean I(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The Base64 of the SHA-256 of the text, so a login hint is never sent in clear. */
    public static String j(String value) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes("UTF-8"));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }
}
