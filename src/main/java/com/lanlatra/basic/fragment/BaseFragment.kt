package com.lanlatra.basic.fragment

import androidx.fragment.app.Fragment

/** Base of the fragments that other modules open by route. */
open class BaseFragment : Fragment()
