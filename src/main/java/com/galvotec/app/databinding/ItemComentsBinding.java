/*
 * Gives callers a typed handle on the item_coments layout. Every inflate and bind overload ends in
 * DataBindingUtil with R.layout.item_coments, which builds the concrete subclass and returns it as
 * this type. The two TextView references are set once by the constructor. The bound RoomComments
 * is kept in mRoomComments and replaced only through the subclass setter, after which the views
 * catch up on the next rebind.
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
import android.widget.TextView;

import com.galvotec.app.R;
import com.galvotec.app.RoomComments;

/**
 * Holds the views of item_coments and the bound RoomComments. A subclass writes the author's
 * name and the comment.
 */
public abstract class ItemComentsBinding extends ViewDataBinding {
    @NonNull
    public final TextView itemComentsText;
    @NonNull
    public final TextView itemComentsUserName;
    @Bindable
    protected RoomComments mRoomComments;

    protected ItemComentsBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView itemComentsText
        , TextView itemComentsUserName
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        // The argument order must match the subclass call, which passes bindings[2] as the comment
        // text and bindings[1] as the user name.
        this.itemComentsText = itemComentsText;
        this.itemComentsUserName = itemComentsUserName;
    }
    /**
     * Implementations mark the binding dirty. The views change on the next rebind, not on return.
     */
    public abstract void setRoomComments(@Nullable RoomComments RoomComments);
    /**
     * Null until a RoomComments is set, or after null is set; reading it never triggers a rebind.
     */
    @Nullable
    public RoomComments getRoomComments() {
        return mRoomComments;
    }

    @NonNull
    public static ItemComentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, so binding adapters registered for the whole app still
        // apply.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemComentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the view is added to root; with false, root only supplies layout
        // parameters and may be null.
        return DataBindingUtil.<ItemComentsBinding>inflate(inflater, R.layout.item_coments, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemComentsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemComentsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent. The caller attaches the returned root.
        return DataBindingUtil.<ItemComentsBinding>inflate(inflater, R.layout.item_coments, null, false, bindingComponent);
    }
    /**
     * Wraps an existing view tree rather than inflating a new one.
     */
    public static ItemComentsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemComentsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from item_coments.
        return (ItemComentsBinding)bind(bindingComponent, view, R.layout.item_coments);
    }
}
