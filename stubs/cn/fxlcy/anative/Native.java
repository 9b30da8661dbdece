package cn.fxlcy.anative;

import com.tencent.mmkv.MMKV;

import java.security.SecureRandom;

/**
 * Stand-in for the app's native key store. It holds no key of the real app: it makes a random
 * 16-character key once per install and keeps it.
 */
public final class Native {
    private static final String KEY = "native_key";
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static String gpk() {
        MMKV mmkv = MMKV.defaultMMKV();
        String key = mmkv.decodeString(KEY);
        if (key == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                builder.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
            }
            key = builder.toString();
            mmkv.encode(KEY, key);
        }
        return key;
    }
}
