/*
 * Params pairs an item with its position; out T makes it covariant.
 */
package com.github.nitrico.lastadapter

interface Handler {
    class Params<out T : Any>(val item: T, val position: Int)
}
