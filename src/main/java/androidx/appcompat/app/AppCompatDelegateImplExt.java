package androidx.appcompat.app;

import android.app.Activity;

/** AppCompat's own delegate, reachable here from its package, marked as skinnable. */
public class AppCompatDelegateImplExt extends AppCompatDelegateImpl implements MoreLayoutInflater {
    /**
     * Takes the activity and callback just as AppCompat's own delegate does.
     */
    public AppCompatDelegateImplExt(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
    }
}
