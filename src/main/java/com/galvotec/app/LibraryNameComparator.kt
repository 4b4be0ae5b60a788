/*
 * Orders items by name after casting each one to Library, and compareValues puts null names first.
 */
package com.galvotec.app

public class LibraryNameComparator<T> : Comparator<T> {

    override fun compare(o: T, o1: T): Int {
        return compareValues((o as Library).name, (o1 as Library).name)
    }
}
