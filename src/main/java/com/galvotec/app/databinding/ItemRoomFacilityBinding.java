/*
 * Gives typed access to the binding of the item_room_facility layout, whose one variable is the
 * facility text. Every inflate and bind overload ends in DataBindingUtil or ViewDataBinding with
 * that layout, and passes the default DataBindingComponent when none is given, so all paths return
 * the same kind of object. The setter stays abstract so the concrete binding can record its own
 * dirty state, while the getter reads the shared field directly.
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

import com.galvotec.app.R;

/**
 * Holds the bound facility text of item_room_facility; its root TextView shows it.
 */
public abstract class ItemRoomFacilityBinding extends ViewDataBinding {
    @Bindable
    protected String mRoomFacility;

    /**
     * The count is how many observable fields the binding watches; the concrete binding passes 0,
     * since a plain String cannot be observed.
     */
    protected ItemRoomFacilityBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * Implementations mark the binding dirty. The views change on the next rebind, not on return.
     */
    public abstract void setRoomFacility(@Nullable String RoomFacility);
    @Nullable
    public String getRoomFacility() {
        // Returns the last value set, even before the views have been rebound with it.
        return mRoomFacility;
    }

    @NonNull
    public static ItemRoomFacilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemRoomFacilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemRoomFacilityBinding>inflate(inflater, R.layout.item_room_facility, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemRoomFacilityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemRoomFacilityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent. The caller attaches the returned root.
        return DataBindingUtil.<ItemRoomFacilityBinding>inflate(inflater, R.layout.item_room_facility, null, false, bindingComponent);
    }
    public static ItemRoomFacilityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemRoomFacilityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from item_room_facility.
        return (ItemRoomFacilityBinding)bind(bindingComponent, view, R.layout.item_room_facility);
    }
}
