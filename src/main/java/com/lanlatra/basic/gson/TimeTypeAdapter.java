/*
 * Gson adapter that reads a time field as epoch milliseconds, whether the JSON holds a number or
 * "yyyy-MM-dd HH:mm:ss" text, and writes it back as a plain number.
 */
package com.lanlatra.basic.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** A time given as epoch milliseconds or as "yyyy-MM-dd HH:mm:ss" text, read as milliseconds. */
public class TimeTypeAdapter extends TypeAdapter<Long> {
    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        // Peeking leaves the token unread, so the branch below can choose the matching reader
        // call.
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.NUMBER) {
            return in.nextLong();
        }
        String text = in.nextString();
        try {
            // Text is parsed in the device's default time zone. Text that does not match the
            // pattern gives null instead of failing the whole read.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
