/*
 * A row type whose onBind and onRecycle are methods that do nothing until a subclass overrides
 * them.
 */
package com.github.nitrico.lastadapter

import android.databinding.ViewDataBinding
import android.view.View

/**
 * A row type whose callbacks are methods: a subclass overrides the ones it needs.
 */
open class ItemType<B : ViewDataBinding>(layout: Int) : BaseType<B>(layout) {
    open fun onBind(binding: B, view: View, position: Int) {}

    open fun onRecycle(binding: B, view: View, position: Int) {}
}
