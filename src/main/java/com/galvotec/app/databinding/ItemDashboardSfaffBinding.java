/*
 * Abstract binding for the item_dashboard_sfaff row, keeping a text view named taskDescription and
 * a profile image, assigned once in the constructor, plus the bound User, whose setter a subclass
 * supplies. The inflate overloads build that layout and return its binding, and the bind overloads
 * wrap a view already built from it. Overloads without a component use DataBindingUtil's default
 * one.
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

import com.galvotec.app.User;

public abstract class ItemDashboardSfaffBinding extends ViewDataBinding {
    @Bindable
    protected User mUser;

    @NonNull
    public final TextView taskDescription;
    @NonNull
    public final ImageView userProfileImg;

    /**
     * Views arrive as the text view first, then the image, and the subclass casts its slots in
     * that order.
     */
    protected ItemDashboardSfaffBinding(DataBindingComponent _bindingComponent, View _root,
            int _localFieldCount, TextView taskDescription, ImageView userProfileImg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.taskDescription = taskDescription;
        this.userProfileImg = userProfileImg;
    }

    public abstract void setUser(@Nullable User user);

    @Nullable
    public User getUser() {
        return mUser;
    }

    @NonNull
    public static ItemDashboardSfaffBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDashboardSfaffBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters and the tree is not added
        // to it.
        return DataBindingUtil.<ItemDashboardSfaffBinding>inflate(inflater, com.galvotec.app.R.layout.item_dashboard_sfaff, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemDashboardSfaffBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDashboardSfaffBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so root layout attributes are not applied until the view is added
        // somewhere.
        return DataBindingUtil.<ItemDashboardSfaffBinding>inflate(inflater, com.galvotec.app.R.layout.item_dashboard_sfaff, null, false, bindingComponent);
    }
    public static ItemDashboardSfaffBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemDashboardSfaffBinding bind(@NonNull View view,
            @Nullable DataBindingComponent bindingComponent) {
        // The cast assumes the view came from item_dashboard_sfaff.
        return (ItemDashboardSfaffBinding)bind(bindingComponent, view, com.galvotec.app.R.layout.item_dashboard_sfaff);
    }
}
