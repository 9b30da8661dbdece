package com.lanlatra.video.modules.index.home2

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the main pages: the layout is inflated from its id, then onInitView, initData and
 * initListeners run once the view exists. The context is the host's while attached.
 */
abstract class BaseMeFragment(private val layoutRes: Int) : Fragment() {

    /**
     * Throws when the fragment is detached, so call it only while attached.
     */
    override fun getContext(): Context = super.getContext()!!

    open fun hasTitleBar(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutRes, container, false)

    /**
     * Order matters: views are set up before data loads, and listeners are attached last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitView()
        initData()
        initListeners()
    }

    protected open fun onInitView() {}

    protected open fun initData() {}

    protected open fun initListeners() {}

    protected fun bindClick(id: Int, listener: View.OnClickListener) = setViewClickListener(id, listener)

    /**
     * Throws if the view is gone or the id is absent from the layout.
     */
    protected fun setViewClickListener(id: Int, listener: View.OnClickListener) {
        requireView().findViewById<View>(id).setOnClickListener(listener)
    }

    fun hostActivity(): Activity = requireActivity()

    fun isViewInitialized(): Boolean = view != null

    /**
     * Being resumed is not enough, because a hidden fragment can stay resumed.
     */
    fun isFragmentVisible(): Boolean = isResumed && !isHidden
}
