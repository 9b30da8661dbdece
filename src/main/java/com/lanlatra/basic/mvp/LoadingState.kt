package com.lanlatra.basic.mvp

import com.lanlatra.basic.util.Disposable

/** One piece of work that shows the loading popup: its text and how to cancel it. */
class LoadingState(val loadingText: CharSequence? = null, var disposable: Disposable? = null)
