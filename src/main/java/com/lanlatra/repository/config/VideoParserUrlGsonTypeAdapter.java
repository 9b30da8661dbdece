/*
 * Reads a list of URLs written either as a JSON array or as one comma-separated string, and writes
 * them back out as an array.
 */
package com.lanlatra.repository.config;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Parser URLs given as a JSON array or as one comma-separated string. */
public class VideoParserUrlGsonTypeAdapter extends TypeAdapter<String[]> {
    @Override
    public void write(JsonWriter out, String[] value) throws IOException {
        out.beginArray();
        for (String url : value) {
            out.value(url);
        }
        out.endArray();
    }

    @Override
    public String[] read(JsonReader in) throws IOException {
        List<String> urls = new ArrayList<>();
        if (in.peek() == JsonToken.BEGIN_ARRAY) {
            in.beginArray();
            while (in.hasNext()) {
                // Array entries are kept as given, neither trimmed nor filtered.
                urls.add(in.nextString());
            }
            in.endArray();
        } else if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            // A JSON null gives null rather than an empty array.
            return null;
        } else {
            // Pieces are trimmed and blank ones dropped, so " a.com , ,b.com" gives ["a.com",
            // "b.com"] and an empty string gives an empty array.
            for (String url : in.nextString().split(",")) {
                if (!url.trim().isEmpty()) {
                    urls.add(url.trim());
                }
            }
        }
        return urls.toArray(new String[0]);
    }
}
