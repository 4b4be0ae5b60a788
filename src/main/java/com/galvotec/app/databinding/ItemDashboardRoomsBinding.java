/*
 * Abstract binding for the dashboard room row, keeping the count text, name text and status image,
 * assigned once in the constructor, plus the bound DashboardRoomItem, whose setter a subclass
 * supplies. The inflate overloads build the item_dashboard_rooms layout and return its binding,
 * and the bind overloads wrap a view already built from it. Overloads without a component use
 * DataBindingUtil's default one.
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

import com.galvotec.app.fragments.dashboard.DashboardRoomItem;

public abstract class ItemDashboardRoomsBinding extends ViewDataBinding {
    @Bindable
    protected DashboardRoomItem mRoom;

    @NonNull
    public final TextView roomCount;
    @NonNull
    public final TextView roomName;
    @NonNull
    public final ImageView roomStatusImg;

    /**
     * Views arrive in the order count text, name text, status image, and subclasses must cast
     * their slots to match.
     */
    protected ItemDashboardRoomsBinding(DataBindingComponent _bindingComponent, View _root,
            int _localFieldCount, TextView roomCount, TextView roomName,
            ImageView roomStatusImg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.roomCount = roomCount;
        this.roomName = roomName;
        this.roomStatusImg = roomStatusImg;
    }

    public abstract void setRoom(@Nullable DashboardRoomItem room);

    @Nullable
    public DashboardRoomItem getRoom() {
        return mRoom;
    }

    @NonNull
    public static ItemDashboardRoomsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDashboardRoomsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters and the tree is not added
        // to it.
        return DataBindingUtil.<ItemDashboardRoomsBinding>inflate(inflater, com.galvotec.app.R.layout.item_dashboard_rooms, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemDashboardRoomsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDashboardRoomsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so the layout's root attributes become layout parameters only when
        // the view is later added.
        return DataBindingUtil.<ItemDashboardRoomsBinding>inflate(inflater, com.galvotec.app.R.layout.item_dashboard_rooms, null, false, bindingComponent);
    }
    public static ItemDashboardRoomsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemDashboardRoomsBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes the view came from item_dashboard_rooms.
        return (ItemDashboardRoomsBinding)bind(bindingComponent, view, com.galvotec.app.R.layout.item_dashboard_rooms);
    }
}
