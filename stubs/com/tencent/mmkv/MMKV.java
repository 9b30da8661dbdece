package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.Set;

/**
 * Stand-in for Tencent MMKV, whose native library does not load here: the same calls, kept in
 * SharedPreferences (one file per MMKV id). Numbers are kept as longs, Parcelables as their
 * marshalled bytes.
 */
public class MMKV {
    private static Context context;
    private final SharedPreferences prefs;

    private MMKV(String id) {
        prefs = context.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }

    /**
     * Returns the files folder itself, whereas MMKV returns its own mmkv subfolder under it.
     */
    public static String initialize(Context appContext) {
        context = appContext.getApplicationContext();
        return context.getFilesDir().getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        return new MMKV("default");
    }

    public static MMKV mmkvWithID(String id) {
        return new MMKV(id);
    }

    public boolean encode(String key, int value) {
        return encode(key, (long) value);
    }

    /**
     * Always returns true once the write is queued; apply() writes to disk later, while MMKV
     * writes through its memory map at once.
     */
    public boolean encode(String key, long value) {
        prefs.edit().putLong(key, value).apply();
        return true;
    }

    public boolean encode(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
        return true;
    }

    public boolean encode(String key, String value) {
        prefs.edit().putString(key, value).apply();
        return true;
    }

    /**
     * Items are joined with newlines, so an item holding a newline comes back split and a set of
     * one empty string comes back empty; MMKV keeps sets intact.
     */
    public boolean encode(String key, Set<String> value) {
        prefs.edit().putString(key, value == null ? null : String.join("\n", value)).apply();
        return true;
    }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            prefs.edit().putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).apply();
        } finally {
            parcel.recycle();
        }
        return true;
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public long decodeLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public int decodeInt(String key, int defaultValue) {
        return (int) prefs.getLong(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> cls) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return null;
        }
        byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) cls.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls + " has no CREATOR", e);
        } finally {
            parcel.recycle();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Set<String> decodeStringSet(String key, Set<String> defaultValue, Class<? extends Set> cls) {
        String text = prefs.getString(key, null);
        if (text == null) {
            return defaultValue;
        }
        try {
            Set<String> set = cls.newInstance();
            if (!text.isEmpty()) {
                for (String item : text.split("\n")) {
                    set.add(item);
                }
            }
            return set;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(cls + " can't be created", e);
        }
    }
}
