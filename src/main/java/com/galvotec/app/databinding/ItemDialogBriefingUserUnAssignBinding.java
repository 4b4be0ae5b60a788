/*
 * Declares the view fields and the bound User for a dialog list row that holds a user name, an
 * image and a checkbox inside a frame, and offers static factories that inflate this row layout or
 * attach to an existing view of it. Every inflate overload ends in DataBindingUtil.inflate with
 * R.layout.item_dialog_briefing_user_un_assign, and both bind overloads go through
 * ViewDataBinding.bind, so callers receive the concrete subclass behind this abstract type. The
 * view fields are final and set once in the constructor. mUser is the only mutable state and is
 * written by the subclass's setUser.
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
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvotec.app.R;
import com.galvotec.app.User;

public abstract class ItemDialogBriefingUserUnAssignBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox checkbox;
    @NonNull
    public final FrameLayout checkboxParent;
    @NonNull
    public final TextView itemBriefUserName;
    @NonNull
    public final ImageView itemDialogBriefUserIv;
    /**
     * Marked Bindable so that notifyPropertyChanged for this property can reach listeners; getUser
     * returns whatever the last setUser stored, or null until then.
     */
    @Bindable
    protected User mUser;

    /**
     * The local field count is passed straight to ViewDataBinding, which sizes its tracking of
     * observable fields from it.
     */
    protected ItemDialogBriefingUserUnAssignBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , CheckBox checkbox
        , FrameLayout checkboxParent
        , TextView itemBriefUserName
        , ImageView itemDialogBriefUserIv
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkbox = checkbox;
        this.checkboxParent = checkboxParent;
        this.itemBriefUserName = itemBriefUserName;
        this.itemDialogBriefUserIv = itemDialogBriefUserIv;
    }
    /**
     * The concrete binding implements this to store the user and schedule the text refresh.
     */
    public abstract void setUser(@Nullable User User);
    @Nullable
    public User getUser() {
        return mUser;
    }

    @NonNull
    public static ItemDialogBriefingUserUnAssignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component so that app-wide adapters, if any are set, apply to
        // this row.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDialogBriefingUserUnAssignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemDialogBriefingUserUnAssignBinding>inflate(inflater, R.layout.item_dialog_briefing_user_un_assign, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemDialogBriefingUserUnAssignBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the layout's root parameters are not resolved against one and the view
        // is not attached, so the caller must add the returned root itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDialogBriefingUserUnAssignBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemDialogBriefingUserUnAssignBinding>inflate(inflater, R.layout.item_dialog_briefing_user_un_assign, null, false, bindingComponent);
    }
    public static ItemDialogBriefingUserUnAssignBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemDialogBriefingUserUnAssignBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // bind resolves the binding class from this layout id, so the cast holds only for a view
        // inflated from this same layout.
        return (ItemDialogBriefingUserUnAssignBinding)bind(bindingComponent, view, R.layout.item_dialog_briefing_user_un_assign);
    }
}
