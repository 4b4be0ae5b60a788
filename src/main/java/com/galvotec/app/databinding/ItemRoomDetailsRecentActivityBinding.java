/*
 * Declares the typed holder for one room-details activity row: four view references fixed at
 * construction, a bindable Task slot, and static factories. The factories go through
 * DataBindingUtil with the item_room_details_recent_activity layout. Factories without a component
 * fall back to the default one, and the two-argument inflate passes no parent. The subclass
 * implements setTask and derives the name and description texts from the shared mTask field.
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

import com.galvotec.app.R;
import com.galvotec.app.Task;

/**
 * Holds the views of item_room_details_recent_activity and the bound Task. A subclass writes the
 * assignee's name and the description; the caller fills the picture and the date.
 */
public abstract class ItemRoomDetailsRecentActivityBinding extends ViewDataBinding {
    /**
     * Final references are assigned once in the constructor; they are public so callers can reach
     * the views directly.
     */
    @NonNull
    public final TextView date;
    @NonNull
    public final TextView itemRoomRecentDescription;
    @NonNull
    public final TextView itemRoomRecentName;
    @NonNull
    public final ImageView profilePic;
    /**
     * Stored by setTask in the subclass and read on the next refresh; Bindable lets listeners
     * watch it under BR.task.
     */
    @Bindable
    protected Task mTask;

    /**
     * Views arrive already cast by the subclass, which passes 0 as _localFieldCount.
     */
    protected ItemRoomDetailsRecentActivityBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView date
        , TextView itemRoomRecentDescription
        , TextView itemRoomRecentName
        , ImageView profilePic
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.date = date;
        this.itemRoomRecentDescription = itemRoomRecentDescription;
        this.itemRoomRecentName = itemRoomRecentName;
        this.profilePic = profilePic;
    }
    /**
     * Implementations mark the binding dirty. The views change on the next rebind, not on return.
     */
    public abstract void setTask(@Nullable Task Task);
    /**
     * Returns the Task most recently given to setTask, possibly before the row shows it; it is
     * null if none was set.
     */
    @Nullable
    public Task getTask() {
        return mTask;
    }

    @NonNull
    public static ItemRoomDetailsRecentActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * With a non-null root its layout parameters apply; attachToRoot true also adds the row to
     * root.
     */
    @NonNull
    public static ItemRoomDetailsRecentActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemRoomDetailsRecentActivityBinding>inflate(inflater, R.layout.item_room_details_recent_activity, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemRoomDetailsRecentActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemRoomDetailsRecentActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent. The caller attaches the returned root.
        return DataBindingUtil.<ItemRoomDetailsRecentActivityBinding>inflate(inflater, R.layout.item_room_details_recent_activity, null, false, bindingComponent);
    }
    /**
     * Shortcut for the two-argument bind with the default component.
     */
    public static ItemRoomDetailsRecentActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemRoomDetailsRecentActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from item_room_details_recent_activity.
        return (ItemRoomDetailsRecentActivityBinding)bind(bindingComponent, view, R.layout.item_room_details_recent_activity);
    }
}
