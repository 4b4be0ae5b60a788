/*
 * Typed handle for item_briefing_user: one public name TextView and a bindable User from which a
 * subclass builds the displayed text. The protected constructor stores the view it is given. The
 * inflate overloads all reach DataBindingUtil.inflate with this layout and fill in the default
 * component when absent. The bind overloads wrap a view that already exists, and getUser returns
 * whatever the setter last stored.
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
import com.galvotec.app.User;

/**
 * Holds the name view of item_briefing_user and the bound User.
 */
public abstract class ItemBriefingUserBinding extends ViewDataBinding {
    /**
     * Final and assigned once in the constructor.
     */
    @NonNull
    public final TextView itemBriefingUserName;
    @Bindable
    protected User mUser;

    /**
     * The subclass passes 0 for _localFieldCount, so no observable fields are watched.
     */
    protected ItemBriefingUserBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView itemBriefingUserName
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemBriefingUserName = itemBriefingUserName;
    }
    /**
     * Implementations mark the binding dirty. The views change on the next rebind, not on return.
     */
    public abstract void setUser(@Nullable User User);
    @Nullable
    public User getUser() {
        // Reflects the last setUser call, whether or not the views have been rebound since.
        return mUser;
    }

    @NonNull
    public static ItemBriefingUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component; otherwise the same as the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemBriefingUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout params.
        return DataBindingUtil.<ItemBriefingUserBinding>inflate(inflater, R.layout.item_briefing_user, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemBriefingUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemBriefingUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent. The caller attaches the returned root.
        return DataBindingUtil.<ItemBriefingUserBinding>inflate(inflater, R.layout.item_briefing_user, null, false, bindingComponent);
    }
    public static ItemBriefingUserBinding bind(@NonNull View view) {
        // Fills in the default component. The result of the two-argument overload is cast to this
        // type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemBriefingUserBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from item_briefing_user.
        return (ItemBriefingUserBinding)bind(bindingComponent, view, R.layout.item_briefing_user);
    }
}
