/*
 * Declares the single button and the bound FloorName for a floor list item, plus static helpers
 * that inflate R.layout.item_floor or bind an existing view to it. All inflate overloads end in
 * DataBindingUtil.inflate and the bind overloads end in ViewDataBinding.bind. The abstract
 * setFloor is left to ItemFloorBindingImpl, which also turns the floor number into the button
 * label.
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

import com.galvotec.app.FloorName;
import com.galvotec.app.R;

public abstract class ItemFloorBinding extends ViewDataBinding {
    @NonNull
    public final Button nameTv;
    /**
     * Holds the last value passed to setFloor; getFloor returns it, or null until one is set.
     */
    @Bindable
    protected FloorName mFloor;

    protected ItemFloorBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , Button nameTv
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameTv = nameTv;
    }
    public abstract void setFloor(@Nullable FloorName Floor);
    @Nullable
    public FloorName getFloor() {
        return mFloor;
    }

    @NonNull
    public static ItemFloorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component so that app-wide adapters, if set, apply to this item
        // too.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemFloorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemFloorBinding>inflate(inflater, R.layout.item_floor, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemFloorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemFloorBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the caller must attach the returned root view itself.
        return DataBindingUtil.<ItemFloorBinding>inflate(inflater, R.layout.item_floor, null, false, bindingComponent);
    }
    public static ItemFloorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemFloorBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The cast is valid only for a view inflated from item_floor, because the binding class is
        // resolved from that layout id.
        return (ItemFloorBinding)bind(bindingComponent, view, R.layout.item_floor);
    }
}
