// Stand-in for the sign-in library's shared code (MSAL common): writes cached dates as epoch milliseconds.
package com.microsoft.identity.common.java.adal.cache;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateTimeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        // Epoch milliseconds here; the library's adapter writes an ISO 8601 date string.
        return new JsonPrimitive(date.getTime());
    }

    @Override
    public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        return new Date(json.getAsLong());
    }
}
