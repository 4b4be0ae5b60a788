/*
 * Declares the five views of an inventory item row (date, name and stock texts, an image and a
 * more button) plus the bound InventoryDetails, and provides static factories for
 * R.layout.item_inventory. Every inflate overload ends in DataBindingUtil.inflate, with the
 * overloads that take no component passing DataBindingUtil.getDefaultComponent. The bind overloads
 * cast the result of ViewDataBinding.bind. The view fields are fixed in the constructor, and
 * mInventoryDetails is the only changeable state, written through the abstract setter.
 */
package com.galvotec.app.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotec.app.InventoryDetails;
import com.galvotec.app.R;

public abstract class ItemInventoryBinding extends ViewDataBinding {
    @NonNull
    public final TextView itemInventoryItemDate;
    @NonNull
    public final ImageButton itemInventoryItemMore;
    @NonNull
    public final TextView itemInventoryItemName;
    @NonNull
    public final ImageView itemInventoryItemPic;
    @NonNull
    public final TextView itemInventoryItemStock;
    /**
     * Marked Bindable so that property change notifications for it can reach listeners;
     * getInventoryDetails returns it, or null until a setter call.
     */
    @Bindable
    protected InventoryDetails mInventoryDetails;

    /**
     * The local field count goes straight to ViewDataBinding, which uses it to size its tracking
     * of observable fields.
     */
    protected ItemInventoryBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView itemInventoryItemDate
        , ImageButton itemInventoryItemMore
        , TextView itemInventoryItemName
        , ImageView itemInventoryItemPic
        , TextView itemInventoryItemStock
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemInventoryItemDate = itemInventoryItemDate;
        this.itemInventoryItemMore = itemInventoryItemMore;
        this.itemInventoryItemName = itemInventoryItemName;
        this.itemInventoryItemPic = itemInventoryItemPic;
        this.itemInventoryItemStock = itemInventoryItemStock;
    }
    /**
     * A subclass supplies the body of this method; this class only reads the field back.
     */
    public abstract void setInventoryDetails(@Nullable InventoryDetails InventoryDetails);
    @Nullable
    public InventoryDetails getInventoryDetails() {
        return mInventoryDetails;
    }

    @NonNull
    public static ItemInventoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component keeps app-wide adapters, if any, in effect.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemInventoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the row is added to root; with false, root only supplies layout
        // parameters.
        return DataBindingUtil.<ItemInventoryBinding>inflate(inflater, R.layout.item_inventory, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemInventoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemInventoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Uses no parent and no attach, so the caller must add the returned root view.
        return DataBindingUtil.<ItemInventoryBinding>inflate(inflater, R.layout.item_inventory, null, false, bindingComponent);
    }
    public static ItemInventoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemInventoryBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // bind resolves the binding from item_inventory, so the cast holds only for views inflated
        // from that layout.
        return (ItemInventoryBinding)bind(bindingComponent, view, R.layout.item_inventory);
    }
}
