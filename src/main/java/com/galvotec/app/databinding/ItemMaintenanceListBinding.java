/*
 * Declares the typed holder for one maintenance-list row: seven view references fixed at
 * construction, a bindable Damage slot, and static factories that create or attach it. Every
 * inflate overload ends in DataBindingUtil.inflate with the item_maintenance_list layout, and the
 * shorter overloads supply the default binding component or a null parent. bind does the same for
 * a view inflated elsewhere. The subclass implements setDamage and refreshes the bound text views,
 * sharing the mDamage field that getDamage reads.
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

import com.galvotec.app.Damage;
import com.galvotec.app.R;

/**
 * Holds the views of item_maintenance_list and the bound Damage. A subclass writes the
 * description, location and priority; the caller fills the rest.
 */
public abstract class ItemMaintenanceListBinding extends ViewDataBinding {
    /**
     * Each view reference is final and set once by the constructor, so it stays tied to the same
     * inflated tree for the binding's lifetime.
     */
    @NonNull
    public final ImageView itemMaintenanceAttachment;
    @NonNull
    public final TextView itemMaintenanceDate;
    @NonNull
    public final ImageButton itemMaintenanceItemMore;
    @NonNull
    public final TextView itemMaintenanceLocation;
    @NonNull
    public final TextView itemMaintenanceName;
    @NonNull
    public final TextView itemMaintenancePriority;
    @NonNull
    public final View itemMaintenancePriorityColor;
    /**
     * Written by the subclass in setDamage and read there when the views are refreshed; the
     * Bindable annotation exposes it to property-change listeners under BR.damage.
     */
    @Bindable
    protected Damage mDamage;

    /**
     * The subclass passes the views already cast, in the order declared here; _localFieldCount
     * goes to ViewDataBinding unchanged, and the subclass passes 0.
     */
    protected ItemMaintenanceListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView itemMaintenanceAttachment
        , TextView itemMaintenanceDate
        , ImageButton itemMaintenanceItemMore
        , TextView itemMaintenanceLocation
        , TextView itemMaintenanceName
        , TextView itemMaintenancePriority
        , View itemMaintenancePriorityColor
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemMaintenanceAttachment = itemMaintenanceAttachment;
        this.itemMaintenanceDate = itemMaintenanceDate;
        this.itemMaintenanceItemMore = itemMaintenanceItemMore;
        this.itemMaintenanceLocation = itemMaintenanceLocation;
        this.itemMaintenanceName = itemMaintenanceName;
        this.itemMaintenancePriority = itemMaintenancePriority;
        this.itemMaintenancePriorityColor = itemMaintenancePriorityColor;
    }
    /**
     * Implementations mark the binding dirty. The views change on the next rebind, not on return.
     */
    public abstract void setDamage(@Nullable Damage Damage);
    /**
     * Returns the last value handed to setDamage, which may not yet be shown on screen; it is null
     * until one is set.
     */
    @Nullable
    public Damage getDamage() {
        return mDamage;
    }

    @NonNull
    public static ItemMaintenanceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * When root is not null it supplies the layout parameters, and attachToRoot true also adds the
     * row to it.
     */
    @NonNull
    public static ItemMaintenanceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemMaintenanceListBinding>inflate(inflater, R.layout.item_maintenance_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemMaintenanceListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMaintenanceListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent. The caller attaches the returned root.
        return DataBindingUtil.<ItemMaintenanceListBinding>inflate(inflater, R.layout.item_maintenance_list, null, false, bindingComponent);
    }
    public static ItemMaintenanceListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemMaintenanceListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from item_maintenance_list.
        return (ItemMaintenanceListBinding)bind(bindingComponent, view, R.layout.item_maintenance_list);
    }
}
