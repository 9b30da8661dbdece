/*
 * A Gson adapter for comment strings: writing passes the text through unchanged, while reading
 * applies replacements fetched from a static getter installed by setReplaceTextGetter. With no
 * getter set, or a getter that returns null, text is read as is.
 */
package com.lanlatra.gsonadapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import kotlin.jvm.functions.Function0;

/** Reads comment text with every configured target word replaced. */
public class CommentContentGsonTypeAdapter extends TypeAdapter<String> {

    public interface ReplaceItem {
        String getReplacement();

        String[] getTargets();
    }

    /**
     * Volatile so a getter installed on one thread is seen by parsing running on another.
     */
    private static volatile Function0<ReplaceItem[]> replaceTextGetter;

    public static void setReplaceTextGetter(Function0<ReplaceItem[]> getter) {
        replaceTextGetter = getter;
    }

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        // A JSON null yields null without consulting the getter.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String text = in.nextString();
        // Copied to a local so a concurrent setReplaceTextGetter cannot swap it between the null
        // check and the call.
        Function0<ReplaceItem[]> getter = replaceTextGetter;
        ReplaceItem[] items = getter == null ? null : getter.invoke();
        if (items != null) {
            for (ReplaceItem item : items) {
                for (String target : item.getTargets()) {
                    // Items apply in array order and each works on the previous result, so with
                    // one item turning a into b and a later one turning b into c, the text "a"
                    // comes out as "c".
                    text = text.replace(target, item.getReplacement());
                }
            }
        }
        return text;
    }
}
