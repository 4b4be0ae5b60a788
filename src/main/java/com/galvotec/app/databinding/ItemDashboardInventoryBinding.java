/*
 * Abstract binding for the dashboard inventory row, holding the name text, picture and stock text,
 * set once by the constructor, plus the bound InventoryDetails, whose setter a subclass supplies.
 * The inflate overloads build a view tree from item_dashboard_inventory and return its binding,
 * and the bind overloads attach a binding to a view already inflated from that layout. Each
 * overload without a component forwards with DataBindingUtil's default component.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotec.app.InventoryDetails;

public abstract class ItemDashboardInventoryBinding extends ViewDataBinding {
    /**
     * Only the Impl setter assigns this field, and it announces changes under the generated
     * "inventory_details" id.
     */
    @Bindable
    protected InventoryDetails mInventoryDetails;

    @NonNull
    public final TextView itemInventoryItemName;
    @NonNull
    public final ImageView itemInventoryItemPic;
    @NonNull
    public final TextView itemInventoryItemStock;

    /**
     * _localFieldCount goes straight to ViewDataBinding, which sizes its observed-field tracking
     * by it.
     */
    protected ItemDashboardInventoryBinding(DataBindingComponent _bindingComponent, View _root,
            int _localFieldCount, TextView itemInventoryItemName,
            ImageView itemInventoryItemPic, TextView itemInventoryItemStock) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemInventoryItemName = itemInventoryItemName;
        this.itemInventoryItemPic = itemInventoryItemPic;
        this.itemInventoryItemStock = itemInventoryItemStock;
    }

    public abstract void setInventoryDetails(@Nullable InventoryDetails inventoryDetails);

    @Nullable
    public InventoryDetails getInventoryDetails() {
        return mInventoryDetails;
    }

    @NonNull
    public static ItemDashboardInventoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDashboardInventoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the new tree is added to root; with false, root only supplies
        // layout parameters.
        return DataBindingUtil.<ItemDashboardInventoryBinding>inflate(inflater, com.galvotec.app.R.layout.item_dashboard_inventory, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemDashboardInventoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDashboardInventoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // With no parent, the layout's root attributes are not turned into layout parameters until
        // the view is added somewhere.
        return DataBindingUtil.<ItemDashboardInventoryBinding>inflate(inflater, com.galvotec.app.R.layout.item_dashboard_inventory, null, false, bindingComponent);
    }
    public static ItemDashboardInventoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemDashboardInventoryBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes the view was inflated from item_dashboard_inventory.
        return (ItemDashboardInventoryBinding)bind(bindingComponent, view, com.galvotec.app.R.layout.item_dashboard_inventory);
    }
}
