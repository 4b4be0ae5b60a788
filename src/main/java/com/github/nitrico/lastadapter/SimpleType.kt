/*
 * Holds one layout integer in an open class subclasses can extend.
 */
package com.github.nitrico.lastadapter

open class SimpleType(val layout: Int)
