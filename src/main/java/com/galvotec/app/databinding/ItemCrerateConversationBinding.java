/*
 * Gives callers a typed handle on the item_crerate_conversation layout, with each of its five
 * views held in a final field. Every inflate and bind overload goes through DataBindingUtil with
 * R.layout.item_crerate_conversation, which returns the concrete subclass as this type. The bound
 * ParseUserIdentity lives in mUser and is replaced only through the subclass's setUser. The views
 * change to match on a later rebind, not when the setter returns.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvotec.app.ParseUserIdentity;
import com.galvotec.app.R;

/**
 * Holds the views of item_crerate_conversation and the bound ParseUserIdentity. A subclass writes
 * the name.
 */
public abstract class ItemCrerateConversationBinding extends ViewDataBinding {
    /**
     * All five view fields are assigned once in the constructor and never reassigned, so a holder
     * can keep them for the binding's lifetime.
     */
    @NonNull
    public final CheckBox checkbox;
    @NonNull
    public final FrameLayout checkboxParent;
    @NonNull
    public final TextView commentsName;
    @NonNull
    public final LinearLayout parentLayout;
    @NonNull
    public final ImageView commentsImage;
    @Bindable
    protected ParseUserIdentity mUser;

    protected ItemCrerateConversationBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , CheckBox checkbox
        , FrameLayout checkboxParent
        , TextView commentsName
        , LinearLayout parentLayout
        , ImageView commentsImage
        ) {
        // The base class takes the root and component first; the view fields are filled only after
        // that.
        super(_bindingComponent, _root, _localFieldCount);
        this.checkbox = checkbox;
        this.checkboxParent = checkboxParent;
        this.commentsName = commentsName;
        this.parentLayout = parentLayout;
        this.commentsImage = commentsImage;
    }
    /**
     * Implementations mark the binding dirty. The views change on the next rebind, not on return.
     */
    public abstract void setUser(@Nullable ParseUserIdentity User);
    /**
     * Returns mUser as it stands: null until a subclass setter assigns it, and never a trigger for
     * a rebind.
     */
    @Nullable
    public ParseUserIdentity getUser() {
        return mUser;
    }

    @NonNull
    public static ItemCrerateConversationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, so binding adapters registered for the whole app still
        // apply.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCrerateConversationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters and the caller adds the
        // returned root view itself.
        return DataBindingUtil.<ItemCrerateConversationBinding>inflate(inflater, R.layout.item_crerate_conversation, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemCrerateConversationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCrerateConversationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent. The caller attaches the returned root.
        return DataBindingUtil.<ItemCrerateConversationBinding>inflate(inflater, R.layout.item_crerate_conversation, null, false, bindingComponent);
    }
    /**
     * Wraps a view tree that is already inflated rather than creating a new one.
     */
    public static ItemCrerateConversationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemCrerateConversationBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from item_crerate_conversation.
        return (ItemCrerateConversationBinding)bind(bindingComponent, view, R.layout.item_crerate_conversation);
    }
}
