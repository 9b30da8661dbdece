/*
 * getInstance serves the current member from GlobalStore and, on a miss, restores it from JSON in
 * the default MMKV; setCurrent writes both places, so the member survives restarts until it is set
 * to null.
 */
package com.lanlatra.basic.bean;

import com.google.gson.Gson;
import com.lanlatra.basic.global.GlobalStore;
import com.tencent.mmkv.MMKV;

/**
 * The signed-in member. The current one is kept in MMKV across starts and in GlobalStore, whose
 * observers of User hear of every sign-in and sign-out.
 */
public class User {
    /**
     * Key of the member's JSON in the default MMKV instance.
     */
    private static final String KEY = "login_user";

    /**
     * The fields are filled from JSON and only read through the getters.
     */
    private int id;
    private String token;
    private String nickname;
    private String avatar;
    private String pendant;
    private String idNumber;
    private int gender;
    private int score;
    private int medalId;
    private int medalLevel;
    private String medalName;
    private int medalCount;
    private int medalExp;

    public static User getInstance() {
        User user = GlobalStore.getInstance().get(User.class);
        // A miss, as on the first call after start, falls back to disk; if no JSON is stored the
        // member stays null.
        if (user == null) {
            String json = MMKV.defaultMMKV().decodeString(KEY);
            if (json != null) {
                user = new Gson().fromJson(json, User.class);
                // Caching the parsed member means later calls skip the disk read and the parse.
                GlobalStore.getInstance().put(User.class, user);
            }
        }
        return user;
    }

    public static boolean isLogin() {
        // May read and parse from disk on the first call.
        return getInstance() != null;
    }

    /** Signs a member in, or out with null. */
    public static void setCurrent(User user) {
        // Every field is written, the token included, so the next start restores the session.
        MMKV.defaultMMKV().encode(KEY, user == null ? null : new Gson().toJson(user));
        GlobalStore.getInstance().put(User.class, user);
    }

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPendant() {
        return pendant;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public int getGender() {
        return gender;
    }

    public int getScore() {
        return score;
    }

    public int getMedalId() {
        return medalId;
    }

    public int getMedalLevel() {
        return medalLevel;
    }

    public String getMedalName() {
        return medalName;
    }

    public int getMedalCount() {
        return medalCount;
    }

    public int getMedalExp() {
        return medalExp;
    }
}
