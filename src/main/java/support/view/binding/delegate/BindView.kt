package support.view.binding.delegate

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Views looked up by id on first use. */
private class ViewById<R, V : View>(private val id: Int, private val root: (R) -> View) : ReadOnlyProperty<R, V> {
    /**
     * Kept after the first lookup, so a view that later replaces it in the same root is not seen.
     */
    private var view: V? = null

    override fun getValue(thisRef: R, property: KProperty<*>): V =
        view ?: root(thisRef).findViewById<V>(id).also { view = it }
}

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = ViewById(id) { it }

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = ViewById(id) { it.window.decorView }

/**
 * The dialog must have a window when the property is first read.
 */
fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Dialog, V> = ViewById(id) { it.window!!.decorView }

/**
 * Read only while the fragment has a view: requireView throws before it is made and after it is
 * destroyed.
 */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = ViewById(id) { it.requireView() }

/**
 * For fragments whose view is made again after a detach: looked up in the current view each time,
 * or in the last one once it is gone (an image load is cleared after the view is destroyed).
 */
fun <V : View> Fragment.bindFragmentView(id: Int): ReadOnlyProperty<Fragment, V> {
    var last: View? = null
    // Nothing found is kept: each read searches again, and with no view and no last one
    // requireView throws.
    return ReadOnlyProperty { thisRef, _ -> (thisRef.view ?: last ?: thisRef.requireView()).also { last = it }.findViewById(id) }
}
