/*
 * A row type configured with lambdas for binding, clicks, long clicks and recycling. onBind and
 * onClick are set through builder methods that return this, so a caller can chain them.
 */
package com.github.nitrico.lastadapter

import android.databinding.ViewDataBinding
import android.view.View

/**
 * A row type whose callbacks are lambdas. Each lambda gets the row's Params both as its receiver
 * and as its argument, so a caller may write `binding`/`view`/`position` or
 * `it.binding`/`it.view`/`it.position`.
 */
open class Type<B : ViewDataBinding>(layout: Int) : BaseType<B>(layout) {

    /** One bound row: its binding, its adapter position, and its root view. */
    class Params<out B : ViewDataBinding>(val binding: B, val position: Int) {
        /**
         * Read from the binding on every access rather than stored.
         */
        val view: View
            get() = binding.root
    }

    /**
     * The setter is private, so onBind and onClick change only through their builder methods.
     */
    var onBind: (Params<B>.(Params<B>) -> Unit)? = null
        private set
    var onClick: (Params<B>.(Params<B>) -> Unit)? = null
        private set
    var onLongClick: (Params<B>.(Params<B>) -> Unit)? = null
    var onRecycle: (Params<B>.(Params<B>) -> Unit)? = null

    /** Runs after the item is set on the row's binding and its bindings are executed. */
    fun onBind(f: Params<B>.(Params<B>) -> Unit): Type<B> {
        onBind = f
        return this
    }

    fun onClick(f: Params<B>.(Params<B>) -> Unit): Type<B> {
        onClick = f
        return this
    }
}
