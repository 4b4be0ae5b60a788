/*
 * Drives a RecyclerView from a list of mixed items by looking up each item's exact class in a map
 * of row types. A type's layout id doubles as the view type, so holders are inflated straight from
 * it and bound to the item through the data-binding variable. When the list is an ObservableList,
 * a callback registered on attach and removed on detach turns the list's changes into notify
 * calls.
 */
package com.github.nitrico.lastadapter

import android.databinding.DataBindingUtil
import android.databinding.ObservableList
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * A RecyclerView adapter that shows each item of list through the data-binding layout mapped to
 * the item's class, setting the item as the layout's variable. It follows the list's changes by
 * itself when the list is an ObservableList; for any other list the caller notifies it.
 */
class LastAdapter(private val list: List<Any>, private val variable: Int) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Keyed by exact class: lookups use javaClass, so an item whose class only extends a mapped
     * class finds no entry.
     */
    private val types = mutableMapOf<Class<*>, BaseType<*>>()

    /**
     * Range changes, inserts and removes map to the matching range notify, while a move or a
     * general change redraws everything.
     */
    private val listCallback = object : ObservableList.OnListChangedCallback<ObservableList<Any>>() {
        override fun onChanged(sender: ObservableList<Any>) = notifyDataSetChanged()

        override fun onItemRangeChanged(sender: ObservableList<Any>, positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart, itemCount)

        override fun onItemRangeInserted(sender: ObservableList<Any>, positionStart: Int, itemCount: Int) =
                notifyItemRangeInserted(positionStart, itemCount)

        override fun onItemRangeMoved(sender: ObservableList<Any>, fromPosition: Int, toPosition: Int, itemCount: Int) =
                notifyDataSetChanged()

        override fun onItemRangeRemoved(sender: ObservableList<Any>, positionStart: Int, itemCount: Int) =
                notifyItemRangeRemoved(positionStart, itemCount)
    }

    companion object {
        /** variable is the data-binding variable id that every mapped layout shows its item through. */
        fun with(list: List<Any>, variable: Int) = LastAdapter(list, variable)
    }

    /** Items of class T are shown with layout, whose binding class is B; f sets the callbacks. */
    inline fun <reified T : Any, B : ViewDataBinding> map(layout: Int, f: Type<B>.() -> Unit) =
            map(T::class.java, Type<B>(layout).apply(f))

    /** Items of class T are shown with type. */
    inline fun <reified T : Any> map(type: BaseType<*>) = map(T::class.java, type)

    /**
     * Mapping a class again replaces its earlier type, and returning this lets the calls chain.
     */
    fun map(clazz: Class<*>, type: BaseType<*>): LastAdapter {
        types[clazz] = type
        return this
    }

    fun into(recyclerView: RecyclerView): LastAdapter {
        recyclerView.adapter = this
        return this
    }

    /**
     * Throws IllegalStateException naming the class when nothing is mapped for it.
     */
    private fun typeAt(position: Int): BaseType<*> = list[position].javaClass.let {
        types[it] ?: throw IllegalStateException("No layout is mapped for $it")
    }

    override fun getItemCount() = list.size

    /**
     * Because the view type is the layout id, onCreateViewHolder can inflate viewType directly.
     */
    override fun getItemViewType(position: Int) = typeAt(position).layout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context),
                    viewType, parent, false, DataBindingUtil.getDefaultComponent()))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
            holder.bind(variable, list[position], typeAt(position))

    /**
     * Only the view type is known here, so the type is found by its layout; if two types share a
     * layout, the first one in the map is used.
     */
    override fun onViewRecycled(holder: ViewHolder) =
            holder.recycle(types.values.first { it.layout == holder.itemViewType })

    /**
     * Registering only while attached means the list holds the callback just as long as a
     * RecyclerView uses this adapter.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        (list as? ObservableList<Any>)?.addOnListChangedCallback(listCallback)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        (list as? ObservableList<Any>)?.removeOnListChangedCallback(listCallback)
    }
}
