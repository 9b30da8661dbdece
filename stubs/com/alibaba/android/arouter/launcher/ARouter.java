package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Alibaba's ARouter, which finds its routes by reading the APK's dex files and
 * can't here: the routes come from the table the app ships as assets/arouter_routes.json (path to
 * activity or fragment class). A path without a route is logged and opens nothing, as ARouter does.
 */
public final class ARouter {
    private static final ARouter INSTANCE = new ARouter();
    private static Application application;
    private final Map<String, String> routes = new HashMap<>();

    public static void init(Application app) {
        application = app;
        INSTANCE.routes.clear();
        try (InputStream in = app.getAssets().open("arouter_routes.json")) {
            JSONObject table = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> paths = table.keys(); paths.hasNext(); ) {
                String path = paths.next();
                INSTANCE.routes.put(path, table.getString(path));
            }
        } catch (Exception e) {
            Log.e("ARouter", "no route table", e);
        }
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** The class a path leads to, or null when the app has no such page. */
    public Class<?> find(String path) {
        String target = routes.get(path);
        if (target == null) {
            Log.w("ARouter", "There is no route match the path [" + path + "]");
            return null;
        }
        try {
            return Class.forName(target);
        } catch (ClassNotFoundException e) {
            Log.w("ARouter", "route target missing: " + target);
            return null;
        }
    }

    public static Application getApplication() {
        return application;
    }
}
