/*
 * Typed handle for item_briefing_list: nine public view fields and a bindable BriefingHolder. The
 * protected constructor stores each view, already cast by a subclass, exactly once. A subclass
 * supplies setBriefingHolder and refreshes the views from the holder on rebind. The inflate
 * overloads all end in DataBindingUtil.inflate with this layout and default the binding component,
 * while the bind overloads wrap a view that already exists.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvotec.app.BriefingHolder;
import com.galvotec.app.R;

/**
 * Holds the views of item_briefing_list and the bound BriefingHolder. A subclass writes the
 * brief's title and description; the caller fills the rest.
 */
public abstract class ItemBriefingListBinding extends ViewDataBinding {
    /**
     * Not set from the holder; only what the caller writes here is shown.
     */
    @NonNull
    public final TextView itemBriefMoreUserText;
    /**
     * This field and the two below are image views the subclass never touches.
     */
    @NonNull
    public final ImageView itemBriefUser1Iv;
    @NonNull
    public final ImageView itemBriefUser2Iv;
    @NonNull
    public final ImageView itemBriefUser3Iv;
    /**
     * Not set from the holder; the subclass writes only the title and description.
     */
    @NonNull
    public final TextView itemBriefingDate;
    @NonNull
    public final TextView itemBriefingDescription;
    @NonNull
    public final LinearLayout itemBriefingFooterparent;
    @NonNull
    public final TextView itemBriefingTitle;
    /**
     * The layout's root view, received by the subclass as slot 0 of its mapped array.
     */
    @NonNull
    public final FrameLayout parentLayout;
    @Bindable
    protected BriefingHolder mBriefingHolder;

    /**
     * Parameters come in field order, which differs from the subclass's slot order, so a swapped
     * argument would store a view under the wrong field.
     */
    protected ItemBriefingListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView itemBriefMoreUserText
        , ImageView itemBriefUser1Iv
        , ImageView itemBriefUser2Iv
        , ImageView itemBriefUser3Iv
        , TextView itemBriefingDate
        , TextView itemBriefingDescription
        , LinearLayout itemBriefingFooterparent
        , TextView itemBriefingTitle
        , FrameLayout parentLayout
        ) {
        // The subclass passes 0 here, so the base class watches no observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.itemBriefMoreUserText = itemBriefMoreUserText;
        this.itemBriefUser1Iv = itemBriefUser1Iv;
        this.itemBriefUser2Iv = itemBriefUser2Iv;
        this.itemBriefUser3Iv = itemBriefUser3Iv;
        this.itemBriefingDate = itemBriefingDate;
        this.itemBriefingDescription = itemBriefingDescription;
        this.itemBriefingFooterparent = itemBriefingFooterparent;
        this.itemBriefingTitle = itemBriefingTitle;
        this.parentLayout = parentLayout;
    }
    /**
     * Implementations mark the binding dirty. The views change on the next rebind, not on return.
     */
    public abstract void setBriefingHolder(@Nullable BriefingHolder BriefingHolder);
    @Nullable
    public BriefingHolder getBriefingHolder() {
        // Returns the stored holder even while a rebind of the views is still pending.
        return mBriefingHolder;
    }

    @NonNull
    public static ItemBriefingListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component; otherwise the same as the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemBriefingListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout params and the caller adds the view
        // itself.
        return DataBindingUtil.<ItemBriefingListBinding>inflate(inflater, R.layout.item_briefing_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemBriefingListBinding inflate(@NonNull LayoutInflater inflater) {
        // Fills in the default component before inflating.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemBriefingListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent. The caller attaches the returned root.
        return DataBindingUtil.<ItemBriefingListBinding>inflate(inflater, R.layout.item_briefing_list, null, false, bindingComponent);
    }
    public static ItemBriefingListBinding bind(@NonNull View view) {
        // Fills in the default component. The two-argument overload casts the binding it gets for
        // the view to this type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemBriefingListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from item_briefing_list.
        return (ItemBriefingListBinding)bind(bindingComponent, view, R.layout.item_briefing_list);
    }
}
