package com.lanlatra.basic.mvp

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.WeakHashMap
import kotlin.reflect.KClass

/**
 * The presenters of a page, in order; each is made with the page's context, takes the page as its
 * view and is detached when the page is destroyed.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class CreatePresenter(vararg val value: KClass<out BasePresenter<*, *>>)

/**
 * Weak keys don't keep a gone page alive. The entry is also removed on destroy.
 */
private val pagePresenters = WeakHashMap<LifecycleOwner, List<BasePresenter<*, *>>>()

@Suppress("UNCHECKED_CAST")
private fun createPresenters(owner: LifecycleOwner): List<BasePresenter<*, *>> {
    /**
     * An owner that is a Context is used as is; any other owner must be a Fragment. requireContext
     * throws if the fragment isn't attached yet.
     */
    val context = owner as? Context ?: (owner as Fragment).requireContext()
    /**
     * The nearest class up the hierarchy with the annotation wins. If no class has it, this
     * throws.
     */
    val annotation = generateSequence<Class<*>>(owner.javaClass) { it.superclass }
        .firstNotNullOf { it.getAnnotation(CreatePresenter::class.java) }
    /**
     * Each presenter needs a public constructor taking just a Context.
     */
    val presenters = annotation.value.map {
        (it.java.getConstructor(Context::class.java).newInstance(context) as BasePresenter<*, Any>)
            .apply { attachView(owner) }
    }
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            presenters.forEach { it.detachView() }
            pagePresenters.remove(owner)
        }
    })
    return presenters
}

/** The page's presenter at index in its CreatePresenter list, made at first use. */
@Suppress("UNCHECKED_CAST")
fun <P> LifecycleOwner.presenterAt(index: Int): Lazy<P> = lazy(LazyThreadSafetyMode.NONE) {
    // The first use of any index makes every presenter of the page. An index past the list throws.
    pagePresenters.getOrPut(this) { createPresenters(this) }[index] as P
}

fun <P> LifecycleOwner.presenter(): Lazy<P> = presenterAt(0)
