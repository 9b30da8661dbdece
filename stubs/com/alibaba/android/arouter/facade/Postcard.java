/*
 * Collects extras for a path. navigation returns a new fragment holding them or starts the path's
 * activity, and for an unknown path it returns null or does nothing.
 */
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Stand-in for ARouter's Postcard: a path with extras. navigation opens the activity of the path
 * (for a result when asked) or returns a new instance of its fragment with the extras as arguments.
 */
public final class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Object navigation() {
        return navigation((Context) null);
    }

    public Object navigation(Context context) {
        Class<?> target = ARouter.getInstance().find(path);
        if (target == null) {
            return null;
        }
        if (Fragment.class.isAssignableFrom(target)) {
            try {
                Fragment fragment = (Fragment) target.getConstructor().newInstance();
                fragment.setArguments(extras);
                return fragment;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can't create " + target, e);
            }
        }
        // No interceptor runs here, unlike ARouter, whose activity routes first pass through its
        // interceptors.
        Context from = context == null ? ARouter.getApplication() : context;
        Intent intent = new Intent(from, target).putExtras(extras);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
        return null;
    }

    public void navigation(Activity activity, int requestCode) {
        Class<?> target = ARouter.getInstance().find(path);
        if (target != null) {
            activity.startActivityForResult(new Intent(activity, target).putExtras(extras), requestCode);
        }
    }

    public void navigation(Fragment fragment, int requestCode) {
        Class<?> target = ARouter.getInstance().find(path);
        if (target != null) {
            fragment.startActivityForResult(new Intent(fragment.requireContext(), target).putExtras(extras), requestCode);
        }
    }
}
