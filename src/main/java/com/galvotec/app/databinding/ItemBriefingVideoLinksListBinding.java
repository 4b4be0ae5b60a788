/*
 * Typed handle for item_briefing_video_links_list: the video title and description TextViews plus
 * a bindable String-to-String map. The protected constructor stores both views, already cast by a
 * subclass. A subclass supplies setMap and fills the two views from the map on rebind. The inflate
 * overloads all reach DataBindingUtil.inflate with this layout and default the component, while
 * the bind overloads wrap a view that already exists.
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

/**
 * Holds the views of item_briefing_video_links_list and the bound video map. A subclass writes
 * the video's title and description.
 */
public abstract class ItemBriefingVideoLinksListBinding extends ViewDataBinding {
    /**
     * Final and assigned once in the constructor, like videoLinkTitle below.
     */
    @NonNull
    public final TextView videoLinkDescription;
    @NonNull
    public final TextView videoLinkTitle;
    @Bindable
    protected java.util.HashMap<java.lang.String, java.lang.String> mMap;

    /**
     * The order is description then title, which is reversed relative to the subclass's slots 2
     * and 1.
     */
    protected ItemBriefingVideoLinksListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView videoLinkDescription
        , TextView videoLinkTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.videoLinkDescription = videoLinkDescription;
        this.videoLinkTitle = videoLinkTitle;
    }
    /**
     * Implementations mark the binding dirty. The views change on the next rebind, not on return.
     */
    public abstract void setMap(@Nullable java.util.HashMap<java.lang.String, java.lang.String> Map);
    @Nullable
    public java.util.HashMap<java.lang.String, java.lang.String> getMap() {
        // Returns the stored map, not a copy, even before the views have been rebound to it.
        return mMap;
    }

    @NonNull
    public static ItemBriefingVideoLinksListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component; otherwise the same as the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemBriefingVideoLinksListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout params and the caller adds the view.
        return DataBindingUtil.<ItemBriefingVideoLinksListBinding>inflate(inflater, R.layout.item_briefing_video_links_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemBriefingVideoLinksListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemBriefingVideoLinksListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent. The caller attaches the returned root.
        return DataBindingUtil.<ItemBriefingVideoLinksListBinding>inflate(inflater, R.layout.item_briefing_video_links_list, null, false, bindingComponent);
    }
    public static ItemBriefingVideoLinksListBinding bind(@NonNull View view) {
        // Fills in the default component. The result of the two-argument overload is cast to this
        // type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemBriefingVideoLinksListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must come from item_briefing_video_links_list.
        return (ItemBriefingVideoLinksListBinding)bind(bindingComponent, view, R.layout.item_briefing_video_links_list);
    }
}
