/*
 * Binds an item to a data-binding holder, then dispatches callbacks by type: Type uses optional
 * lambdas for clicks, bind and recycle; ItemType gets binding, view and position.
 */
package com.github.nitrico.lastadapter

import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView

class ViewHolder(internal val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Flushes pending bindings so views reflect the item immediately.
     */
    fun bind(variable: Int, item: Any) {
        binding.setVariable(variable, item)
        binding.executePendingBindings()
    }

    fun <B : ViewDataBinding> bind(variable: Int, item: Any, type: BaseType<B>) {
        bind(variable, item)
        if (type is Type<B>) {
            // Listeners read adapterPosition when clicked, not when bound, so moved items report
            // their current position.
            type.onClick?.let { function ->
                itemView.setOnClickListener { Type.Params(binding as B, adapterPosition).let { params -> function(params, params) } }
            }
            // Returning true from the listener consumes the long click.
            type.onLongClick?.let { function ->
                itemView.setOnLongClickListener { Type.Params(binding as B, adapterPosition).let { params -> function(params, params) }; true }
            }
            type.onBind?.let {
                Type.Params(binding as B, adapterPosition).let { params -> it(params, params) }
            }
        } else if (type is ItemType<B>) {
            type.onBind(binding as B, itemView, adapterPosition)
        }
    }

    fun <B : ViewDataBinding> recycle(type: BaseType<B>) {
        if (type is Type<B>) {
            type.onRecycle?.let {
                Type.Params(binding as B, adapterPosition).let { params -> it(params, params) }
            }
        } else if (type is ItemType<B>) {
            type.onRecycle(binding as B, itemView, adapterPosition)
        }
    }
}
