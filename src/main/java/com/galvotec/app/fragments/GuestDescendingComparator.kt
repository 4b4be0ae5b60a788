package com.galvotec.app.fragments

/**
 * Comparator used for sorting a list of tasks by guest, guest tasks first
 */
internal class GuestDescendingComparator<T>: Comparator<T>  {
    override fun compare(first: T, second: T): Int {
        // Arguments are swapped, so guest tasks (true) sort before the rest. A null guest counts
        // as false. Non-TaskHolder items throw ClassCastException.
        return compareValues((second as TaskHolder).task.guest == true, (first as TaskHolder).task.guest == true)
    }

}
