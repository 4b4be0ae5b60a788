/*
 * Sorts Tasks with the latest dueBy first by swapping the arguments: with dueBy 5 against 3,
 * compareValues(3, 5) is negative, so 5 comes first.
 */
package com.galvotec.app

public class TaskDueByDescendingComparator<T> : Comparator<T> {

    override fun compare(o: T, o1: T): Int {
        return compareValues((o1 as Task).dueBy, (o as Task).dueBy)
    }
}
