package com.github.nitrico.lastadapter

import android.databinding.ViewDataBinding

/**
 * A row type: the layout its items are inflated from, and B, the binding class of that layout.
 */
open class BaseType<B : ViewDataBinding>(layout: Int) : SimpleType(layout)
