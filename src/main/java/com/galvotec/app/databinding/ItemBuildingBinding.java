/*
 * Gives callers a typed handle on the item_building layout. Every static inflate and bind method
 * ends in DataBindingUtil with R.layout.item_building, which builds the concrete subclass and
 * returns it cast to this type. The button reference is fixed when the object is constructed. The
 * bound BuildingName sits in mBuildingName and changes only through the subclass's
 * setBuildingName, so getBuildingName returns whatever that setter last stored, or null before
 * that.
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
import android.widget.Button;

import com.galvotec.app.BuildingName;
import com.galvotec.app.R;

/**
 * Holds the single Button of item_building and the bound BuildingName. A subclass writes the
 * building's name into it.
 */
public abstract class ItemBuildingBinding extends ViewDataBinding {
    /**
     * Final and assigned once in the constructor, so a holder can keep this reference for the
     * binding's whole life.
     */
    @NonNull
    public final Button nameTv;
    @Bindable
    protected BuildingName mBuildingName;

    protected ItemBuildingBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , Button nameTv
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameTv = nameTv;
    }
    /**
     * Implementations mark the binding dirty. The views change on the next rebind, not on return.
     */
    public abstract void setBuildingName(@Nullable BuildingName BuildingName);
    @Nullable
    public BuildingName getBuildingName() {
        return mBuildingName;
    }

    @NonNull
    public static ItemBuildingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The overloads without a component use the default component, so binding adapters
        // registered for the whole app still apply.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With attachToRoot true the new view is added to root; with false, root only supplies layout
     * parameters and may be null.
     */
    @NonNull
    public static ItemBuildingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemBuildingBinding>inflate(inflater, R.layout.item_building, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemBuildingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemBuildingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent. The caller attaches the returned root.
        return DataBindingUtil.<ItemBuildingBinding>inflate(inflater, R.layout.item_building, null, false, bindingComponent);
    }
    /**
     * Wraps a view tree that is already inflated instead of creating a new one.
     */
    public static ItemBuildingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemBuildingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from item_building.
        return (ItemBuildingBinding)bind(bindingComponent, view, R.layout.item_building);
    }
}
