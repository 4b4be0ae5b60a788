/*
 * Gives callers a typed handle on the item_list_library layout. All inflate and bind overloads
 * pass R.layout.item_list_library to DataBindingUtil, which builds the concrete subclass and hands
 * it back as this type. The four view references are final and set once by the constructor.
 * mLibraryHolder changes only through the subclass's setLibraryHolder, and the change reaches the
 * views after the next rebind.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvotec.app.R;
import com.galvotec.app.fragments.LibraryHolder;

/**
 * Holds the views of item_list_library and the bound LibraryHolder. A subclass writes the
 * library's name; the caller fills the brief list and the footer colour.
 */
public abstract class ItemListLibraryBinding extends ViewDataBinding {
    @NonNull
    public final TextView itemLibraryBriefs;
    @NonNull
    public final LinearLayout itemLibraryFooterParent;
    @NonNull
    public final TextView itemLibraryName;
    /**
     * The subclass fills this from slot 0 of the mapped views, so it is the layout's root, the
     * same view that getRoot() returns.
     */
    @NonNull
    public final FrameLayout parentLayout;
    @Bindable
    protected LibraryHolder mLibraryHolder;

    protected ItemListLibraryBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView itemLibraryBriefs
        , LinearLayout itemLibraryFooterParent
        , TextView itemLibraryName
        , FrameLayout parentLayout
        ) {
        // The base state is set up before the fields; the subclass passes 0 for _localFieldCount
        // because it tracks no observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.itemLibraryBriefs = itemLibraryBriefs;
        this.itemLibraryFooterParent = itemLibraryFooterParent;
        this.itemLibraryName = itemLibraryName;
        this.parentLayout = parentLayout;
    }
    /**
     * Implementations mark the binding dirty. The views change on the next rebind, not on return.
     */
    public abstract void setLibraryHolder(@Nullable LibraryHolder LibraryHolder);
    /**
     * Null until a holder is set, or after null is set; reading it does not trigger a rebind.
     */
    @Nullable
    public LibraryHolder getLibraryHolder() {
        return mLibraryHolder;
    }

    @NonNull
    public static ItemListLibraryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default component, so binding adapters registered for the whole app
        // still apply.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemListLibraryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters and the caller adds the
        // returned view.
        return DataBindingUtil.<ItemListLibraryBinding>inflate(inflater, R.layout.item_list_library, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemListLibraryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemListLibraryBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent. The caller attaches the returned root.
        return DataBindingUtil.<ItemListLibraryBinding>inflate(inflater, R.layout.item_list_library, null, false, bindingComponent);
    }
    /**
     * Wraps an existing view tree instead of inflating a new one.
     */
    public static ItemListLibraryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemListLibraryBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from item_list_library.
        return (ItemListLibraryBinding)bind(bindingComponent, view, R.layout.item_list_library);
    }
}
